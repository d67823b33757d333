// Stand-in for the game (Minecraft 1.21.1): a list of rows, each holding its own widgets. Rows are
// itemHeight apart from the top of the list (centred when centerListVertically is set and they fit);
// a click goes to the row under the mouse and on to its widget.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    protected boolean centerListVertically = true;
    private final List<E> entries = new ArrayList<>();
    private E focusedEntry;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public List<E> children() {
        return entries;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return getX() + width / 2 - getRowWidth() / 2 + 2;
    }

    protected int getRowTop(int index) {
        int contentHeight = entries.size() * itemHeight;
        int top = centerListVertically && contentHeight < height ? getY() + (height - contentHeight) / 2 : getY() + 4;
        return top + index * itemHeight;
    }

    protected void renderListBackground(GuiGraphics graphics) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0x80000000);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderListBackground(graphics);
        for (int index = 0; index < entries.size(); index++) {
            int top = getRowTop(index);
            if (top + itemHeight > getY() && top < getY() + height) {
                boolean hovering = isMouseOver(mouseX, mouseY) && mouseY >= top && mouseY < top + itemHeight;
                entries.get(index).render(graphics, index, top, getRowLeft(), getRowWidth(), itemHeight - 4,
                        mouseX, mouseY, hovering, partialTick);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        for (int index = 0; index < entries.size(); index++) {
            int top = getRowTop(index);
            if (mouseY >= top && mouseY < top + itemHeight && entries.get(index).mouseClicked(mouseX, mouseY, button)) {
                if (focusedEntry != null && focusedEntry != entries.get(index)) {
                    focusedEntry.setFocused(false);
                }
                focusedEntry = entries.get(index);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focusedEntry != null && focusedEntry.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return focusedEntry != null && focusedEntry.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        return focusedEntry != null && focusedEntry.charTyped(character, modifiers);
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (!focused && focusedEntry != null) {
            focusedEntry.setFocused(false);
            focusedEntry = null;
        }
    }

    /** One row: it draws itself and hands input to the child under the mouse, then to that focused child. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        private GuiEventListener focusedChild;

        public abstract void render(GuiGraphics graphics, int index, int top, int left, int rowWidth, int height,
                                    int mouseX, int mouseY, boolean hovering, float partialTick);

        public abstract List<? extends GuiEventListener> children();

        public abstract List<? extends NarratableEntry> narratables();

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            for (GuiEventListener child : children()) {
                if (child.mouseClicked(mouseX, mouseY, button)) {
                    if (focusedChild != null && focusedChild != child) {
                        focusedChild.setFocused(false);
                    }
                    focusedChild = child;
                    child.setFocused(true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
            return focusedChild != null && focusedChild.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }

        @Override
        public boolean mouseReleased(double mouseX, double mouseY, int button) {
            return focusedChild != null && focusedChild.mouseReleased(mouseX, mouseY, button);
        }

        @Override
        public boolean charTyped(char character, int modifiers) {
            return focusedChild != null && focusedChild.charTyped(character, modifiers);
        }

        @Override
        public void setFocused(boolean focused) {
            if (!focused && focusedChild != null) {
                focusedChild.setFocused(false);
                focusedChild = null;
            }
        }
    }
}
