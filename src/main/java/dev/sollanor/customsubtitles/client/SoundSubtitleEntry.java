/*
 * Holds one subtitle line for a sound together with the recent plays that produced it, each with a
 * position, range and time. refresh records another play, raising the repeat count and last-heard
 * time, replacing a play at the exact same position and keeping at most 32. purgeOldSounds drops
 * plays older than the display duration, and the entry stays active while any remain.
 * closestAudiblePosition picks the nearest play whose range reaches the listener.
 */
package dev.sollanor.customsubtitles.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public final class SoundSubtitleEntry {
  private static final int MAX_TRACKED_POSITIONS = 32;

  private final String soundId;
  private final Component text;
  private final boolean dangerous;
  private final long createdAt;
  private long lastHeardAt;
  /**
   * Starts at 1 for the play the constructor records.
   */
  private int repeatCount = 1;
  private final List<PlayedSound> playedSounds = new ArrayList<>();

  public SoundSubtitleEntry(Component text, Vec3 position, float range, long createdAt) {
    // Without an id the entry is labelled minecraft:unknown and is never dangerous.
    this("minecraft:unknown", text, false, position, range, createdAt);
  }

  public SoundSubtitleEntry(
      String soundId,
      Component text,
      boolean dangerous,
      Vec3 position,
      float range,
      long createdAt) {
    this.soundId = soundId;
    this.text = text;
    this.dangerous = dangerous;
    this.createdAt = createdAt;
    this.lastHeardAt = createdAt;
    // The first play is recorded at once, so a new entry is active.
    this.playedSounds.add(new PlayedSound(position, range, createdAt));
  }

  public Component text() {
    return text;
  }

  public String soundId() {
    return soundId;
  }

  public boolean dangerous() {
    return dangerous;
  }

  public int repeatCount() {
    return repeatCount;
  }

  public long createdAt() {
    return createdAt;
  }

  public long lastHeardAt() {
    return lastHeardAt;
  }

  public void refresh(Vec3 newPosition, long timestamp) {
    repeatCount++;
    lastHeardAt = timestamp;
    // Exact Vec3 equality, so a repeat from the same spot replaces the old play instead of adding
    // one.
    playedSounds.removeIf(sound -> sound.position.equals(newPosition));
    // Infinite range makes this play audible from any distance in closestAudiblePosition.
    playedSounds.add(new PlayedSound(newPosition, Float.POSITIVE_INFINITY, timestamp));
    trimTrackedPositions();
  }

  public void refresh(Vec3 newPosition, float range, long timestamp) {
    repeatCount++;
    lastHeardAt = timestamp;
    playedSounds.removeIf(sound -> sound.position.equals(newPosition));
    playedSounds.add(new PlayedSound(newPosition, range, timestamp));
    trimTrackedPositions();
  }

  public void purgeOldSounds(long now, long displayDuration) {
    // Strictly greater: with a duration of 3000 and a play at 1000, it survives at now = 4000 and
    // is dropped at 4001.
    playedSounds.removeIf(sound -> now - sound.timestamp > displayDuration);
  }

  public boolean isActive() {
    return !playedSounds.isEmpty();
  }

  public Vec3 closestAudiblePosition(Vec3 listenerPosition) {
    // Plays out of range are skipped, so this can return null even while the entry is still
    // active.
    PlayedSound closest = playedSounds.stream()
        .filter(sound -> Float.isInfinite(sound.range)
            || listenerPosition.closerThan(sound.position, sound.range))
        .min(Comparator.comparingDouble(sound -> sound.position.distanceToSqr(listenerPosition)))
        .orElse(null);
    return closest == null ? null : closest.position;
  }

  private void trimTrackedPositions() {
    while (playedSounds.size() > MAX_TRACKED_POSITIONS) {
      // Plays are appended, so the earliest-added ones are dropped first.
      playedSounds.removeFirst();
    }
  }

  private record PlayedSound(Vec3 position, float range, long timestamp) {
  }
}
