/*
 * Full-screen editor for the sound subtitle layout. It draws the renderer's settings preview over
 * a mock hotbar, outlines the selected preview target and places a control panel with four resize
 * buttons beside it. Clicking a target selects it and starts a drag. Dragging, the buttons and
 * reset all write straight to ClientConfig, and after each change the code pushes the target back
 * inside the screen margins. Closing saves the config and returns to the parent screen.
 */
package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class SubtitleFullPreviewScreen extends Screen {
    /**
     * Gap in GUI pixels kept between preview cards or the panel and the screen edges.
     */
    private static final int SCREEN_MARGIN = 8;
    private static final int CONTROL_WIDTH = 184;
    private static final int CONTROL_HEIGHT = 80;

    /**
     * Bounding box in GUI pixels around all cards of one target; right and bottom are exclusive
     * edges.
     */
    private record PreviewArea(int x, int y, int right, int bottom) {
    }

    private final Screen parent;
    private CustomSubtitleRenderer.PreviewTarget selectedTarget;
    /**
     * Non-null only between a left click on a target and the next mouse release of any button.
     */
    private CustomSubtitleRenderer.PreviewTarget draggedTarget;
    /**
     * Last pointer position in GUI coordinates, so each drag event applies only the movement since
     * the previous one.
     */
    private double lastDragX;
    private double lastDragY;
    private Button decreaseText;
    private Button increaseText;
    private Button decreaseWidth;
    private Button increaseWidth;
    private int controlX;
    private int controlY;

    public SubtitleFullPreviewScreen(Screen parent) {
        super(Component.translatable("screen.customsubtitles.fullscreen_preview_title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        ClientConfig.migrateLegacySettingsIfNeeded();
        // The four size buttons are created with placeholder bounds and hidden here;
        // updateControlLocation moves them each frame.
        decreaseText = addRenderableWidget(squareButton("[-]", button -> adjustText(-1)));
        increaseText = addRenderableWidget(squareButton("[+]", button -> adjustText(1)));
        decreaseWidth = addRenderableWidget(squareButton("[-]", button -> adjustWidth(-20)));
        increaseWidth = addRenderableWidget(squareButton("[+]", button -> adjustWidth(20)));
        addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.reset_positions"),
                        button -> resetPositions())
                .bounds(width / 2 + 100, height - 30, 150, 20)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 250, height - 30, 150, 20)
                .build());
        // Must run after the buttons exist, because it dereferences all four fields.
        updateControlVisibility();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(font, title, width / 2, 16, 0xffffffff);
        graphics.drawCenteredString(font,
                Component.translatable("screen.customsubtitles.fullscreen_preview_hint"),
                width / 2,
                30,
                0xffa0a0a0);
        if (selectedTarget == null) {
            graphics.drawCenteredString(font,
                    Component.translatable("screen.customsubtitles.preview_select_hint"),
                    width / 2,
                    42,
                    0xffe6c56c);
        } else {
            graphics.drawCenteredString(font, selectedLabel(), width / 2, 42, selectedColor());
        }

        // The order matters: the panel location is updated before the panel is drawn, and the
        // widgets are drawn last by hand, so the buttons sit on top of the panel fill.
        CustomSubtitleRenderer.renderSettingsPreview(graphics);
        drawSelection(graphics);
        drawEmptyHotbar(graphics);
        updateControlLocation();
        drawControlPanel(graphics);
        for (Renderable renderable : renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so a button lying over a preview card wins.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (button == 0) {
            var target = CustomSubtitleRenderer.settingsPreviewTargetAt(mouseX, mouseY);
            if (target != null) {
                selectedTarget = target;
                draggedTarget = target;
                lastDragX = mouseX;
                lastDragY = mouseY;
                updateControlVisibility();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggedTarget != null && button == 0) {
            // Offsets are stored in window pixels, so GUI-space movement is scaled up
            int deltaX = (int) Math.round((mouseX - lastDragX) * minecraft.getWindow().getGuiScale());
            int deltaY = (int) Math.round((mouseY - lastDragY) * minecraft.getWindow().getGuiScale());
            moveTarget(draggedTarget, deltaX, deltaY);
            lastDragX = mouseX;
            lastDragY = mouseY;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cleared on any button release, which ends a left drag even if another button is let go.
        draggedTarget = null;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        ClientConfig.save();
        minecraft.setScreen(parent);
    }

    private Button squareButton(String label, Button.OnPress onPress) {
        return Button.builder(Component.literal(label), onPress).bounds(0, 0, 42, 20).build();
    }

    private void updateControlVisibility() {
        boolean selected = selectedTarget != null;
        decreaseText.visible = selected;
        increaseText.visible = selected;
        decreaseWidth.visible = selected;
        increaseWidth.visible = selected;
    }

    private void updateControlLocation() {
        if (selectedTarget == null) {
            return;
        }
        // Prefers a spot 12 pixels right of the selection; if the 184-wide panel would cross the
        // right margin, it goes 12 pixels left of it, but never past the left margin. Example:
        // width 480 and area.right 400 give rightX 412; 412 + 184 = 596 > 472, so the panel goes
        // to area.x - 196.
        var area = previewArea(selectedTarget);
        int rightX = area.right() + 12;
        controlX = rightX + CONTROL_WIDTH <= width - SCREEN_MARGIN
                ? rightX
                : Math.max(SCREEN_MARGIN, area.x - CONTROL_WIDTH - 12);
        // Keeps the panel top at or below 70, clear of the title and hints, and at least 48 pixels
        // above the bottom edge.
        controlY = Math.clamp(area.y, 70, height - CONTROL_HEIGHT - 48);
        if (controlY + CONTROL_HEIGHT > height - 48) {
            controlY = Math.max(70, area.y - CONTROL_HEIGHT - 12);
        }

        // Two button rows, text size and then width. Each row has a 42-wide minus button at +92
        // and a plus button at +138.
        decreaseText.setX(controlX + 92);
        decreaseText.setY(controlY + 5);
        increaseText.setX(controlX + 138);
        increaseText.setY(controlY + 5);
        decreaseWidth.setX(controlX + 92);
        decreaseWidth.setY(controlY + 31);
        increaseWidth.setX(controlX + 138);
        increaseWidth.setY(controlY + 31);
    }

    private void drawControlPanel(GuiGraphics graphics) {
        if (selectedTarget == null) {
            return;
        }
        int outline = selectedColor();
        graphics.fill(controlX, controlY, controlX + CONTROL_WIDTH, controlY + CONTROL_HEIGHT, 0xf2212c38);
        graphics.renderOutline(controlX, controlY, CONTROL_WIDTH, CONTROL_HEIGHT, outline);
        graphics.drawString(font,
                Component.translatable("screen.customsubtitles.preview_text_label"),
                controlX + 10,
                controlY + 11,
                0xffffffff);
        graphics.drawString(font,
                Component.translatable("screen.customsubtitles.preview_background_label"),
                controlX + 10,
                controlY + 37,
                0xffd6e2ea);
        drawWidthGauge(graphics);
    }

    private void drawWidthGauge(GuiGraphics graphics) {
        // The gauge maps the 160..900 width range onto a 164-pixel bar. Example: 530 gives
        // round(164 * 370 / 740) = 82. The clamp below keeps values outside that range inside the
        // track.
        int value = ClientConfig.SOUND_FEED_WIDTH_PIXELS.get();
        int barX = controlX + 10;
        int barY = controlY + 59;
        int barWidth = 164;
        int fillWidth = Math.round(barWidth * (value - 160) / 740.0f);

        graphics.drawString(font,
                Component.translatable("screen.customsubtitles.preview_width_value", value),
                barX,
                controlY + 49,
                0xffd6e2ea);
        graphics.fill(barX, barY, barX + barWidth, barY + 6, 0xff141a20);
        graphics.fill(barX, barY, barX + Math.clamp(fillWidth, 0, barWidth), barY + 6, selectedColor());
        graphics.renderOutline(barX, barY, barWidth, 6, 0xff8593a0);
    }

    private void drawSelection(GuiGraphics graphics) {
        if (selectedTarget == null) {
            return;
        }

        int color = selectedColor();
        for (var bounds : CustomSubtitleRenderer.settingsPreviewBounds(selectedTarget)) {
            // The outline sits 3 pixels outside each card so it doesn't cover the card's edge.
            graphics.renderOutline(bounds.x() - 3, bounds.y() - 3, bounds.width() + 6, bounds.height() + 6, color);
        }
    }

    private void moveTarget(CustomSubtitleRenderer.PreviewTarget target, int deltaX, int deltaY) {
        setOffsetX(target, offsetX(target) + deltaX);
        setOffsetY(target, offsetY(target) + deltaY);
        // After each move, the target is pushed back inside the margins.
        keepTargetOnScreen(target);
    }

    private void keepTargetOnScreen(CustomSubtitleRenderer.PreviewTarget target) {
        // The corrections are in GUI pixels and are scaled into window pixels before they are
        // added to the offset. Example: area.x 3 gives correctionX 5, which becomes +10 at scale
        // 2. The left and top checks take precedence over right and bottom. The bottom keeps 42
        // pixels free above the hotbar mock and buttons. The ±2000 clamp in the setters can leave
        // a correction only partly applied.
        var area = previewArea(target);
        int correctionX = area.x < SCREEN_MARGIN
                ? SCREEN_MARGIN - area.x
                : Math.min(0, width - SCREEN_MARGIN - area.right());
        int correctionY = area.y < SCREEN_MARGIN
                ? SCREEN_MARGIN - area.y
                : Math.min(0, height - 42 - area.bottom());
        if (correctionX != 0) {
            setOffsetX(target, offsetX(target) + (int) Math.round(correctionX * minecraft.getWindow().getGuiScale()));
        }
        if (correctionY != 0) {
            setOffsetY(target, offsetY(target) + (int) Math.round(correctionY * minecraft.getWindow().getGuiScale()));
        }
    }

    private PreviewArea previewArea(CustomSubtitleRenderer.PreviewTarget target) {
        // With no cards, every edge falls back to the margin, giving an empty box at (8, 8) that
        // needs no correction.
        List<CustomSubtitleRenderer.PreviewCardBounds> cards = CustomSubtitleRenderer.settingsPreviewBounds(target);
        int left = cards.stream().mapToInt(CustomSubtitleRenderer.PreviewCardBounds::x).min().orElse(SCREEN_MARGIN);
        int top = cards.stream().mapToInt(CustomSubtitleRenderer.PreviewCardBounds::y).min().orElse(SCREEN_MARGIN);
        int right = cards.stream()
                .mapToInt(card -> card.x() + card.width())
                .max()
                .orElse(SCREEN_MARGIN);
        int bottom = cards.stream()
                .mapToInt(card -> card.y() + card.height())
                .max()
                .orElse(SCREEN_MARGIN);
        return new PreviewArea(left, top, right, bottom);
    }

    /**
     * Font size stays within 9..48. A larger font grows the cards, so the target is re-fitted
     * afterwards; these buttons are only shown once a target is selected.
     */
    private void adjustText(int amount) {
        ClientConfig.SOUND_FONT_SIZE_PIXELS.set(Math.clamp(ClientConfig.SOUND_FONT_SIZE_PIXELS.get() + amount, 9, 48));
        keepTargetOnScreen(selectedTarget);
    }

    private void adjustWidth(int amount) {
        // The width cap is the usable GUI width in window pixels, between 160 and 900. Example:
        // width 427 at scale 3 gives (427 - 16) * 3 = 1233, capped to 900; width 200 at scale 1
        // gives 184.
        int screenMaximum = Math.max(160, (int) Math.round((width - SCREEN_MARGIN * 2.0) * minecraft.getWindow().getGuiScale()));
        int maximum = Math.min(900, screenMaximum);
        ClientConfig.SOUND_FEED_WIDTH_PIXELS.set(Math.clamp(ClientConfig.SOUND_FEED_WIDTH_PIXELS.get() + amount, 160, maximum));
        keepTargetOnScreen(selectedTarget);
    }

    /**
     * Reads the sound X offset; the target argument isn't consulted here or in the three accessors
     * below.
     */
    private int offsetX(CustomSubtitleRenderer.PreviewTarget target) {
        return ClientConfig.SOUND_OFFSET_X.get();
    }

    private int offsetY(CustomSubtitleRenderer.PreviewTarget target) {
        return ClientConfig.SOUND_OFFSET_Y.get();
    }

    private void setOffsetX(CustomSubtitleRenderer.PreviewTarget target, int value) {
        ClientConfig.SOUND_OFFSET_X.set(Math.clamp(value, -2000, 2000));
    }

    private void setOffsetY(CustomSubtitleRenderer.PreviewTarget target, int value) {
        ClientConfig.SOUND_OFFSET_Y.set(Math.clamp(value, -2000, 2000));
    }

    private void resetPositions() {
        // Returns to the hotbar anchor with zero offsets, then re-fits only if something is
        // selected.
        ClientConfig.SOUND_ANCHOR.set("HOTBAR");
        ClientConfig.SOUND_OFFSET_X.set(0);
        ClientConfig.SOUND_OFFSET_Y.set(0);
        if (selectedTarget != null) {
            keepTargetOnScreen(selectedTarget);
        }
    }

    private Component selectedLabel() {
        return Component.translatable("screen.customsubtitles.preview_selected_sound");
    }

    private int selectedColor() {
        return 0xffffffff;
    }

    private void drawEmptyHotbar(GuiGraphics graphics) {
        // Nine 18-pixel slots at a 20-pixel step starting 2 pixels in fill 180 of the 182 pixels.
        // Slot 0 gets the white outline.
        int hotbarWidth = 182;
        int x = width / 2 - hotbarWidth / 2;
        int y = height - 30;
        graphics.fill(x, y, x + hotbarWidth, y + 22, 0xdd1d2228);
        graphics.renderOutline(x, y, hotbarWidth, 22, 0xff9e9e9e);
        for (int slot = 0; slot < 9; slot++) {
            int slotX = x + 2 + slot * 20;
            graphics.fill(slotX, y + 2, slotX + 18, y + 20, 0xff333940);
            graphics.renderOutline(slotX, y + 2, 18, 18,
                    slot == 0 ? 0xffffffff : 0xff6e747c);
        }
    }
}
