/*
 * Builds a client-side screen for listing, creating, editing and deleting saved points in each
 * dimension, with a settings panel and a button that posts the player's block coordinates to chat.
 * Point data lives in ClientCommandHandler. updatePointsList loads the file for the selected
 * dimension and keeps only points whose serverId matches the current server. Each create, edit or
 * delete changes the handler's dimension list, saves it and then rebuilds the layout. method_25426
 * lays out the fixed buttons and one page of rows; setupCreateForm, setupEditForm and
 * setupSettingsMenu call it first and then add a side panel, and render draws labels that match
 * the mode flags.
 */
package com.example.graphcommands;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_7919;

/**
 * The screen has three modes: isSettingsMenu, isCreatingNewPoint, and selectedPointIndex >= 0 for
 * editing. Every panel opens through resetState, which clears all three first, so at most one of
 * them is set at a time.
 */
public class PointManagerScreen extends class_437 {
    /**
     * Stays null until the first method_25426, which picks the player's current dimension or falls
     * back to class_1937.field_25179. After that only the three dimension buttons change it, so
     * rebuilds keep the chosen dimension.
     */
    private class_5321<class_1937> selectedDimension;
    /**
     * Rows for the selected dimension, filtered to the current server. The list is built with
     * Stream.toList, so it cannot be changed in place; every change goes through
     * ClientCommandHandler's dimension list and is followed by updatePointsList.
     */
    private List<ClientCommandHandler.Point> points;
    /**
     * -1 means no point is being edited; otherwise this is an index into points. setupEditForm
     * sets it as its last step, and resetState and updatePointsList clear it.
     */
    private int selectedPointIndex = -1;
    private class_342 nameField;
    private class_342 xField;
    private class_342 yField;
    private class_342 zField;
    private class_357 transparencySlider;
    /**
     * Holds the value of the create or edit slider until Create or Save reads it. Unlike the
     * settings slider, dragging it changes nothing that is stored.
     */
    private float transparencyValue;
    private class_4185 colorButton;
    private class_4185 iconButton;
    /**
     * These index ClientCommandHandler.COLORS and ICONS. The form buttons step them with a
     * wrap-around modulo, and the save actions read the matching entries back.
     */
    private int currentColorIndex = 0;
    private int currentIconIndex = 0;
    private boolean isCreatingNewPoint = false;
    private boolean isSettingsMenu = false;
    private int currentPage = 0;
    /**
     * Rows per page, recomputed from the window height on each method_25426. It is at least 1, so
     * the page arithmetic never divides by zero.
     */
    private int pointsPerPage;
    /**
     * Widgets of the open side panel, tracked so resetState can take exactly these out of
     * method_25396 while the fixed buttons stay.
     */
    private List<class_339> settingsWidgets = new ArrayList<>();
    private List<class_339> editWidgets = new ArrayList<>();
    private class_4185 shareCoordsButton; // Кнопка отправки координат
    private boolean isConfirmingShare = false; // Флаг для двухэтапного подтверждения

    public PointManagerScreen() {
        super(class_2561.method_43471("screen.graphcommands.point_manager.title"));
        // Settings are loaded once per screen instance, here, so the settings panel opens with the
        // stored values.
        ClientCommandHandler.ensureConfigDirectoryExists();
        ClientCommandHandler.loadSettings();
        this.selectedDimension = null;
    }

    /**
     * Reloads points for selectedDimension from disk through ClientCommandHandler, then keeps only
     * those whose serverId equals the id getServerId reports for this client; points with a null
     * serverId are dropped. When the client has no world, the list becomes empty and the player,
     * if present, gets a notice.
     */
    private void updatePointsList() {
        if (field_22787 == null || field_22787.field_1687 == null) {
            points = new ArrayList<>();
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.client_or_world_unavailable"), false);
            }
            return;
        }
        // The same id selects the file to load and filters the rows, so the list reflects the
        // server the client is connected to now.
        String currentServerId = ClientCommandHandler.getServerId(field_22787);
        ClientCommandHandler.loadPointsFromFile(selectedDimension, currentServerId);
        List<ClientCommandHandler.Point> allPoints = ClientCommandHandler.getPointsForDimension(selectedDimension);
        points = allPoints.stream()
                .filter(point -> point.serverId() != null && point.serverId().equals(currentServerId))
                .toList();
        // An edit index past the end of a shorter list is dropped, so render and the edit checks
        // never read outside points.
        if (selectedPointIndex >= points.size()) {
            selectedPointIndex = -1;
        }
    }

    /**
     * Returns the screen to the plain list: it clears every mode flag and the pending share
     * confirmation, then removes the panel widgets from method_25396 by iterating over copies of
     * the tracked lists.
     */
    private void resetState() {
        isSettingsMenu = false;
        isCreatingNewPoint = false;
        selectedPointIndex = -1;
        isConfirmingShare = false; // Сбрасываем флаг подтверждения
        for (class_339 widget : new ArrayList<>(settingsWidgets)) {
            method_25396().remove(widget);
        }
        settingsWidgets.clear();
        for (class_339 widget : new ArrayList<>(editWidgets)) {
            method_25396().remove(widget);
        }
        editWidgets.clear();
        // The share button does not exist before the first layout. Once it does, its label is
        // switched back from the confirmation text.
        if (shareCoordsButton != null) {
            shareCoordsButton.method_25355(class_2561.method_43471("screen.graphcommands.button.share_coords"));
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Clears the widgets left from the previous layout. Every mode change calls method_25426
        // again, so without this the buttons would pile up.
        method_37067();
        // resetState runs on every rebuild. A caller that opens a panel must therefore call
        // method_25426 first and set its mode flag afterwards.
        resetState();
        // Only the first layout picks a dimension and loads points. Later rebuilds reuse points,
        // so the actions that change data call updatePointsList themselves before rebuilding.
        if (selectedDimension == null) {
            selectedDimension = field_22787 != null && field_22787.field_1687 != null ? field_22787.field_1687.method_27983() : class_1937.field_25179;
            updatePointsList();
        }

        int screenHeight = field_22787.method_22683().method_4502();
        // Reserves 110 pixels above the rows and 40 below them. For example, a scaled height of
        // 480 leaves 330, and 330 / 25 gives 13 rows per page; a very short window still gets one
        // row.
        int availableHeight = screenHeight - 110 - 40;
        int buttonHeightWithSpacing = 25;
        pointsPerPage = Math.max(1, availableHeight / buttonHeightWithSpacing);

        int y = 30;

        int buttonWidth = 100;
        int buttonHeight = 20;

        // Each dimension button resets the panel, switches the selection, returns to page 0,
        // reloads and rebuilds. The button for the dimension already selected is made inactive.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.dimension.overworld"), button -> {
            resetState();
            selectedDimension = class_1937.field_25179;
            currentPage = 0;
            updatePointsList();
            method_25426();
        }).method_46434(this.field_22789 / 2 - 150, y, buttonWidth, buttonHeight).method_46431()).field_22763 = selectedDimension != class_1937.field_25179;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.dimension.nether"), button -> {
            resetState();
            selectedDimension = class_1937.field_25180;
            currentPage = 0;
            updatePointsList();
            method_25426();
        }).method_46434(this.field_22789 / 2 - 50, y, buttonWidth, buttonHeight).method_46431()).field_22763 = selectedDimension != class_1937.field_25180;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.dimension.end"), button -> {
            resetState();
            selectedDimension = class_1937.field_25181;
            currentPage = 0;
            updatePointsList();
            method_25426();
        }).method_46434(this.field_22789 / 2 + 50, y, buttonWidth, buttonHeight).method_46431()).field_22763 = selectedDimension != class_1937.field_25181;

        y += 30;
        // Opens the create form; resetState runs first, so any open panel is closed before the
        // form's widgets are added.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.create_point"), button -> {
            resetState();
            setupCreateForm();
        }).method_46434(20, y, 100, buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.settings"), button -> {
            resetState();
            setupSettingsMenu();
        }).method_46434(130, y, 100, buttonHeight).method_46431());
        // Empties the whole list returned for the selected dimension, then saves it under the
        // current server id, or "unknown" without a client. It then reloads, rebuilds and tells
        // the player.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.delete_all"), button -> {
            resetState();
            List<ClientCommandHandler.Point> pointsInDimension = ClientCommandHandler.getPointsForDimension(selectedDimension);
            pointsInDimension.clear();
            ClientCommandHandler.setPointsForDimension(selectedDimension, pointsInDimension);
            ClientCommandHandler.savePointsToFile(selectedDimension, field_22787 != null ? ClientCommandHandler.getServerId(field_22787) : "unknown");
            updatePointsList();
            method_25426();
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.all_points_deleted"), false);
            }
        }).method_46434(240, y, 100, buttonHeight).method_46431());

        y += 25;
        // Shows points from startIndex up to, but not including, endIndex. For example, page 1
        // with 13 per page and 20 points covers indexes 13 to 19, so the last page may hold fewer
        // rows.
        int startIndex = currentPage * pointsPerPage;
        int endIndex = Math.min(startIndex + pointsPerPage, points.size());

        for (int i = startIndex; i < endIndex; i++) {
            ClientCommandHandler.Point point = points.get(i);
            // Copy of i captured by the edit lambda. It indexes the filtered points list as it was
            // when this page was built.
            int index = i;
            // The row label shows the name and the coordinates; clicking it opens the edit form
            // for the point captured by this lambda.
            this.method_37063(class_4185.method_46430(class_2561.method_30163(point.name() + " (" + point.x() + ", " + point.y() + ", " + point.z() + ")"), button -> {
                resetState();
                setupEditForm(point, index);
            }).method_46434(20, y, 200, buttonHeight).method_46431());
            this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.delete"), button -> {
                resetState();
                List<ClientCommandHandler.Point> pointsInDimension = ClientCommandHandler.getPointsForDimension(selectedDimension);
                // The dimension list can also hold points filtered out for another server, so the
                // row's point is looked up there rather than by its index in the filtered list.
                int pointIndex = pointsInDimension.indexOf(point);
                // When indexOf finds nothing, the click only resets the panel state; nothing is
                // saved or rebuilt.
                if (pointIndex >= 0) {
                    pointsInDimension.remove(pointIndex);
                    ClientCommandHandler.setPointsForDimension(selectedDimension, pointsInDimension);
                    ClientCommandHandler.savePointsToFile(selectedDimension, field_22787 != null ? ClientCommandHandler.getServerId(field_22787) : "unknown");
                    updatePointsList();
                    method_25426();
                }
            }).method_46434(230, y, 60, buttonHeight).method_46431());
            y += 25;
        }

        // The page count rounds up. For example, 27 points at 13 per page give 3 pages, and Next
        // stays active only on pages 0 and 1. With no points, totalPages is 0, so both arrows are
        // inactive.
        int totalPages = (int) Math.ceil((double) points.size() / pointsPerPage);
        int paginationY = this.field_22790 - 30;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.previous"), button -> {
            resetState();
            // Paging only moves currentPage and rebuilds. The page survives later rebuilds, so
            // saving an edit returns to the same page.
            currentPage--;
            method_25426();
        }).method_46434(20, paginationY, 100, buttonHeight).method_46431()).field_22763 = currentPage > 0;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.next"), button -> {
            resetState();
            currentPage++;
            method_25426();
        }).method_46434(170, paginationY, 100, buttonHeight).method_46431()).field_22763 = currentPage < totalPages - 1;

        // Кнопка отправки координат в правом нижнем углу
        int shareButtonWidth = 150;
        int shareButtonX = this.field_22789 - shareButtonWidth - 20; // Выровнено по правому краю с отступом
        int shareButtonY = paginationY; // На одном уровне с Next/Previous
        // Sharing takes two clicks. The first only relabels the button to ask for confirmation.
        // The second reads the player's block position, appends "x y z" to the translated prefix
        // (for example prefix + "100 64 -20"), sends the text through the player's field_3944
        // handler, and restores the label. Any rebuild in between clears the pending confirmation
        // through resetState.
        shareCoordsButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.share_coords"), button -> {
            if (field_22787 != null && field_22787.field_1724 != null) {
                if (!isConfirmingShare) {
                    // Первый клик: запрашиваем подтверждение
                    isConfirmingShare = true;
                    button.method_25355(class_2561.method_43471("screen.graphcommands.button.confirm_share"));
                } else {
                    // Второй клик: отправляем координаты
                    class_2338 pos = field_22787.field_1724.method_24515();
                    int share_x = pos.method_10263();
                    int share_y = pos.method_10264();
                    int share_z = pos.method_10260();
                    String baseMessage = class_2561.method_43471("screen.graphcommands.message.coords_format").getString();
                    String message = baseMessage + share_x + " " + share_y + " " + share_z;
                    field_22787.field_1724.field_3944.method_45729(message);
                    field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.coords_sent"), false);
                    // Сбрасываем состояние кнопки
                    isConfirmingShare = false;
                    button.method_25355(class_2561.method_43471("screen.graphcommands.button.share_coords"));
                }
            } else {
                if (field_22787 != null && field_22787.field_1724 != null) {
                    field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.only_for_players"), false);
                }
            }
        }).method_46434(shareButtonX, shareButtonY, shareButtonWidth, buttonHeight).method_46431();
        this.method_37063(shareCoordsButton);
    }

    /**
     * Opens the settings panel. It rebuilds the list layout, then adds six controls down the right
     * side, 25 pixels apart starting at y 85. Each control writes straight to ClientCommandHandler
     * when used, so there is no save step.
     */
    private void setupSettingsMenu() {
        method_25426();
        settingsWidgets.clear();
        editWidgets.clear();

        int y = 85;

        int fieldWidth = 150;
        int fieldX = this.field_22789 - 170;

        // This key suffix runs opposite to the compass and outline buttons: it reads "off" while
        // pointsEnabled is true. The click toggles the flag and recomputes the label from the new
        // state.
        class_4185 visibilityButton = class_4185.method_46430(
                class_2561.method_43471("screen.graphcommands.button.visibility." + (ClientCommandHandler.pointsEnabled ? "off" : "on")),
                button -> {
                    ClientCommandHandler.setPointsEnabled(!ClientCommandHandler.pointsEnabled);
                    button.method_25355(class_2561.method_43471("screen.graphcommands.button.visibility." + (ClientCommandHandler.pointsEnabled ? "off" : "on")));
                }
        ).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        this.method_37063(visibilityButton);
        settingsWidgets.add(visibilityButton);
        y += 25;

        class_4185 compassModeButton = class_4185.method_46430(
                class_2561.method_43471("screen.graphcommands.button.compass_mode." + (ClientCommandHandler.isCompassModeEnabled() ? "on" : "off")),
                button -> {
                    ClientCommandHandler.setCompassModeEnabled(!ClientCommandHandler.isCompassModeEnabled());
                    button.method_25355(class_2561.method_43471("screen.graphcommands.button.compass_mode." + (ClientCommandHandler.isCompassModeEnabled() ? "on" : "off")));
                }
        ).method_46434(fieldX, y, fieldWidth, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("screen.graphcommands.button.compass_mode.tooltip")))
                .method_46431();
        this.method_37063(compassModeButton);
        settingsWidgets.add(compassModeButton);
        y += 25;

        // The slider value from 0 to 1 is the transparency itself, and the label shows it as a
        // whole percent truncated by the int cast; for example, 0.75 shows 75%.
        class_357 transparencySlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470((int) (ClientCommandHandler.getGlobalTransparency() * 100) + "%"),
                ClientCommandHandler.getGlobalTransparency()) {
            @Override
            protected void method_25346() {
                method_25355(class_2561.method_43470((int) (this.field_22753 * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                // Each applied value goes to setGlobalTransparency at once, so the change is
                // already stored when the panel closes.
                ClientCommandHandler.setGlobalTransparency((float) this.field_22753);
            }
        };
        this.method_37063(transparencySlider);
        settingsWidgets.add(transparencySlider);
        y += 25;

        float textScale = ClientCommandHandler.getTextScale();
        // Maps a scale between 0.5 and 2.0 onto the slider's 0 to 1. A scale of 1.0 gives (1.0 -
        // 0.5) / 1.5, about 0.333, and the overrides invert it with value * 1.5 + 0.5, giving
        // about 1.0 again.
        float textSliderValue = (textScale - 0.5f) / 1.5f;
        class_357 textScaleSlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470((int) (textScale * 100) + "%"),
                textSliderValue) {
            @Override
            protected void method_25346() {
                float scale = (float) (this.field_22753 * 1.5 + 0.5);
                method_25355(class_2561.method_43470((int) (scale * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                float newScale = (float) (this.field_22753 * 1.5 + 0.5);
                ClientCommandHandler.setTextScale(newScale);
            }
        };
        this.method_37063(textScaleSlider);
        settingsWidgets.add(textScaleSlider);
        y += 25;

        float iconScale = ClientCommandHandler.getIconScale();
        // Uses the same 0.5 to 2.0 mapping as the text size slider, applied to the icon scale and
        // stored as soon as the value is applied.
        float iconSliderValue = (iconScale - 0.5f) / 1.5f;
        class_357 iconScaleSlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470((int) (iconScale * 100) + "%"),
                iconSliderValue) {
            @Override
            protected void method_25346() {
                float scale = (float) (this.field_22753 * 1.5 + 0.5);
                method_25355(class_2561.method_43470((int) (scale * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                float newScale = (float) (this.field_22753 * 1.5 + 0.5);
                ClientCommandHandler.setIconScale(newScale);
            }
        };
        this.method_37063(iconScaleSlider);
        settingsWidgets.add(iconScaleSlider);
        y += 25;

        class_4185 textOutlineButton = class_4185.method_46430(
                class_2561.method_43471("screen.graphcommands.button.text_outline." + (ClientCommandHandler.isTextOutlineEnabled() ? "on" : "off")),
                button -> {
                    ClientCommandHandler.setTextOutlineEnabled(!ClientCommandHandler.isTextOutlineEnabled());
                    button.method_25355(class_2561.method_43471("screen.graphcommands.button.text_outline." + (ClientCommandHandler.isTextOutlineEnabled() ? "on" : "off")));
                }
        ).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        this.method_37063(textOutlineButton);
        settingsWidgets.add(textOutlineButton);

        // Set last because the method_25426 call at the top runs resetState, which would otherwise
        // clear the flag.
        isSettingsMenu = true;
    }

    /**
     * Opens the edit panel for one row. The fields are prefilled from point, and the color and
     * icon indexes are recovered from the point's values. The Save lambda keeps the point object
     * itself so it can find the entry again in the dimension list.
     */
    private void setupEditForm(ClientCommandHandler.Point point, int index) {
        method_25426();
        settingsWidgets.clear();
        editWidgets.clear();

        int y = 85;

        int fieldWidth = 150;
        int fieldX = this.field_22789 - 170;

        // The double-brace initializer fills the field with the current value right after it is
        // constructed.
        nameField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(point.name())) {{
            method_1852(point.name());
        }};
        this.method_37063(nameField);
        editWidgets.add(nameField);
        y += 25;

        xField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(String.valueOf(point.x()))) {{
            method_1852(String.valueOf(point.x()));
        }};
        this.method_37063(xField);
        editWidgets.add(xField);
        y += 25;

        yField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(String.valueOf(point.y()))) {{
            method_1852(String.valueOf(point.y()));
        }};
        this.method_37063(yField);
        editWidgets.add(yField);
        y += 25;

        zField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(String.valueOf(point.z()))) {{
            method_1852(String.valueOf(point.z()));
        }};
        this.method_37063(zField);
        editWidgets.add(zField);
        y += 25;

        transparencyValue = point.transparency();
        transparencySlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470((int) (transparencyValue * 100) + "%"),
                transparencyValue) {
            @Override
            protected void method_25346() {
                method_25355(class_2561.method_43470((int) (this.field_22753 * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                // Only the field changes here; the stored point keeps its old transparency until
                // Save.
                transparencyValue = (float) this.field_22753;
            }
        };
        this.method_37063(transparencySlider);
        editWidgets.add(transparencySlider);
        y += 25;

        // getColorIndex falls back to 0 when the color matches no entry, so cycling then starts
        // from the first name. The first label still takes the point's own color as its text
        // color.
        currentColorIndex = getColorIndex(point.color());
        colorButton = class_4185.method_46430(class_2561.method_43470(ClientCommandHandler.COLORS[currentColorIndex])
                        .method_27694(style -> style.method_36139(point.color())), button -> {
                    // Cycles with wrap-around: from the last entry of COLORS, the next click
                    // returns to index 0. Only the index and the label change here; the point
                    // itself is rewritten on Save.
                    currentColorIndex = (currentColorIndex + 1) % ClientCommandHandler.COLORS.length;
                    String newColorName = ClientCommandHandler.COLORS[currentColorIndex];
                    int newColor = ClientCommandHandler.Point.fromName(newColorName);
                    button.method_25355(class_2561.method_43470(newColorName)
                            .method_27694(style -> style.method_36139(newColor)));
                })
                .method_46434(fieldX, y, fieldWidth - 50, 20).method_46431();
        this.method_37063(colorButton);
        editWidgets.add(colorButton);

        currentIconIndex = getIconIndex(point.icon());
        // The "default" icon is shown as a black square; any other icon string is shown as it is.
        iconButton = class_4185.method_46430(class_2561.method_30163(point.icon().equals("default") ? "⬛" : point.icon()), button -> {
                    currentIconIndex = (currentIconIndex + 1) % ClientCommandHandler.ICONS.length;
                    String newIcon = ClientCommandHandler.ICONS[currentIconIndex];
                    button.method_25355(class_2561.method_30163(newIcon.equals("default") ? "⬛" : newIcon));
                })
                .method_46434(fieldX + fieldWidth - 40, y, 40, 20).method_46431();
        this.method_37063(iconButton);
        editWidgets.add(iconButton);
        y += 25;

        // Integer.parseInt throws NumberFormatException for a blank field, surrounding spaces,
        // non-digit text or a value outside the int range. That path leaves the form open and
        // sends the invalid-input notice instead. The rebuilt point keeps visible from the old
        // point and takes the current server id.
        class_4185 saveButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.save_changes"), button -> {
            try {
                String newName = nameField.method_1882();
                int newX = Integer.parseInt(xField.method_1882());
                int newY = Integer.parseInt(yField.method_1882());
                int newZ = Integer.parseInt(zField.method_1882());
                float newTransparency = transparencyValue;
                String colorName = ClientCommandHandler.COLORS[currentColorIndex];
                int newColor = ClientCommandHandler.Point.fromName(colorName);
                String newIcon = ClientCommandHandler.ICONS[currentIconIndex];
                // Without a client, the point is tagged "unknown".
                String serverId = field_22787 != null ? ClientCommandHandler.getServerId(field_22787) : "unknown";
                List<ClientCommandHandler.Point> pointsInDimension = ClientCommandHandler.getPointsForDimension(selectedDimension);
                // selectedPointIndex indexes the filtered list, so the edited point is looked up in
                // the dimension list. With it no longer there the click does nothing and the form
                // stays open.
                int pointIndex = pointsInDimension.indexOf(point);
                if (selectedPointIndex >= 0 && pointIndex >= 0) {
                    // Replacing the entry in place keeps its position in the dimension list, and
                    // so its place among the rows.
                    pointsInDimension.set(pointIndex, new ClientCommandHandler.Point(newX, newY, newZ, newColor, newName, newTransparency, serverId, point.visible(), newIcon));
                    ClientCommandHandler.setPointsForDimension(selectedDimension, pointsInDimension);
                    ClientCommandHandler.savePointsToFile(selectedDimension, serverId);
                    resetState();
                    updatePointsList();
                    method_25426();
                }
            } catch (NumberFormatException e) {
                if (field_22787 != null && field_22787.field_1724 != null) {
                    field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.invalid_input"), false);
                }
            }
        }).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        this.method_37063(saveButton);
        editWidgets.add(saveButton);

        // Must come after the method_25426 call at the top, because its resetState sets the index
        // back to -1.
        selectedPointIndex = index;
    }

    /**
     * Opens the create panel. The defaults are the player's block position (or 0 0 0 without a
     * player), full opacity, the first color and the first icon. Create appends a new visible
     * point for the current server, saves it, reports the name to the player and returns to the
     * list.
     */
    private void setupCreateForm() {
        method_25426();
        settingsWidgets.clear();
        editWidgets.clear();

        int y = 85;

        int fieldWidth = 150;
        int fieldX = this.field_22789 - 170;

        String defaultX, defaultY, defaultZ;
        if (field_22787 != null && field_22787.field_1724 != null) {
            // Math.floor before the int cast keeps negative coordinates on the block that holds
            // the player. For example, -3.5 becomes -4, where a plain cast would give -3.
            defaultX = String.valueOf((int) Math.floor(field_22787.field_1724.method_23317()));
            defaultY = String.valueOf((int) Math.floor(field_22787.field_1724.method_23318()));
            defaultZ = String.valueOf((int) Math.floor(field_22787.field_1724.method_23321()));
        } else {
            defaultX = "0";
            defaultY = "0";
            defaultZ = "0";
        }

        nameField = new class_342(field_22787.field_1772, fieldX, y, fieldWidth, 20,
                class_2561.method_43471("screen.graphcommands.label.name"));
        // Caps the name at 32 characters; the default name comes from a translation key.
        nameField.method_1880(32);
        nameField.method_1852(class_2561.method_43471("screen.graphcommands.default_point_name").getString());
        this.method_37063(nameField);
        editWidgets.add(nameField);
        y += 25;

        xField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(defaultX)) {{
            method_1852(defaultX);
        }};
        this.method_37063(xField);
        editWidgets.add(xField);
        y += 25;

        yField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(defaultY)) {{
            method_1852(defaultY);
        }};
        this.method_37063(yField);
        editWidgets.add(yField);
        y += 25;

        zField = new class_342(field_22793, fieldX, y, fieldWidth, 20, class_2561.method_30163(defaultZ)) {{
            method_1852(defaultZ);
        }};
        this.method_37063(zField);
        editWidgets.add(zField);
        y += 25;

        // New points start fully opaque: a value of 1.0, shown as 100%.
        transparencyValue = 1.0f;
        transparencySlider = new class_357(fieldX, y, fieldWidth, 20,
                class_2561.method_43470((int) (transparencyValue * 100) + "%"),
                transparencyValue) {
            @Override
            protected void method_25346() {
                method_25355(class_2561.method_43470((int) (this.field_22753 * 100) + "%"));
            }

            @Override
            protected void method_25344() {
                transparencyValue = (float) this.field_22753;
            }
        };
        this.method_37063(transparencySlider);
        editWidgets.add(transparencySlider);
        y += 25;

        currentColorIndex = 0;
        colorButton = class_4185.method_46430(class_2561.method_43470(ClientCommandHandler.COLORS[currentColorIndex])
                        .method_27694(style -> style.method_36139(ClientCommandHandler.Point.fromName(ClientCommandHandler.COLORS[currentColorIndex]))), button -> {
                    currentColorIndex = (currentColorIndex + 1) % ClientCommandHandler.COLORS.length;
                    String newColorName = ClientCommandHandler.COLORS[currentColorIndex];
                    int newColor = ClientCommandHandler.Point.fromName(newColorName);
                    button.method_25355(class_2561.method_43470(newColorName)
                            .method_27694(style -> style.method_36139(newColor)));
                })
                .method_46434(fieldX, y, fieldWidth - 50, 20).method_46431();
        this.method_37063(colorButton);
        editWidgets.add(colorButton);

        currentIconIndex = 0;
        iconButton = class_4185.method_46430(class_2561.method_30163("⬛"), button -> {
                    currentIconIndex = (currentIconIndex + 1) % ClientCommandHandler.ICONS.length;
                    String newIcon = ClientCommandHandler.ICONS[currentIconIndex];
                    button.method_25355(class_2561.method_30163(newIcon.equals("default") ? "⬛" : newIcon));
                })
                .method_46434(fieldX + fieldWidth - 40, y, 40, 20).method_46431();
        this.method_37063(iconButton);
        editWidgets.add(iconButton);
        y += 25;

        class_4185 createButton = class_4185.method_46430(class_2561.method_43471("screen.graphcommands.button.create_point_action"), button -> {
            try {
                String newName = nameField.method_1882();
                int newX = Integer.parseInt(xField.method_1882());
                int newY = Integer.parseInt(yField.method_1882());
                int newZ = Integer.parseInt(zField.method_1882());
                float newTransparency = transparencyValue;
                String colorName = ClientCommandHandler.COLORS[currentColorIndex];
                int newColor = ClientCommandHandler.Point.fromName(colorName);
                String newIcon = ClientCommandHandler.ICONS[currentIconIndex];
                String serverId = field_22787 != null ? ClientCommandHandler.getServerId(field_22787) : "unknown";
                List<ClientCommandHandler.Point> pointsInDimension = ClientCommandHandler.getPointsForDimension(selectedDimension);
                // Appending leaves the other entries in the dimension list untouched, including
                // entries for other servers.
                pointsInDimension.add(new ClientCommandHandler.Point(newX, newY, newZ, newColor, newName, newTransparency, serverId, true, newIcon));
                ClientCommandHandler.setPointsForDimension(selectedDimension, pointsInDimension);
                ClientCommandHandler.savePointsToFile(selectedDimension, serverId);
                if (field_22787 != null && field_22787.field_1724 != null) {
                    String baseMessage = class_2561.method_43471("screen.graphcommands.message.point_created").getString();
                    field_22787.field_1724.method_7353(class_2561.method_43470(baseMessage + newName + "!"), false);
                }
                resetState();
                updatePointsList();
                method_25426();
            } catch (NumberFormatException e) {
                if (field_22787 != null && field_22787.field_1724 != null) {
                    field_22787.field_1724.method_7353(class_2561.method_43471("screen.graphcommands.message.invalid_input"), false);
                }
            }
        }).method_46434(fieldX, y, fieldWidth, 20).method_46431();
        this.method_37063(createButton);
        editWidgets.add(createButton);

        isCreatingNewPoint = true;
    }

    /**
     * Draws the text four times at one-pixel offsets (left, right, up, down) in the outline color,
     * then once in white. The centre copy must come last so the offset copies show only around its
     * edges.
     */
    private void drawTextWithOutline(class_332 context, class_2561 text, int x, int y) {
        context.method_51439(field_22793, text, x - 1, y, 0x00000000, false);
        context.method_51439(field_22793, text, x + 1, y, 0x00000000, false);
        context.method_51439(field_22793, text, x, y - 1, 0x00000000, false);
        context.method_51439(field_22793, text, x, y + 1, 0x00000000, false);
        context.method_51439(field_22793, text, x, y, 0xFFFFFF, false);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);

        // The box is drawn for settings, for create, or for an edit index that is still in range;
        // the range check matches the one used for the edit labels below.
        if (isSettingsMenu || isCreatingNewPoint || (selectedPointIndex >= 0 && selectedPointIndex < points.size())) {
            int backgroundX = this.field_22789 - 310;
            int backgroundY = 80;
            int backgroundWidth = 297;
            // Settings has six rows and the forms have seven, including the action button, hence
            // the shorter box.
            int backgroundHeight = isSettingsMenu ? 160 : 180;
            int backgroundColor = 0x80000000;

            context.method_25294(backgroundX - 10, backgroundY - 5, backgroundX + backgroundWidth + 10, backgroundY + backgroundHeight + 5, backgroundColor);
        }

        // Centres the title by subtracting half its measured width from the middle of the screen.
        drawTextWithOutline(context, field_22785, this.field_22789 / 2 - field_22793.method_27525(field_22785) / 2, 10);

        int labelX = this.field_22789 - 300;
        int y;

        // Labels start at 90, five pixels below the widgets' 85, and step by 25 like the widgets,
        // so each label sits beside its control.
        int editY = 90;

        int totalPages = (int) Math.ceil((double) points.size() / pointsPerPage);
        // The counter reads " current/total", with the total at least 1, so an empty list shows "
        // 1/1".
        String pageText = String.format(" %d/%d", currentPage + 1, Math.max(1, totalPages));
        int paginationY = this.field_22790 - 25;
        drawTextWithOutline(context, class_2561.method_43470(pageText), 130, paginationY);

        if (isSettingsMenu) {
            y = editY;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.hide_points"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.compass_mode"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.transparency"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.text_size"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.icon_size"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.text_outline"), labelX, y);
        }

        // Edit takes precedence over create in this if/else; resetState keeps both from being set
        // at once.
        if (selectedPointIndex >= 0 && selectedPointIndex < points.size()) {
            y = editY;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.name"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.x"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.y"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.z"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.transparency"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.color_and_icon"), labelX, y);
        } else if (isCreatingNewPoint) {
            y = editY;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.name"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.x"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.y"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.z"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.transparency"), labelX, y);
            y += 25;

            drawTextWithOutline(context, class_2561.method_43471("screen.graphcommands.label.color_and_icon"), labelX, y);
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Linear search for the COLORS entry whose fromName value equals color. A color with no entry
     * gives 0 rather than -1, so callers can index COLORS without a check.
     */
    private int getColorIndex(int color) {
        for (int i = 0; i < ClientCommandHandler.COLORS.length; i++) {
            if (ClientCommandHandler.Point.fromName(ClientCommandHandler.COLORS[i]) == color) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The same search over ICONS by string equality. An icon that is not in ICONS, or a null icon,
     * falls back to index 0.
     */
    private int getIconIndex(String icon) {
        for (int i = 0; i < ClientCommandHandler.ICONS.length; i++) {
            if (ClientCommandHandler.ICONS[i].equals(icon)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape: close an open panel first, the screen otherwise
        if (keyCode == 256) {
            // While a panel is open, Escape returns to the list instead of closing the screen; a
            // second Escape then closes it.
            if (isSettingsMenu || isCreatingNewPoint || selectedPointIndex >= 0) {
                resetState();
                method_25426();
                return true;
            } else {
                this.method_25419();
                return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
