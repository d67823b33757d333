/*
 * A menu screen with two full-width buttons, one opening the sound subtitle settings and one the
 * chat HUD settings, and a Done button that goes back to the screen it was opened from. Each child
 * screen is built with this screen as its parent.
 */
package dev.sollanor.customsubtitles.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Settings hub opened from Options > Music & Sounds and from the mod list. It leads to the sound
 * subtitle settings and the chat HUD settings.
 */
public final class CustomSubtitlesSettingsScreen extends Screen {
    /**
     * The screen that onClose goes back to. The Done button reaches it through onClose.
     */
    private final Screen parent;

    public CustomSubtitlesSettingsScreen(Screen parent) {
        super(Component.translatable("screen.customsubtitles.settings_title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Both links are 310 wide, centred with width / 2 - 155, and sit 26 units apart starting
        // at y 42. A new child screen is built on every click.
        addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.sound_settings"),
                        button -> minecraft.setScreen(new SubtitleSettingsScreen(this)))
                .bounds(width / 2 - 155, 42, 310, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.chat_hud_settings"),
                        button -> minecraft.setScreen(new ChatHudSettingsScreen(this)))
                .bounds(width / 2 - 155, 68, 310, 20).build());
        // Placed from the current height, so the button stays 30 units above the bottom edge each
        // time init runs.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 75, height - 30, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super draws the background and widgets first, so the title drawn after them stays on
        // top.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 16, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        // Goes back to the parent instead of closing to the game.
        minecraft.setScreen(parent);
    }
}
