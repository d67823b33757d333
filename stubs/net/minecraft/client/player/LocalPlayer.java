// Stand-in for the game (Minecraft 1.21.1): the player on this client, standing at an eye position and
// turned by a yaw (0 faces +Z, 90 faces -X).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    private final GameProfile profile;
    private final Vec3 eyePosition;
    private final float yRot;

    public LocalPlayer(GameProfile profile, Vec3 eyePosition, float yRot) {
        this.profile = profile;
        this.eyePosition = eyePosition;
        this.yRot = yRot;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public UUID getUUID() {
        return profile.getId();
    }

    public Vec3 getEyePosition() {
        return eyePosition;
    }

    public Vec3 getViewVector(float partialTick) {
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
    }
}
