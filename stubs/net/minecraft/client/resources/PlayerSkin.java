// Stand-in for the game (Minecraft 1.21.1): a player's skin, here only the colour its face is drawn in.
package net.minecraft.client.resources;

public record PlayerSkin(int faceColor) {
}
