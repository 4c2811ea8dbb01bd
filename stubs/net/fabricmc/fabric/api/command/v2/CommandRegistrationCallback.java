// Stand-in for Fabric API's CommandRegistrationCallback: mods register here, and the server fires every callback
// with its dispatcher when it starts.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_2168;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Callbacks EVENT = new Callbacks();

    /** registryAccess and environment are not used by the stand-in server, which passes null. */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);

    class Callbacks {
        private final List<CommandRegistrationCallback> callbacks = new CopyOnWriteArrayList<>();

        public void register(CommandRegistrationCallback callback) {
            callbacks.add(callback);
        }

        public void fire(CommandDispatcher<class_2168> dispatcher) {
            for (CommandRegistrationCallback callback : callbacks) {
                callback.register(dispatcher, null, null);
            }
        }
    }
}
