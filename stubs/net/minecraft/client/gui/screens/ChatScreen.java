// Stand-in for the game (Minecraft 1.21.1): the open chat with its input line.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        EditBox input = addRenderableWidget(new EditBox(font, 2, height - 14, width - 4, 12, Component.literal("Chat")));
        input.setMaxLength(256);
        // Unlike the game's chat, the input is not given focus on opening.
        input.setValue(initial);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
