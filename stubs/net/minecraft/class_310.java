package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/**
 * Stand-in for the game client. It plays the game's part for the mod: joining a world, moving
 * between dimensions, chat and client commands, ticks, frames, and input to the open screen.
 */
public class class_310 {
    private static class_310 instance;

    public ClientPlayer field_1724;
    public class_1937 field_1687;
    public final class_757 field_1773 = new class_757(this);
    public final GameOptions field_1690 = new GameOptions();
    public final class_327 field_1772 = new class_327();
    public final InGameHud field_1705 = new InGameHud();
    private final Window window = new Window(640, 360);
    private class_9779 tickCounter = new class_9779(0.0f);
    private class_634 networkHandler;
    private IntegratedServer integratedServer;
    private CommandDispatcher<FabricClientCommandSource> commandDispatcher;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final List<String> chat = new ArrayList<>();
    private class_437 currentScreen;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public Window method_22683() {
        return window;
    }

    public class_9779 method_61966() {
        return tickCounter;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public boolean method_1496() {
        return integratedServer != null;
    }

    public IntegratedServer method_1576() {
        return integratedServer;
    }

    public void method_1507(class_437 screen) {
        currentScreen = screen;
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
        }
    }

    public void method_18858(Runnable task) {
        tasks.add(task);
    }

    public class_437 currentScreen() {
        return currentScreen;
    }

    public List<String> chat() {
        return chat;
    }

    /** Opens a singleplayer world in the overworld. */
    public void joinSingleplayer(String levelName) {
        integratedServer = new IntegratedServer(levelName);
        join(new class_634(null));
    }

    /** Connects to a multiplayer server and spawns in its overworld. */
    public void joinServer(String address) {
        integratedServer = null;
        join(new class_634(new class_642(address)));
    }

    private void join(class_634 connection) {
        networkHandler = connection;
        field_1724 = new ClientPlayer(this, connection);
        field_1724.place(0.5, 64, 0.5, 0, 0);
        field_1687 = new class_1937(class_1937.field_25179);
        commandDispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(commandDispatcher, new class_7157());
    }

    /** The player moves to another dimension, which is a new world on the client. */
    public void changeDimension(class_5321<class_1937> dimension) {
        field_1687 = new class_1937(dimension);
    }

    /** What the player types into chat and sends with Enter. */
    public void typeChat(String line) {
        // Every slash line goes to the client dispatcher, and its errors go to chat; with Fabric
        // API, a command the client doesn't know is sent on to the server.
        if (line.startsWith("/")) {
            FabricClientCommandSource source = () -> this;
            try {
                commandDispatcher.execute(line.substring(1), source);
            } catch (CommandSyntaxException e) {
                showInChat(e.getMessage());
            }
        } else {
            networkHandler.method_45729(line);
        }
        // Queued tasks run only here, at the end of a chat line, whereas the game runs its queued
        // tasks on every frame.
        method_1507(null);
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
    }

    void showInChat(String line) {
        chat.add(line);
        System.out.println("[chat] " + line);
    }

    public void runTick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Draws one frame, tickDelta into the current tick: the HUD, then the open screen. */
    public class_332 drawFrame(float tickDelta) {
        tickCounter = new class_9779(tickDelta);
        class_332 context = new class_332();
        if (field_1687 != null && field_1724 != null) {
            field_1773.method_19418().method_19321(field_1687, field_1724, !field_1690.method_31044().method_31034(), field_1690.method_31044().method_31035(), tickDelta);
            HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
        }
        if (currentScreen != null) {
            currentScreen.method_25394(context, 0, 0, tickDelta);
        }
        return context;
    }

    public void click(double mouseX, double mouseY) {
        if (currentScreen != null) {
            currentScreen.mouseClicked(mouseX, mouseY);
        }
    }

    public void typeCharacters(String text) {
        if (currentScreen != null) {
            text.chars().forEach(c -> currentScreen.charTyped((char) c));
        }
    }

    public void pressKey(int keyCode) {
        if (currentScreen != null) {
            currentScreen.method_25404(keyCode, 0, 0);
        }
    }
}
