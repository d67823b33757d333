// Stand-in for the game's renderer (Minecraft 1.21.1): draws a player's face as a plain square in the
// skin's colour with two eyes, since no skin textures exist here.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public final class PlayerFaceRenderer {
    private PlayerFaceRenderer() {
    }

    public static void draw(GuiGraphics graphics, PlayerSkin skin, int x, int y, int size) {
        graphics.fill(x, y, x + size, y + size, skin.faceColor());
        graphics.fill(x + size / 4, y + size / 2, x + size / 4 + size / 8, y + size / 2 + size / 8, 0xFF1A1A1A);
        graphics.fill(x + size * 5 / 8, y + size / 2, x + size * 3 / 4, y + size / 2 + size / 8, 0xFF1A1A1A);
    }
}
