/*
 * Lets the player choose an RGB color with an HSV picker: a square for saturation (left to right)
 * and value (top to bottom) plus a vertical hue strip. Hue, saturation and value are floats from 0
 * to 1, first set from the incoming hex string and then changed by left clicks or drags inside
 * either area. Every frame redraws the square for the current hue, the strip, the markers and a
 * sample bar labeled with the hex value. Done passes "#RRGGBB" to the callback and returns to the
 * parent; Cancel and closing return without calling it.
 */
package dev.sollanor.customsubtitles.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class SubtitleColorPickerScreen extends Screen {
    /**
     * The square and the hue strip are each 180 px tall; the strip is 16 px wide and sits 10 px
     * right of the square.
     */
    private static final int PICKER_SIZE = 180;
    private static final int HUE_WIDTH = 16;

    private final Screen parent;
    private final Consumer<String> onPick;
    private float hue;
    private float saturation;
    private float value;
    private int pickerX;
    private int pickerY;

    public SubtitleColorPickerScreen(Screen parent, String initialColor, Consumer<String> onPick) {
        super(Component.translatable("screen.customsubtitles.color_picker_title"));
        this.parent = parent;
        this.onPick = onPick;
        // Runs before init, so the HSV fields are set before the first frame.
        setFromHex(initialColor);
    }

    @Override
    protected void init() {
        // Offsets by half of PICKER_SIZE plus HUE_WIDTH from the screen center; the Done and
        // Cancel buttons sit 24 px below the square.
        pickerX = width / 2 - (PICKER_SIZE + HUE_WIDTH) / 2;
        pickerY = 52;

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> confirm())
                .bounds(width / 2 - 155, pickerY + PICKER_SIZE + 24, 150, 20)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> minecraft.setScreen(parent))
                .bounds(width / 2 + 5, pickerY + PICKER_SIZE + 24, 150, 20)
                .build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 16, 0xFFFFFFFF);
        graphics.drawCenteredString(font, Component.translatable("screen.customsubtitles.color_picker_hint"), width / 2, 28, 0xFFA0A0A0);
        drawColorSquare(graphics);
        drawHueStrip(graphics);
        drawSelection(graphics);

        int previewColor = hsvToRgb(hue, saturation, value);
        graphics.fill(width / 2 - 80, pickerY + PICKER_SIZE + 2, width / 2 + 80, pickerY + PICKER_SIZE + 18, previewColor);
        graphics.renderOutline(width / 2 - 80, pickerY + PICKER_SIZE + 2, 160, 16, 0xFFFFFFFF);
        graphics.drawCenteredString(font, Component.literal(toHex(previewColor)), width / 2, pickerY + PICKER_SIZE + 5, contrastColor(previewColor));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button changes the color; clicks outside both areas fall through to super
        // so the buttons still work.
        if (button == 0 && updateFromMouse(mouseX, mouseY)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags update only while the pointer is inside an area; moving outside leaves the last
        // values instead of clamping.
        if (button == 0 && updateFromMouse(mouseX, mouseY)) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    private void confirm() {
        onPick.accept(toHex(hsvToRgb(hue, saturation, value)));
        minecraft.setScreen(parent);
    }

    /**
     * For example, with pickerX 100 a click at x 145 sets saturation to 45 / 180 = 0.25; the
     * half-open bounds keep saturation below 1, value above 0 and hue below 1.
     */
    private boolean updateFromMouse(double mouseX, double mouseY) {
        if (mouseX >= pickerX && mouseX < pickerX + PICKER_SIZE && mouseY >= pickerY && mouseY < pickerY + PICKER_SIZE) {
            saturation = (float) ((mouseX - pickerX) / PICKER_SIZE);
            value = 1F - (float) ((mouseY - pickerY) / PICKER_SIZE);
            return true;
        }

        int hueX = pickerX + PICKER_SIZE + 10;
        if (mouseX >= hueX && mouseX < hueX + HUE_WIDTH && mouseY >= pickerY && mouseY < pickerY + PICKER_SIZE) {
            hue = (float) ((mouseY - pickerY) / PICKER_SIZE);
            return true;
        }
        return false;
    }

    private void drawColorSquare(GuiGraphics graphics) {
        // 180 / 36 gives 5 px cells; dividing by cells − 1 makes the first and last cells reach
        // saturation and value 0 and 1.
        int cells = 36;
        int cellSize = PICKER_SIZE / cells;
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                float s = x / (float) (cells - 1);
                float v = 1F - y / (float) (cells - 1);
                graphics.fill(
                        pickerX + x * cellSize,
                        pickerY + y * cellSize,
                        pickerX + (x + 1) * cellSize,
                        pickerY + (y + 1) * cellSize,
                        hsvToRgb(hue, s, v)
                );
            }
        }
        graphics.renderOutline(pickerX, pickerY, PICKER_SIZE, PICKER_SIZE, 0xFFFFFFFF);
    }

    private void drawHueStrip(GuiGraphics graphics) {
        int x = pickerX + PICKER_SIZE + 10;
        // Draws 60 bands 3 px tall, each colored by the hue at its top edge, at full saturation
        // and value.
        for (int y = 0; y < PICKER_SIZE; y += 3) {
            int color = hsvToRgb(y / (float) PICKER_SIZE, 1F, 1F);
            graphics.fill(x, pickerY + y, x + HUE_WIDTH, pickerY + y + 3, color);
        }
        graphics.renderOutline(x, pickerY, HUE_WIDTH, PICKER_SIZE, 0xFFFFFFFF);

        // A 4 px outline across the strip marks the current hue, using the same top-to-bottom
        // mapping as clicks.
        int markerY = pickerY + Math.round(hue * PICKER_SIZE);
        graphics.renderOutline(x - 2, markerY - 2, HUE_WIDTH + 4, 4, 0xFF111111);
    }

    private void drawSelection(GuiGraphics graphics) {
        // Scaling by PICKER_SIZE − 1 keeps the marker for saturation 1 or value 0 on the square's
        // last pixel.
        int x = pickerX + Math.round(saturation * (PICKER_SIZE - 1));
        int y = pickerY + Math.round((1F - value) * (PICKER_SIZE - 1));
        graphics.renderOutline(x - 4, y - 4, 8, 8, 0xFF111111);
        graphics.renderOutline(x - 3, y - 3, 6, 6, 0xFFFFFFFF);
    }

    private void setFromHex(String hex) {
        try {
            // The first character is skipped and the rest parsed as hex; bad input throws and
            // loads the fallback HSV values below.
            int rgb = Integer.parseInt(hex.substring(1), 16);
            float r = ((rgb >> 16) & 255) / 255F;
            float g = ((rgb >> 8) & 255) / 255F;
            float b = (rgb & 255) / 255F;
            float max = Math.max(r, Math.max(g, b));
            float min = Math.min(r, Math.min(g, b));
            float delta = max - min;
            value = max;
            saturation = max == 0F ? 0F : delta / max;
            if (delta == 0F) {
                hue = 0F;
            } else if (max == r) {
                // Adding 6 when g < b keeps hue non-negative; for "#FF8000", red is the maximum
                // and delta is 1, so hue ≈ 0.502 / 6 ≈ 0.084 with saturation and value 1.
                hue = ((g - b) / delta + (g < b ? 6F : 0F)) / 6F;
            } else if (max == g) {
                hue = ((b - r) / delta + 2F) / 6F;
            } else {
                hue = ((r - g) / delta + 4F) / 6F;
            }
        } catch (RuntimeException ignored) {
            hue = 0.58F;
            saturation = 0.60F;
            value = 0.90F;
        }
    }

    private int hsvToRgb(float hue, float saturation, float value) {
        // Hue is wrapped into 0 to 1 and scaled to six sectors; hue 0.084 gives h ≈ 0.502, sector
        // 0, so r = 1, g = t ≈ 0.502 and b = 0, which rounds back to #FF8000.
        float h = (hue - (float) Math.floor(hue)) * 6F;
        int sector = (int) h;
        float fraction = h - sector;
        float p = value * (1F - saturation);
        float q = value * (1F - fraction * saturation);
        float t = value * (1F - (1F - fraction) * saturation);

        float r;
        float g;
        float b;
        switch (sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            // Handles sector 5, the magenta-to-red sixth.
            default -> { r = value; g = p; b = q; }
        }
        // Alpha is forced opaque and each channel is rounded to 0–255.
        return 0xFF000000
                | Math.round(r * 255F) << 16
                | Math.round(g * 255F) << 8
                | Math.round(b * 255F);
    }

    private String toHex(int color) {
        // Drops alpha and prints six uppercase hex digits with a leading '#'.
        return String.format("#%06X", color & 0x00FFFFFF);
    }

    private int contrastColor(int color) {
        int r = (color >> 16) & 255;
        int g = (color >> 8) & 255;
        int b = color & 255;
        // Luma weights 299/587/114 on a 0–255 scale, times 1000; a sum above 128000 (brightness
        // over 128) picks dark text, so white gives 255000 and near-black text.
        return r * 299 + g * 587 + b * 114 > 128000 ? 0xFF111111 : 0xFFFFFFFF;
    }
}
