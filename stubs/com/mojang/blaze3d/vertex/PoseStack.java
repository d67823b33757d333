// Stand-in for the game's renderer (Minecraft 1.21.1): a stack of 2D transforms for GUI drawing.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<AffineTransform> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new AffineTransform());
    }

    public void pushPose() {
        poses.push(new AffineTransform(poses.peek()));
    }

    public void popPose() {
        poses.pop();
    }

    /**
     * Drops z, unlike the game's PoseStack, which translates along z too.
     */
    public void translate(float x, float y, float z) {
        poses.peek().translate(x, y);
    }

    public void scale(float x, float y, float z) {
        poses.peek().scale(x, y);
    }

    public AffineTransform last() {
        return poses.peek();
    }
}
