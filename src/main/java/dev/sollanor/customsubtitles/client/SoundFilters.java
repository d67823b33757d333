/*
 * Decides whether a sound's subtitle is shown and keeps the recently heard sounds listed by the
 * filter screen. Muted ids, hidden categories and custom dangerous ids live as lists in
 * ClientConfig. Each query copies one of these lists into a set, and each toggle copies it, flips
 * one entry and writes a new list back. The recent sounds live only in a static insertion-ordered
 * map, oldest first.
 */
package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

public final class SoundFilters {
  /**
   * Caps the number of distinct remembered ids; 18 fills four pages of five on the filter screen.
   */
  private static final int RECENT_SOUND_LIMIT = 18;
  /**
   * Insertion order doubles as recency order, oldest entry first.
   */
  private static final Map<String, Component> RECENT_SOUNDS = new LinkedHashMap<>();

  private SoundFilters() {
  }

  public static boolean shouldShow(String soundId) {
    // Checks run in order: a muted id is hidden, then a hidden category, then danger-only mode
    // lets through only dangerous sounds.
    if (mutedSoundIds().contains(soundId)) {
      return false;
    }

    String categoryId = SoundCategory.fromSoundId(soundId).id();
    if (hiddenCategories().contains(categoryId)) {
      return false;
    }

    return !ClientConfig.SOUND_DANGER_ONLY.get() || isDangerous(soundId);
  }

  public static boolean isDangerous(String soundId) {
    return isBuiltInDangerous(soundId)
        || customDangerSoundIds().contains(soundId);
  }

  /**
   * Substring matches, so any id containing one of these fragments counts, whatever its namespace
   * or prefix.
   */
  public static boolean isBuiltInDangerous(String soundId) {
    return soundId.contains("creeper.primed")
        || soundId.contains("generic.explode")
        || soundId.contains("tnt.primed")
        || soundId.contains("warden")
        || soundId.contains("arrow.shoot")
        || soundId.contains("trident.throw")
        || soundId.contains("crossbow.shoot");
  }

  public static void remember(String soundId, Component subtitle) {
    // Removing first moves a repeated id to the end; put alone would keep its old place in a
    // LinkedHashMap.
    RECENT_SOUNDS.remove(soundId);
    RECENT_SOUNDS.put(soundId, subtitle);
    // Evicts from the front, the least recently heard; a 19th distinct id pushes out the oldest
    // one.
    while (RECENT_SOUNDS.size() > RECENT_SOUND_LIMIT) {
      String first = RECENT_SOUNDS.keySet().iterator().next();
      RECENT_SOUNDS.remove(first);
    }
  }

  public static List<RecentSound> recentSounds() {
    List<RecentSound> sounds = new ArrayList<>();
    RECENT_SOUNDS.forEach((id, subtitle) -> sounds.add(new RecentSound(id, subtitle)));
    // Reversed so the newest sound comes first on the screen.
    Collections.reverse(sounds);
    return sounds;
  }

  public static boolean categoryHidden(SoundCategory category) {
    return hiddenCategories().contains(category.id());
  }

  public static void toggleCategory(SoundCategory category) {
    Set<String> categories = new LinkedHashSet<>(hiddenCategories());
    // add returns false when the id was already present, so removing it then flips its membership
    // with one lookup.
    if (!categories.add(category.id())) {
      categories.remove(category.id());
    }
    // The LinkedHashSet keeps the existing order with a new id appended, and the list is written
    // back as a whole.
    ClientConfig.HIDDEN_SOUND_CATEGORIES.set(List.copyOf(categories));
  }

  public static boolean muted(String soundId) {
    return mutedSoundIds().contains(soundId);
  }

  public static void toggleMuted(String soundId) {
    Set<String> ids = new LinkedHashSet<>(mutedSoundIds());
    if (!ids.add(soundId)) {
      ids.remove(soundId);
    }
    ClientConfig.MUTED_SOUND_IDS.set(List.copyOf(ids));
  }

  public static boolean customDangerous(String soundId) {
    return customDangerSoundIds().contains(soundId);
  }

  public static void toggleCustomDangerous(String soundId) {
    Set<String> ids = new LinkedHashSet<>(customDangerSoundIds());
    if (!ids.add(soundId)) {
      ids.remove(soundId);
    }
    ClientConfig.CUSTOM_DANGER_SOUND_IDS.set(List.copyOf(ids));
  }

  public static void clearRecent() {
    RECENT_SOUNDS.clear();
  }

  private static Set<String> hiddenCategories() {
    return Set.copyOf(ClientConfig.HIDDEN_SOUND_CATEGORIES.get());
  }

  private static Set<String> mutedSoundIds() {
    return Set.copyOf(ClientConfig.MUTED_SOUND_IDS.get());
  }

  private static Set<String> customDangerSoundIds() {
    return Set.copyOf(ClientConfig.CUSTOM_DANGER_SOUND_IDS.get());
  }

  public record RecentSound(String id, Component subtitle) {
  }
}
