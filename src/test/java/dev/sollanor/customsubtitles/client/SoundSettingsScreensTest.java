/*
 * Drives the mod's settings screens through a running game client the way a player would: it
 * clicks widgets by their translated labels, types, drags and presses Escape, then checks the
 * ClientConfig values and the saved TOML file. One game is started for the whole class, and its
 * config is static, so every test sees values left by earlier tests unless it sets them first.
 * There is one test each for navigation, sound settings, filters, the colour picker, appearance
 * and the full-screen preview. Most tests end by pressing Escape and checking the saved file or
 * the screen that opens next.
 */
package dev.sollanor.customsubtitles.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sollanor.customsubtitles.ClientConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SoundSettingsScreensTest {
    private static Minecraft minecraft;
    /**
     * The mod's client config file inside the game folder; tests read it as text to see what has
     * actually been written to disk.
     */
    private static Path config;

    /**
     * A 1000x800 window at GUI scale 2 gives screens 500 by 400 GUI units, and the pixel positions
     * used in the tests below assume that size.
     */
    @BeforeAll
    static void startGame() throws Exception {
        minecraft = TestGame.start(1000, 800);
        config = TestGame.folder.resolve("config/customsubtitles-client.toml");
    }

    @Test
    void hubReachesSoundAndChatSettingsAndReturnsToItsParent() {
        SoundOptionsScreen options = new SoundOptionsScreen(null, minecraft.options);
        minecraft.setScreen(options);
        TestGame.clickButton("screen.customsubtitles.open_settings");
        // TestGame.screen casts the open screen, so the test fails here if the click opened a
        // screen of any other type.
        Screen hub = TestGame.screen(CustomSubtitlesSettingsScreen.class);
        TestGame.clickButton("screen.customsubtitles.sound_settings");
        TestGame.screen(SubtitleSettingsScreen.class);
        TestGame.clickButton("gui.done");
        // assertSame checks that Done returns to this very hub instance rather than a freshly
        // built one.
        assertSame(hub, minecraft.screen);
        TestGame.clickButton("screen.customsubtitles.chat_hud_settings");
        TestGame.screen(ChatHudSettingsScreen.class);
        minecraft.pressEscape();
        assertSame(hub, minecraft.screen);
        TestGame.clickButton("gui.done");
        assertSame(options, minecraft.screen);

        // The mod list's Config button uses this factory, and the screen it builds must hand back
        // the parent it was given when Escape is pressed.
        var factory = TestGame.mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        minecraft.setScreen(factory.createScreen(TestGame.mod, TestGame.PARENT));
        minecraft.pressEscape();
        assertSame(TestGame.PARENT, minecraft.screen);
    }

    @Test
    void soundSettingsInBothModesChangeTheFeedAndSaveOnLeaving() throws Exception {
        // These are set because the config outlives each test; the labels clicked next also rely
        // on sound being on and danger-only being off at the start.
        ClientConfig.SIMPLE_MODE.set(true);
        ClientConfig.ACTIVE_THEME.set("VANILLA_PLUS");
        minecraft.setScreen(new SubtitleSettingsScreen(TestGame.PARENT));
        // A label carries the current state, so the lookup finds this button only while the config
        // reads On; one click turns sound off.
        TestGame.clickButton("screen.customsubtitles.sound", Component.translatable("options.on"));
        // One click moves the theme from VANILLA_PLUS to MINIMAL, which also writes #EAF2F8 into
        // both the sound and the chat text colour.
        TestGame.clickButton("screen.customsubtitles.theme", Component.translatable("screen.customsubtitles.theme.vanilla_plus"));
        TestGame.clickButton("screen.customsubtitles.danger_only", Component.translatable("options.off"));
        assertFalse(ClientConfig.SOUND_ENABLED.get());
        assertEquals(List.of("MINIMAL", "#EAF2F8", "#EAF2F8"), List.of(ClientConfig.ACTIVE_THEME.get(),
                ClientConfig.SOUND_TEXT_COLOR.get(), ClientConfig.CHAT_TEXT_COLOR.get()));
        assertTrue(ClientConfig.SOUND_DANGER_ONLY.get());

        TestGame.clickButton("screen.customsubtitles.advanced_mode");
        assertFalse(ClientConfig.SIMPLE_MODE.get());
        // The compact anchor button is looked up after switching to advanced mode; it reads
        // Hotbar, and one click moves the anchor to TOP_LEFT.
        TestGame.clickButton("screen.customsubtitles.sound_anchor_compact", Component.translatable("screen.customsubtitles.anchor.hotbar"));
        assertEquals("TOP_LEFT", ClientConfig.SOUND_ANCHOR.get());
        // Set directly so the reset has an offset to clear: 50 goes back to 0, and the anchor goes
        // back to HOTBAR.
        ClientConfig.SOUND_OFFSET_X.set(50);
        TestGame.clickButton("screen.customsubtitles.reset_positions");
        assertEquals(List.of("HOTBAR", 0), List.of(ClientConfig.SOUND_ANCHOR.get(), ClientConfig.SOUND_OFFSET_X.get()));
        TestGame.clickButton("screen.customsubtitles.simple_mode");
        assertTrue(ClientConfig.SIMPLE_MODE.get());

        // The config value is already true, yet the file does not show it yet, so clicks alone do
        // not save; Escape writes it.
        assertFalse(Files.readString(config).contains("dangerOnly = true"));
        minecraft.pressEscape();
        assertSame(TestGame.PARENT, minecraft.screen);
        assertTrue(Files.readString(config).contains("dangerOnly = true"));
    }

    @Test
    void soundFiltersToggleGroupingBadgeColourCategoriesAndRecentSounds() throws Exception {
        // Grouping starts on so the button reads On; one click turns it off.
        ClientConfig.SOUND_GROUP_REPEATS.set(true);
        minecraft.setScreen(new SoundFilterScreen(TestGame.PARENT));
        TestGame.clickButton("screen.customsubtitles.group_repeats", Component.translatable("options.on"));
        assertFalse(ClientConfig.SOUND_GROUP_REPEATS.get());
        TestGame.clickButton("screen.customsubtitles.danger_badge_color_compact");
        // The picker is laid out from the screen centre. With the 500-unit-wide GUI, pickerX is
        // 250 - 98 = 152, so the two clicks land at x 242 and 342 on row 52, and Done stores
        // #FF8080.
        int pickerX = TestGame.screen(SubtitleColorPickerScreen.class).width / 2 - 98;
        minecraft.click(pickerX + 90, 52);
        minecraft.click(pickerX + 190, 52);
        TestGame.clickButton("gui.done");
        assertEquals("#FF8080", ClientConfig.DANGER_BADGE_COLOR.get());
        // Category buttons carry literal labels, not translation keys. The mark in front flips
        // after a click, so the second lookup uses the other form to reach the same category.
        minecraft.clickButton("\u2713 Mobs");
        assertEquals(List.of("mobs"), ClientConfig.HIDDEN_SOUND_CATEGORIES.get());
        minecraft.clickButton("\u00d7 Mobs");
        assertEquals(List.of(), ClientConfig.HIDDEN_SOUND_CATEGORIES.get());

        // Six bells with ids ending _0 to _5, each with its own subtitle, fill the recent-sounds
        // list; getLast() is the id just added.
        List<String> played = new ArrayList<>();
        for (int index = 0; index < 6; index++) {
            played.add("minecraft:block.note_block.bell_" + index);
            TestGame.play(played.getLast(), "Bell " + index, TestGame.EYES, 16.0F);
        }
        minecraft.clickButton("Recent Sounds");
        // findWidget returns the first matching row, and both toggles land on bell_5, the sound
        // played last.
        minecraft.clickButton("\u2713 Muted: OFF");
        minecraft.clickButton("! Dangerous: OFF");
        assertEquals(List.of(played.get(5)), ClientConfig.MUTED_SOUND_IDS.get());
        assertEquals(List.of(played.get(5)), ClientConfig.CUSTOM_DANGER_SOUND_IDS.get());
        // On the next page the first unmuted row belongs to bell_0, which is appended after bell_5
        // in the muted list.
        minecraft.clickButton(">");
        minecraft.clickButton("\u2713 Muted: OFF");
        assertEquals(List.of(played.get(5), played.get(0)), ClientConfig.MUTED_SOUND_IDS.get());
        // A seventh sound arrives while this page is open; the drawn text must still pair Bell 0
        // with its id but no longer show Bell 1 with its id.
        TestGame.play("minecraft:block.note_block.bell_6", "Bell 6", TestGame.EYES, 16.0F);
        assertTrue(TestGame.frameTextOf().contains("Bell 0 " + played.get(0)));
        assertFalse(TestGame.frameTextOf().contains("Bell 1 " + played.get(1)));

        minecraft.pressEscape();
        // Escape saves the muted ids, and each is written quoted in the TOML file.
        assertTrue(Files.readString(config).contains("\"" + played.get(0) + "\""));
    }

    @Test
    void colourPickerHandsBackNothingOnCancel() {
        // Collects whatever the picker hands to its callback; after Cancel it must still be empty.
        List<String> picked = new ArrayList<>();
        minecraft.setScreen(new SubtitleColorPickerScreen(TestGame.PARENT, "#000000", picked::add));
        // A click at x 162 (half of 500 minus 88) on row 60 happens before Cancel, and nothing may
        // reach the callback.
        minecraft.click(minecraft.screen.width / 2 - 88, 60);
        TestGame.clickButton("gui.cancel");
        assertEquals(List.of(), picked);
        assertSame(TestGame.PARENT, minecraft.screen);
    }

    @Test
    void appearanceAppliesPresetsTypedColoursGradientAndOpacityAndSavesOnLeaving() throws Exception {
        minecraft.setScreen(new SubtitleAppearanceScreen(TestGame.PARENT));
        // One click on the neon preset sets the text colour, an opacity of 205 and the gradient
        // together.
        TestGame.clickButton("screen.customsubtitles.preset.neon");
        assertEquals(List.of("#DDFBFF", 205, true), List.of(ClientConfig.SOUND_TEXT_COLOR.get(),
                ClientConfig.SOUND_BACKGROUND_OPACITY.get(), ClientConfig.SOUND_BACKGROUND_GRADIENT.get()));

        TestGame.clickButton("screen.customsubtitles.appearance_text_color");
        // Seven backspaces clear the seven characters of #DDFBFF left by the preset. The lowercase
        // #12ab34 that is then typed is stored as #12AB34, and a frame is drawn before each check.
        minecraft.type("\b".repeat(7) + "#12ab34");
        minecraft.renderFrame(0, 0);
        assertEquals("#12AB34", ClientConfig.SOUND_TEXT_COLOR.get());
        // Four more backspaces leave #12, which is not a full colour, so the stored value stays
        // #12AB34.
        minecraft.type("\b".repeat(4));
        minecraft.renderFrame(0, 0);
        assertEquals("#12AB34", ClientConfig.SOUND_TEXT_COLOR.get());

        TestGame.clickButton("screen.customsubtitles.appearance_gradient_on");
        assertFalse(ClientConfig.SOUND_BACKGROUND_GRADIENT.get());
        // The single decrease from 255 to 240 shows a step of 15, so 205 goes to 220, 235 and 250,
        // and the fourth press stops at 255.
        for (int press = 0; press < 4; press++) {
            TestGame.clickButton("screen.customsubtitles.appearance_opacity_increase");
        }
        assertEquals(255, ClientConfig.SOUND_BACKGROUND_OPACITY.get());
        TestGame.clickButton("screen.customsubtitles.appearance_opacity_decrease");
        assertEquals(240, ClientConfig.SOUND_BACKGROUND_OPACITY.get());

        minecraft.pressEscape();
        assertTrue(Files.readString(config).contains("backgroundOpacity = 240"));
    }

    @Test
    void fullScreenPreviewSelectsDragsResizesAndResetsTheSoundFeed() {
        // Anchor, font size and width are fixed first so the preview starts from a known state
        // whatever earlier tests left.
        ClientConfig.SOUND_ANCHOR.set("HOTBAR");
        ClientConfig.SOUND_FONT_SIZE_PIXELS.set(18);
        ClientConfig.SOUND_FEED_WIDTH_PIXELS.set(360);
        minecraft.setScreen(new SubtitleFullPreviewScreen(TestGame.PARENT));
        assertTrue(TestGame.frameTextOf().contains("Click a card to select the feed."));
        // The first sound card as the renderer last laid it out; a click 2 units inside its corner
        // selects the feed.
        var card = CustomSubtitleRenderer.settingsPreviewBounds(CustomSubtitleRenderer.PreviewTarget.SOUND).getFirst();
        minecraft.click(card.x() + 2, card.y() + 2);
        assertTrue(TestGame.frameTextOf().contains("Selected: sound subtitles"));

        // From (x+2, y+2) the mouse moves 5 right and 5 up, and then the same again. The offsets
        // read between the two steps must have changed by +10 and -10 once the button is released.
        minecraft.drag(card.x() + 7, card.y() - 3);
        int offsetX = ClientConfig.SOUND_OFFSET_X.get();
        int offsetY = ClientConfig.SOUND_OFFSET_Y.get();
        minecraft.drag(card.x() + 12, card.y() - 8);
        minecraft.release(card.x() + 12, card.y() - 8);
        assertEquals(List.of(offsetX + 10, offsetY - 10),
                List.of(ClientConfig.SOUND_OFFSET_X.get(), ClientConfig.SOUND_OFFSET_Y.get()));
        // Pressing again and dragging 4 units at a time out to x -100 pushes the feed past the
        // left edge, and its leftmost card must stop at x 8.
        minecraft.click(card.x() + 12, card.y() - 8);
        for (int x = card.x() + 12; x > -100; x -= 4) {
            minecraft.drag(x, card.y() - 8);
        }
        minecraft.release(-100, card.y() - 8);
        assertEquals(8, CustomSubtitleRenderer.settingsPreviewBounds(CustomSubtitleRenderer.PreviewTarget.SOUND).stream()
                .mapToInt(CustomSubtitleRenderer.PreviewCardBounds::x).min().orElseThrow());

        // Index 0 of [+] and [-] changes font size and index 1 changes width. The later single
        // presses show steps of 1 (48 to 47) and 20 (160 to 180). So font 47 reaches 48 and the
        // second press holds there, and width 180 reaches 160 and the second press holds there.
        ClientConfig.SOUND_FONT_SIZE_PIXELS.set(47);
        ClientConfig.SOUND_FEED_WIDTH_PIXELS.set(180);
        TestGame.clickNth(0, "[+]");
        TestGame.clickNth(0, "[+]");
        TestGame.clickNth(1, "[-]");
        TestGame.clickNth(1, "[-]");
        assertEquals(List.of(48, 160), List.of(ClientConfig.SOUND_FONT_SIZE_PIXELS.get(), ClientConfig.SOUND_FEED_WIDTH_PIXELS.get()));
        TestGame.clickNth(0, "[-]");
        TestGame.clickNth(1, "[+]");
        assertEquals(List.of(47, 180), List.of(ClientConfig.SOUND_FONT_SIZE_PIXELS.get(), ClientConfig.SOUND_FEED_WIDTH_PIXELS.get()));

        // The size is restored and the anchor moved so the reset has something to undo. Afterwards
        // every card must end at y 358 or above, which is 42 units above the bottom of the
        // 400-unit-high screen.
        ClientConfig.SOUND_FONT_SIZE_PIXELS.set(18);
        ClientConfig.SOUND_FEED_WIDTH_PIXELS.set(360);
        ClientConfig.SOUND_ANCHOR.set("TOP_LEFT");
        TestGame.clickButton("screen.customsubtitles.reset_positions");
        assertEquals(List.of("HOTBAR", 0), List.of(ClientConfig.SOUND_ANCHOR.get(), ClientConfig.SOUND_OFFSET_X.get()));
        assertTrue(CustomSubtitleRenderer.settingsPreviewBounds(CustomSubtitleRenderer.PreviewTarget.SOUND).stream()
                .allMatch(bounds -> bounds.y() + bounds.height() <= minecraft.screen.height - 42));
        minecraft.pressEscape();
        assertSame(TestGame.PARENT, minecraft.screen);
    }
}
