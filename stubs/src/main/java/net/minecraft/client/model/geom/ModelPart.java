// Stand-in for Minecraft's ModelPart: a model part's pivot and rotation (radians).
package net.minecraft.client.model.geom;

public class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
}
