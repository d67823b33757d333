/*
 * Checks what survives a simulated restart: the TOML config is reloaded from disk, and the profile
 * store's cached data is dropped so that its next use reads the JSON file again. The tests cover
 * saved values coming back, a malformed profile file corrected value by value, an unparseable file
 * falling back to defaults, and config entries that fail validation being dropped while valid
 * entries stay.
 */
package dev.sollanor.customsubtitles.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import dev.sollanor.customsubtitles.ClientConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PersistenceTest {
    private static Path config;
    private static Path profiles;

    @BeforeAll
    static void startGame() throws Exception {
        TestGame.start(854, 480);
        config = TestGame.folder.resolve("config/customsubtitles-client.toml");
        profiles = TestGame.folder.resolve("config/customsubtitles-chat-profiles.json");
    }

    /** What the next start of the game reads: the config file, and the profile file on first use. */
    private static void restart() throws Exception {
        // Loading replaces any value that was set but not saved.
        ClientConfig.SPEC.load(config);
        // data is a private static field, so it is cleared by reflection.
        var data = ChatProfileStore.class.getDeclaredField("data");
        data.setAccessible(true);
        data.set(null, null);
    }

    @Test
    void savedSettingsAndChatProfilesSurviveARestart() throws Exception {
        // Without a profile file the store starts from its defaults.
        Files.deleteIfExists(profiles);
        restart();
        ClientConfig.SOUND_ANCHOR.set("TOP_LEFT");
        ClientConfig.MUTED_SOUND_IDS.set(List.of("minecraft:block.chest.open"));
        ClientConfig.save();
        // Set after the save, so the restart must bring back TOP_LEFT.
        ClientConfig.SOUND_ANCHOR.set("CENTER");
        ChatProfileStore.addFavorite("Steve");
        ChatProfileStore.profile(ChatFeedKind.NORMAL, "").anchor = "BOTTOM_RIGHT";
        ChatProfilePreset.VANILLA.apply(ChatProfileStore.profile(ChatFeedKind.MENTION, ""));
        ChatProfileStore.save();

        restart();

        assertEquals("TOP_LEFT", ClientConfig.SOUND_ANCHOR.get());
        assertEquals(List.of("minecraft:block.chest.open"), ClientConfig.MUTED_SOUND_IDS.get());
        assertEquals(List.of("Steve"), ChatProfileStore.favorites());
        assertEquals("BOTTOM_RIGHT", ChatProfileStore.profile(ChatFeedKind.NORMAL, "").anchor);
        assertEquals("VANILLA", ChatProfileStore.profile(ChatFeedKind.MENTION, "").preset);
    }

    @Test
    void profileFileIsNormalisedWhenRead() throws Exception {
        Files.createDirectories(profiles.getParent());
        // Trace of the reads: an unknown anchor becomes TOP_RIGHT and lowercase hex is
        // upper-cased. Bad colours become #000000, 100 is clamped to 48, 10 is raised to 500 and 5
        // is lowered to 2. An unknown border becomes THIN and an unknown preset becomes VANILLA. A
        // null or empty profile gets defaults, and "x" and null are dropped from the names.
        Files.writeString(profiles, """
                {"normal": {"anchor": "NOWHERE", "textColor": "#ff00aa", "backgroundStartColor": "red",
                  "backgroundEndColor": "#12", "fontSizePixels": 100, "durationMs": 10, "borderStyle": "WAVY",
                  "borderThickness": 5, "preset": "SHINY"},
                 "self": null, "mention": {}, "favoriteNames": ["Steve", "x", null, "Alex"], "favorites": null}
                """);
        restart();

        ChatProfile normal = ChatProfileStore.profile(ChatFeedKind.NORMAL, "");
        assertEquals(List.of("TOP_RIGHT", "#FF00AA", "#000000", "#000000", "THIN", "VANILLA"), List.of(normal.anchor,
                normal.textColor, normal.backgroundStartColor, normal.backgroundEndColor, normal.borderStyle, normal.preset));
        assertEquals(List.of(48, 500, 2), List.of(normal.fontSizePixels, normal.durationMs, normal.borderThickness));
        assertEquals("BOTTOM_LEFT", ChatProfileStore.profile(ChatFeedKind.SELF, "").anchor);
        assertEquals("#FFD34D", ChatProfileStore.profile(ChatFeedKind.MENTION, "").borderColor);
        assertEquals(List.of("Steve", "Alex"), ChatProfileStore.favorites());
        // The favorite lookup ignores case, so "alex" finds Alex's profile.
        assertEquals("TOP_LEFT", ChatProfileStore.profile(ChatFeedKind.FAVORITE, "alex").anchor);
    }

    @Test
    void unreadableProfileFileFallsBackToDefaults() throws Exception {
        Files.createDirectories(profiles.getParent());
        Files.writeString(profiles, "{ not json");
        restart();

        assertEquals(List.of(), ChatProfileStore.favorites());
        // Normal falls back to the configured chat anchor, while mention has TOP_CENTER.
        assertEquals(ClientConfig.CHAT_ANCHOR.get(), ChatProfileStore.profile(ChatFeedKind.NORMAL, "").anchor);
        assertEquals("TOP_CENTER", ChatProfileStore.profile(ChatFeedKind.MENTION, "").anchor);
    }

    @Test
    void configEntriesThatFailValidationAreRejectedAndGoodOnesKept() throws Exception {
        // anchor, maxEntries, textColor and the capitalised muted id fail validation. durationMs
        // and the hidden category are valid.
        Files.writeString(config, """
                [sound_feed]
                anchor = "MIDDLE"
                maxEntries = 99
                durationMs = 4000
                [sound_appearance]
                textColor = "#FFF"
                [sound_filters]
                mutedSoundIds = ["Minecraft:x", "minecraft:block.chest.open"]
                hiddenCategories = ["mobs"]
                """);
        restart();

        // How a rejected entry is corrected is the loader's choice; that it is not kept is the spec's.
        assertNotEquals("MIDDLE", ClientConfig.SOUND_ANCHOR.get());
        assertNotEquals(99, ClientConfig.SOUND_MAX_ENTRIES.get());
        assertNotEquals("#FFF", ClientConfig.SOUND_TEXT_COLOR.get());
        assertFalse(ClientConfig.MUTED_SOUND_IDS.get().contains("Minecraft:x"));
        assertEquals(4000, ClientConfig.SOUND_DURATION_MS.get());
        assertEquals(List.of("mobs"), ClientConfig.HIDDEN_SOUND_CATEGORIES.get());
    }
}
