// Stand-in for the game (Minecraft 1.21.1): a part of a screen the narrator could read.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
