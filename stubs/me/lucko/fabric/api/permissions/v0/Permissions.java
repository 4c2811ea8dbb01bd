// Stand-in for fabric-permissions-api: no permission provider is installed, so a check falls back to the
// source's operator level.
package me.lucko.fabric.api.permissions.v0;

import java.util.function.Predicate;

import net.minecraft.class_2168;

public class Permissions {
    public static Predicate<class_2168> require(String permission, int defaultLevel) {
        return source -> source.permissionLevel() >= defaultLevel;
    }
}
