/*
 * Opens every settings screen of the mod and several of their states in one game, draws a frame
 * after each step and keeps all the drawn text. It then asserts that none of that text still
 * contains a screen.customsubtitles. key, because a translatable text whose key has no English
 * entry is drawn as the raw key.
 */
package dev.sollanor.customsubtitles.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.sollanor.customsubtitles.ClientConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import org.junit.jupiter.api.Test;

class TranslationTest {
    /**
     * Collects the text of every frame; JUnit makes a fresh instance for each test, so the list
     * starts empty.
     */
    private final List<String> drawn = new ArrayList<>();

    @Test
    void everyScreenOfTheModShowsEnglishText() throws Exception {
        Minecraft minecraft = TestGame.start(1000, 800);
        show(new SoundOptionsScreen(null, minecraft.options));
        show(new CustomSubtitlesSettingsScreen(null));
        show(new SubtitleSettingsScreen(null));
        // The settings screen is drawn again after simple mode is switched off, so both layouts
        // are checked.
        ClientConfig.SIMPLE_MODE.set(false);
        show(new SubtitleSettingsScreen(null));
        show(new SoundFilterScreen(null));
        // The recent-sounds view is drawn once empty, then left and reopened after a sound plays
        // so that its rows are drawn too.
        TestGame.clickButton("screen.customsubtitles.recent_sounds");
        render();
        TestGame.play("minecraft:entity.zombie.ambient", "Zombie groans", TestGame.EYES, 16.0F);
        TestGame.clickButton("screen.customsubtitles.filter_categories");
        TestGame.clickButton("screen.customsubtitles.recent_sounds");
        render();
        show(new SubtitleColorPickerScreen(null, "#FF8000", color -> { }));
        ClientConfig.SOUND_BACKGROUND_GRADIENT.set(true);
        show(new SubtitleAppearanceScreen(null));
        show(new SubtitleFullPreviewScreen(null));
        // Clicking the first sound card selects it, so the selected-state text is drawn as well.
        var card = CustomSubtitleRenderer.settingsPreviewBounds(CustomSubtitleRenderer.PreviewTarget.SOUND).getFirst();
        minecraft.click(card.x() + 1, card.y() + 1);
        render();
        show(new ChatHudSettingsScreen(null));
        show(new ChatFilterScreen(null));
        show(new ChatFavoritesScreen(null));
        // With one favourite, the favourites screen is drawn with a row, and the profile editor is
        // opened for that name in every feed kind.
        ChatProfileStore.addFavorite("Steve");
        show(new ChatFavoritesScreen(null));
        for (ChatFeedKind kind : ChatFeedKind.values()) {
            show(new ChatProfileEditorScreen(null, kind, "Steve"));
        }
        show(new ChatHudPreviewScreen(null));
        for (var feed : CustomSubtitleRenderer.chatHudPreviewBounds()) {
            minecraft.click(feed.x() + 1, feed.y() + 1);
            render();
        }

        // Filtering keeps every offending line, so a failure lists each key that was drawn raw.
        assertEquals(List.of(), drawn.stream().filter(text -> text.contains("screen.customsubtitles.")).toList());
    }

    private void show(Screen screen) {
        TestGame.minecraft.setScreen(screen);
        render();
    }

    private void render() {
        drawn.addAll(TestGame.minecraft.renderFrame(0, 0).drawnText());
    }
}
