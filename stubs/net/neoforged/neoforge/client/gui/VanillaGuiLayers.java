// Stand-in for NeoForge (21.1): the names of the vanilla GUI layers the mod listens for.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation SUBTITLE_OVERLAY = new ResourceLocation("minecraft", "subtitle_overlay");
    public static final ResourceLocation SAVING_INDICATOR = new ResourceLocation("minecraft", "saving_indicator");

    private VanillaGuiLayers() {
    }
}
