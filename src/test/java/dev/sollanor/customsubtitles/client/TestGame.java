package dev.sollanor.customsubtitles.client;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

/**
 * The stand-in game as the tests drive it: a temporary game folder, a window at GUI scale 2, the
 * player "Dev" at the origin facing +Z, and the mod loaded through the stand-in loader. Each test
 * class runs in its own JVM, so it starts the game once.
 */
final class TestGame {
    static final GameProfile SELF = new GameProfile(new UUID(1L, 1L), "Dev");
    static final GameProfile ALEX = new GameProfile(new UUID(2L, 2L), "Alex");
    static final Vec3 EYES = new Vec3(0.0, 65.0, 0.0);
    /** The screen a settings screen under test was opened from. */
    static final Screen PARENT = new Screen(Component.literal("Parent")) { };

    static Path folder;
    static Minecraft minecraft;
    static ModContainer mod;

    private TestGame() {
    }

    static Path newFolder() throws Exception {
        folder = Files.createTempDirectory("customsubtitles");
        return folder;
    }

    static Minecraft start(int windowWidth, int windowHeight) throws Exception {
        minecraft = new Minecraft(folder == null ? newFolder() : folder, windowWidth, windowHeight, 2);
        minecraft.joinWorld(new LocalPlayer(SELF, EYES, 0.0F), new ClientPacketListener());
        mod = ModLoader.loadMods().getFirst();
        return minecraft;
    }

    static void play(String id, String subtitle, Vec3 position, float range) {
        minecraft.getSoundManager().play(new SoundInstance(ResourceLocation.parse(id), position.x, position.y, position.z),
                new WeighedSoundEvents(subtitle == null ? null : Component.literal(subtitle)), range);
    }

    static void chat(GameProfile sender, String text) {
        minecraft.getConnection().handlePlayerChat(sender.getId(), Component.literal(sender.getName()), text);
    }

    /** One frame drawn after new cards have faded in. */
    static GuiGraphics frame() throws InterruptedException {
        Thread.sleep(200);
        return minecraft.renderFrame(0, 0);
    }

    /** The text of one frame drawn after new cards have faded in. */
    static List<String> frameText() throws InterruptedException {
        return frame().drawnText();
    }

    /** The text of one frame drawn now. */
    static List<String> frameTextOf() {
        return minecraft.renderFrame(0, 0).drawnText();
    }

    static void clickButton(String key, Object... args) {
        minecraft.clickButton(Component.translatable(key, args).getString());
    }

    /** Clicks the index-th of the open screen's own widgets that read as the translated label. */
    static void clickNth(int index, String key, Object... args) {
        String label = Component.translatable(key, args).getString();
        minecraft.renderFrame(0, 0);
        AbstractWidget widget = minecraft.screen.children().stream()
                .filter(child -> child instanceof AbstractWidget candidate && candidate.visible
                        && candidate.getMessage().getString().equals(label))
                .map(AbstractWidget.class::cast)
                .toList().get(index);
        minecraft.click(widget.getX() + 1, widget.getY() + 1);
    }

    static <T> T screen(Class<T> type) {
        return type.cast(minecraft.screen);
    }
}
