package net.minecraft;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;

/**
 * Stand-in for the game's launcher and for Fabric Loader: it starts the stand-in client, loads
 * the client entrypoints that fabric.mod.json names, joins a singleplayer world named by the first
 * argument, types each further argument into chat, then prints one frame.
 */
public final class Example {
    private Example() {
    }

    /** Starts the client with the mod loaded, in the overworld of a new singleplayer world. */
    public static class_310 start(String levelName) throws ReflectiveOperationException, IOException {
        class_310 client = new class_310();
        ClassLoader loader = Example.class.getClassLoader();
        try (Reader reader = new InputStreamReader(loader.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Only plain class-name strings under client are run; Fabric Loader also accepts
            // adapter objects and runs the main entrypoints before these.
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString(), true, loader).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        client.joinSingleplayer(levelName);
        client.runTick();
        return client;
    }

    public static void main(String[] args) throws Exception {
        class_310 client = start(args.length > 0 ? args[0] : "My World");
        for (int i = 1; i < args.length; i++) {
            client.typeChat(args[i]);
        }
        System.out.println("[frame]");
        client.drawFrame(1.0f).print();
    }
}
