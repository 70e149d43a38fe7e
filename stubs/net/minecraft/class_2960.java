package net.minecraft;

/** Stand-in for the game's namespaced identifier. */
public class class_2960 {
    private final String path;

    /** The namespace, such as minecraft, is left out: the mod reads only the path. */
    public class_2960(String path) {
        this.path = path;
    }

    public String method_12832() {
        return path;
    }
}
