// Stand-in for Minecraft's server player: a name, a UUID and the messages sent to it, printed by the server.
package net.minecraft;

import java.util.UUID;

public class class_3222 {
    private final StandInServer server;
    final String name;
    private final UUID uuid = UUID.randomUUID();

    class_3222(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        server.tell(name, message);
    }
}
