package net.minecraft;

/** Stand-in for a loaded world (one dimension). */
public class class_1937 {
    /**
     * These keys name only a path, without the game's minecraft namespace.
     */
    public static final class_5321<class_1937> field_25179 = new class_5321<>(new class_2960("overworld"));
    public static final class_5321<class_1937> field_25180 = new class_5321<>(new class_2960("the_nether"));
    public static final class_5321<class_1937> field_25181 = new class_5321<>(new class_2960("the_end"));

    private final class_5321<class_1937> key;

    public class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }
}
