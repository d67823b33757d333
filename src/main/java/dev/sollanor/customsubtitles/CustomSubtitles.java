package dev.sollanor.customsubtitles;

import dev.sollanor.customsubtitles.client.ClientBootstrap;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * The class NeoForge constructs for the mod, on the client only. ClientEvents and ClientModEvents
 * register themselves through their annotations.
 */
@Mod(value = "customsubtitles", dist = Dist.CLIENT)
public final class CustomSubtitles {
    public CustomSubtitles(ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        ClientBootstrap.registerConfigScreen(container);
    }
}
