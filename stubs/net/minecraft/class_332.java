package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/**
 * Stand-in for the game's draw context. It renders nothing: it records each text and each filled
 * rectangle with its screen corners after the current matrix, and its ARGB colour.
 */
public class class_332 {
    /** One draw call; text is null for a filled rectangle. */
    public record Drawn(String text, float x, float y, float right, float bottom, int color) {
        @Override
        public String toString() {
            return String.format("%-5s %6.1f,%6.1f to %6.1f,%6.1f  #%08X  %s", text == null ? "fill" : "text", x, y, right, bottom, color, text == null ? "" : text);
        }
    }

    private final class_4587 matrices = new class_4587();
    private final List<Drawn> drawn = new ArrayList<>();

    public class_4587 method_51448() {
        return matrices;
    }

    /**
     * The shadow flag is ignored; the game draws a darker copy of the text one pixel down and to
     * the right.
     */
    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        int right = x + textRenderer.method_1727(text);
        record(text, x, y, right, y + class_327.LINE_HEIGHT, color);
        return right;
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        Integer styleColor = text.style().color();
        return method_51433(textRenderer, text.getString(), x, y, styleColor == null ? color : (color & 0xFF000000) | styleColor, shadow);
    }

    /**
     * The corners are recorded as given; the game's fill swaps them, so either order draws the
     * same rectangle.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record(null, x1, y1, x2, y2, color);
    }

    private void record(String text, float x1, float y1, float x2, float y2, int color) {
        Vector3f from = matrices.transform(x1, y1);
        Vector3f to = matrices.transform(x2, y2);
        drawn.add(new Drawn(text, from.x, from.y, to.x, to.y, color));
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public void print() {
        drawn.forEach(System.out::println);
    }
}
