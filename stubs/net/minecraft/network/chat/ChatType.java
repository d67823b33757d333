// Stand-in for the game (Minecraft 1.21.1): a chat type bound to the sender's display name.
package net.minecraft.network.chat;

public final class ChatType {
    private ChatType() {
    }

    public record Bound(Component name) {
    }
}
