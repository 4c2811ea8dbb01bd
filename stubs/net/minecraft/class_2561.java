// Stand-in for Minecraft's chat text. It renders as plain text, each clickable piece followed by the command its
// click runs, in brackets, so that a person can type it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();
    private Style style = new Style(null);

    private class_2561(String literal) {
        this.literal = literal;
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal);
    }

    public class_2561 method_27694(UnaryOperator<Style> styler) {
        style = styler.apply(style);
        return this;
    }

    public class_2561 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_2561 method_27661() {
        class_2561 copy = new class_2561(literal);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(literal);
        siblings.forEach(text::append);
        if (style.click != null) text.append(" (").append(style.click.command).append(")");
        return text.toString();
    }

    /** A text's style; the stand-in keeps only its click event. */
    public static class Style {
        private final class_2558 click;

        private Style(class_2558 click) {
            this.click = click;
        }

        public Style method_10977(class_124 color) {
            return this;
        }

        public Style method_10982(boolean bold) {
            return this;
        }

        public Style method_10978(boolean italic) {
            return this;
        }

        public Style method_10958(class_2558 click) {
            return new Style(click);
        }

        public Style method_10949(class_2568 hover) {
            return this;
        }
    }
}
