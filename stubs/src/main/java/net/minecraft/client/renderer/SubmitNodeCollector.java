// Stand-in for Minecraft's SubmitNodeCollector: records what was submitted for drawing and the pose it was drawn at.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    /** One submitted thing (an item stack, an arm) with a copy of its transform. */
    public record Node(Object what, Matrix4f pose) {}

    public final List<Node> nodes = new ArrayList<>();

    public void submit(Object what, PoseStack poseStack) {
        nodes.add(new Node(what, new Matrix4f(poseStack.last().pose())));
    }
}
