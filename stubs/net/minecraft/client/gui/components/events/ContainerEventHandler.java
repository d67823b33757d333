// Stand-in for the game (Minecraft 1.21.1): something holding child listeners. A click goes to the first
// child that takes it, which then has the focus for drags, release and typing.
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    GuiEventListener getFocused();

    void setFocused(GuiEventListener child);

    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children()) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                focus(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return getFocused() != null && getFocused().mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        return getFocused() != null && getFocused().mouseReleased(mouseX, mouseY, button);
    }

    @Override
    default boolean charTyped(char character, int modifiers) {
        return getFocused() != null && getFocused().charTyped(character, modifiers);
    }

    /** Moves the focus to the child, or clears it for null, telling both the old and the new one. */
    default void focus(GuiEventListener child) {
        if (getFocused() != null && getFocused() != child) {
            getFocused().setFocused(false);
        }
        setFocused(child);
        if (child != null) {
            child.setFocused(true);
        }
    }
}
