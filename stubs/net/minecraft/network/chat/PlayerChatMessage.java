// Stand-in for the game (Minecraft 1.21.1): a chat message a player sent, as decorated by the server.
package net.minecraft.network.chat;

public record PlayerChatMessage(Component decoratedContent) {
}
