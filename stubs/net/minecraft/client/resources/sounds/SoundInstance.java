// Stand-in for the game (Minecraft 1.21.1): one sound played at a position.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * A plain class here; in the game SoundInstance is an interface.
 */
public class SoundInstance {
    private final ResourceLocation location;
    private final double x;
    private final double y;
    private final double z;

    public SoundInstance(ResourceLocation location, double x, double y, double z) {
        this.location = location;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
