/*
 * Toggles the mentions-only switch and which chat feed kinds are allowed, both kept in
 * ChatProfileStore. Each button flips its setting and then rebuilds its label from the value now
 * in the store, so the text shows what is actually stored. The store is saved only when the screen
 * closes.
 */
package dev.sollanor.customsubtitles.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ChatFilterScreen extends Screen {
    private final Screen parent;

    public ChatFilterScreen(Screen parent) {
        super(Component.translatable("screen.customsubtitles.chat_filters_title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int left = width / 2 - 155;
        int y = 48;
        addRenderableWidget(Button.builder(mentionsOnlyLabel(), button -> {
            // After mentions-only is flipped, the whole screen is rebuilt, so every button,
            // including the four feed buttons, is recreated with labels read from the store.
            ChatProfileStore.setMentionsOnly(!ChatProfileStore.isMentionsOnly());
            button.setMessage(mentionsOnlyLabel());
            rebuildWidgets();
        }).bounds(left, y, 310, 20).build());

        // The four feed buttons form a two-by-two grid of 150-wide buttons, with the left column
        // at width / 2 - 155 and the right at width / 2 + 5, leaving a 10-pixel gap.
        y += 30;
        addRenderableWidget(filterButton(ChatFeedKind.NORMAL, left, y));
        addRenderableWidget(filterButton(ChatFeedKind.SELF, width / 2 + 5, y));
        y += 26;
        addRenderableWidget(filterButton(ChatFeedKind.FAVORITE, left, y));
        addRenderableWidget(filterButton(ChatFeedKind.MENTION, width / 2 + 5, y));

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 75, height - 30, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 16, 0xFFFFFFFF);
        graphics.drawCenteredString(font, Component.translatable("screen.customsubtitles.chat_filters_hint"),
                width / 2, 30, 0xFFA0A0A0);
    }

    @Override
    public void onClose() {
        ChatProfileStore.save();
        minecraft.setScreen(parent);
    }

    /**
     * Unlike the mentions-only button, this refreshes only its own label.
     */
    private Button filterButton(ChatFeedKind kind, int x, int y) {
        return Button.builder(filterLabel(kind), button -> {
            ChatProfileStore.toggleFeedAllowed(kind);
            button.setMessage(filterLabel(kind));
        }).bounds(x, y, 150, 20).build();
    }

    private Component filterLabel(ChatFeedKind kind) {
        // The feed name key comes from the lowercase enum name; for example, FAVORITE reads
        // screen.customsubtitles.chat_feed.favorite.
        return Component.translatable("screen.customsubtitles.chat_filter_feed",
                Component.translatable("screen.customsubtitles.chat_feed." + kind.name().toLowerCase()),
                Component.translatable(ChatProfileStore.isFeedAllowed(kind) ? "options.on" : "options.off"));
    }

    private Component mentionsOnlyLabel() {
        return Component.translatable("screen.customsubtitles.chat_mentions_only",
                Component.translatable(ChatProfileStore.isMentionsOnly() ? "options.on" : "options.off"));
    }
}
