/*
 * Keeps waypoints per dimension in memory, stores them and the display settings as JSON under
 * config/graph_waypoints, and draws them on the HUD in one of two modes. In the default mode,
 * renderPoints projects each point to the screen and draws an icon with a name and distance label
 * there. With compassModeEnabled set, renderCompassBar instead fades icons in and out along a bar
 * at the top of the screen by horizontal angle. onWorldChange must run when the world changes: it
 * reads settings and the point file for the current dimension and server id, then drops both
 * render caches. Both renderers skip points whose serverId differs from getServerId, and every
 * setter writes settings.json at once.
 */
package com.example.graphcommands;

import com.example.graphcommands.mixin.BossBarHudAccessor;
import com.example.graphcommands.mixin.GameRendererAccessor;
import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_243;
import net.minecraft.class_2561;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * All members are static. The private constructor throws, so no instance is ever created, even by
 * reflection through that constructor.
 */
public class ClientCommandHandler {

    private ClientCommandHandler() {
        throw new AssertionError("Utility class - cannot be instantiated");
    }

    /**
     * Holds one point list per dimension key. Only loadPointsFromFile and setPointsForDimension
     * put entries. Readers fall back to a fresh empty list that is never stored, so edits made to
     * that fallback list are lost unless it is passed back through setPointsForDimension.
     */
    private static final Map<net.minecraft.class_5321<net.minecraft.class_1937>, List<Point>> pointsByDimension = new HashMap<>();
    /**
     * Public and also written by loadSettings. When false, both renderers return at once.
     */
    public static boolean pointsEnabled = true;
    /**
     * Chooses the mode: true makes renderPoints return early and lets renderCompassBar draw. False
     * does the reverse.
     */
    public static boolean compassModeEnabled = false;
    /**
     * Multiplies the label and icon alpha in renderPoints only. Compass-bar alpha ignores it.
     */
    private static float globalTransparency = 1.0f;
    /**
     * Label text is scaled about its screen anchor by this factor. The compass bar uses its own
     * fixed scales.
     */
    private static float textScale = 0.87f;
    /**
     * Multiplied by 1.5 before use, so the default 0.75 draws world icons at 1.125.
     */
    private static float iconScale = 0.75f;
    /**
     * Offsets and scales are applied to projected pixel coordinates as x * scaleX + offsetX. With
     * the defaults 1 and 0, the projection is used unchanged. They are not part of saved settings.
     */
    private static float offsetX = 0.0f;
    private static float offsetY = 0.0f;
    private static float scaleX = 1.0f;
    private static float scaleY = 1.0f;
    private static boolean textOutlineEnabled = true;

    /**
     * Per-point state kept between frames: the last built label, when it was built, and the last
     * projection with its alpha. It also stores the camera position and rotation of the frame that
     * wrote it.
     */
    private static class PointRenderCache {
        class_2561 displayText;
        long lastTextUpdateTime;
        class_243 screenPos;
        float alphaFactor;
        class_243 lastCameraPos;
        Quaternionf lastCameraRotation;

        PointRenderCache(class_2561 displayText, long lastTextUpdateTime, class_243 screenPos, float alphaFactor, class_243 lastCameraPos, Quaternionf lastCameraRotation) {
            this.displayText = displayText;
            this.lastTextUpdateTime = lastTextUpdateTime;
            this.screenPos = screenPos;
            this.alphaFactor = alphaFactor;
            this.lastCameraPos = lastCameraPos;
            this.lastCameraRotation = lastCameraRotation;
        }
    }

    /**
     * Keyed by Point record equality, which compares every component. An edited point is therefore
     * a new key, and two identical points share one entry. Cleared on world change and by most
     * setters, and pruned to the saved list by savePointsToFile.
     */
    private static final Map<Point, PointRenderCache> renderCache = new HashMap<>();
    /**
     * Milliseconds between label rebuilds for one point, so the distance shown can lag the real
     * one by up to a second.
     */
    private static final long TEXT_UPDATE_INTERVAL = 1000;

    /**
     * One compass entry per frame: the point, its signed horizontal angle from the view direction
     * in radians, and its current fade alpha.
     */
    private static class CompassPointData {
        Point point;
        double angle;
        float alpha;

        CompassPointData(Point point, double angle, float alpha) {
            this.point = point;
            this.angle = angle;
            this.alpha = alpha;
        }
    }

    /**
     * Rebuilt on every compass frame. The next frame reads the alpha back from here, which is how
     * fades carry across frames.
     */
    private static final List<CompassPointData> compassPoints = new ArrayList<>();
    /**
     * The fade factor works out to tickDelta * 0.05 * 2, so a tickDelta of 1 gives 0.1 per call.
     */
    private static final float FADE_SPEED = 2.0f;
    /**
     * About 0.785 radians. The bar spans from +45 to -45 degrees, 90 degrees in total.
     */
    private static final float FOV_THRESHOLD = (float) Math.toRadians(45.0); // Пороговый угол для появления/исчезновения

    /**
     * Fades toward 1 or 0 with the same factor as point alphas. Every compass icon's alpha is
     * multiplied by it.
     */
    private static float barAlpha = 0.0f; // Альфа для полосы

    /**
     * Coordinates are block integers and are aimed at the block centre by adding 0.5. Color is
     * read as 0xRRGGBB. Transparency multiplies alpha in world mode. A null serverId makes the
     * point pass the server filter on any server. The compact constructor sets visible to true
     * whatever value is passed, and turns a null icon into "default".
     */
    record Point(int x, int y, int z, int color, String name, float transparency, String serverId, boolean visible, String icon) {
        public Point {
            visible = true;
            icon = (icon != null) ? icon : "default";
        }

        /**
         * Matches case-insensitively on the 16 names in COLORS. Any other name, or a null from
         * method_532, yields 0xFFFFFF. A null colorName throws a NullPointerException from
         * toLowerCase.
         */
        static int fromName(String colorName) {
            return switch (colorName.toLowerCase()) {
                case "dark_blue" -> net.minecraft.class_124.field_1058.method_532() != null ?
                        net.minecraft.class_124.field_1058.method_532() : 0xFFFFFF;
                case "dark_green" -> net.minecraft.class_124.field_1077.method_532() != null ?
                        net.minecraft.class_124.field_1077.method_532() : 0xFFFFFF;
                case "dark_aqua" -> net.minecraft.class_124.field_1062.method_532() != null ?
                        net.minecraft.class_124.field_1062.method_532() : 0xFFFFFF;
                case "dark_red" -> net.minecraft.class_124.field_1079.method_532() != null ?
                        net.minecraft.class_124.field_1079.method_532() : 0xFFFFFF;
                case "dark_purple" -> net.minecraft.class_124.field_1064.method_532() != null ?
                        net.minecraft.class_124.field_1064.method_532() : 0xFFFFFF;
                case "gold" -> net.minecraft.class_124.field_1065.method_532() != null ?
                        net.minecraft.class_124.field_1065.method_532() : 0xFFFFFF;
                case "gray" -> net.minecraft.class_124.field_1080.method_532() != null ?
                        net.minecraft.class_124.field_1080.method_532() : 0xFFFFFF;
                case "dark_gray" -> net.minecraft.class_124.field_1063.method_532() != null ?
                        net.minecraft.class_124.field_1063.method_532() : 0xFFFFFF;
                case "blue" -> net.minecraft.class_124.field_1078.method_532() != null ?
                        net.minecraft.class_124.field_1078.method_532() : 0xFFFFFF;
                case "green" -> net.minecraft.class_124.field_1060.method_532() != null ?
                        net.minecraft.class_124.field_1060.method_532() : 0xFFFFFF;
                case "aqua" -> net.minecraft.class_124.field_1075.method_532() != null ?
                        net.minecraft.class_124.field_1075.method_532() : 0xFFFFFF;
                case "red" -> net.minecraft.class_124.field_1061.method_532() != null ?
                        net.minecraft.class_124.field_1061.method_532() : 0xFFFFFF;
                case "light_purple" -> net.minecraft.class_124.field_1076.method_532() != null ?
                        net.minecraft.class_124.field_1076.method_532() : 0xFFFFFF;
                case "yellow" -> net.minecraft.class_124.field_1054.method_532() != null ?
                        net.minecraft.class_124.field_1054.method_532() : 0xFFFFFF;
                case "white" -> net.minecraft.class_124.field_1068.method_532() != null ?
                        net.minecraft.class_124.field_1068.method_532() : 0xFFFFFF;
                case "black" -> net.minecraft.class_124.field_1074.method_532() != null ?
                        net.minecraft.class_124.field_1074.method_532() : 0xFFFFFF;
                default -> 0xFFFFFF;
            };
        }
    }

    /**
     * Registers the client-side literal "points" with no arguments. The handler returns 1, which
     * Brigadier counts as one success.
     */
    public static void registerClientCommands(CommandDispatcher dispatcher) {
        dispatcher.register(ClientCommandManager.literal("points").executes(context -> {
            net.minecraft.class_310 client = context.getSource().getClient();
            // The chat screen closes itself after a command runs, so the screen opens afterwards.
            client.method_18858(() -> client.method_1507(new PointManagerScreen()));
            return 1;
        }));
    }

    /**
     * Called each frame to draw world-mode labels. For each point that passes the filters, it
     * computes the camera-relative offset, projects it, applies offset and scale, and rebuilds the
     * label text at most once per TEXT_UPDATE_INTERVAL. It writes the cache entry, then draws the
     * icon and one line per label line, each inside its own matrix push and pop.
     */
    public static void renderPoints(net.minecraft.class_332 drawContext) {
        // The two modes never both draw in one frame, because renderCompassBar checks the opposite
        // flag.
        if (!pointsEnabled || compassModeEnabled) return;

        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // Each of these is dereferenced below, so any missing object skips the whole frame.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1773 == null || client.field_1773.method_19418() == null) return;

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        // method_19321 is called on the camera before its position and rotation are read. The
        // values below therefore reflect this call, made with arguments from client options and
        // the partial-tick value.
        client.field_1773.method_19418().method_19321(
                client.field_1687,
                client.field_1724,
                !client.field_1690.method_31044().method_31034(),
                client.field_1690.method_31044().method_31035(),
                client.method_61966().method_60637(false)
        );

        class_243 cameraPos = client.field_1773.method_19418().method_19326();
        Quaternionf cameraRotation = client.field_1773.method_19418().method_23767();

        net.minecraft.class_5321<net.minecraft.class_1937> dimension = client.field_1687.method_27983();
        // A dimension with no stored list gives an empty loop, and nothing is drawn.
        List<Point> points = pointsByDimension.getOrDefault(dimension, new ArrayList<>());
        String currentServerId = getServerId(client);

        net.minecraft.class_4587 matrixStack = drawContext.method_51448();
        long currentTime = System.currentTimeMillis();

        for (Point point : points) {
            // The server id must match exactly, as produced by getServerId. A point saved with
            // another id is hidden, but still rendered on return to that server.
            if (!point.visible() || (point.serverId() != null && !point.serverId().equals(currentServerId))) {
                continue;
            }

            // Offsets aim at the block centre. For example, point (10, 64, -3) with the camera at
            // (10.5, 65.5, -2.5) gives dx 0, dy -1, dz 0 and a distance of exactly 1.0, which is
            // still drawn.
            double dx = point.x() + 0.5 - cameraPos.field_1352;
            double dy = point.y() + 0.5 - cameraPos.field_1351;
            double dz = point.z() + 0.5 - cameraPos.field_1350;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // Points closer than one block are skipped before projection, so no label is drawn
            // when the camera is on top of the point.
            if (distance < 1) continue;

            PointRenderCache cache = renderCache.get(point);
            boolean shouldUpdateText = false;
            boolean shouldUpdateProjection = true;

            // A missing cache entry always forces a rebuild. This is why cache is never
            // dereferenced below when shouldUpdateText is false.
            if (cache == null || (currentTime - cache.lastTextUpdateTime) >= TEXT_UPDATE_INTERVAL) {
                shouldUpdateText = true;
            }

            class_243 screenPos;
            float alphaFactor;

            if (shouldUpdateProjection) {
                // The returned value holds pixel x and y, with the alpha factor in its third
                // component. Null means the point is behind the camera. Its cache entry is
                // dropped, so the label is rebuilt when the point comes back into view.
                screenPos = projectToScreen(dx, dy, dz, client, cameraPos);
                if (screenPos == null) {
                    renderCache.remove(point);
                    continue;
                }
                alphaFactor = (float) screenPos.field_1350;
            } else {
                screenPos = cache.screenPos;
                alphaFactor = cache.alphaFactor;
            }

            if (alphaFactor <= 0) {
                continue;
            }

            float screenX = (float) screenPos.field_1352;
            float screenY = (float) screenPos.field_1351;

            // Scale and offset apply before the bounds check, so they decide which points count as
            // on screen.
            screenX = screenX * scaleX + offsetX;
            screenY = screenY * scaleY + offsetY;

            // Anchors exactly on an edge are still drawn, and anchors outside the window are
            // skipped before any text is built.
            if (screenX < 0 || screenX > screenWidth || screenY < 0 || screenY > screenHeight) {
                continue;
            }

            class_2561 displayText;
            if (shouldUpdateText) {
                // Distance is floored, not rounded, so 12.9 blocks shows as 12. The unit word is
                // looked up from the translation key at each rebuild.
                int roundedDistance = (int) Math.floor(distance);
                String blocksTranslation = class_2561.method_43471("screen.graphcommands.blocks").getString();
                String distanceString = "(" + roundedDistance + " " + blocksTranslation + ")";
                class_2561 distanceText = class_2561.method_43470(distanceString);

                // The label holds the name, a newline, and the distance in brackets. It is split
                // on the newline again when drawn. A name that contains its own newline therefore
                // produces more than two lines.
                displayText = class_2561.method_43470(point.name())
                        .method_10852(class_2561.method_43470("\n"))
                        .method_10852(distanceText);
            } else {
                displayText = cache.displayText;
            }

            // Written every frame. When the text is reused, the old timestamp is kept, so the
            // one-second window counts from the last rebuild and not from the last frame.
            renderCache.put(point, new PointRenderCache(displayText, shouldUpdateText ? currentTime : cache.lastTextUpdateTime, screenPos, alphaFactor, cameraPos, cameraRotation));

            int color = point.color();
            // Unpacks 0xRRGGBB, for example 0xFFAA00 gives red 255, green 170, blue 0. Any alpha
            // byte in the stored color is discarded.
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            // For example, alphaFactor 1.0, globalTransparency 1.0 and point transparency 0.5 give
            // 127. The floor of 10 keeps a point with transparency 0 faintly visible.
            int alpha = (int) (alphaFactor * globalTransparency * point.transparency() * 255);
            alpha = Math.max(10, alpha);
            int argbColor = (alpha << 24) | (red << 16) | (green << 8) | blue;

            // The icon is drawn 4 pixels up and left of the anchor, in unscaled coordinates.
            float iconX = screenX - 4;
            float iconY = screenY - 4;

            // The "default" icon is drawn as a square glyph. Any other icon string is drawn as
            // text.
            String iconToRender = point.icon().equals("default") ? "⬛" : point.icon();

            // Translate, scale, then translate back scales around (iconX, iconY), so the icon's
            // top-left corner stays put while its size changes. The pop restores the matrix so the
            // label is not affected.
            matrixStack.method_22903();
            matrixStack.method_46416(iconX, iconY, 0);
            float iconScaleAdjusted = iconScale * 1.5f;
            matrixStack.method_22905(iconScaleAdjusted, iconScaleAdjusted, 1.0f);
            matrixStack.method_46416(-iconX, -iconY, 0);
            drawContext.method_51433(client.field_1772, iconToRender, (int) iconX, (int) iconY, argbColor, false);
            matrixStack.method_22909();

            // Scales the label around the point's anchor with textScale, using the same
            // translate-scale-translate pattern as the icon.
            matrixStack.method_22903();
            matrixStack.method_46416(screenX, screenY, 0);
            matrixStack.method_22905(textScale, textScale, 1.0f);
            matrixStack.method_46416(-screenX, -screenY, 0);

            String[] lines = displayText.getString().split("\n");
            // With two lines, the first starts 25 pixels above the anchor and the second 15 above
            // it, at 10 pixels per line. Any other line count starts at 20 above.
            float textY = screenY - (lines.length == 2 ? 25 : 20);

            for (String line : lines) {
                int textWidth = client.field_1772.method_1727(line);
                // Each line is centred on the anchor using its own measured width.
                float textX = screenX - textWidth / 2f;

                // Black copies are drawn one pixel left, right, up and down with the same alpha.
                // The coloured text is drawn last so it covers their middle.
                if (textOutlineEnabled) {
                    int outlineColor = (alpha << 24) | 0x000000;
                    drawContext.method_51433(client.field_1772, line, (int) textX - 1, (int) textY, outlineColor, false);
                    drawContext.method_51433(client.field_1772, line, (int) textX + 1, (int) textY, outlineColor, false);
                    drawContext.method_51433(client.field_1772, line, (int) textX, (int) textY - 1, outlineColor, false);
                    drawContext.method_51433(client.field_1772, line, (int) textX, (int) textY + 1, outlineColor, false);
                }

                drawContext.method_51433(client.field_1772, line, (int) textX, (int) textY, argbColor, false);
                textY += 10;
            }
            matrixStack.method_22909();
        }
    }

    /**
     * Called each frame in compass mode. It first updates every point's fade alpha and the bar's
     * alpha, then draws the bar, the other icons, and finally the point nearest the view
     * direction, larger and with its name and distance below. Fade speed depends on the tickDelta
     * passed in, since each call moves alpha by a factor of tickDelta * 0.1.
     */
    public static void renderCompassBar(net.minecraft.class_332 drawContext, float tickDelta) {
        if (!compassModeEnabled || !pointsEnabled) return;

        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || client.field_1773 == null || client.field_1773.method_19418() == null) return;

        // Проверка наличия bossbars
        net.minecraft.class_337 bossBarHud = client.field_1705.method_1740();
        // Checks through the accessor mixin whether any boss bar is listed. If so, the bar's
        // target alpha drops to 0, which also fades every icon.
        boolean isBossBarVisible = bossBarHud != null && !((BossBarHudAccessor) bossBarHud).getBossBars().isEmpty();

        net.minecraft.class_5321<net.minecraft.class_1937> dimension = client.field_1687.method_27983();
        List<Point> points = pointsByDimension.getOrDefault(dimension, new ArrayList<>());
        String currentServerId = getServerId(client);
        class_243 cameraPos = client.field_1773.method_19418().method_19326();
        Quaternionf cameraRotation = client.field_1773.method_19418().method_23767();

        // The view direction is the -Z axis rotated by the camera. The Y component is then dropped
        // and the result passed through method_1029, so only yaw affects angles.
        Vector3f forward = new Vector3f(0, 0, -1).rotate(cameraRotation);
        class_243 forwardVec = new class_243(forward.x(), 0, forward.z()).method_1029();

        // Обновляем compassPoints
        List<CompassPointData> newCompassPoints = new ArrayList<>();
        boolean hasVisiblePoints = false; // Флаг для проверки видимости точек в FOV
        for (Point point : points) {
            if (!point.visible() || (point.serverId() != null && !point.serverId().equals(currentServerId))) {
                continue;
            }

            // Height is ignored, so a point straight above or below still gets a horizontal angle.
            class_243 directionToPoint = new class_243(
                    point.x() + 0.5 - cameraPos.field_1352,
                    0,
                    point.z() + 0.5 - cameraPos.field_1350
            ).method_1029();

            // The dot product is passed through method_15350 with bounds -1 and 1 before
            // Math.acos, which returns NaN outside that range. The result is 0 to pi. The sign
            // then comes from the Y component of the method_1036 result, so points on one side get
            // negative angles.
            double dot = directionToPoint.method_1026(forwardVec);
            double angle = Math.acos(net.minecraft.class_3532.method_15350(dot, -1.0, 1.0));
            class_243 cross = forwardVec.method_1036(directionToPoint);
            if (cross.field_1351 < 0) {
                angle = -angle;
            }

            // Проверяем, находится ли точка в пределах FOV ±45°
            boolean isInFov = Math.abs(angle) <= FOV_THRESHOLD;

            // Находим существующий объект CompassPointData для поинта
            CompassPointData existingData = compassPoints.stream()
                    .filter(d -> d.point.equals(point))
                    .findFirst()
                    .orElse(null);
            // Previous alpha is found by a linear search using Point equality. A point not seen
            // last frame starts at 0 and fades in.
            float alpha = existingData != null ? existingData.alpha : 0.0f;

            // Обновляем альфа в зависимости от видимости
            float targetAlpha = isInFov ? 1.0f : 0.0f;
            // A tickDelta of 1 gives a delta of 0.05. Multiplied by FADE_SPEED, the factor passed
            // to method_16439 is 0.1.
            float delta = tickDelta * 0.05f;
            alpha = net.minecraft.class_3532.method_16439(delta * FADE_SPEED, alpha, targetAlpha);

            // Добавляем в список только если альфа > 0.01f или точка в пределах FOV
            if (isInFov || alpha > 0.01f) {
                newCompassPoints.add(new CompassPointData(point, angle, alpha));
                if (isInFov && alpha > 0.01f) {
                    hasVisiblePoints = true;
                }
            }
        }

        // Заменяем compassPoints новым списком
        compassPoints.clear();
        // Clearing and refilling keeps the same list object, which the drawing loops below read.
        compassPoints.addAll(newCompassPoints);

        // Обновляем альфу для полосы
        float targetBarAlpha = hasVisiblePoints && !isBossBarVisible ? 1.0f : 0.0f;
        float delta = tickDelta * 0.05f;
        barAlpha = net.minecraft.class_3532.method_16439(delta * FADE_SPEED, barAlpha, targetBarAlpha);

        // Если полоса невидима, не отрисовываем ничего
        if (barAlpha < 0.01f) return;

        int screenWidth = client.method_22683().method_4486();
        int barWidth = 230;
        int barHeight = 5;
        // Centres a 230-pixel bar. For example, a scaled width of 480 gives barX 125.
        int barX = (screenWidth - barWidth) / 2;
        int barY = 10;

        // Серая полоса
        int barColor = 0x808080;
        int barAlphaInt = (int) (barAlpha * 255);
        // For example, barAlpha 0.5 gives 127, so the bar colour becomes 0x7F808080.
        barColor = (barAlphaInt << 24) | (barColor & 0x00FFFFFF);
        drawContext.method_25294(barX, barY, barX + barWidth, barY + barHeight, barColor);

        // Находим ближайшую видимую точку
        CompassPointData closestPoint = null;
        // Picks the smallest absolute angle. On a tie the first entry wins. Points that are fading
        // out beyond the field of view can still be picked and then sit at a bar end.
        double minAngle = Double.MAX_VALUE;
        for (CompassPointData data : compassPoints) {
            if (Math.abs(data.angle) < minAngle) {
                minAngle = Math.abs(data.angle);
                closestPoint = data;
            }
        }

        // Отрисовываем все иконки, кроме ближайшей
        net.minecraft.class_4587 matrixStack = drawContext.method_51448();
        for (CompassPointData data : compassPoints) {
            // The nearest point is skipped here and drawn last, larger, so it lands on top of the
            // others.
            if (data == closestPoint) continue;
            Point point = data.point;
            double angle = data.angle;
            float alpha = data.alpha;

            if (alpha < 0.01f) continue; // Пропускаем точки с минимальной альфой

            // Линейное маппинг угла: +FOV_THRESHOLD -> 0, -FOV_THRESHOLD -> barWidth
            float position = (float) ((FOV_THRESHOLD - angle) / (2 * FOV_THRESHOLD)) * barWidth;
            position = net.minecraft.class_3532.method_15363(position, 0, barWidth);

            String iconToRender = point.icon().equals("default") ? "⬛" : point.icon();
            float iconScaleAdjusted = 1.5f;
            float rawIconWidth = client.field_1772.method_1727(iconToRender);
            float scaledWidth = rawIconWidth * iconScaleAdjusted;
            int iconX = barX + (int) position;
            // Limits iconX to the bar's span from barX to barX + 230.
            iconX = net.minecraft.class_3532.method_15340(iconX, barX, barX + barWidth);

            int color = point.color();
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            // Point fade and bar fade multiply. At an alphaInt of 5 or less the icon is skipped,
            // not drawn.
            int alphaInt = (int) (alpha * barAlpha * 255);
            int argbColor = (alphaInt << 24) | (red << 16) | (green << 8) | blue;

            // For this scale of 1.5: 10 + (5 - 9) / 2 - 1 = 7, using integer division.
            int iconY = barY + (barHeight - (int) (6 * iconScaleAdjusted)) / 2 - 1;

            if (alphaInt > 5) {
                matrixStack.method_22903();
                float iconHeight = 8;
                float scaledHeight = iconHeight * iconScaleAdjusted;
                // Shifts left and up by half the growth, so scaling about this corner keeps the
                // icon centred. For example, a raw width of 8 scaled to 12 gives -2, and a height
                // of 8 scaled to 12 also gives -2.
                int adjustedIconX = iconX + (int) ((rawIconWidth - scaledWidth) / 2);
                int adjustedIconY = iconY + (int) ((iconHeight - scaledHeight) / 2);
                matrixStack.method_46416(adjustedIconX, adjustedIconY, 0);
                matrixStack.method_22905(iconScaleAdjusted, iconScaleAdjusted, 1.0f);
                matrixStack.method_46416(-adjustedIconX, -adjustedIconY, 0);
                drawContext.method_51433(client.field_1772, iconToRender, adjustedIconX, adjustedIconY, argbColor, false);
                matrixStack.method_22909();
            }
        }

        // Отрисовываем иконку ближайшей точки и текст
        if (closestPoint != null) {
            Point point = closestPoint.point;
            double angle = closestPoint.angle;
            float alpha = closestPoint.alpha;

            // This return ends the method, since the nearest point is the last thing drawn.
            if (alpha < 0.01f) return; // Ничего не рисуем, если альфа минимальна

            float position = (float) ((FOV_THRESHOLD - angle) / (2 * FOV_THRESHOLD)) * barWidth;
            position = net.minecraft.class_3532.method_15363(position, 0, barWidth);

            String iconToRender = point.icon().equals("default") ? "⬛" : point.icon();
            float iconScaleAdjusted = 2.0f;
            float rawIconWidth = client.field_1772.method_1727(iconToRender);
            float scaledWidth = rawIconWidth * iconScaleAdjusted;
            int iconX = barX + (int) position;
            iconX = net.minecraft.class_3532.method_15340(iconX, barX, barX + barWidth);

            int color = point.color();
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            int alphaInt = (int) (alpha * barAlpha * 255);
            int argbColor = (alphaInt << 24) | (red << 16) | (green << 8) | blue;

            // With scale 2: (5 - 12) / 2 is -3 in integer division, so iconY is 10 - 3 - 1 = 6.
            int iconY = barY + (barHeight - (int) (6 * iconScaleAdjusted)) / 2 - 1;
            // Stays 0 only when the icon is skipped. The text block below uses the same alphaInt
            // test, so it always sees the value set here.
            int adjustedIconX = 0;

            if (alphaInt > 5) {
                matrixStack.method_22903();
                float iconHeight = 8;
                float scaledHeight = iconHeight * iconScaleAdjusted;
                adjustedIconX = iconX + (int) ((rawIconWidth - scaledWidth) / 2);
                int adjustedIconY = iconY + (int) ((iconHeight - scaledHeight) / 2);
                matrixStack.method_46416(adjustedIconX, adjustedIconY, 0);
                matrixStack.method_22905(iconScaleAdjusted, iconScaleAdjusted, 1.0f);
                matrixStack.method_46416(-adjustedIconX, -adjustedIconY, 0);
                drawContext.method_51433(client.field_1772, iconToRender, adjustedIconX, adjustedIconY, argbColor, false);
                matrixStack.method_22909();
            }

            if (alphaInt > 5) {
                String pointName = point.name();
                int textWidth = client.field_1772.method_1727(pointName);
                // Centre of the scaled icon. The name and the distance are both centred on it.
                int iconCenterX = adjustedIconX + (int) (scaledWidth / 2);
                int textX = iconCenterX - textWidth / 2;
                // Places the name 4 pixels under the bar: 10 + 5 + 4 = 19.
                int textY = barY + barHeight + 4;

                // Вычисляем дистанцию
                double dx = point.x() + 0.5 - cameraPos.field_1352;
                double dy = point.y() + 0.5 - cameraPos.field_1351;
                double dz = point.z() + 0.5 - cameraPos.field_1350;
                double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                int roundedDistance = (int) Math.floor(distance);
                String blocksTranslation = class_2561.method_43471("screen.graphcommands.blocks").getString();
                String distanceString = "(" + roundedDistance + " " + blocksTranslation + ")";

                // Отрисовываем имя точки
                if (textOutlineEnabled) {
                    int outlineColor = (alphaInt << 24) | 0x000000;
                    drawContext.method_51433(client.field_1772, pointName, textX - 1, textY, outlineColor, false);
                    drawContext.method_51433(client.field_1772, pointName, textX + 1, textY, outlineColor, false);
                    drawContext.method_51433(client.field_1772, pointName, textX, textY - 1, outlineColor, false);
                    drawContext.method_51433(client.field_1772, pointName, textX, textY + 1, outlineColor, false);
                }
                drawContext.method_51433(client.field_1772, pointName, textX, textY, argbColor, false);

                // Отрисовываем дистанцию уменьшенным шрифтом
                float distanceScale = 0.75f; // Уменьшенный шрифт для дистанции
                int distanceWidth = client.field_1772.method_1727(distanceString);
                // Scaling is done about (distanceX, distanceY), so the left edge stays fixed.
                // Centring therefore uses half the scaled width. For example, a width of 60
                // becomes 45, and the text starts 22 pixels left of the icon centre.
                int scaledDistanceWidth = (int) (distanceWidth * distanceScale);
                int distanceX = iconCenterX - scaledDistanceWidth / 2;
                int distanceY = textY + 10;

                // Применяем масштабирование для дистанции
                matrixStack.method_22903();
                matrixStack.method_46416(distanceX, distanceY, 0);
                matrixStack.method_22905(distanceScale, distanceScale, 1.0f);
                matrixStack.method_46416(-distanceX, -distanceY, 0);

                if (textOutlineEnabled) {
                    int outlineColor = (alphaInt << 24) | 0x000000;
                    drawContext.method_51433(client.field_1772, distanceString, distanceX - 1, distanceY, outlineColor, false);
                    drawContext.method_51433(client.field_1772, distanceString, distanceX + 1, distanceY, outlineColor, false);
                    drawContext.method_51433(client.field_1772, distanceString, distanceX, distanceY - 1, outlineColor, false);
                    drawContext.method_51433(client.field_1772, distanceString, distanceX, distanceY + 1, outlineColor, false);
                }
                drawContext.method_51433(client.field_1772, distanceString, distanceX, distanceY, argbColor, false);

                matrixStack.method_22909();
            }
        }
    }

    /**
     * Rebuilds the view from the camera with JOML lookAt, from its position toward its rotated
     * forward axis with its rotated up axis. It applies the projection matrix from method_22973
     * using the field of view obtained through the accessor, and returns pixel x and y plus an
     * alpha factor in the third component. Null means the transformed w is not positive.
     */
    private static class_243 projectToScreen(double dx, double dy, double dz, net.minecraft.class_310 client, class_243 cameraPos) {
        float dynamicFov = ((GameRendererAccessor) client.field_1773).invokeGetFov(client.field_1773.method_19418(), client.method_61966().method_60637(false), true);
        Matrix4f projectionMatrix = client.field_1773.method_22973(dynamicFov);

        Matrix4f modelViewMatrix = new Matrix4f().identity();
        Quaternionf rotation = client.field_1773.method_19418().method_23767();
        Vector3f forward = new Vector3f(0, 0, -1).rotate(rotation);
        Vector3f eye = new Vector3f((float) cameraPos.field_1352, (float) cameraPos.field_1351, (float) cameraPos.field_1350);
        Vector3f target = new Vector3f(eye).add(forward);
        Vector3f up = new Vector3f(0, 1, 0).rotate(rotation);
        modelViewMatrix.lookAt(eye, target, up);

        // Adding the camera position back gives world coordinates, because the lookAt matrix
        // contains the translation by the eye position.
        Vector4f vec = new Vector4f((float) (dx + cameraPos.field_1352), (float) (dy + cameraPos.field_1351), (float) (dz + cameraPos.field_1350), 1.0f);
        modelViewMatrix.transform(vec);
        projectionMatrix.transform(vec);

        float x = vec.x();
        float y = vec.y();
        float z = vec.z();
        float w = vec.w();

        // A non-positive w cannot be divided into screen coordinates, so callers receive null and
        // skip the point.
        if (w <= 0) return null;

        x /= w;
        y /= w;
        z /= w;

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        // Maps normalized x from -1 to 1 onto 0 to width, and flips y so +1 is the top. For
        // example, x = 0 on a 480-wide window gives 240.
        double screenX = (x + 1) * screenWidth / 2.0;
        double screenY = (1 - y) * screenHeight / 2.0;

        // The depth value z goes into an alpha with bounds 0.1 and 1 given to method_15350. For
        // example, z = 0.9 gives 1 - 0.04 = 0.96. Because the lower bound is 0.1, a projected
        // point never gets an alpha of 0 here.
        double alphaFactor = net.minecraft.class_3532.method_15350(1.0 - (z - 0.5) / 10.0, 0.1, 1.0);
        return new class_243(screenX, screenY, alphaFactor);
    }

    /**
     * The order is settings first, then points, then both caches cleared, so the next frame
     * rebuilds labels and compass fades from scratch. A missing or empty point file leaves any
     * list already held for this dimension in place.
     */
    public static void onWorldChange(net.minecraft.class_310 client) {
        if (client.field_1687 == null) return;

        net.minecraft.class_5321<net.minecraft.class_1937> dimension = client.field_1687.method_27983();
        String serverId = getServerId(client);

        loadSettings();
        loadPointsFromFile(dimension, serverId);
        renderCache.clear();
        compassPoints.clear();
    }

    /**
     * Resolves the key used in file names and point filters. Without a network handler or server
     * info, it uses the name read from the integrated server if one is running, otherwise
     * "singleplayer". With server info it uses the address with colons replaced, so "host:25565"
     * becomes "host_25565".
     */
    public static String getServerId(net.minecraft.class_310 client) {
        net.minecraft.class_634 networkHandler = client.method_1562();
        if (networkHandler == null) {
            if (client.method_1496() && client.method_1576() != null) {
                return client.method_1576().method_27728().method_150();
            }
            return "singleplayer";
        }
        net.minecraft.class_642 serverInfo = networkHandler.method_45734();
        if (serverInfo == null) {
            if (client.method_1496() && client.method_1576() != null) {
                return client.method_1576().method_27728().method_150();
            }
            return "singleplayer";
        }
        return serverInfo.field_3761 != null ? serverInfo.field_3761.replace(":", "_") : "singleplayer";
    }

    /**
     * Reads config/graph_waypoints/<serverId>_<dimension path>.json, relative to the working
     * directory. The TempPoint record accepts fractional coordinates, which are floored, so -2.5
     * becomes -3. A missing file, an empty array or a null result changes nothing. Format and I/O
     * errors are printed to stderr and leave the map unchanged.
     */
    public static void loadPointsFromFile(net.minecraft.class_5321<net.minecraft.class_1937> dimension, String serverId) {
        record TempPoint(double x, double y, double z, int color, String name, float transparency, String serverId, boolean visible, String icon) {}

        try {
            java.nio.file.Path configDir = java.nio.file.Paths.get("config", "graph_waypoints");
            String dimensionName = dimension.method_29177().method_12832();
            String fileName = serverId + "_" + dimensionName + ".json";
            java.nio.file.Path filePath = configDir.resolve(fileName);

            if (!java.nio.file.Files.exists(filePath)) return;

            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
            try (java.io.Reader reader = new java.io.FileReader(filePath.toFile())) {
                List<TempPoint> loadedPoints = gson.fromJson(reader, new com.google.gson.reflect.TypeToken<List<TempPoint>>(){}.getType());
                if (loadedPoints != null && !loadedPoints.isEmpty()) {
                    List<Point> convertedPoints = new ArrayList<>();
                    for (TempPoint tempPoint : loadedPoints) {
                        // Entries with a null or different serverId are dropped while loading,
                        // even though the renderers would show null-id points on any server.
                        if (tempPoint.serverId() != null && tempPoint.serverId().equals(serverId)) {
                            int x = (int) Math.floor(tempPoint.x());
                            int y = (int) Math.floor(tempPoint.y());
                            int z = (int) Math.floor(tempPoint.z());
                            convertedPoints.add(new Point(
                                    x, y, z, tempPoint.color(), tempPoint.name(),
                                    tempPoint.transparency(), tempPoint.serverId(), tempPoint.visible(), tempPoint.icon()
                            ));
                        }
                    }
                    // Replaces the whole list for the dimension rather than merging with the
                    // points already held.
                    pointsByDimension.put(dimension, convertedPoints);
                }
            }
        } catch (com.google.gson.JsonSyntaxException | NumberFormatException e) {
            System.err.println("Ошибка в формате JSON: " + e.getMessage());
        } catch (IOException e) {
            System.err.println("Ошибка при загрузке меток: " + e.getMessage());
        }
    }

    /**
     * Writes the dimension's full list as pretty-printed JSON, creating the folder if needed. The
     * file is truncated and rewritten, and a dimension with no list is written as an empty array.
     * The save only sees points held in the map, so a list from getPointsForDimension must be
     * stored first.
     */
    public static void savePointsToFile(net.minecraft.class_5321<net.minecraft.class_1937> dimension, String serverId) {
        try {
            java.nio.file.Path configDir = java.nio.file.Paths.get("config", "graph_waypoints");
            if (!java.nio.file.Files.exists(configDir)) {
                java.nio.file.Files.createDirectories(configDir);
            }
            String dimensionName = dimension.method_29177().method_12832();
            String fileName = serverId + "_" + dimensionName + ".json";
            java.nio.file.Path filePath = configDir.resolve(fileName);
            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setPrettyPrinting().create();
            List<Point> points = pointsByDimension.getOrDefault(dimension, new ArrayList<>());
            try (java.io.Writer writer = new java.io.FileWriter(filePath.toFile())) {
                gson.toJson(points, writer);
            }
            // Drops cache entries for points not in the saved list, using record equality. Points
            // from other dimensions are removed from the cache too.
            renderCache.keySet().removeIf(point -> !points.contains(point));
        } catch (IOException e) {
            System.err.println("Ошибка при сохранении меток: " + e.getMessage());
        }
    }

    /**
     * All six fields are copied from the file at once, and any value not set in the file may reset
     * its field. A missing file keeps the current values. The render cache is cleared only after a
     * successful read.
     */
    public static void loadSettings() {
        record Settings(float globalTransparency, float textScale, float iconScale, boolean pointsEnabled, boolean compassModeEnabled, boolean textOutlineEnabled) {}
        try {
            java.nio.file.Path configDir = java.nio.file.Paths.get("config", "graph_waypoints");
            java.nio.file.Path filePath = configDir.resolve("settings.json");

            if (!java.nio.file.Files.exists(filePath)) return;

            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
            try (java.io.Reader reader = new java.io.FileReader(filePath.toFile())) {
                Settings settings = gson.fromJson(reader, Settings.class);
                if (settings != null) {
                    globalTransparency = settings.globalTransparency();
                    textScale = settings.textScale();
                    iconScale = settings.iconScale();
                    pointsEnabled = settings.pointsEnabled();
                    compassModeEnabled = settings.compassModeEnabled();
                    textOutlineEnabled = settings.textOutlineEnabled();
                }
            }
            renderCache.clear();
        } catch (com.google.gson.JsonSyntaxException | NumberFormatException e) {
            System.err.println("Ошибка в формате JSON настроек: " + e.getMessage());
        } catch (IOException e) {
            System.err.println("Ошибка при загрузке настроек: " + e.getMessage());
        }
    }

    /**
     * Saves the six flags and scales. Offsets and per-axis scales are not saved.
     */
    public static void saveSettings() {
        try {
            java.nio.file.Path configDir = java.nio.file.Paths.get("config", "graph_waypoints");
            if (!java.nio.file.Files.exists(configDir)) {
                java.nio.file.Files.createDirectories(configDir);
            }
            java.nio.file.Path filePath = configDir.resolve("settings.json");
            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setPrettyPrinting().create();
            record Settings(float globalTransparency, float textScale, float iconScale, boolean pointsEnabled, boolean compassModeEnabled, boolean textOutlineEnabled) {}
            Settings settings = new Settings(globalTransparency, textScale, iconScale, pointsEnabled, compassModeEnabled, textOutlineEnabled);
            try (java.io.Writer writer = new java.io.FileWriter(filePath.toFile())) {
                gson.toJson(settings, writer);
            }
        } catch (IOException e) {
            System.err.println("Ошибка при сохранении настроек: " + e.getMessage());
        }
    }

    /**
     * Returns the stored list itself when present, so changes to it show in the next frame.
     * Otherwise it returns a new, unstored empty list.
     */
    public static List<Point> getPointsForDimension(net.minecraft.class_5321<net.minecraft.class_1937> dimension) {
        return pointsByDimension.getOrDefault(dimension, new ArrayList<>());
    }

    /**
     * Stores the reference as given, without saving or clearing caches. Call savePointsToFile to
     * persist it.
     */
    public static void setPointsForDimension(net.minecraft.class_5321<net.minecraft.class_1937> dimension, List<Point> points) {
        pointsByDimension.put(dimension, points);
    }

    /**
     * Creates the config folder, including parents, and prints the error to stderr if that fails.
     */
    public static void ensureConfigDirectoryExists() {
        try {
            java.nio.file.Path configDir = java.nio.file.Paths.get("config", "graph_waypoints");
            if (!java.nio.file.Files.exists(configDir)) {
                java.nio.file.Files.createDirectories(configDir);
            }
        } catch (IOException e) {
            System.err.println("Ошибка при создании папки config/graph_waypoints: " + e.getMessage());
        }
    }

    public static float getGlobalTransparency() {
        return globalTransparency;
    }

    /**
     * Each of these setters saves settings at once and clears the render cache, so labels are
     * rebuilt on the next frame.
     */
    public static void setGlobalTransparency(float transparency) {
        globalTransparency = transparency;
        saveSettings();
        renderCache.clear();
    }

    public static float getTextScale() {
        return textScale;
    }

    public static void setTextScale(float scale) {
        textScale = scale;
        saveSettings();
        renderCache.clear();
    }

    public static float getIconScale() {
        return iconScale;
    }

    public static void setIconScale(float scale) {
        iconScale = scale;
        saveSettings();
        renderCache.clear();
    }

    /**
     * Only saves, leaving the render cache untouched.
     */
    public static void setPointsEnabled(boolean enabled) {
        pointsEnabled = enabled;
        saveSettings();
    }

    public static void setCompassModeEnabled(boolean enabled) {
        compassModeEnabled = enabled;
        saveSettings();
        renderCache.clear();
    }

    public static boolean isCompassModeEnabled() {
        return compassModeEnabled;
    }

    public static boolean isTextOutlineEnabled() {
        return textOutlineEnabled;
    }

    public static void setTextOutlineEnabled(boolean enabled) {
        textOutlineEnabled = enabled;
        saveSettings();
        renderCache.clear();
    }

    /**
     * Every name here has a matching case in Point.fromName, so none of these falls through to
     * white.
     */
    public static final String[] COLORS = {"white", "yellow", "gold", "aqua", "light_purple", "red", "green", "blue", "black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gray", "dark_gray"};

    /**
     * "default" is drawn as a square glyph by both renderers, and every other entry is drawn as
     * text in the client font.
     */
    public static final String[] ICONS = {"default", "🪓", "⛏", "🗡", "🏹", "⭐", "🌌", "◆", "♦", "⏺", "⏳", "⌂", "❤", "🔥"};
}
