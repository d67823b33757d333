// Stand-in for the game (Minecraft 1.21.1): the client, started with a game folder and a window.
// It holds the player and connection while in a world, opens screens, draws frames (the vanilla GUI
// layers with NeoForge's Pre and Post events, then the open screen) and hands mouse and key input to
// the open screen. A frame is drawn before each click or drag, as the running game always has one.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public LocalPlayer player;
    public Screen screen;
    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private ClientPacketListener connection;
    private double mouseX;
    private double mouseY;

    public Minecraft(Path gameDirectory, int windowWidth, int windowHeight, int guiScale) {
        this.window = new Window(windowWidth, windowHeight, guiScale);
        FMLPaths.loadAbsolutePaths(gameDirectory);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void joinWorld(LocalPlayer player, ClientPacketListener connection) {
        this.player = player;
        this.connection = connection;
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        player = null;
        connection = null;
        setScreen(null);
    }

    /**
     * Unlike the game's setScreen, this does not call removed() on the old screen. A null screen
     * also stays null here, whereas the game opens the title or another default screen.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen, screen.children()));
        }
    }

    /** Draws one frame with the mouse at the given GUI position. */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        // Only the subtitle overlay and saving indicator layers get Pre and Post events, with
        // nothing drawn between them. The game fires these events around every layer and draws
        // each layer's own content in between.
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (player != null) {
            for (ResourceLocation layer : List.of(VanillaGuiLayers.SUBTITLE_OVERLAY, VanillaGuiLayers.SAVING_INDICATOR)) {
                if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer, graphics)).isCanceled()) {
                    NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(layer, graphics));
                }
            }
        }
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 0.0F);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        }
        return graphics;
    }

    public void click(double x, double y) {
        moveMouse(x, y);
        if (screen != null) {
            screen.mouseClicked(x, y, 0);
        }
    }

    /** Clicks the middle of the visible widget on the open screen whose label reads as given. */
    public void clickButton(String label) {
        renderFrame(0, 0);
        AbstractWidget widget = findWidget(screen.children(), label);
        if (widget == null) {
            throw new IllegalStateException("No button \"" + label + "\" on " + screen.getTitle().getString());
        }
        click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
    }

    private static AbstractWidget findWidget(List<? extends GuiEventListener> children, String label) {
        for (GuiEventListener child : children) {
            AbstractWidget found = child instanceof ContainerObjectSelectionList<?> list
                    ? findWidget(list.children().stream().flatMap(entry -> entry.children().stream()).toList(), label)
                    : null;
            if (found == null && child instanceof AbstractWidget widget && widget.visible
                    && widget.getMessage().getString().equals(label)) {
                found = widget;
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void drag(double x, double y) {
        double dragX = x - mouseX;
        double dragY = y - mouseY;
        moveMouse(x, y);
        if (screen != null) {
            screen.mouseDragged(x, y, 0, dragX, dragY);
        }
    }

    public void release(double x, double y) {
        if (screen != null) {
            screen.mouseReleased(x, y, 0);
        }
    }

    /**
     * Every character, backspace included, goes to charTyped. In the game, backspace arrives as a
     * key press and never reaches charTyped.
     */
    public void type(String text) {
        for (char character : text.toCharArray()) {
            if (screen != null) {
                screen.charTyped(character, 0);
            }
        }
    }

    public void pressEscape() {
        if (screen != null) {
            screen.keyPressed(256, 0, 0);
        }
    }

    private void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
        renderFrame((int) x, (int) y);
    }
}
