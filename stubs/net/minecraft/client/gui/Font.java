// Stand-in for the game (Minecraft 1.21.1): the GUI font with fixed metrics, 6 units a character and
// 9 a line, so that layout is the same on every machine. "§x" format codes take no room.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return strip(text).length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** Wraps at spaces to lines no wider than maxWidth; a word longer than a line is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (strip(word).length() > perLine) {
                    if (!line.isEmpty()) {
                        lines.add(new FormattedCharSequence(line.toString()));
                        line.setLength(0);
                    }
                    lines.add(new FormattedCharSequence(word.substring(0, perLine)));
                    word = word.substring(perLine);
                }
                if (!line.isEmpty() && strip(line + " " + word).length() > perLine) {
                    lines.add(new FormattedCharSequence(line.toString()));
                    line.setLength(0);
                }
                line.append(line.isEmpty() ? "" : " ").append(word);
            }
            if (!line.isEmpty()) {
                lines.add(new FormattedCharSequence(line.toString()));
            }
        }
        return lines;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int visible = 0;
        for (int index = 0; index < text.length(); index++) {
            if (text.charAt(index) == '\u00a7') {
                index++;
            } else if (++visible * CHAR_WIDTH > maxWidth) {
                return text.substring(0, index);
            }
        }
        return text;
    }

    /** The text without its "§x" format codes, as it is drawn. */
    public static String strip(String text) {
        return text.replaceAll("\u00a7.?", "");
    }
}
