package net.minecraft;

/** Stand-in for the server that runs a singleplayer world inside the client. */
public class IntegratedServer {
    private final LevelProperties properties;

    public IntegratedServer(String levelName) {
        this.properties = new LevelProperties(levelName);
    }

    public LevelProperties method_27728() {
        return properties;
    }

    /** Stand-in for the saved properties of a world. */
    public record LevelProperties(String method_150) {
    }
}
