// Stand-in for NeoForge (21.1): chat that reached the client; Player is chat a player sent.
package net.neoforged.neoforge.client.event;

import java.util.UUID;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.neoforged.bus.api.Event;

/**
 * Not cancellable here and has no getMessage or setMessage, unlike NeoForge's event, which allows
 * both.
 */
public abstract class ClientChatReceivedEvent extends Event {
    private final ChatType.Bound boundChatType;
    private final UUID sender;

    protected ClientChatReceivedEvent(ChatType.Bound boundChatType, UUID sender) {
        this.boundChatType = boundChatType;
        this.sender = sender;
    }

    public ChatType.Bound getBoundChatType() {
        return boundChatType;
    }

    public UUID getSender() {
        return sender;
    }

    public static class Player extends ClientChatReceivedEvent {
        private final PlayerChatMessage playerChatMessage;

        public Player(ChatType.Bound boundChatType, PlayerChatMessage playerChatMessage, UUID sender) {
            super(boundChatType, sender);
            this.playerChatMessage = playerChatMessage;
        }

        public PlayerChatMessage getPlayerChatMessage() {
            return playerChatMessage;
        }
    }
}
