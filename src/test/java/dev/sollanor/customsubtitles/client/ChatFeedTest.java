/*
 * Sends chat messages through the test game and checks which feed each message joins, where the
 * feeds are drawn on the HUD and over the open chat screen, how disabled feeds, mentions-only and
 * the chat switch hold messages back, how the classifier ranks feed kinds, and that each feed is
 * trimmed to its own profile's maximum. The runtime, config and profile store are static and
 * shared by all tests. For that reason each test starts from an empty runtime with chat on,
 * mentions-only off, every feed allowed and no favorites.
 */
package dev.sollanor.customsubtitles.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.sollanor.customsubtitles.ClientConfig;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatFeedTest {
    /**
     * Favorites are added by name, and these profiles' names are the ones they match. The fixed
     * UUIDs keep the two senders apart.
     */
    private static final GameProfile STEVE = new GameProfile(new UUID(3L, 3L), "Steve");
    private static final GameProfile JEB = new GameProfile(new UUID(4L, 4L), "Jeb");

    @BeforeAll
    static void startGame() throws Exception {
        TestGame.start(854, 480);
    }

    @BeforeEach
    void resetFeeds() {
        SubtitleRuntime.clear();
        ClientConfig.CHAT_ENABLED.set(true);
        ChatProfileStore.setMentionsOnly(false);
        // toggleFeedAllowed flips the flag, so it is called only for kinds that are off, which
        // turns every kind back on.
        for (ChatFeedKind kind : ChatFeedKind.values()) {
            if (!ChatProfileStore.isFeedAllowed(kind)) {
                ChatProfileStore.toggleFeedAllowed(kind);
            }
        }
        ChatProfileStore.favorites().forEach(ChatProfileStore::removeFavorite);
    }

    @Test
    void playerChatBecomesCardsInTheirFeedsOnTheHudAndOverTheChatScreen() throws Exception {
        ChatProfileStore.addFavorite("Steve");
        ChatProfileStore.addFavorite("Jeb");
        TestGame.chat(TestGame.ALEX, "Anyone found diamonds?");
        // Names the local player, Dev, so it goes to the mention feed and not the normal one.
        TestGame.chat(TestGame.ALEX, "Dev, come and see this");
        TestGame.chat(TestGame.SELF, "On my way");
        TestGame.chat(STEVE, "Found them");
        TestGame.chat(JEB, "Me too");

        // Active chat comes back one entry per message, in arrival order.
        assertEquals(List.of(ChatFeedKind.NORMAL, ChatFeedKind.MENTION, ChatFeedKind.SELF, ChatFeedKind.FAVORITE,
                ChatFeedKind.FAVORITE), kinds());
        // Index 3 is Steve's line. favoriteName records which favorite matched, so each favorite
        // has its own profile.
        assertEquals("Steve", SubtitleRuntime.activeChat(Util.getMillis()).get(3).favoriteName());
        GuiGraphics frame = TestGame.frame();
        List<String> hud = frame.drawnText();
        assertTrue(hud.containsAll(List.of("Anyone found diamonds?", "Dev, come and see this", "On my way", "Found them")),
                hud.toString());
        // The normal feed sits top right inside the frame; the two favorites share the top left
        // anchor, and auto-arrange puts the second one below the first.
        Rectangle2D normal = frame.drawnAt("Anyone found diamonds?");
        // This rectangle is the top-right quarter of the GUI frame.
        assertTrue(new Rectangle(frame.guiWidth() / 2, 0, frame.guiWidth() / 2, frame.guiHeight() / 2).contains(normal),
                normal.toString());
        assertTrue(frame.drawnAt("Me too").getMinY() > frame.drawnAt("Found them").getMaxY());

        TestGame.minecraft.setScreen(new ChatScreen(""));
        // While the chat screen is open, the self line must be drawn exactly once.
        assertEquals(1, Collections.frequency(TestGame.frameText(), "On my way"));
        // Closes the screen so later tests render the plain HUD.
        TestGame.minecraft.setScreen(null);
    }

    @Test
    void disabledFeedsMentionsOnlyAndTheChatSwitchHoldChatBack() {
        // With NORMAL off, Alex's plain message makes no card.
        ChatProfileStore.toggleFeedAllowed(ChatFeedKind.NORMAL);
        TestGame.chat(TestGame.ALEX, "hello");
        assertEquals(List.of(), kinds());

        // MENTION is now toggled off too. With mentions-only on, Alex's mention is still kept and
        // the player's own line is dropped. "@dev!" also matches, despite the lower case and the
        // punctuation around it.
        ChatProfileStore.toggleFeedAllowed(ChatFeedKind.MENTION);
        ChatProfileStore.setMentionsOnly(true);
        TestGame.chat(TestGame.SELF, "mine");
        TestGame.chat(TestGame.ALEX, "hi @dev!");
        assertEquals(List.of(ChatFeedKind.MENTION), kinds());

        // With chat off the new mention is dropped, and the card already shown stays.
        ClientConfig.CHAT_ENABLED.set(false);
        TestGame.chat(TestGame.ALEX, "Dev?");
        assertEquals(List.of(ChatFeedKind.MENTION), kinds());
    }

    @Test
    void mentionBeatsSelfWhichBeatsFavoriteAndNamesMatchWhole() {
        Component dev = Component.literal("Dev");
        // The classifier takes the sender id, the sender name and the message. The player naming
        // themself is MENTION, so mention outranks self.
        assertEquals(ChatFeedKind.MENTION, ChatMessageClassifier.classify(TestGame.SELF.getId(), dev,
                Component.literal("I am Dev")).kind());
        ChatProfileStore.addFavorite("Dev");
        // Even with Dev made a favorite, the player's own line is SELF, so self outranks favorite.
        assertEquals(ChatFeedKind.SELF, ChatMessageClassifier.classify(TestGame.SELF.getId(), dev,
                Component.literal("back soon")).kind());
        ChatProfileStore.addFavorite("alex");
        // The favorite stored as "alex" matches the sender Alex, and the result keeps the sender's
        // spelling.
        assertEquals(new ChatMessageClassifier.Result(ChatFeedKind.FAVORITE, "Alex"), ChatMessageClassifier.classify(
                TestGame.ALEX.getId(), Component.literal("Alex"), Component.literal("hi")));

        // Names match only as whole words. A longer word, or the name joined by an underscore, is
        // not a mention.
        assertFalse(ChatMessageClassifier.containsMention("Devon is here", "Dev"));
        assertFalse(ChatMessageClassifier.containsMention("x_Dev", "Dev"));
    }

    @Test
    void eachFeedIsTrimmedToItsOwnProfileMaximum() {
        // Only the normal feed's limit drops to 2. Trace: "first" goes to the self feed, and the
        // normal feed keeps "two" and "three", so the result is first, two, three.
        ChatProfileStore.profile(ChatFeedKind.NORMAL, "").maxEntries = 2;
        TestGame.chat(TestGame.SELF, "first");
        TestGame.chat(TestGame.ALEX, "one");
        TestGame.chat(TestGame.ALEX, "two");
        TestGame.chat(TestGame.ALEX, "three");
        assertEquals(List.of("first", "two", "three"), SubtitleRuntime.activeChat(Util.getMillis()).stream()
                .map(entry -> entry.message().getString()).toList());
        // Sets the limit back to 4, because the profile is shared static state.
        ChatProfileStore.profile(ChatFeedKind.NORMAL, "").maxEntries = 4;
    }

    private static List<ChatFeedKind> kinds() {
        // Feed kinds of the cards active at the current game time, in order.
        return SubtitleRuntime.activeChat(Util.getMillis()).stream().map(ChatSubtitleEntry::feedKind).toList();
    }
}
