// Stand-in for Minecraft's hover event: the text shown over a piece of text, which plain output leaves out.
package net.minecraft;

public class class_2568 {
    public class_2568(class_5247 action, class_2561 text) {
    }

    public enum class_5247 {
        field_24342
    }
}
