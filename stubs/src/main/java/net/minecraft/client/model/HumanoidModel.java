// Stand-in for Minecraft's HumanoidModel: head, body and arms of a humanoid, posed per frame.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class HumanoidModel<T extends EntityRenderState> {
    public final ModelPart head = new ModelPart();
    public final ModelPart body = new ModelPart();
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();

    /** The plain pose: standing still with the arms hanging, shoulder pivots five units either side of the body. */
    public void setupAnim(T state) {
        for (ModelPart p : new ModelPart[] {head, body, rightArm, leftArm}) p.x = p.y = p.z = p.xRot = p.yRot = p.zRot = 0f;
        rightArm.x = -5f;
        leftArm.x = 5f;
        rightArm.y = leftArm.y = 2f;
    }
}
