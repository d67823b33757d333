/*
 * Plays sounds through the test game and checks the sound subtitle feed. Its cards replace the
 * vanilla subtitle overlay, and sound ids map to categories. Filters hide muted ids, hidden
 * categories and non-danger sounds. Repeats group into one card, and the oldest cards are dropped
 * past the maximum. Entries expire and track which of their positions can be heard. A listener
 * records whether each vanilla subtitle layer render was cancelled. Each test starts from a
 * cleared runtime and default filter settings.
 */
package dev.sollanor.customsubtitles.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sollanor.customsubtitles.ClientConfig;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SoundFeedTest {
    /**
     * Cancelled flag of each vanilla subtitle overlay render, in order. It is static and builds up
     * across tests.
     */
    private static final List<Boolean> vanillaSubtitlesCancelled = new ArrayList<>();

    @BeforeAll
    static void startGame() throws Exception {
        TestGame.start(854, 480);
        // LOWEST priority with receiveCanceled true runs after the other handlers and still gets
        // cancelled events, so it records the final state.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderGuiLayerEvent.Pre.class, event -> {
            if (event.getName().equals(VanillaGuiLayers.SUBTITLE_OVERLAY)) {
                vanillaSubtitlesCancelled.add(event.isCanceled());
            }
        });
    }

    @BeforeEach
    void resetFeed() {
        SubtitleRuntime.clear();
        ClientConfig.SOUND_ENABLED.set(true);
        ClientConfig.SOUND_GROUP_REPEATS.set(true);
        ClientConfig.SOUND_DANGER_ONLY.set(false);
        ClientConfig.SOUND_MAX_ENTRIES.set(5);
        ClientConfig.MUTED_SOUND_IDS.set(List.of());
        ClientConfig.HIDDEN_SOUND_CATEGORIES.set(List.of());
        ClientConfig.CUSTOM_DANGER_SOUND_IDS.set(List.of());
    }

    @Test
    void playedSoundIsDrawnAsCardInsteadOfVanillaSubtitles() throws Exception {
        TestGame.play("minecraft:entity.creeper.primed", "Creeper hisses", new Vec3(0.0, 64.0, 3.0), 16.0F);
        // The chest sound is played with a null subtitle.
        TestGame.play("minecraft:block.chest.open", null, TestGame.EYES, 16.0F);

        GuiGraphics frame = TestGame.frame();
        // The "!" marks the creeper's card as a danger sound.
        assertTrue(frame.drawnText().containsAll(List.of("!", "Creeper hisses")), frame.drawnText().toString());
        // The card is centred inside the frame, in its lower half and above the hotbar's 22 units.
        Rectangle2D card = frame.drawnAt("Creeper hisses");
        assertTrue(new Rectangle(0, frame.guiHeight() / 2, frame.guiWidth(), frame.guiHeight() / 2 - 22).contains(card)
                && Math.abs(card.getCenterX() - frame.guiWidth() / 2.0) < 20, card.toString());
        assertEquals(List.of(true), vanillaSubtitlesCancelled);

        ClientConfig.SOUND_ENABLED.set(false);
        // With the feed off, the next frame draws no card and lets the vanilla overlay render,
        // which appends false.
        assertFalse(TestGame.frameText().contains("Creeper hisses"));
        assertEquals(List.of(true, false), vanillaSubtitlesCancelled);
    }

    @Test
    void categoriesFollowTheSoundIdPrefixWithDangerFirst() {
        // Danger is checked before the entity groups, so the primed creeper is DANGER, not MOBS.
        // The same path in another namespace falls to OTHER.
        assertEquals(SoundCategory.DANGER, SoundCategory.fromSoundId("minecraft:entity.creeper.primed"));
        assertEquals(SoundCategory.PLAYER, SoundCategory.fromSoundId("minecraft:entity.player.hurt"));
        assertEquals(SoundCategory.TRANSPORT, SoundCategory.fromSoundId("minecraft:entity.boat.paddle_water"));
        assertEquals(SoundCategory.MOBS, SoundCategory.fromSoundId("minecraft:entity.zombie.ambient"));
        assertEquals(SoundCategory.BLOCKS, SoundCategory.fromSoundId("minecraft:block.chest.open"));
        assertEquals(SoundCategory.AMBIENCE, SoundCategory.fromSoundId("minecraft:weather.rain"));
        assertEquals(SoundCategory.OTHER, SoundCategory.fromSoundId("othermod:block.chest.open"));
    }

    @Test
    void filtersHideMutedIdsHiddenCategoriesAndNonDangerInDangerOnlyMode() {
        // Muting and hiding are toggles. MOBS is toggled back on below.
        SoundFilters.toggleMuted("minecraft:block.chest.open");
        SoundFilters.toggleCategory(SoundCategory.MOBS);
        assertFalse(SoundFilters.shouldShow("minecraft:block.chest.open"));
        assertFalse(SoundFilters.shouldShow("minecraft:entity.zombie.ambient"));
        assertTrue(SoundFilters.shouldShow("minecraft:block.door.open"));

        SoundFilters.toggleCategory(SoundCategory.MOBS);
        // In danger-only mode, a zombie sound marked dangerous and the built-in warden roar show,
        // and the door does not.
        ClientConfig.SOUND_DANGER_ONLY.set(true);
        SoundFilters.toggleCustomDangerous("minecraft:entity.zombie.ambient");
        assertTrue(SoundFilters.shouldShow("minecraft:entity.zombie.ambient"));
        assertTrue(SoundFilters.shouldShow("minecraft:entity.warden.roar"));
        assertFalse(SoundFilters.shouldShow("minecraft:block.door.open"));

        // A filtered sound makes no card but still heads the recent sounds list.
        TestGame.play("minecraft:block.door.open", "Door creaks", TestGame.EYES, 16.0F);
        assertTrue(SubtitleRuntime.activeSounds(Util.getMillis()).isEmpty());
        assertEquals("minecraft:block.door.open", SoundFilters.recentSounds().getFirst().id());
    }

    @Test
    void repeatsGroupIntoOneCardAndTheOldestCardsAreDroppedPastTheMaximum() {
        TestGame.play("minecraft:entity.zombie.ambient", "Zombie groans", TestGame.EYES, 16.0F);
        // The same id from another position joins the card, and the count goes to 2.
        TestGame.play("minecraft:entity.zombie.ambient", "Zombie groans", new Vec3(5.0, 64.0, 0.0), 16.0F);
        var grouped = SubtitleRuntime.activeSounds(Util.getMillis());
        assertEquals(1, grouped.size());
        assertEquals(2, grouped.getFirst().repeatCount());

        // Trace: with grouping off, the zombie and the door each add a card. That makes three
        // cards against a maximum of 2, so the oldest goes, leaving two cards counted once with
        // the door last.
        ClientConfig.SOUND_GROUP_REPEATS.set(false);
        ClientConfig.SOUND_MAX_ENTRIES.set(2);
        TestGame.play("minecraft:entity.zombie.ambient", "Zombie groans", TestGame.EYES, 16.0F);
        TestGame.play("minecraft:block.door.open", "Door creaks", TestGame.EYES, 16.0F);
        var trimmed = SubtitleRuntime.activeSounds(Util.getMillis());
        assertEquals(List.of(1, 1), trimmed.stream().map(SoundSubtitleEntry::repeatCount).toList());
        assertEquals("minecraft:block.door.open", trimmed.get(1).soundId());
    }

    @Test
    void cardsExpireAfterTheDurationAndOnlySoundsInRangeAreAudible() {
        var entry = new SoundSubtitleEntry("minecraft:block.bell.use", Component.literal("Bell rings"), false,
                new Vec3(0.0, 65.0, 10.0), 16.0F, 1_000L);
        // Range 16 from z 10: a listener at z 30 is 20 away, so nothing is audible.
        assertNotNull(entry.closestAudiblePosition(TestGame.EYES));
        assertNull(entry.closestAudiblePosition(new Vec3(0.0, 65.0, 30.0)));
        // Adds a position at z 28 with range 4 at time 3000. From z 30 it is 2 away, so it is the
        // closest audible one.
        entry.refresh(new Vec3(0.0, 65.0, 28.0), 4.0F, 3_000L);
        assertEquals(new Vec3(0.0, 65.0, 28.0), entry.closestAudiblePosition(new Vec3(0.0, 65.0, 30.0)));

        // purgeOldSounds takes now and the duration. At 4001 the 3000 sound is 1001 ms old and the
        // entry stays active. At 6001 it is 3001 ms old and the entry ends.
        entry.purgeOldSounds(4_001L, 3_000L);
        assertTrue(entry.isActive());
        entry.purgeOldSounds(6_001L, 3_000L);
        assertFalse(entry.isActive());

        TestGame.play("minecraft:block.bell.use", "Bell rings", TestGame.EYES, 16.0F);
        // One millisecond past the configured duration, the played sound's card is gone.
        long expired = Util.getMillis() + ClientConfig.SOUND_DURATION_MS.get() + 1;
        assertTrue(SubtitleRuntime.activeSounds(expired).isEmpty());
    }
}
