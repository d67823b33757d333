// Stand-in for the game (Minecraft 1.21.1): the game's options the mod reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
