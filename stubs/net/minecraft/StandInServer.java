// Stand-in for the Minecraft server that hosts the mod: it prints what is broadcast and what is sent to each
// player or the console, with the receiver's name. It is its own player list.
package net.minecraft;

import java.io.PrintStream;

public class StandInServer {
    private final PrintStream out;

    public StandInServer(PrintStream out) {
        this.out = out;
    }

    public StandInServer method_3760() {
        return this;
    }

    /** Broadcasts to every player and the console log: printed once. */
    public void method_43514(class_2561 message, boolean overlay) {
        out.println(message);
    }

    void tell(String receiver, class_2561 message) {
        out.println("[" + receiver + "] " + message);
    }
}
