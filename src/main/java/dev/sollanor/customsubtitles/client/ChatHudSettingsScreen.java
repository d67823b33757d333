/*
 * Top-level chat HUD settings. A switch controls ClientConfig.CHAT_ENABLED, and buttons open the
 * profile editor for the NORMAL, SELF and MENTION feeds and the favorites, preview and filter
 * screens. Each opened screen gets this one as its parent, so closing it comes back here. Closing
 * this screen saves ChatProfileStore before returning to its own parent.
 */
package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ChatHudSettingsScreen extends Screen {
    private final Screen parent;

    public ChatHudSettingsScreen(Screen parent) {
        super(Component.translatable("screen.customsubtitles.chat_hud_title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int left = width / 2 - 155;
        int y = 42;
        addRenderableWidget(Button.builder(chatEnabledLabel(), button -> {
            // Flips the config value and rewrites only this button's label; no rebuild is done,
            // since no other label here reads it.
            ClientConfig.CHAT_ENABLED.set(!ClientConfig.CHAT_ENABLED.get());
            button.setMessage(chatEnabledLabel());
        }).bounds(width / 2 - 155, y, 310, 20).build());

        y += 26;
        // Non-favorite feeds use an empty favorite name, the same value the classifier reports for
        // them.
        addRenderableWidget(profileButton(ChatFeedKind.NORMAL, "", left, y));
        addRenderableWidget(profileButton(ChatFeedKind.SELF, "", width / 2 + 5, y));
        y += 26;
        addRenderableWidget(profileButton(ChatFeedKind.MENTION, "", left, y));
        // FAVORITE has no single profile here, so its slot opens the favorites list, where each
        // name has its own editor.
        addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.chat_favorites"),
                button -> minecraft.setScreen(new ChatFavoritesScreen(this)))
                .bounds(width / 2 + 5, y, 150, 20).build());

        // The button rows lie at y 42, 68, 94 and 126, so the last row ends at 146 and the hint
        // drawn at 156 sits just below it.
        y += 32;
        addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.chat_preview"),
                        button -> minecraft.setScreen(new ChatHudPreviewScreen(this)))
                .bounds(left, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.chat_filters"),
                        button -> minecraft.setScreen(new ChatFilterScreen(this)))
                .bounds(width / 2 + 5, y, 150, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 75, height - 30, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 16, 0xFFFFFFFF);
        graphics.drawCenteredString(font, Component.translatable("screen.customsubtitles.chat_hud_hint"),
                width / 2, 156, 0xFFA0A0A0);
    }

    @Override
    public void onClose() {
        ChatProfileStore.save();
        minecraft.setScreen(parent);
    }

    private Button profileButton(ChatFeedKind kind, String favoriteName, int x, int y) {
        // The label key uses the lowercase enum name; for example, MENTION reads
        // screen.customsubtitles.chat_feed.mention.
        return Button.builder(Component.translatable("screen.customsubtitles.chat_feed." + kind.name().toLowerCase()),
                        button -> minecraft.setScreen(new ChatProfileEditorScreen(this, kind, favoriteName)))
                .bounds(x, y, 150, 20).build();
    }

    private Component chatEnabledLabel() {
        return Component.translatable("screen.customsubtitles.chat_hud_enabled",
                Component.translatable(ClientConfig.CHAT_ENABLED.get() ? "options.on" : "options.off"));
    }
}
