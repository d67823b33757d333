// Example run of the mod in the stand-in game (not part of the mod): it does the game's part alone,
// starting the stand-in client with a window and a player in a world, loading the mod through the
// stand-in loader, playing sounds and chat, and saving what the screen shows as PNG pictures.
package example;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class PlayCustomSubtitles {
    private PlayCustomSubtitles() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path gameDirectory = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        Minecraft minecraft = new Minecraft(gameDirectory, 854, 480, 2);
        GameProfile self = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev");
        GameProfile alex = new GameProfile(UUID.nameUUIDFromBytes("Alex".getBytes()), "Alex");
        ClientPacketListener connection = new ClientPacketListener();
        connection.addPlayer(new PlayerInfo(self, new PlayerSkin(0xFF3C6EB4)));
        connection.addPlayer(new PlayerInfo(alex, new PlayerSkin(0xFFCE9F78)));
        // Standing at the origin, facing +Z.
        minecraft.joinWorld(new LocalPlayer(self, new Vec3(0.0, 65.6, 0.0), 0.0F), connection);

        ModContainer mod = ModLoader.loadMods().stream()
                .filter(container -> container.getModId().equals("customsubtitles"))
                .findFirst().orElseThrow();
        System.out.println("Loaded " + mod.getModId() + " from " + gameDirectory);

        play(minecraft, "minecraft:entity.creeper.primed", "Creeper hisses", new Vec3(0.0, 64.0, 4.0));
        play(minecraft, "minecraft:entity.zombie.ambient", "Zombie groans", new Vec3(6.0, 64.0, 2.0));
        play(minecraft, "minecraft:entity.zombie.ambient", "Zombie groans", new Vec3(6.0, 64.0, 2.0));
        play(minecraft, "minecraft:block.chest.open", "Chest opens", new Vec3(0.0, 64.0, -5.0));
        System.out.println("Played a creeper in front, a zombie twice to the left and a chest behind");

        connection.handlePlayerChat(alex.getId(), Component.literal("Alex"), "Anyone found diamonds yet?");
        connection.handlePlayerChat(alex.getId(), Component.literal("Alex"), "Dev, come and see this cave");
        connection.handlePlayerChat(self.getId(), Component.literal("Dev"), "On my way!");
        System.out.println("Received chat from Alex, a line naming Dev, and Dev's own line");

        // Cards fade in over their first 140 ms.
        Thread.sleep(300);
        Path hud = gameDirectory.resolve("screenshots/hud.png");
        minecraft.renderFrame(0, 0).save(hud);
        System.out.println("Saved the HUD frame: " + hud);

        minecraft.setScreen(new SoundOptionsScreen(null, minecraft.options));
        minecraft.clickButton(Component.translatable("screen.customsubtitles.open_settings").getString());
        Path settings = gameDirectory.resolve("screenshots/settings.png");
        minecraft.renderFrame(0, 0).save(settings);
        System.out.println("Opened Options > Music & Sounds, pressed the mod's button and saved " + settings
                + " (" + minecraft.screen.getTitle().getString() + ")");

        IConfigScreenFactory factory = mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        minecraft.setScreen(factory.createScreen(mod, null));
        Path config = gameDirectory.resolve("screenshots/mod-list-config.png");
        minecraft.renderFrame(0, 0).save(config);
        System.out.println("Opened the mod list's Config screen (" + minecraft.screen.getTitle().getString()
                + ") and saved " + config);

        minecraft.disconnect();
        System.out.println("Left the world; the config is in " + gameDirectory.resolve("config"));
    }

    private static void play(Minecraft minecraft, String id, String subtitle, Vec3 position) {
        minecraft.getSoundManager().play(new SoundInstance(ResourceLocation.parse(id), position.x, position.y, position.z),
                new WeighedSoundEvents(Component.literal(subtitle)), 16.0F);
    }
}
