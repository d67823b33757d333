/*
 * Sorts each incoming chat message into one feed kind by checking, in order: mentions of the local
 * player's name, messages sent by the local player, senders on the favorites list, and then
 * everything else. Without a local player, only the favorite and normal checks can match.
 */
package dev.sollanor.customsubtitles.client;

import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ChatMessageClassifier {
    private ChatMessageClassifier() {
    }

    public static Result classify(UUID senderId, Component senderName, Component message) {
        Minecraft minecraft = Minecraft.getInstance();
        String sender = senderName.getString();
        // Mention is tested before self, so a player's own message that names themselves counts as
        // MENTION.
        if (minecraft.player != null
                && containsMention(message.getString(), minecraft.player.getGameProfile().getName())) {
            return new Result(ChatFeedKind.MENTION, "");
        }
        if (minecraft.player != null && minecraft.player.getUUID().equals(senderId)) {
            return new Result(ChatFeedKind.SELF, "");
        }
        // Favorites match the sender's display text, which Result carries so that favorite's
        // profile can be looked up.
        if (ChatProfileStore.isFavorite(sender)) {
            return new Result(ChatFeedKind.FAVORITE, sender);
        }
        return new Result(ChatFeedKind.NORMAL, "");
    }

    static boolean containsMention(String text, String playerName) {
        if (playerName == null || playerName.isBlank()) return false;
        // Case-insensitive whole-name match with an optional @; for the name Alex, "hi @alex!"
        // matches but "Alexander" does not.
        return Pattern.compile("(?i)(?<![A-Za-z0-9_])@?"
                        + Pattern.quote(playerName)
                        + "(?![A-Za-z0-9_])")
                .matcher(text)
                .find();
    }

    public record Result(ChatFeedKind kind, String favoriteName) {
    }
}
