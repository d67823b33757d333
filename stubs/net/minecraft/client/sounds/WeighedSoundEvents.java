// Stand-in for the game (Minecraft 1.21.1): a sound event with its subtitle, or none.
package net.minecraft.client.sounds;

import net.minecraft.network.chat.Component;

public class WeighedSoundEvents {
    private final Component subtitle;

    public WeighedSoundEvents(Component subtitle) {
        this.subtitle = subtitle;
    }

    public Component getSubtitle() {
        return subtitle;
    }
}
