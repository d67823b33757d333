// Stand-in for the game's GUI renderer (Minecraft 1.21.1): paints into an ARGB image of the
// GUI-scaled size, through the pose stack's translate and scale, that can be saved as PNG.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D canvas;
    private final PoseStack pose = new PoseStack();
    private final List<String> drawnText = new ArrayList<>();
    private final Map<String, Rectangle2D> drawnAt = new HashMap<>();

    /**
     * The game's GuiGraphics takes the client and a buffer source and draws to the window; this
     * one takes the GUI size and paints its own image.
     */
    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        canvas = image.createGraphics();
        canvas.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        canvas.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        canvas.setTransform(pose.last());
        canvas.setColor(new Color(color, true));
        canvas.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        canvas.setTransform(pose.last());
        canvas.setPaint(new GradientPaint(0, y1, new Color(colorTop, true), 0, y2, new Color(colorBottom, true)));
        canvas.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text.text(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // Format codes are removed and all the text is drawn in the one colour given, where the
        // game applies each code's colour and style along the text.
        String visible = Font.strip(text);
        drawnText.add(visible);
        drawnAt.put(visible, pose.last().createTransformedShape(
                new Rectangle2D.Double(x, y, font.width(visible), 9)).getBounds2D());
        if (shadow) {
            drawGlyphs(visible, x + 1, y + 1, (color & 0xFF000000) | (color & 0xFCFCFC) >> 2);
        }
        drawGlyphs(visible, x, y, color);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public BufferedImage image() {
        return image;
    }

    /** Every string drawn so far, in order, as a player would read it. */
    public List<String> drawnText() {
        return drawnText;
    }

    /** Where, in GUI coordinates, the string was last drawn: its glyph box of 9 units a line. */
    public Rectangle2D drawnAt(String text) {
        return drawnAt.get(text);
    }

    public void save(Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(image, "png", file.toFile());
    }

    private void drawGlyphs(String text, int x, int y, int color) {
        canvas.setTransform(pose.last());
        canvas.setColor(new Color(color, true));
        for (int index = 0; index < text.length(); index++) {
            // Each character gets a fixed 6-unit cell in an AWT monospaced font, where the game
            // draws its own glyphs at their own widths.
            canvas.drawString(String.valueOf(text.charAt(index)), x + index * Font.CHAR_WIDTH, y + 8);
        }
    }
}
