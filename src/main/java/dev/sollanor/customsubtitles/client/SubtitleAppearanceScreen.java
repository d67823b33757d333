/*
 * Lets the player edit subtitle text color, background color or gradient, and opacity for the
 * current preview target, with a live preview drawn in the list. All controls live in a scrolling
 * list of rows; each row moves its shared widgets every frame before drawing them, so positions
 * follow scrolling and resizing. While editing, the text fields hold the working values:
 * commitColors pushes them into SubtitleAppearance before any action that reads or changes stored
 * settings, and loadColors pulls stored values back afterwards. Color buttons open
 * SubtitleColorPickerScreen, whose callback writes into the field and commits; closing commits,
 * saves ClientConfig and returns to the parent.
 */
package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class SubtitleAppearanceScreen extends Screen {
    private final Screen parent;
    private CustomSubtitleRenderer.PreviewTarget target = CustomSubtitleRenderer.PreviewTarget.SOUND;
    private AppearanceList appearanceList;
    private EditBox textColor;
    private EditBox backgroundStart;
    private EditBox backgroundEnd;
    private Button textColorPicker;
    private Button backgroundStartPicker;
    private Button backgroundEndPicker;
    private Button gradientButton;
    private Button opacityDecrease;
    private Button opacityIncrease;

    public SubtitleAppearanceScreen(Screen parent) {
        super(Component.translatable("screen.customsubtitles.appearance_title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Starting x for the left and right columns; the rows overwrite every position on each
        // frame, so these only matter before the first render.
        int left = this.width / 2 - 190;
        int right = this.width / 2 + 5;

        appearanceList = addRenderableWidget(new AppearanceList());

        // The two preset rows take exactly presets 0 to 5, so the enum must have at least six
        // values or building the rows throws; any beyond six get no button.
        SubtitleAppearance.Preset[] presets = SubtitleAppearance.Preset.values();
        AbstractWidget[] presetButtons = new AbstractWidget[presets.length];
        for (int i = 0; i < presets.length; i++) {
            SubtitleAppearance.Preset preset = presets[i];
            presetButtons[i] = Button.builder(Component.translatable("screen.customsubtitles.preset." + preset.name().toLowerCase()), button -> {
                // Typed colors are committed before the preset is applied, so the stored state
                // matches the fields first; the fields are then reloaded to show the preset and
                // the gradient label and visibility are re-read from the stored flag.
                commitColors();
                SubtitleAppearance.applyPreset(target, preset);
                loadColors();
                updateGradientControls();
            }).bounds(0, 0, 86, 20).build();
        }
        appearanceList.addRow(RowKind.PRESETS, presetButtons[0], presetButtons[1], presetButtons[2]);
        appearanceList.addRow(RowKind.PRESETS_CONTINUED, presetButtons[3], presetButtons[4], presetButtons[5]);

        textColor = new EditBox(this.font, left, 0, 155, 20, Component.translatable("screen.customsubtitles.appearance_text_color"));
        backgroundStart = new EditBox(this.font, right, 0, 155, 20, Component.translatable("screen.customsubtitles.appearance_background_start"));
        textColorPicker = colorButton(0, 0, textColor);
        backgroundStartPicker = colorButton(0, 0, backgroundStart);
        appearanceList.addRow(RowKind.COLORS, textColor, textColorPicker, backgroundStart, backgroundStartPicker);

        backgroundEnd = new EditBox(this.font, left, 0, 155, 20, Component.translatable("screen.customsubtitles.appearance_background_end"));
        backgroundEndPicker = colorButton(0, 0, backgroundEnd);
        // Starts with an empty label; updateGradientControls sets the on or off text once the
        // stored flag is known.
        gradientButton = Button.builder(Component.empty(), button -> {
            commitColors();
            SubtitleAppearance.toggleGradient(this.target);
            updateGradientControls();
        }).bounds(0, 0, 185, 20).build();
        appearanceList.addRow(RowKind.GRADIENT, backgroundEnd, backgroundEndPicker, gradientButton);

        opacityDecrease = Button.builder(Component.translatable("screen.customsubtitles.appearance_opacity_decrease"), button -> {
            // Changes only the stored opacity in steps of 15; the colors are not committed here,
            // but the preview row commits them on its next frame.
            SubtitleAppearance.adjustOpacity(this.target, -15);
        }).bounds(left, 0, 185, 20).build();
        opacityIncrease = Button.builder(Component.translatable("screen.customsubtitles.appearance_opacity_increase"), button -> {
            SubtitleAppearance.adjustOpacity(this.target, 15);
        }).bounds(right, 0, 185, 20).build();
        appearanceList.addRow(RowKind.OPACITY, opacityDecrease, opacityIncrease);
        // This row has no widgets; its entry draws only the live preview.
        appearanceList.addRow(RowKind.PREVIEW);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(this.width / 2 - 75, this.height - 30, 150, 20)
                .build());

        // Runs after every widget exists, because updateGradientControls touches gradientButton
        // and the background-end controls.
        loadColors();
        updateGradientControls();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        drawCenteredText(graphics, this.title, this.width / 2, 10, 0xFFFFFFFF);
        drawCenteredText(graphics, Component.translatable("screen.customsubtitles.appearance_hint"), this.width / 2, 23, 0xFFA0A0A0);
    }

    @Override
    public void onClose() {
        // Committing before saving keeps text typed since the last commit from being lost when the
        // screen closes.
        commitColors();
        ClientConfig.save();
        this.minecraft.setScreen(parent);
    }

    private void switchTarget(CustomSubtitleRenderer.PreviewTarget nextTarget) {
        commitColors();
        this.target = nextTarget;
        loadColors();
        updateGradientControls();
    }

    /**
     * Copies the stored hex strings for the current target into the three fields, replacing
     * whatever was typed.
     */
    private void loadColors() {
        textColor.setValue(SubtitleAppearance.textHex(target));
        backgroundStart.setValue(SubtitleAppearance.backgroundStartHex(target));
        backgroundEnd.setValue(SubtitleAppearance.backgroundEndHex(target));
    }

    /**
     * Writes all three field strings at once, including the background end even while it is
     * hidden.
     */
    private void commitColors() {
        SubtitleAppearance.setCustomColors(target, textColor.getValue(), backgroundStart.getValue(), backgroundEnd.getValue());
    }

    private void updateGradientControls() {
        boolean gradient = SubtitleAppearance.gradientEnabled(target);
        gradientButton.setMessage(Component.translatable(
                gradient ? "screen.customsubtitles.appearance_gradient_on" : "screen.customsubtitles.appearance_gradient_off"
        ));
        backgroundEnd.visible = gradient;
        backgroundEndPicker.visible = gradient;
    }

    /**
     * The button is built with an empty label because its face is painted by drawColorSwatch;
     * opening the picker commits first so the current field text is also in storage.
     */
    private Button colorButton(int x, int y, EditBox field) {
        return Button.builder(Component.empty(), button -> {
            commitColors();
            this.minecraft.setScreen(new SubtitleColorPickerScreen(this, field.getValue(), color -> {
                field.setValue(color);
                commitColors();
            }));
        }).bounds(x, y, 24, 20).build();
    }

    /**
     * Fills the button face inset by 3 px and outlines it at 2 px; a 24×20 button gets an 18×14
     * color block.
     */
    private void drawColorSwatch(GuiGraphics graphics, Button button, String hex) {
        int color = colorFromHex(hex);
        graphics.fill(button.getX() + 3, button.getY() + 3, button.getX() + button.getWidth() - 3, button.getY() + button.getHeight() - 3, color);
        graphics.renderOutline(button.getX() + 2, button.getY() + 2, button.getWidth() - 4, button.getHeight() - 4, 0xFFFFFFFF);
    }

    /**
     * Drops the first character, parses the rest as hex and forces full alpha, so "#FF8800" gives
     * 0xFFFF8800; text too short, not hex, or too large for an int throws and falls back to dark
     * gray.
     */
    private int colorFromHex(String hex) {
        try {
            return 0xFF000000 | Integer.parseInt(hex.substring(1), 16);
        } catch (RuntimeException ignored) {
            return 0xFF333333;
        }
    }

    /**
     * Commits every frame so values being typed show at once; the box is 300 px wide when the row
     * allows, centered on the screen, and centered in a 46 px band, so the 24 px sound preview
     * starts 11 px below the row top.
     */
    private void drawLivePreview(GuiGraphics graphics, int top, int rowWidth) {
        commitColors();
        int previewWidth = Math.min(300, rowWidth - 12);
        int previewHeight = target == CustomSubtitleRenderer.PreviewTarget.CHAT ? 46 : 24;
        int left = this.width / 2 - previewWidth / 2;
        int y = top + (46 - previewHeight) / 2;

        int start = SubtitleAppearance.backgroundStart(target);
        int end = SubtitleAppearance.backgroundEnd(target);
        if (SubtitleAppearance.gradientEnabled(target)) {
            graphics.fillGradient(left, y, left + previewWidth, y + previewHeight, start, end);
        } else {
            graphics.fill(left, y, left + previewWidth, y + previewHeight, start);
        }
        graphics.renderOutline(left, y, previewWidth, previewHeight, 0xFFFFFFFF);

        int textColor = SubtitleAppearance.textColor(target);
        if (target == CustomSubtitleRenderer.PreviewTarget.CHAT) {
            // A 16×16 block with a darker 5 px band on top, drawn to the left of the sample name
            // and message.
            graphics.fill(left + 6, y + 6, left + 22, y + 22, 0xFFCE9F78);
            graphics.fill(left + 6, y + 6, left + 22, y + 11, 0xFF573C2D);
            graphics.drawString(this.font, Component.literal("Alex"), left + 28, y + 7, textColor);
            graphics.drawString(this.font, Component.translatable("screen.customsubtitles.appearance_preview_chat"), left + 28, y + 20, textColor);
        } else {
            graphics.drawCenteredString(this.font, Component.translatable("screen.customsubtitles.appearance_preview_sound"), left + previewWidth / 2, y + 8, textColor);
        }
    }

    /**
     * Picks which render routine an AppearanceEntry runs; each constant must have a case in the
     * entry's switch.
     */
    private enum RowKind {
        PRESETS,
        PRESETS_CONTINUED,
        COLORS,
        GRADIENT,
        OPACITY,
        PREVIEW
    }

    /**
     * Each row is 50 px tall; the list starts at y 41 below the two header lines and is 81 px
     * shorter than the screen, leaving room for the Done button 30 px from the bottom.
     */
    private final class AppearanceList extends ContainerObjectSelectionList<AppearanceEntry> {
        private AppearanceList() {
            super(Minecraft.getInstance(), SubtitleAppearanceScreen.this.width, SubtitleAppearanceScreen.this.height - 81, 41, 50);
            // Rows stack from the top of the list instead of being centered in the spare space.
            centerListVertically = false;
        }

        private void addRow(RowKind kind, AbstractWidget... widgets) {
            addEntry(new AppearanceEntry(kind, List.of(widgets)));
        }

        @Override
        protected void renderListBackground(GuiGraphics graphics) {
        }

        @Override
        public int getRowWidth() {
            // Caps row width at 460 px and keeps 16 px margins on each side on narrow screens.
            return Math.min(460, width - 32);
        }
    }

    /**
     * The widgets here are the same objects as the screen's fields, so moving or hiding them in a
     * row affects what the screen reads and commits.
     */
    private final class AppearanceEntry extends ContainerObjectSelectionList.Entry<AppearanceEntry> {
        private final RowKind kind;
        private final List<AbstractWidget> widgets;

        private AppearanceEntry(RowKind kind, List<AbstractWidget> widgets) {
            this.kind = kind;
            this.widgets = widgets;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int rowWidth, int height,
                           int mouseX, int mouseY, boolean hovering, float partialTick) {
            switch (kind) {
                case PRESETS -> renderPresets(graphics, top, left, rowWidth, mouseX, mouseY, partialTick, true);
                case PRESETS_CONTINUED -> renderPresets(graphics, top, left, rowWidth, mouseX, mouseY, partialTick, false);
                case COLORS -> renderColors(graphics, top, left, rowWidth, mouseX, mouseY, partialTick);
                case GRADIENT -> renderGradient(graphics, top, left, rowWidth, mouseX, mouseY, partialTick);
                case OPACITY -> renderOpacity(graphics, top, left, rowWidth, mouseX, mouseY, partialTick);
                case PREVIEW -> drawLivePreview(graphics, top, rowWidth);
            }
        }

        private void renderTarget(GuiGraphics graphics, int top, int left, int rowWidth, int mouseX, int mouseY, float partialTick) {
            int x = left + (rowWidth - 380) / 2;
            widgets.get(0).setPosition(x, top + 13);
            widgets.get(1).setPosition(x + 195, top + 13);
            renderWidgets(graphics, mouseX, mouseY, partialTick);
        }

        private void renderPresets(GuiGraphics graphics, int top, int left, int rowWidth,
                                   int mouseX, int mouseY, float partialTick, boolean drawTitle) {
            if (drawTitle) {
                graphics.drawString(font, Component.translatable("screen.customsubtitles.appearance_presets"), left, top + 1, 0xFFE6C56C);
            }
            // For example, a 460 px row with three buttons gets min(142, 436 / 3 = 145) = 142 px
            // buttons, 438 px in total with the two 6 px gaps, starting 11 px in from the row's
            // left.
            int buttonWidth = Math.min(142, (rowWidth - 24) / widgets.size());
            int gap = 6;
            int totalWidth = buttonWidth * widgets.size() + gap * (widgets.size() - 1);
            int x = left + (rowWidth - totalWidth) / 2;
            for (int i = 0; i < widgets.size(); i++) {
                AbstractWidget widget = widgets.get(i);
                widget.setWidth(buttonWidth);
                // The first row drops its buttons 18 px to fit the title above them; the second
                // row uses 13 px.
                widget.setPosition(x + i * (buttonWidth + gap), top + (drawTitle ? 18 : 13));
            }
            renderWidgets(graphics, mouseX, mouseY, partialTick);
        }

        private void renderColors(GuiGraphics graphics, int top, int left, int rowWidth, int mouseX, int mouseY, float partialTick) {
            // Centers a 380 px two-column layout: each column is a 155 px field, a 6 px gap and a
            // 24 px picker button (185 px), with the second column 195 px to the right.
            int x = left + (rowWidth - 380) / 2;
            graphics.drawString(font, Component.translatable("screen.customsubtitles.appearance_text_color"), x, top + 1, 0xFFFFFFFF);
            graphics.drawString(font, Component.translatable("screen.customsubtitles.appearance_background_start"), x + 195, top + 1, 0xFFFFFFFF);
            textColor.setPosition(x, top + 18);
            textColorPicker.setPosition(x + 161, top + 18);
            backgroundStart.setPosition(x + 195, top + 18);
            backgroundStartPicker.setPosition(x + 356, top + 18);
            renderWidgets(graphics, mouseX, mouseY, partialTick);
            // Swatches are drawn after the widgets so they sit on top of the button faces, and
            // they read field text so they follow typing.
            drawColorSwatch(graphics, textColorPicker, textColor.getValue());
            drawColorSwatch(graphics, backgroundStartPicker, backgroundStart.getValue());
        }

        private void renderGradient(GuiGraphics graphics, int top, int left, int rowWidth, int mouseX, int mouseY, float partialTick) {
            int x = left + (rowWidth - 380) / 2;
            // Visibility is re-synced every frame from the stored gradient flag.
            boolean gradient = SubtitleAppearance.gradientEnabled(target);
            backgroundEnd.visible = gradient;
            backgroundEndPicker.visible = gradient;
            // With a gradient the button sits in the right column at 185 px; without one it widens
            // to 310 px and is centered alone in the row.
            if (gradient) {
                graphics.drawString(font, Component.translatable("screen.customsubtitles.appearance_background_end"), x, top + 1, 0xFFFFFFFF);
                backgroundEnd.setPosition(x, top + 18);
                backgroundEndPicker.setPosition(x + 161, top + 18);
                gradientButton.setWidth(185);
                gradientButton.setPosition(x + 195, top + 18);
            } else {
                gradientButton.setWidth(310);
                gradientButton.setPosition(left + (rowWidth - 310) / 2, top + 15);
            }
            renderWidgets(graphics, mouseX, mouseY, partialTick);
            if (gradient) {
                drawColorSwatch(graphics, backgroundEndPicker, backgroundEnd.getValue());
            }
        }

        private void renderOpacity(GuiGraphics graphics, int top, int left, int rowWidth, int mouseX, int mouseY, float partialTick) {
            int x = left + (rowWidth - 380) / 2;
            // The title is formatted with the stored opacity, so it updates on the next frame
            // after a click.
            Component opacityTitle = Component.translatable(
                    "screen.customsubtitles.appearance_opacity",
                    SubtitleAppearance.opacity(target)
            );
            graphics.drawCenteredString(font, opacityTitle, left + rowWidth / 2, top + 1, 0xFFD6E2EA);
            opacityDecrease.setPosition(x, top + 18);
            opacityIncrease.setPosition(x + 195, top + 18);
            renderWidgets(graphics, mouseX, mouseY, partialTick);
        }

        private void renderWidgets(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            for (AbstractWidget widget : widgets) {
                // Hidden widgets, such as the background-end controls when the gradient is off,
                // are skipped.
                if (widget.visible) {
                    widget.render(graphics, mouseX, mouseY, partialTick);
                }
            }
        }

        /**
         * Handing the list the same widgets lets the list route mouse and keyboard input and
         * narration to them.
         */
        @Override
        public List<? extends GuiEventListener> children() {
            return widgets;
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return widgets;
        }
    }

    /**
     * Draws text without a shadow, centered by halving the font width; integer division shifts odd
     * widths half a pixel left.
     */
    private void drawCenteredText(GuiGraphics graphics, Component text, int x, int y, int color) {
        graphics.drawString(this.font, text, x - this.font.width(text) / 2, y, color, false);
    }
}
