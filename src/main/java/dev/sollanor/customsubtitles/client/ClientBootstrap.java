/*
 * Registers a config screen factory, so the mod's configuration entry opens
 * CustomSubtitlesSettingsScreen on top of the screen it came from.
 */
package dev.sollanor.customsubtitles.client;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class ClientBootstrap {
    private ClientBootstrap() {}

    public static void registerConfigScreen(ModContainer modContainer) {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class,
                (container, parent) -> new CustomSubtitlesSettingsScreen(parent));
    }
}
