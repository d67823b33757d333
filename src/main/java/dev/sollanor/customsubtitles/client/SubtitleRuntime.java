/*
 * Holds the live subtitle state in two static lists, one for sounds and one for chat. A sound
 * manager listener feeds addSound, which filters sounds, groups repeats by id and trims the list.
 * addChat classifies each message, drops feeds that aren't allowed and trims per feed. The
 * activeSounds and activeChat calls expire old entries in place and return unmodifiable snapshots.
 * clear empties both lists and the filter's recent-sound record.
 */
package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEventListener;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public final class SubtitleRuntime {
    private static final List<SoundSubtitleEntry> SOUND_ENTRIES = new ArrayList<>();
    private static final List<ChatSubtitleEntry> CHAT_ENTRIES = new ArrayList<>();
    /**
     * Guards against registering the listener twice across repeated calls.
     */
    private static boolean soundListenerInstalled;

    private SubtitleRuntime() {
    }

    public static void installSoundListener() {
        if (soundListenerInstalled) {
            return;
        }

        Minecraft.getInstance().getSoundManager().addListener(new SoundEventListener() {
            @Override
            public void onPlaySound(SoundInstance sound, WeighedSoundEvents soundEvent, float range) {
                Component subtitle = soundEvent.getSubtitle();
                // Sounds without a subtitle never reach the feed.
                if (subtitle == null) {
                    return;
                }
                addSound(sound.getLocation().toString(), subtitle, new Vec3(sound.getX(), sound.getY(), sound.getZ()), range);
            }
        });
        soundListenerInstalled = true;
    }

    public static void addSound(String soundId, Component text, Vec3 position, float range) {
        // Called before the show check, so hidden sounds are still passed to remember.
        SoundFilters.remember(soundId, text);
        if (!SoundFilters.shouldShow(soundId)) {
            return;
        }

        long now = Util.getMillis();
        if (ClientConfig.SOUND_GROUP_REPEATS.get()) {
            // With grouping on, the first entry with the same id is refreshed in place and no new
            // entry is added.
            for (SoundSubtitleEntry entry : SOUND_ENTRIES) {
                if (entry.soundId().equals(soundId)) {
                    entry.refresh(position, range, now);
                    return;
                }
            }
        }

        SOUND_ENTRIES.add(new SoundSubtitleEntry(
                soundId,
                text,
                SoundFilters.isDangerous(soundId),
                position,
                range,
                now));
        // New entries are appended, so trimming from the front drops the oldest. Example: with a
        // maximum of 5, adding a sixth removes the first; a maximum of 0 or less empties the list.
        trim(SOUND_ENTRIES, ClientConfig.SOUND_MAX_ENTRIES.get());
    }

    public static void addChat(UUID senderId, Component senderName, Component message) {
        var result = ChatMessageClassifier.classify(senderId, senderName, message);
        if (!ChatProfileStore.isFeedAllowed(result.kind())) {
            return;
        }
        CHAT_ENTRIES.add(new ChatSubtitleEntry(
                senderId,
                senderName,
                message,
                result.kind(),
                result.favoriteName(),
                Util.getMillis()));
        trimChat(result.kind(), result.favoriteName());
    }

    public static List<SoundSubtitleEntry> activeSounds(long now) {
        long duration = ClientConfig.SOUND_DURATION_MS.get();
        // Each entry first drops its expired sounds. Entries left inactive, or whose id is now
        // filtered out, are then removed.
        SOUND_ENTRIES.forEach(entry -> entry.purgeOldSounds(now, duration));
        SOUND_ENTRIES.removeIf(entry -> !entry.isActive() || !SoundFilters.shouldShow(entry.soundId()));
        return List.copyOf(SOUND_ENTRIES);
    }

    public static List<ChatSubtitleEntry> activeChat(long now) {
        // Each entry expires by its own feed profile's duration and is kept until its age strictly
        // exceeds it.
        CHAT_ENTRIES.removeIf(entry -> now - entry.createdAt()
                > ChatProfileStore.profile(entry.feedKind(), entry.favoriteName()).durationMs);
        return List.copyOf(CHAT_ENTRIES);
    }

    public static void clear() {
        SOUND_ENTRIES.clear();
        CHAT_ENTRIES.clear();
        SoundFilters.clearRecent();
    }

    private static <T> void trim(List<T> entries, int maximum) {
        while (entries.size() > maximum) {
            entries.removeFirst();
        }
    }

    // Drops the oldest entries of the same feed until it fits its profile's limit
    private static void trimChat(ChatFeedKind kind, String favoriteName) {
        var profile = ChatProfileStore.profile(kind, favoriteName);
        // Recounts after every removal. Each entry's favoriteName is dereferenced here, so stored
        // entries need a non-null name.
        while (CHAT_ENTRIES.stream()
                .filter(entry -> entry.feedKind() == kind && entry.favoriteName().equalsIgnoreCase(favoriteName))
                .count() > profile.maxEntries) {
            for (int index = 0; index < CHAT_ENTRIES.size(); index++) {
                var entry = CHAT_ENTRIES.get(index);
                if (entry.feedKind() == kind && entry.favoriteName().equalsIgnoreCase(favoriteName)) {
                    CHAT_ENTRIES.remove(index);
                    break;
                }
            }
        }
    }
}
