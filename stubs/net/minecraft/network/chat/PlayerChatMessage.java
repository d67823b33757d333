// Stand-in for the game (Minecraft 1.21.1): a chat message a player sent, as decorated by the server.
package net.minecraft.network.chat;

import java.util.UUID;

public record PlayerChatMessage(UUID sender, Component decoratedContent) {
}
