// Stand-in for Minecraft's command source: who typed a command (the console, or a player), on which server, and
// at which operator level.
package net.minecraft;

public class class_2168 {
    private final StandInServer server;
    private final class_3222 player;
    private final String name;
    private final int level;

    class_2168(StandInServer server, class_3222 player, String name, int level) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.level = level;
    }

    public StandInServer method_9211() {
        return server;
    }

    /** The player who typed the command, or null for the console. */
    public Object method_9228() {
        return player;
    }

    public void method_9213(class_2561 error) {
        server.tell(name, error);
    }

    public int permissionLevel() {
        return level;
    }
}
