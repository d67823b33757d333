// Stand-in for the game (Minecraft 1.21.1): the list of option rows on an options screen; addSmall
// adds a row of one or two widgets, 310 wide in all.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public class OptionsList extends ContainerObjectSelectionList<OptionsList.Entry> {
    public OptionsList(Minecraft minecraft, int width, int height, int y) {
        super(minecraft, width, height, y, 25);
        centerListVertically = false;
    }

    public void addSmall(AbstractWidget left, AbstractWidget right) {
        List<AbstractWidget> widgets = new ArrayList<>();
        widgets.add(left);
        if (right != null) {
            widgets.add(right);
        }
        addEntry(new Entry(widgets));
    }

    @Override
    public int getRowWidth() {
        return 310;
    }

    public static class Entry extends ContainerObjectSelectionList.Entry<Entry> {
        private final List<AbstractWidget> widgets;

        Entry(List<AbstractWidget> widgets) {
            this.widgets = widgets;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int rowWidth, int height,
                           int mouseX, int mouseY, boolean hovering, float partialTick) {
            for (int column = 0; column < widgets.size(); column++) {
                widgets.get(column).setPosition(left - 2 + column * 160, top);
                widgets.get(column).render(graphics, mouseX, mouseY, partialTick);
            }
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return widgets;
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return widgets;
        }
    }
}
