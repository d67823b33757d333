/*
 * Writes a config file with the old shared size keys into a fresh folder and starts the game. It
 * then checks that the mod supplies its settings screen as its config screen, and that the old
 * sizes are copied to the separate sound and chat settings with a migration flag written back. A
 * played sound must make exactly one card, counted once.
 */
package dev.sollanor.customsubtitles.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sollanor.customsubtitles.ClientConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.Util;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void loadingRegistersConfigAndScreenMigratesLegacySizesAndInstallsOneSoundListener() throws Exception {
        Path config = TestGame.newFolder().resolve("config/customsubtitles-client.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, """
                [appearance]
                fontSizePixels = 20
                chatFontSizePixels = 24
                feedWidthPixels = 480
                soundFeedWidthPixels = 200
                """);

        TestGame.start(854, 480);

        var factory = TestGame.mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(CustomSubtitlesSettingsScreen.class, factory.createScreen(TestGame.mod, null));
        // fontSizePixels becomes the sound font size, and chatFontSizePixels becomes the chat font
        // size.
        assertEquals(20, ClientConfig.SOUND_FONT_SIZE_PIXELS.get());
        assertEquals(24, ClientConfig.CHAT_FONT_SIZE_PIXELS.get());
        // feedWidthPixels 480 is used for the sound feed as well, in place of soundFeedWidthPixels
        // 200.
        assertEquals(480, ClientConfig.SOUND_FEED_WIDTH_PIXELS.get());
        assertEquals(480, ClientConfig.CHAT_FEED_WIDTH_PIXELS.get());
        assertTrue(Files.readString(config).contains("independentFontSizesMigrated = true"));

        // Installing the listener again after start must not add a second listener, so one played
        // sound still counts once.
        SubtitleRuntime.installSoundListener();
        TestGame.play("minecraft:block.chest.open", "Chest opens", TestGame.EYES, 16.0F);
        var sounds = SubtitleRuntime.activeSounds(Util.getMillis());
        assertEquals(1, sounds.size());
        assertEquals(1, sounds.getFirst().repeatCount());
    }
}
