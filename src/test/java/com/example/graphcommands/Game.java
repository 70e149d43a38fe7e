/*
 * Helpers the tests share: they write the points and settings files the mod reads, start the game
 * and open the Point Manager, draw frames and search their texts, and turn clicks, slides and
 * typing into input at drawn positions. click, slide and retype each draw a fresh frame first, so
 * they follow the current layout.
 */
package com.example.graphcommands;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.Example;
import net.minecraft.class_310;
import net.minecraft.class_332.Drawn;

/** What a player does in the stand-in game, and what the tests read back from it. */
final class Game {
    static final Path DIR = Path.of("config", "graph_waypoints");
    static final String WORLD = "My World";
    static final int ESCAPE = 256;
    static final int BACKSPACE = 259;

    private Game() {
    }

    /**
     * Writes a points file: each point is {x, y, z, name, serverId, icon} in red, where serverId
     * and icon may be left out.
     */
    static void writePoints(String serverId, String dimension, Object[]... points) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (Object[] p : points) {
            // A comma goes before every point but the first, since the builder already holds the
            // opening bracket; transparency 1.0 and visible true are the same for every point.
            json.append(json.length() > 1 ? "," : "").append(String.format(
                    "{\"x\":%s,\"y\":%s,\"z\":%s,\"color\":16733525,\"name\":\"%s\",\"transparency\":1.0,\"serverId\":\"%s\",\"visible\":true,\"icon\":\"%s\"}",
                    p[0], p[1], p[2], p[3], p.length > 4 ? p[4] : serverId, p.length > 5 ? p[5] : "default"));
        }
        // For example WORLD and overworld give My World_overworld.json.
        write(serverId + "_" + dimension + ".json", json.append("]").toString());
    }

    /** Writes settings.json with transparency and both sizes at 1.0. */
    static void writeSettings(boolean pointsEnabled, boolean compassMode, boolean textOutline) throws IOException {
        write("settings.json", String.format("{\"globalTransparency\":1.0,\"textScale\":1.0,\"iconScale\":1.0,\"pointsEnabled\":%s,\"compassModeEnabled\":%s,\"textOutlineEnabled\":%s}",
                pointsEnabled, compassMode, textOutline));
    }

    static void write(String file, String content) throws IOException {
        // Created on each write, since FreshGame deletes the config folder before every test.
        Files.createDirectories(DIR);
        Files.writeString(DIR.resolve(file), content);
    }

    static <T> T read(String file, TypeToken<T> type) throws IOException {
        return new Gson().fromJson(Files.readString(DIR.resolve(file)), type.getType());
    }

    static List<Map<String, Object>> readPoints(String file) throws IOException {
        // Gson reads untyped JSON numbers as Double, so tests compare coordinates such as -1.0.
        return read(file, new TypeToken<>() {});
    }

    /** Starts the game in the singleplayer world and opens the Point Manager. */
    static class_310 openPoints() throws Exception {
        class_310 client = Example.start(WORLD);
        client.typeChat("/points");
        return client;
    }

    static List<Drawn> frame(class_310 client) {
        return client.drawFrame(1.0f).drawn();
    }

    static List<String> texts(class_310 client) {
        return frame(client).stream().map(Drawn::text).toList();
    }

    /** The last text drawn with this content: a widget's label, since widgets are drawn last. */
    static Drawn find(List<Drawn> frame, String text) {
        return frame.stream().filter(d -> text.equals(d.text())).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("not drawn: " + text));
    }

    static void click(class_310 client, String label) {
        Drawn text = find(frame(client), label);
        // One pixel in from the text's top-left corner, so the click lands inside its widget.
        client.click(text.x() + 1, text.y() + 1);
    }

    /** Clicks a slider, whose label is shown, at the fraction of its width. */
    static void slide(class_310 client, String label, double fraction) {
        List<Drawn> frame = frame(client);
        // The entry drawn just before the label is taken as the slider box; a box from x 100 to
        // 300 at fraction 0.25 is clicked at x 150.
        Drawn box = frame.get(frame.indexOf(find(frame, label)) - 1);
        client.click(box.x() + fraction * (box.right() - box.x()), box.y() + 1);
    }

    /** Clicks a text field that shows the old text, erases it and types the new one. */
    static void retype(class_310 client, String oldText, String newText) {
        click(client, oldText);
        for (int i = 0; i < oldText.length(); i++) {
            client.pressKey(BACKSPACE);
        }
        client.typeCharacters(newText);
    }

    static boolean active(class_310 client, String label) {
        // Takes the first widget whose message equals the label and returns its field_22763; no
        // such widget fails with NoSuchElementException.
        return client.currentScreen().method_25396().stream().filter(w -> w.message().getString().equals(label))
                .findFirst().map(w -> w.field_22763).orElseThrow();
    }

    static List<String> rows(class_310 client) {
        // A point row's message ends in its coordinates, as in Mine (-1, 70, 12), which is what
        // this filter keys on.
        return client.currentScreen().method_25396().stream().map(w -> w.message().getString())
                .filter(s -> s.endsWith(")")).toList();
    }
}
