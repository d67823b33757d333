/*
 * Plays a sound and a chat message, disconnects, and checks that the sound feed, the chat feed and
 * the recent sound list are all empty afterwards.
 */
package dev.sollanor.customsubtitles.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.Util;
import org.junit.jupiter.api.Test;

class LeavingTest {
    @Test
    void leavingTheWorldClearsBothFeedsAndTheRecentSounds() throws Exception {
        TestGame.start(854, 480);
        TestGame.play("minecraft:entity.zombie.ambient", "Zombie groans", TestGame.EYES, 16.0F);
        TestGame.chat(TestGame.ALEX, "bye");
        assertEquals(1, SubtitleRuntime.activeSounds(Util.getMillis()).size());
        assertEquals(1, SubtitleRuntime.activeChat(Util.getMillis()).size());

        // Disconnecting is the only step between the two checks, so the clearing comes from it.
        TestGame.minecraft.disconnect();

        assertTrue(SubtitleRuntime.activeSounds(Util.getMillis()).isEmpty());
        assertTrue(SubtitleRuntime.activeChat(Util.getMillis()).isEmpty());
        assertTrue(SoundFilters.recentSounds().isEmpty());
    }
}
