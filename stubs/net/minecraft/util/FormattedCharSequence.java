// Stand-in for the game (Minecraft 1.21.1): one line of text as the font splits it.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
    public static final FormattedCharSequence EMPTY = new FormattedCharSequence("");
}
