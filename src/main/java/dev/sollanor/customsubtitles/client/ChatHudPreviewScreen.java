/*
 * Shows a live preview of the chat HUD cards drawn by CustomSubtitleRenderer and lets the player
 * pick and move them. A left click on a card selects its target and starts a drag. Each drag step
 * shifts that profile's offsets and then pushes the cards back inside the free area, and releasing
 * the button ends the drag. The selection stays outlined after release and enables the edit
 * button. All changes are saved only on close.
 */
package dev.sollanor.customsubtitles.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ChatHudPreviewScreen extends Screen {
    private static final int MARGIN = 8;
    private final Screen parent;
    /**
     * Target whose cards are outlined and whose profile the edit button opens; it is kept after
     * release and is not cleared by init.
     */
    private CustomSubtitleRenderer.ChatHudPreviewTarget selected;
    /**
     * Non-null only from a left click on a card until the left button is released.
     */
    private CustomSubtitleRenderer.ChatHudPreviewTarget dragged;
    /**
     * Mouse position at the previous drag step, so each step applies only the movement since then.
     */
    private double lastDragX;
    private double lastDragY;
    private Button editButton;

    public ChatHudPreviewScreen(Screen parent) {
        super(Component.translatable("screen.customsubtitles.chat_preview_title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.chat_preview_back"),
                        button -> onClose())
                .bounds(width / 2 - 155, height - 30, 100, 20).build());
        editButton = addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.chat_preview_edit"),
                button -> editSelected()).bounds(width / 2 - 50, height - 30, 100, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.reset_positions"),
                button -> resetPositions()).bounds(width / 2 + 55, height - 30, 100, 20).build());
        // Hides and disables the edit button while nothing is selected.
        updateControls();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn by hand after the preview and the outline, instead of through
        // super.render, so the buttons stay on top of the cards.
        renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 16, 0xFFFFFFFF);
        graphics.drawCenteredString(font, Component.translatable("screen.customsubtitles.chat_preview_hint"),
                width / 2, 30, 0xFFA0A0A0);
        if (selected == null) {
            graphics.drawCenteredString(font, Component.translatable("screen.customsubtitles.chat_preview_select_hint"),
                    width / 2, 42, 0xFFE6C56C);
        } else {
            graphics.drawCenteredString(font, selectedLabel(), width / 2, 42, 0xFFFFFFFF);
        }
        CustomSubtitleRenderer.renderChatHudPreview(graphics);
        drawSelection(graphics);
        for (Renderable renderable : renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so pressing a button never selects the card under it.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (button == 0) {
            CustomSubtitleRenderer.ChatHudPreviewTarget target =
                    CustomSubtitleRenderer.chatHudPreviewTargetAt(mouseX, mouseY);
            // A click on empty space changes nothing and keeps the old selection.
            if (target != null) {
                selected = target;
                dragged = target;
                lastDragX = mouseX;
                lastDragY = mouseY;
                updateControls();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragged != null && button == 0) {
            // Offsets are scaled from GUI pixels by the GUI scale: at scale 2, moving 5 pixels
            // right adds 10 to offsetX. Each offset stays within -2000 to 2000.
            int guiScale = (int) Math.round(minecraft.getWindow().getGuiScale());
            ChatProfile profile = profile(dragged);
            profile.offsetX = Math.clamp(
                    profile.offsetX + (int) Math.round((mouseX - lastDragX) * guiScale), -2000, 2000);
            profile.offsetY = Math.clamp(
                    profile.offsetY + (int) Math.round((mouseY - lastDragY) * guiScale), -2000, 2000);
            keepTargetOnScreen(dragged);
            lastDragX = mouseX;
            lastDragY = mouseY;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Only the left button ends a drag, matching the button that starts one.
        if (button == 0) dragged = null;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        ChatProfileStore.save();
        minecraft.setScreen(parent);
    }

    private void updateControls() {
        editButton.visible = selected != null;
        editButton.active = selected != null;
    }

    private void editSelected() {
        if (selected != null) minecraft.setScreen(new ChatProfileEditorScreen(this, selected.kind(), selected.favoriteName()));
    }

    /**
     * Restores the default anchors with zero offsets for each feed and every favorite, with all
     * favorites sharing TOP_LEFT.
     */
    private void resetPositions() {
        reset(ChatFeedKind.NORMAL, "", "TOP_RIGHT");
        reset(ChatFeedKind.SELF, "", "BOTTOM_LEFT");
        reset(ChatFeedKind.MENTION, "", "TOP_CENTER");
        for (String favorite : ChatProfileStore.favorites()) reset(ChatFeedKind.FAVORITE, favorite, "TOP_LEFT");
    }

    private void reset(ChatFeedKind kind, String favorite, String anchor) {
        // Fields are set directly on the object returned by the store; nothing is written until
        // save runs in onClose.
        ChatProfile profile = ChatProfileStore.profile(kind, favorite);
        profile.anchor = anchor;
        profile.offsetX = 0;
        profile.offsetY = 0;
    }

    /**
     * Pushes the target's cards back into the free area. The left edge must be at least MARGIN and
     * the right edge at most width - MARGIN. The top must be at least 54 to clear the header
     * lines, and the bottom at most height - 42 to stay above the buttons. When the left limit is
     * broken, the right one is not checked. For example, cards starting at x 3 give correctionX 5,
     * which at GUI scale 2 adds 10 to offsetX.
     */
    private void keepTargetOnScreen(CustomSubtitleRenderer.ChatHudPreviewTarget target) {
        PreviewArea area = previewArea(target);
        int correctionX = area.x < MARGIN ? MARGIN - area.x
                : Math.min(0, width - MARGIN - area.right);
        int correctionY = area.y < MARGIN + 46 ? MARGIN + 46 - area.y
                : Math.min(0, height - 42 - area.bottom);
        if (correctionX != 0 || correctionY != 0) {
            ChatProfile profile = profile(target);
            int guiScale = (int) Math.round(minecraft.getWindow().getGuiScale());
            profile.offsetX = Math.clamp(profile.offsetX + correctionX * guiScale, -2000, 2000);
            profile.offsetY = Math.clamp(profile.offsetY + correctionY * guiScale, -2000, 2000);
        }
    }

    private PreviewArea previewArea(CustomSubtitleRenderer.ChatHudPreviewTarget target) {
        // Joins every card drawn for the target into one bounding box; with no matching cards,
        // every edge falls back to MARGIN.
        List<CustomSubtitleRenderer.ChatHudPreviewBounds> cards = CustomSubtitleRenderer.chatHudPreviewBounds().stream()
                .filter(bounds -> bounds.target().equals(target))
                .toList();
        int left = cards.stream().mapToInt(CustomSubtitleRenderer.ChatHudPreviewBounds::x).min().orElse(MARGIN);
        int top = cards.stream().mapToInt(CustomSubtitleRenderer.ChatHudPreviewBounds::y).min().orElse(MARGIN);
        int right = cards.stream().mapToInt(bounds -> bounds.x() + bounds.width()).max().orElse(MARGIN);
        int bottom = cards.stream().mapToInt(bounds -> bounds.y() + bounds.height()).max().orElse(MARGIN);
        return new PreviewArea(left, top, right, bottom);
    }

    private void drawSelection(GuiGraphics graphics) {
        if (selected == null) return;
        // Every card of the selected target gets an outline 3 pixels outside its bounds.
        CustomSubtitleRenderer.chatHudPreviewBounds().stream()
                .filter(bounds -> bounds.target().equals(selected))
                .forEach(bounds -> graphics.renderOutline(bounds.x() - 3, bounds.y() - 3,
                        bounds.width() + 6, bounds.height() + 6, 0xFFFFFFFF));
    }

    private Component selectedLabel() {
        // Favorites are labelled by their name, and other kinds by their translated feed name.
        if (selected.kind() == ChatFeedKind.FAVORITE) {
            return Component.translatable("screen.customsubtitles.chat_preview_selected_favorite",
                    selected.favoriteName());
        }
        return Component.translatable("screen.customsubtitles.chat_preview_selected",
                Component.translatable("screen.customsubtitles.chat_feed." + selected.kind().name().toLowerCase()));
    }

    private ChatProfile profile(CustomSubtitleRenderer.ChatHudPreviewTarget target) {
        return ChatProfileStore.profile(target.kind(), target.favoriteName());
    }

    /**
     * right and bottom are the far edges, x + width and y + height.
     */
    private record PreviewArea(int x, int y, int right, int bottom) {
    }
}
