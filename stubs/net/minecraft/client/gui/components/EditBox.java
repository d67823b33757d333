// Stand-in for the game (Minecraft 1.21.1): a one-line text field; a click focuses it and typed
// characters are added up to its maximum length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!isFocused() || !visible || !active) {
            return false;
        }
        // Backspace arrives here as a typed character and drops the last one; the game handles it
        // in keyPressed and deletes at the cursor, which this box lacks.
        if (character == '\b') {
            value = value.isEmpty() ? value : value.substring(0, value.length() - 1);
        } else if (value.length() < maxLength && character >= ' ' && character != '\u00a7' && character != 127) {
            value += character;
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        graphics.renderOutline(getX(), getY(), width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.drawString(font, value + (isFocused() ? "_" : ""), getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0);
    }
}
