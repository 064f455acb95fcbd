// Stand-in for Minecraft's ModelPart: a model part's pivot (pixels) and rotation (radians).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

public class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;

    /** Moves the pose to the pivot and turns it by the part's rotation. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16f, y / 16f, z / 16f);
        poseStack.rotate(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }
}
