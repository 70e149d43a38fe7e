/*
 * JUnit tests that drive the Point Manager through clicks and typing on the drawn screen, then
 * check the points file, the shown rows and the chat. They cover creating, editing and deleting
 * points, paging and switching dimensions, sharing coordinates, the settings panel and how Escape
 * closes things. Each runs under FreshGame, so the config folder starts empty.
 */
package com.example.graphcommands;

import static com.example.graphcommands.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import net.minecraft.Example;
import net.minecraft.class_310;
import net.minecraft.class_332.Drawn;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(FreshGame.class)
class PointManagerScreenTest {
    private static final String FILE = WORLD + "_overworld.json";

    @Test
    void pointsCommandOpensTheScreenAndAnUnknownCommandDoesNot() throws Exception {
        class_310 client = Example.start(WORLD);
        client.typeChat("/nopoints");
        assertNull(client.currentScreen());
        // Chat shows the dispatcher's message with the slash gone, and no screen opens.
        assertEquals(List.of("Unknown or incomplete command: nopoints"), client.chat());

        client.typeChat("/points");
        assertInstanceOf(PointManagerScreen.class, client.currentScreen());
        assertTrue(texts(client).containsAll(List.of("Point Manager", "Overworld", "Create Point", "Settings", "Delete All", "Share Coordinates")));
    }

    @Test
    void createsAPointFromTheForm() throws Exception {
        class_310 client = Example.start(WORLD);
        client.field_1724.place(-0.5, 70.2, 12.7, 0, 0);
        client.typeChat("/points");
        click(client, "Create Point");
        // The form starts at the player's floored position: -0.5, 70.2 and 12.7 show as -1, 70 and
        // 12, with 100% transparency, colour white and icon ⬛.
        assertTrue(texts(client).containsAll(List.of("-1", "70", "12", "100%", "white", "⬛")));

        retype(client, "New Point", "Mine");
        // Half way along the transparency slider saves 0.5.
        slide(client, "100%", 0.5);
        // One click on each cycle button moves white to 0xFFFF55 and ⬛ to 🪓, as the saved point
        // shows.
        click(client, "white");
        click(client, "⬛");
        click(client, "Create");

        Map<String, Object> point = readPoints(FILE).get(0);
        // Gson reads the numbers back as Double, and serverId is the world name.
        assertEquals(List.of(-1.0, 70.0, 12.0, (double) 0xFFFF55, "Mine", 0.5, WORLD, "🪓"),
                List.of(point.get("x"), point.get("y"), point.get("z"), point.get("color"), point.get("name"), point.get("transparency"), point.get("serverId"), point.get("icon")));
        assertEquals(List.of("Point created: Mine!"), client.chat());
        assertEquals(List.of("Mine (-1, 70, 12)"), rows(client));

        click(client, "Create Point");
        // A fractional x is refused and nothing is added to the file.
        retype(client, "-1", "1.5");
        click(client, "Create");
        assertEquals("Invalid input: coordinates must be whole numbers.", client.chat().get(1));
        assertEquals(1, readPoints(FILE).size());
    }

    @Test
    void editsAPoint() throws Exception {
        writePoints(WORLD, "overworld", new Object[] {1, 2, 3, "Old"}, new Object[] {4, 5, 6, "Other"});
        class_310 client = openPoints();
        click(client, "Old (1, 2, 3)");
        // The colour that writePoints uses shows as red, and one click moves it to 0x55FF55.
        assertTrue(texts(client).containsAll(List.of("Old", "1", "2", "3", "100%", "red", "⬛")));

        retype(client, "Old", "New");
        retype(client, "1", "-7");
        click(client, "red");
        click(client, "Save Changes");

        Map<String, Object> point = readPoints(FILE).get(0);
        assertEquals(List.of("New", -7.0, 2.0, 3.0, (double) 0x55FF55), List.of(point.get("name"), point.get("x"), point.get("y"), point.get("z"), point.get("color")));
        // The edited point keeps its place at the head of the file and of the rows.
        assertEquals(List.of("New (-7, 2, 3)", "Other (4, 5, 6)"), rows(client));
    }

    @Test
    void deletesOnePointThenAll() throws Exception {
        writePoints(WORLD, "overworld", new Object[] {1, 1, 1, "A"}, new Object[] {2, 2, 2, "B"}, new Object[] {3, 3, 3, "C"});
        class_310 client = openPoints();
        // Each row's Delete button stands to the right of the row, at x 230.
        client.click(235, find(frame(client), "B (2, 2, 2)").y());
        // Only B is gone; A and C keep their order in both the file and the rows.
        assertEquals(List.of("A", "C"), readPoints(FILE).stream().map(p -> p.get("name")).toList());
        assertEquals(List.of("A (1, 1, 1)", "C (3, 3, 3)"), rows(client));

        click(client, "Delete All");
        // Delete All leaves an empty JSON array in the file rather than removing the file.
        assertEquals(List.of(), readPoints(FILE));
        assertEquals(List.of(), rows(client));
        assertEquals(List.of("All points in this dimension were deleted."), client.chat());
    }

    @Test
    void editAndDeleteTakeTheShownPointWhenTheListAlsoHoldsAnotherWorldsPoint() throws Exception {
        writePoints("Other", "overworld", new Object[] {9, 9, 9, "Theirs"});
        class_310 client = Example.start("Other");
        // This world's file can be neither read nor written, so "Theirs" stays in the list.
        Files.createDirectories(DIR.resolve(FILE));
        // Joining WORLD fails to read its file, so the list still holds Theirs, which the screen
        // hides as another world's point.
        client.joinSingleplayer(WORLD);
        client.runTick();
        client.typeChat("/points");
        click(client, "Create Point");
        click(client, "Create");
        // Row positions now differ from list positions; editing and then deleting the only row
        // must reach the new point, not Theirs.
        click(client, "New Point (0, 64, 0)");
        retype(client, "New Point", "Mine");
        click(client, "Save Changes");
        assertEquals(List.of("Mine (0, 64, 0)"), rows(client));

        client.click(235, find(frame(client), "Mine (0, 64, 0)").y());
        assertEquals(List.of(), rows(client));
    }

    @Test
    void switchesDimensionsAndPages() throws Exception {
        Object[][] points = new Object[17][];
        for (int i = 0; i < points.length; i++) {
            // P0 to P16 at x 0 to 16 fill pages of 8, 8 and 1 rows.
            points[i] = new Object[] {i, 64, 0, "P" + i};
        }
        writePoints(WORLD, "overworld", points);
        writePoints(WORLD, "the_nether", new Object[] {8, 70, 8, "N"});
        class_310 client = openPoints();
        // A 360 pixel high screen fits 8 rows on a page.
        assertEquals(8, rows(client).size());
        assertTrue(texts(client).contains(" 1/3"));
        assertFalse(active(client, "Previous"));
        // The button of the shown dimension is inactive, as is Previous on the first page.
        assertFalse(active(client, "Overworld"));

        click(client, "Next");
        assertEquals("P8 (8, 64, 0)", rows(client).get(0));
        assertTrue(texts(client).contains(" 2/3"));
        assertTrue(active(client, "Previous"));
        click(client, "Next");
        assertEquals(List.of("P16 (16, 64, 0)"), rows(client));
        assertFalse(active(client, "Next"));
        click(client, "Previous");
        assertTrue(texts(client).contains(" 2/3"));

        // Switching dimension shows the nether's one point and resets the counter to 1/1.
        click(client, "Nether");
        assertEquals(List.of("N (8, 70, 8)"), rows(client));
        assertTrue(texts(client).contains(" 1/1"));
        assertFalse(active(client, "Nether"));
        assertTrue(active(client, "Overworld"));
    }

    @Test
    void sharesCoordinatesOnTheSecondClick() throws Exception {
        class_310 client = Example.start(WORLD);
        client.field_1724.place(10.7, 64, -3.2, 0, 0);
        client.typeChat("/points");
        click(client, "Share Coordinates");
        assertTrue(texts(client).contains("Click again to send"));
        // The first click only arms the button; nothing has been sent yet.
        assertEquals(List.of(), client.method_1562().sentMessages());

        click(client, "Click again to send");
        // The message goes out through method_1562 with the position floored: 10.7 gives 10 and
        // -3.2 gives -4.
        assertEquals(List.of("My coordinates: 10 64 -4"), client.method_1562().sentMessages());
        assertEquals(List.of("Your coordinates were sent to the chat."), client.chat());
        assertTrue(texts(client).contains("Share Coordinates"));
    }

    @Test
    void settingsChangeTheirValuesAndAreReadBackOnTheNextWorld() throws Exception {
        writePoints(WORLD, "overworld", new Object[] {0, 64, 20, "Home"});
        class_310 client = openPoints();
        click(client, "Settings");
        click(client, "Hide Points");
        // Hide Points hides the marker at once and renames itself Show Points.
        assertFalse(texts(client).contains("Home"));
        click(client, "Show Points");
        assertTrue(texts(client).contains("Home"));
        click(client, "Compass: Off");
        // Turning compass on also removes the in-world label.
        assertFalse(texts(client).contains("Home"));
        slide(client, "100%", 0.25);
        slide(client, "87%", 0.0);
        slide(client, "75%", 0.5);
        click(client, "Outline: On");

        // settings.json is already written while the panel is open; each percentage label is kept
        // as a fraction, 25% as 0.25.
        Map<String, Object> settings = read("settings.json", new TypeToken<>() {});
        assertEquals(Map.of("pointsEnabled", true, "compassModeEnabled", true, "globalTransparency", 0.25,
                "textScale", 0.5, "iconScale", 1.25, "textOutlineEnabled", false), settings);
        assertTrue(texts(client).containsAll(List.of("Compass: On", "25%", "50%", "125%", "Outline: Off")));

        writeSettings(false, false, true);
        // Settings are read again on the next world, so the file just written decides what the
        // panel shows there.
        client.joinSingleplayer("Next World");
        client.runTick();
        client.typeChat("/points");
        click(client, "Settings");
        // Both sizes and transparency are 1.0 in that file, so the sliders show 100%.
        assertTrue(texts(client).containsAll(List.of("Show Points", "Compass: Off", "100%", "Outline: On")));
    }

    @Test
    void escapeClosesThePanelThenTheScreen() throws Exception {
        class_310 client = openPoints();
        click(client, "Settings");
        assertTrue(texts(client).contains("Text size"));
        client.pressKey(ESCAPE);
        assertFalse(texts(client).contains("Text size"));
        assertInstanceOf(PointManagerScreen.class, client.currentScreen());
        client.pressKey(ESCAPE);
        assertNull(client.currentScreen());
    }
}
