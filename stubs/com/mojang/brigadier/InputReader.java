// Part of the Brigadier stand-in: the typed input and how far the dispatcher has read it.
package com.mojang.brigadier;

public class InputReader {
    private final String text;
    int cursor;

    public InputReader(String text) {
        this.text = text;
    }

    public boolean canRead() {
        return cursor < text.length();
    }

    public char peek() {
        return text.charAt(cursor);
    }

    /** Reads up to the next space or the end. */
    public String readWord() {
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return text.substring(start, cursor);
    }

    public String readRest() {
        String rest = text.substring(cursor);
        cursor = text.length();
        return rest;
    }

    /** Reads from just past an opening quote up to the closing one; null when none closes it. */
    public String readQuoted() {
        int end = text.indexOf('"', cursor + 1);
        if (end < 0) return null;
        String quoted = text.substring(cursor + 1, end);
        cursor = end + 1;
        return quoted;
    }
}
