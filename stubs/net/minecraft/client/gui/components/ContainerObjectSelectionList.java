// Stand-in for the game (Minecraft 1.21.1): a list of rows, each holding its own widgets. Rows are
// itemHeight apart from the top of the list (centred when centerListVertically is set and they fit);
// a click goes to the row under the mouse and on to its widget.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget
        implements ContainerEventHandler {
    protected final int itemHeight;
    protected boolean centerListVertically = true;
    private final List<E> entries = new ArrayList<>();
    private GuiEventListener focusedEntry;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return getX() + width / 2 - getRowWidth() / 2 + 2;
    }

    protected int getRowTop(int index) {
        int contentHeight = entries.size() * itemHeight;
        // No scroll amount enters the row top, so rows past the bottom are never drawn or clicked,
        // where the game's list scrolls to reach them.
        int top = centerListVertically && contentHeight < height ? getY() + (height - contentHeight) / 2 : getY() + 4;
        return top + index * itemHeight;
    }

    protected void renderListBackground(GuiGraphics graphics) {
        // A translucent black fill, where the game draws its list background texture.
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
    public List<E> children() {
        return entries;
    }

    @Override
    public GuiEventListener getFocused() {
        return focusedEntry;
    }

    @Override
    public void setFocused(GuiEventListener entry) {
        focusedEntry = entry;
    }

    /** Only the row under the mouse, inside the list, takes the click. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        for (int index = 0; index < entries.size(); index++) {
            int top = getRowTop(index);
            if (mouseY >= top && mouseY < top + itemHeight && entries.get(index).mouseClicked(mouseX, mouseY, button)) {
                focus(entries.get(index));
                return true;
            }
        }
        return false;
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (!focused) {
            focus(null);
        }
    }

    /** One row: it draws itself and hands input to its widgets as a ContainerEventHandler does. */
    public abstract static class Entry<E extends Entry<E>> implements ContainerEventHandler {
        private GuiEventListener focusedChild;

        public abstract void render(GuiGraphics graphics, int index, int top, int left, int rowWidth, int height,
                                    int mouseX, int mouseY, boolean hovering, float partialTick);

        @Override
        public abstract List<? extends GuiEventListener> children();

        public abstract List<? extends NarratableEntry> narratables();

        @Override
        public GuiEventListener getFocused() {
            return focusedChild;
        }

        @Override
        public void setFocused(GuiEventListener child) {
            focusedChild = child;
        }

        @Override
        public void setFocused(boolean focused) {
            if (!focused) {
                focus(null);
            }
        }
    }
}
