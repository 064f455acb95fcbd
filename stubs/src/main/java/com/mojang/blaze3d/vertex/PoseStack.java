// Stand-in for Minecraft's PoseStack: a stack of joml transforms that rendering code pushes, moves and pops.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        public Matrix4f pose() { return pose; }
    }

    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f())); }

    public void pushPose() { poses.push(new Pose(new Matrix4f(last().pose))); }
    public void popPose() { poses.pop(); }
    public Pose last() { return poses.peek(); }

    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
    /**
     * Turns only the pose matrix; Minecraft's Pose also keeps a normal matrix that rotations
     * update.
     */
    public void rotate(Quaternionf rotation) { last().pose.rotate(rotation); }
    public void rotateDegrees(Axis axis, float degrees) { rotate(axis.rotationDegrees(degrees)); }
}
