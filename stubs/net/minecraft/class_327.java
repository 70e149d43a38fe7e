package net.minecraft;

/** Stand-in for the game's text renderer: every character is the same width. */
public class class_327 {
    public static final int CHARACTER_WIDTH = 6;
    public static final int LINE_HEIGHT = 9;

    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * CHARACTER_WIDTH;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }
}
