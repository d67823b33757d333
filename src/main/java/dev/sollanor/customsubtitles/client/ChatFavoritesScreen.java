/*
 * Manages the favorite sender names kept in ChatProfileStore, showing eight per page. A text box
 * adds a name, and each stored name gets a button that opens its FAVORITE profile editor and a
 * button that removes it. Every change calls rebuildWidgets, which runs init again so the rows
 * match the store. page is a field, so it survives those rebuilds, and init clamps it back into
 * range. Closing saves the store and then returns to the parent screen.
 */
package dev.sollanor.customsubtitles.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ChatFavoritesScreen extends Screen {
    private final Screen parent;
    private EditBox nameField;
    private int page;

    public ChatFavoritesScreen(Screen parent) {
        super(Component.translatable("screen.customsubtitles.chat_favorites"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int left = width / 2 - 155;
        nameField = addRenderableWidget(new EditBox(font, left, 42, 205, 20,
                Component.translatable("screen.customsubtitles.favorite_name")));
        nameField.setMaxLength(16);
        addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.favorite_add"), button -> {
            // The box is cleared and the list rebuilt only when addFavorite reports success;
            // otherwise the typed text stays so it can be corrected.
            if (ChatProfileStore.addFavorite(nameField.getValue())) {
                nameField.setValue("");
                rebuildWidgets();
            }
        }).bounds(left + 211, 42, 99, 20).build());

        List<String> favorites = ChatProfileStore.favorites();
        int pageSize = 8;
        // Ceiling division with a floor of one page: 17 names give (17 + 7) / 8 = 3 pages, and an
        // empty list still gives 1.
        int pages = Math.max(1, (favorites.size() + pageSize - 1) / pageSize);
        // Pulls page back into range after the list shrinks or an arrow steps past an end; for
        // example, "<" on page 0 gives -1, which is clamped to 0.
        page = Math.clamp(page, 0, pages - 1);
        int from = page * pageSize;
        int to = Math.min(favorites.size(), from + pageSize);
        for (int index = from; index < to; index++) {
            String favorite = favorites.get(index);
            // Rows sit 26 pixels apart from y 76, so a full page of eight ends at 278, above the
            // arrows at 290.
            int y = 76 + (index - from) * 26;
            addRenderableWidget(Button.builder(Component.literal(favorite), button -> minecraft.setScreen(
                            new ChatProfileEditorScreen(this, ChatFeedKind.FAVORITE, favorite)))
                    .bounds(left, y, 230, 20).build());
            addRenderableWidget(Button.builder(Component.literal("\u00d7"), button -> {
                ChatProfileStore.removeFavorite(favorite);
                rebuildWidgets();
            }).bounds(left + 236, y, 74, 20).build());
        }

        // The arrows do no bounds checking of their own and rely on the clamp above when init runs
        // again.
        if (pages > 1) {
            addRenderableWidget(Button.builder(Component.literal("<"), button -> {
                page--;
                rebuildWidgets();
            }).bounds(left, 290, 42, 20).build());
            addRenderableWidget(Button.builder(Component.literal(">"), button -> {
                page++;
                rebuildWidgets();
            }).bounds(left + 268, 290, 42, 20).build());
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 75, height - 30, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 16, 0xFFFFFFFF);
        if (ChatProfileStore.favorites().isEmpty()) {
            graphics.drawCenteredString(font, Component.translatable("screen.customsubtitles.favorite_empty"),
                    width / 2, 92, 0xFFA0A0A0);
        }
    }

    @Override
    public void onClose() {
        ChatProfileStore.save();
        minecraft.setScreen(parent);
    }
}
