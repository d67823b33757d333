/*
 * Drives the chat settings screens in a 1000×800 test window with simulated clicks, typing and
 * Escape. It checks what each screen changes in the static chat profile store and in the saved
 * profile JSON. The tests cover the chat HUD menu and its links, the per-feed profile editor with
 * its steppers and colour picker, the favorites list with its naming rules and paging, the feed
 * filter screen, and the drag-and-select HUD preview. Favorites are cleared before each test, but
 * other profile changes carry over from test to test.
 */
package dev.sollanor.customsubtitles.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sollanor.customsubtitles.ClientConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatSettingsScreensTest {
    private static Minecraft minecraft;
    /**
     * The profile file the store writes, inside the test game's folder.
     */
    private static Path profiles;

    @BeforeAll
    static void startGame() throws Exception {
        minecraft = TestGame.start(1000, 800);
        profiles = TestGame.folder.resolve("config/customsubtitles-chat-profiles.json");
    }

    @BeforeEach
    void clearFavorites() {
        // Removes the favorites left by earlier tests.
        ChatProfileStore.favorites().forEach(ChatProfileStore::removeFavorite);
    }

    @Test
    void chatHudSettingsToggleChatAndLinkToEveryChatScreen() {
        // PARENT is a fixed screen, used to check where Done and Escape lead.
        minecraft.setScreen(new ChatHudSettingsScreen(TestGame.PARENT));
        Screen settings = minecraft.screen;
        // The toggle is found by its label and its current value, ON, and one click turns chat
        // off.
        TestGame.clickButton("screen.customsubtitles.chat_hud_enabled", Component.translatable("options.on"));
        assertFalse(ClientConfig.CHAT_ENABLED.get());
        List<String> links = List.of("screen.customsubtitles.chat_feed.normal", "screen.customsubtitles.chat_feed.self",
                "screen.customsubtitles.chat_feed.mention", "screen.customsubtitles.chat_favorites",
                "screen.customsubtitles.chat_preview", "screen.customsubtitles.chat_filters");
        // Each link and the screen class it opens are paired by index.
        List<Class<?>> opened = List.of(ChatProfileEditorScreen.class, ChatProfileEditorScreen.class,
                ChatProfileEditorScreen.class, ChatFavoritesScreen.class, ChatHudPreviewScreen.class, ChatFilterScreen.class);
        for (int index = 0; index < links.size(); index++) {
            TestGame.clickButton(links.get(index));
            TestGame.screen(opened.get(index));
            minecraft.pressEscape();
            // Escape from each child must come back to this same settings screen instance, not to
            // a new one.
            assertSame(settings, minecraft.screen);
        }
        TestGame.clickButton("gui.done");
        assertSame(TestGame.PARENT, minecraft.screen);
    }

    @Test
    void profileEditorChangesTheProfileWithinItsBoundsAndSavesOnLeaving() throws Exception {
        ChatProfile profile = ChatProfileStore.profile(ChatFeedKind.NORMAL, "");
        // Known starting values give every click below a predictable result.
        profile.enabled = true;
        profile.anchor = "TOP_RIGHT";
        ChatProfilePreset.VANILLA.apply(profile);
        profile.fontSizePixels = 10;
        profile.widthPixels = 880;
        profile.durationMs = 1000;
        minecraft.setScreen(new ChatProfileEditorScreen(TestGame.PARENT, ChatFeedKind.NORMAL, ""));
        // Trace: enabled ON goes to off, and the anchor cycles from TOP_RIGHT to CENTER_LEFT. The
        // preset cycles from VANILLA to MINIMAL, which also sets the border to NONE and the
        // opacity to 80.
        TestGame.clickButton("screen.customsubtitles.chat_enabled", Component.translatable("options.on"));
        TestGame.clickButton("screen.customsubtitles.chat_anchor", Component.translatable("screen.customsubtitles.anchor.top_right"));
        TestGame.clickButton("screen.customsubtitles.chat_preset", Component.translatable("screen.customsubtitles.chat_preset.vanilla"));
        assertEquals(List.of(false, "CENTER_LEFT", "MINIMAL", "NONE", 80), List.of(profile.enabled, profile.anchor,
                profile.preset, profile.borderStyle, profile.backgroundOpacity));

        TestGame.clickButton("screen.customsubtitles.chat_text_color");
        // The two clicks on the picker at y 52, counted from its left edge, set the text colour
        // asserted below.
        int pickerX = TestGame.screen(SubtitleColorPickerScreen.class).width / 2 - 98;
        minecraft.click(pickerX + 90, 52);
        minecraft.click(pickerX + 190, 52);
        TestGame.clickButton("gui.done");
        assertEquals("#FF8080", profile.textColor);

        // Steps down by 15 each click: 80, 65, 50, 35, 20, 5. The click at 5 clamps to 0, and the
        // extra click at 0 leaves it at 0.
        for (int opacity = 80; opacity > 0; opacity = Math.max(0, opacity - 15)) {
            TestGame.clickButton("screen.customsubtitles.chat_opacity", opacity, "[-]");
        }
        TestGame.clickButton("screen.customsubtitles.chat_opacity", 0, "[-]");
        // Trace: the border cycles NONE to THIN. Thickness goes 1 to 2, then stops at 2. Size goes
        // 10 to 9, then stops at 9. Width goes 880 to 900, then stops at 900.
        TestGame.clickButton("screen.customsubtitles.chat_border", Component.translatable("screen.customsubtitles.border.none"));
        TestGame.clickButton("screen.customsubtitles.chat_border_thickness", 1, "[+]");
        TestGame.clickButton("screen.customsubtitles.chat_border_thickness", 2, "[+]");
        TestGame.clickButton("screen.customsubtitles.chat_text_size", 10, "[-]");
        TestGame.clickButton("screen.customsubtitles.chat_text_size", 9, "[-]");
        TestGame.clickButton("screen.customsubtitles.chat_width", 880, "[+]");
        TestGame.clickButton("screen.customsubtitles.chat_width", 900, "[+]");
        // Duration shows 1 for 1000 ms. [-] leaves it there and [+] adds 500, giving 1500.
        TestGame.clickButton("screen.customsubtitles.chat_duration", 1, "[-]");
        TestGame.clickButton("screen.customsubtitles.chat_duration", 1, "[+]");
        assertEquals(List.of(0, "THIN", 2, 9, 900, 1500), List.of(profile.backgroundOpacity, profile.borderStyle,
                profile.borderThickness, profile.fontSizePixels, profile.widthPixels, profile.durationMs));

        // Leaving with Escape writes the profile file and returns to the parent.
        minecraft.pressEscape();
        assertSame(TestGame.PARENT, minecraft.screen);
        assertTrue(Files.readString(profiles).contains("\"textColor\": \"#FF8080\""));
    }

    @Test
    void favoritesAreAddedWithinTheRulesRemovedPagedAndOpened() {
        minecraft.setScreen(new ChatFavoritesScreen(TestGame.PARENT));
        // A valid name is added and the field is cleared.
        assertEquals(List.of("Steve"), addTyped("Steve"));
        assertEquals("", field().getValue());
        // These are refused: a duplicate that differs only in case, a two-letter name, a name with
        // a hyphen, and an empty name.
        for (String refused : List.of("steve", "ab", "bad-name", "")) {
            assertEquals(List.of("Steve"), addTyped(refused), refused);
        }
        // Steve plus Player1 to Player19 makes 20. The typed Extra is refused and stays in the
        // field, so 20 is the cap.
        IntStream.range(1, 20).forEach(number -> ChatProfileStore.addFavorite("Player" + number));
        addTyped("Extra");
        assertEquals(20, ChatProfileStore.favorites().size());
        assertEquals("Extra", field().getValue());

        // A fresh screen starts on the first page.
        minecraft.setScreen(new ChatFavoritesScreen(TestGame.PARENT));
        // ">" moves to the second page, whose first × removes Player8. After another ">",
        // Player17's button is shown, and clicking a name opens that favorite's profile.
        minecraft.clickButton(">");
        minecraft.clickButton("\u00d7");
        assertFalse(ChatProfileStore.isFavorite("Player8"));
        minecraft.clickButton(">");
        minecraft.clickButton("Player17");
        assertTrue(TestGame.frameTextOf().contains("Profile: Player17"));
    }

    @Test
    void chatFiltersToggleMentionsOnlyAndEachFeed() throws Exception {
        // Mentions-only starts off.
        ChatProfileStore.setMentionsOnly(false);
        minecraft.setScreen(new ChatFilterScreen(TestGame.PARENT));
        // While mentions-only is on, the self feed reports as not allowed.
        TestGame.clickButton("screen.customsubtitles.chat_mentions_only", Component.translatable("options.off"));
        assertTrue(ChatProfileStore.isMentionsOnly());
        assertFalse(ChatProfileStore.isFeedAllowed(ChatFeedKind.SELF));
        TestGame.clickButton("screen.customsubtitles.chat_mentions_only", Component.translatable("options.on"));
        // With mentions-only off again, the self toggle reads ON. Clicking it turns only that feed
        // off, and NORMAL stays allowed.
        minecraft.clickButton("My Messages: ON");
        assertFalse(ChatProfileStore.isFeedAllowed(ChatFeedKind.SELF));
        assertTrue(ChatProfileStore.isFeedAllowed(ChatFeedKind.NORMAL));
        minecraft.pressEscape();
        // Escape saves, and the file holds the self flag as false.
        assertTrue(Files.readString(profiles).contains("\"showSelf\": false"));
    }

    @Test
    void chatHudPreviewSelectsDragsEditsAndResetsFeeds() {
        ChatProfileStore.addFavorite("Steve");
        ChatProfile normal = ChatProfileStore.profile(ChatFeedKind.NORMAL, "");
        normal.anchor = "CENTER";
        minecraft.setScreen(new ChatHudPreviewScreen(TestGame.PARENT));
        var card = bounds(ChatFeedKind.NORMAL);
        // A click 2 units inside the card selects the normal feed, shown as "Selected: Everyone".
        minecraft.click(card.x() + 2, card.y() + 2);
        assertTrue(TestGame.frameTextOf().contains("Selected: Everyone"));
        int offsetX = normal.offsetX;
        int offsetY = normal.offsetY;
        // The pointer moves 10 left and 5 down from the click point. The offsets change by -20 and
        // +10, twice the pointer's travel.
        minecraft.drag(card.x() - 8, card.y() + 7);
        minecraft.release(card.x() - 8, card.y() + 7);
        assertEquals(List.of(offsetX - 20, offsetY + 10), List.of(normal.offsetX, normal.offsetY));
        // With auto-arrange off, dragging well above the top leaves the card at y 54, so it cannot
        // be pushed further up.
        normal.autoArrange = false;
        minecraft.click(card.x() - 8, card.y() + 7);
        for (int y = card.y() + 7; y > -60; y -= 4) {
            minecraft.drag(card.x() - 8, y);
        }
        assertEquals(54, bounds(ChatFeedKind.NORMAL).y());
        normal.autoArrange = true;

        // Reset puts the normal feed back on TOP_RIGHT with zero offsets, and the favorite Steve
        // on TOP_LEFT.
        TestGame.clickButton("screen.customsubtitles.reset_positions");
        assertEquals(List.of("TOP_RIGHT", 0, 0), List.of(normal.anchor, normal.offsetX, normal.offsetY));
        assertEquals("TOP_LEFT", ChatProfileStore.profile(ChatFeedKind.FAVORITE, "Steve").anchor);
        var favorite = bounds(ChatFeedKind.FAVORITE);
        minecraft.click(favorite.x() + 2, favorite.y() + 2);
        // Edit opens the profile editor for the selected favorite.
        TestGame.clickButton("screen.customsubtitles.chat_preview_edit");
        assertTrue(TestGame.frameTextOf().contains("Profile: Steve"));
    }

    /**
     * Focuses the name field, deletes up to 16 characters with backspaces, types the name and
     * presses add. Returns the favorites afterwards.
     */
    private static List<String> addTyped(String name) {
        TestGame.clickButton("screen.customsubtitles.favorite_name");
        minecraft.type("\b".repeat(16) + name);
        TestGame.clickButton("screen.customsubtitles.favorite_add");
        return ChatProfileStore.favorites();
    }

    private static EditBox field() {
        // Expects the name field to be the screen's first child.
        return (EditBox) minecraft.screen.children().getFirst();
    }

    private static CustomSubtitleRenderer.ChatHudPreviewBounds bounds(ChatFeedKind kind) {
        // Preview bounds of the first card whose target has the given kind.
        return CustomSubtitleRenderer.chatHudPreviewBounds().stream()
                .filter(bounds -> bounds.target().kind() == kind).findFirst().orElseThrow();
    }
}
