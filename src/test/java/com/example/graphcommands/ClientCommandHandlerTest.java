/*
 * JUnit tests that write points and settings files, start the game through Example, and check what
 * the mod draws and loads: in-world markers, the compass bar, reloading on world, server and
 * dimension changes, broken files, and colour names. FreshGame gives each test an empty config
 * folder and fresh static state.
 */
package com.example.graphcommands;

import static com.example.graphcommands.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.Example;
import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_332.Drawn;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(FreshGame.class)
class ClientCommandHandlerTest {
    @Test
    void theEntrypointHooksTheCommandTheHudAndWorldChanges() throws Exception {
        writePoints(WORLD, "overworld", new Object[] {0, 64, 20, "Home"});
        // start has already run one tick, so this world's overworld file is loaded before the
        // first frame is drawn.
        class_310 client = Example.start(WORLD);
        assertTrue(texts(client).contains("Home"));
        client.typeChat("/points");
        assertInstanceOf(PointManagerScreen.class, client.currentScreen());
    }

    @Test
    void hudMarksOnlyPointsInViewOfThisServerAndDimension() throws Exception {
        writePoints(WORLD, "overworld",
                new Object[] {0, 64, 20, "Ahead"}, new Object[] {0, 64, -20, "Behind"}, new Object[] {0, 65, 0, "Near"},
                new Object[] {1, 64, 20, "Elsewhere", "other.server"});
        writePoints(WORLD, "the_nether", new Object[] {0, 64, 20, "Nether"});
        class_310 client = Example.start(WORLD);

        // The player starts at (0, 64, 0) facing +z: Ahead is 20 blocks in front, Behind 20
        // behind, Near one block overhead, Elsewhere has another server's id and Nether sits in
        // another dimension's file.
        List<Drawn> frame = frame(client);
        Drawn icon = find(frame, "⬛");
        Drawn distance = find(frame, "(20 blocks)");
        // The icon lands near the frame centre (320, 180), within 10 pixels sideways and 15
        // vertically.
        assertEquals(320, icon.x(), 10);
        assertEquals(180, icon.y(), 15);
        assertEquals(0xFF5555, distance.color() & 0xFFFFFF);
        // distinct() folds the extra copies drawn for the text outline, which is on when there is
        // no settings file.
        assertEquals(List.of("⬛", "Ahead", "(20 blocks)"), frame.stream().map(Drawn::text).distinct().toList());

        ClientCommandHandler.setPointsEnabled(false);
        assertEquals(List.of(), frame(client));
        ClientCommandHandler.setPointsEnabled(true);
        ClientCommandHandler.setCompassModeEnabled(true);
        // Compass mode stops the in-world label; on this first frame the bar is also still fading
        // in.
        assertFalse(texts(client).contains("Ahead"));
    }

    @Test
    void compassBarShowsPointsWithinFortyFiveDegrees() throws Exception {
        writeSettings(true, true, false);
        // Facing +z, +x is on the left: Left and Right lie atan(10/20) ≈ 27 degrees off centre,
        // Center at 0, and Far at atan(30/10) ≈ 72 degrees, outside the cone.
        writePoints(WORLD, "overworld", new Object[] {10, 64, 20, "Left", WORLD, "⭐"}, new Object[] {-10, 64, 20, "Right", WORLD, "❤"},
                new Object[] {0, 64, 40, "Center", WORLD, "◆"}, new Object[] {30, 64, 10, "Far", WORLD, "🔥"});
        class_310 client = Example.start(WORLD);
        assertFalse(texts(client).contains("◆"), "the bar fades in");
        List<Drawn> frame = frame(client);
        for (int i = 0; i < 10; i++) {
            frame = frame(client);
        }
        List<String> texts = frame.stream().map(Drawn::text).toList();
        // After the unchecked first entry come the three icons in file order, then only the
        // centred point's name and distance.
        assertEquals(List.of("⭐", "❤", "◆", "Center", "(40 blocks)"), texts.subList(1, texts.size()));
        assertTrue(find(frame, "⭐").x() < find(frame, "◆").x() && find(frame, "◆").x() < find(frame, "❤").x());
        assertTrue(find(frame, "Center").y() > find(frame, "◆").y());

        // A showing boss bar fades the compass bar out; after 60 frames nothing at all is drawn.
        client.field_1705.method_1740().show("Wither");
        for (int i = 0; i < 60; i++) {
            frame = frame(client);
        }
        assertEquals(List.of(), frame);
    }

    @Test
    void worldChangesLoadThatServersPointsOfThatDimension() throws Exception {
        writePoints(WORLD, "overworld", new Object[] {0, 64, 20, "Single"});
        // Joining localhost:25565 reads the files named localhost_25565, with the colon replaced.
        writePoints("localhost_25565", "overworld", new Object[] {0, 64, 20, "Multi"});
        writePoints("localhost_25565", "the_nether", new Object[] {0, 64, 20, "Nether"});
        class_310 client = Example.start(WORLD);
        assertTrue(texts(client).contains("Single"));

        writeSettings(true, false, false);
        client.joinServer("localhost:25565");
        // Only the tick hook notices the world change, so a tick runs before drawing.
        client.runTick();
        assertEquals(List.of("⬛", "Multi", "(20 blocks)"), texts(client), "one copy of each text: no outline");

        client.changeDimension(class_1937.field_25180);
        // Again a tick is needed; this server's nether file then replaces the overworld points.
        client.runTick();
        assertEquals(List.of("⬛", "Nether", "(20 blocks)"), texts(client));
    }

    @Test
    void loadingFloorsCoordinatesDropsOtherServersAndKeepsTheListOnABadFile() throws Exception {
        // Coordinates are floored: -0.5 becomes -1, -64.1 becomes -65 and -1.5 becomes -2, while
        // Dropped names another server and is left out.
        writePoints(WORLD, "overworld", new Object[] {-0.5, -64.1, -1.5, "Kept"}, new Object[] {2, 2, 2, "Dropped", "other.server"});
        Example.start(WORLD);
        List<ClientCommandHandler.Point> loaded = ClientCommandHandler.getPointsForDimension(class_1937.field_25179);
        assertEquals(List.of("Kept -1 -65 -2"), loaded.stream().map(p -> p.name() + " " + p.x() + " " + p.y() + " " + p.z()).toList());

        write(WORLD + "_overworld.json", "[{\"x\": 1,");
        ClientCommandHandler.loadPointsFromFile(class_1937.field_25179, WORLD);
        // assertSame checks the very list object: a truncated file leaves the loaded list in place
        // instead of replacing it.
        assertSame(loaded, ClientCommandHandler.getPointsForDimension(class_1937.field_25179));
        // A word where a number goes is a bad file too, in the points and in the settings.
        write(WORLD + "_overworld.json", "[{\"x\": \"one\"}]");
        ClientCommandHandler.loadPointsFromFile(class_1937.field_25179, WORLD);
        assertSame(loaded, ClientCommandHandler.getPointsForDimension(class_1937.field_25179));
        write("settings.json", "{\"textScale\": \"big\"}");
        ClientCommandHandler.loadSettings();
        java.nio.file.Files.delete(DIR.resolve(WORLD + "_overworld.json"));
        ClientCommandHandler.loadPointsFromFile(class_1937.field_25179, WORLD);
        assertSame(loaded, ClientCommandHandler.getPointsForDimension(class_1937.field_25179));
        assertEquals(1, loaded.size());
    }

    @Test
    void colorNamesMatchWhateverTheirCase() {
        // Upper-cased names must give exactly the set of method_532 values over all class_124
        // constants; an unknown name such as pink gives 0xFFFFFF.
        assertEquals(Arrays.stream(class_124.values()).map(class_124::method_532).collect(Collectors.toSet()),
                Arrays.stream(ClientCommandHandler.COLORS).map(name -> ClientCommandHandler.Point.fromName(name.toUpperCase(Locale.ROOT))).collect(Collectors.toSet()));
        assertEquals(ClientCommandHandler.Point.fromName("dark_red"), ClientCommandHandler.Point.fromName("Dark_Red"));
        assertEquals(0xFFFFFF, ClientCommandHandler.Point.fromName("pink"));
    }
}
