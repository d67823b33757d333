/*
 * Checks the renderer's placement rules through its preview bounds. Auto-arranged chat feeds on
 * the same anchor stack apart, and overlap only when auto-arrange is off. The sound feed follows
 * its anchor and offset but is held inside a margin that grows with the font size. Preview cards
 * take clicks a set distance beyond their edges. The config and profile settings changed here are
 * static and shared with the other test classes.
 */
package dev.sollanor.customsubtitles.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sollanor.customsubtitles.ClientConfig;
import dev.sollanor.customsubtitles.client.CustomSubtitleRenderer.ChatHudPreviewBounds;
import dev.sollanor.customsubtitles.client.CustomSubtitleRenderer.PreviewCardBounds;
import dev.sollanor.customsubtitles.client.CustomSubtitleRenderer.PreviewTarget;

import java.awt.geom.Rectangle2D;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Layout rules at an 854×480 window, GUI scale 2 (427×240), where 18 px text draws at scale 1. */
class LayoutRulesTest {
    @BeforeAll
    static void startGame() throws Exception {
        TestGame.start(854, 480);
        // Fixed sizes make the pixel numbers below exact.
        ClientConfig.SOUND_FONT_SIZE_PIXELS.set(18);
        ClientConfig.SOUND_FEED_WIDTH_PIXELS.set(360);
    }

    @Test
    void overlappingChatFeedsAreMovedApartOnlyWhenAutoArranged() {
        ChatProfile normal = ChatProfileStore.profile(ChatFeedKind.NORMAL, "");
        ChatProfile self = ChatProfileStore.profile(ChatFeedKind.SELF, "");
        normal.anchor = "TOP_RIGHT";
        self.anchor = "TOP_RIGHT";
        // Both feeds are on TOP_RIGHT, and the normal feed is pushed below the self feed.
        assertFalse(overlap(chat(ChatFeedKind.SELF), chat(ChatFeedKind.NORMAL)));
        assertTrue(chat(ChatFeedKind.NORMAL).y() >= chat(ChatFeedKind.SELF).y() + chat(ChatFeedKind.SELF).height());

        normal.anchor = "BOTTOM_RIGHT";
        self.anchor = "BOTTOM_RIGHT";
        // On bottom anchors the stack grows upward, so the normal feed ends above the self feed.
        assertTrue(chat(ChatFeedKind.NORMAL).y() + chat(ChatFeedKind.NORMAL).height() <= chat(ChatFeedKind.SELF).y());

        normal.autoArrange = false;
        // With auto-arrange off on normal alone, the two feeds overlap.
        assertTrue(overlap(chat(ChatFeedKind.SELF), chat(ChatFeedKind.NORMAL)));
        normal.autoArrange = true;
        // With only self unarranged, the normal card's drawn text must still fall inside its
        // bounds, so placement and drawing agree.
        self.autoArrange = false;
        // 427×240 is the GUI size of the 854×480 window at scale 2.
        GuiGraphics preview = new GuiGraphics(427, 240);
        CustomSubtitleRenderer.renderChatHudPreview(preview);
        ChatHudPreviewBounds drawn = chat(ChatFeedKind.NORMAL);
        Rectangle2D text = preview.drawnAt("Обычное сообщение игрока");
        assertTrue(text.getMaxY() <= drawn.y() + drawn.height());
        assertTrue(text.getMinY() >= drawn.y());
        self.autoArrange = true;
    }

    @Test
    void soundFeedFollowsItsAnchorAndStaysOnScreen() {
        ClientConfig.SOUND_OFFSET_X.set(0);
        ClientConfig.SOUND_OFFSET_Y.set(0);
        ClientConfig.SOUND_ANCHOR.set("TOP_LEFT");
        // TOP_LEFT with no offset sits 4 units from the left and top edges.
        assertEquals(List.of(4, 4), List.of(left(sound()), sound().getFirst().y()));
        ClientConfig.SOUND_ANCHOR.set("BOTTOM_RIGHT");
        // BOTTOM_RIGHT: 423 is 427 - 4 and 236 is 240 - 4.
        assertEquals(List.of(423, 236), List.of(right(sound()), bottom(sound())));
        ClientConfig.SOUND_ANCHOR.set("HOTBAR");
        // HOTBAR puts the bottom at 214, 26 above the screen's bottom edge.
        assertEquals(214, bottom(sound()));
        // The last card's midpoint lies within 1 of 427 / 2, so it is centred across the screen.
        assertTrue(Math.abs(sound().getLast().x() * 2 + sound().getLast().width() - 427) <= 1);

        ClientConfig.SOUND_ANCHOR.set("TOP_LEFT");
        // Huge offsets are clamped, so the feed stops at the right margin and the top margin.
        ClientConfig.SOUND_OFFSET_X.set(2000);
        ClientConfig.SOUND_OFFSET_Y.set(-2000);
        assertEquals(List.of(423, 4), List.of(right(sound()), sound().getFirst().y()));
        ClientConfig.SOUND_OFFSET_X.set(36);
        ClientConfig.SOUND_OFFSET_Y.set(0);
        ClientConfig.SOUND_FONT_SIZE_PIXELS.set(36);
        // 26 is 8 + 18: at font size 36 the margin doubles from 4 to 8, and the 36 px offset adds
        // 18 units.
        assertEquals(List.of(8 + 18, 8), List.of(left(sound()), sound().getFirst().y()));
        ClientConfig.SOUND_FONT_SIZE_PIXELS.set(18);
    }

    @Test
    void previewCardsTakeClicksWithinTwelveUnitsOfTheirEdges() {
        ClientConfig.SOUND_ANCHOR.set("CENTER");
        ClientConfig.SOUND_OFFSET_X.set(0);
        ClientConfig.SOUND_OFFSET_Y.set(0);
        PreviewCardBounds card = sound().getFirst();
        // 12 units left of the card is accepted and 13 is not. On the right, x + width + 11 counts
        // and x + width + 12 does not.
        assertEquals(PreviewTarget.SOUND, CustomSubtitleRenderer.settingsPreviewTargetAt(card.x() - 12, card.y()));
        assertNull(CustomSubtitleRenderer.settingsPreviewTargetAt(card.x() - 13, card.y()));
        assertEquals(PreviewTarget.SOUND, CustomSubtitleRenderer.settingsPreviewTargetAt(card.x() + card.width() + 11, card.y()));
        assertNull(CustomSubtitleRenderer.settingsPreviewTargetAt(card.x() + card.width() + 12, card.y()));

        ChatHudPreviewBounds mention = chat(ChatFeedKind.MENTION);
        // Chat preview cards take clicks beyond their edges too: 11 below the bottom counts, and
        // 13 to the left does not.
        assertEquals(ChatFeedKind.MENTION, CustomSubtitleRenderer.chatHudPreviewTargetAt(
                mention.x() + mention.width() / 2.0, mention.y() + mention.height() + 11).kind());
        assertNull(CustomSubtitleRenderer.chatHudPreviewTargetAt(mention.x() - 13, mention.y()));
    }

    private static List<PreviewCardBounds> sound() {
        return CustomSubtitleRenderer.settingsPreviewBounds(PreviewTarget.SOUND);
    }

    private static int left(List<PreviewCardBounds> cards) {
        return cards.stream().mapToInt(PreviewCardBounds::x).min().orElseThrow();
    }

    private static int right(List<PreviewCardBounds> cards) {
        return cards.stream().mapToInt(card -> card.x() + card.width()).max().orElseThrow();
    }

    private static int bottom(List<PreviewCardBounds> cards) {
        // The bottom edge is read from the last card.
        return cards.getLast().y() + cards.getLast().height();
    }

    private static ChatHudPreviewBounds chat(ChatFeedKind kind) {
        return CustomSubtitleRenderer.chatHudPreviewBounds().stream()
                .filter(bounds -> bounds.target().kind() == kind).findFirst().orElseThrow();
    }

    private static boolean overlap(ChatHudPreviewBounds first, ChatHudPreviewBounds second) {
        // The inequalities are strict, so cards that only touch do not count as overlapping.
        return first.x() < second.x() + second.width() && second.x() < first.x() + first.width()
                && first.y() < second.y() + second.height() && second.y() < first.y() + first.height();
    }
}
