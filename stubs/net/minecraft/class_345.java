package net.minecraft;

/** Stand-in for a boss bar shown at the top of the screen. */
public class class_345 {
    private final class_2561 name;

    public class_345(class_2561 name) {
        this.name = name;
    }
}
