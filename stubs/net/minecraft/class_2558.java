// Stand-in for Minecraft's click event: the command a click on a piece of text runs.
package net.minecraft;

public class class_2558 {
    final String command;

    public class_2558(class_2559 action, String command) {
        this.command = command;
    }

    public enum class_2559 {
        field_11750
    }
}
