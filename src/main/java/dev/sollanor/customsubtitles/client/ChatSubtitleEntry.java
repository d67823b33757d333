/*
 * One chat message queued for subtitle display, with its sender, the feed it belongs to, an
 * optional favorite name and its creation time.
 */
package dev.sollanor.customsubtitles.client;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public record ChatSubtitleEntry(
    UUID senderId,
    Component senderName,
    Component message,
    ChatFeedKind feedKind,
    String favoriteName,
    long createdAt) {

  /**
   * Puts the entry in the NORMAL feed with an empty favorite name.
   */
  public ChatSubtitleEntry(UUID senderId, Component senderName, Component message,
      long createdAt) {
    this(senderId, senderName, message, ChatFeedKind.NORMAL, "", createdAt);
  }
}
