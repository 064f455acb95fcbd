// Stand-in for Minecraft's HumanoidModel: head, body and arms of a humanoid, posed per frame.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class HumanoidModel<T extends EntityRenderState> {
    public final ModelPart head = new ModelPart();
    public final ModelPart body = new ModelPart();
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();

    public HumanoidModel() {
        // Shoulder pivots five units either side of the body.
        rightArm.x = -5f;
        leftArm.x = 5f;
    }
}
