// Stand-in for Minecraft's EntityRenderer: draws one kind of entity; holds its shadow radius.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    /** One frame of the entity: its render state taken from it, then submitted for drawing; returns the state. */
    public abstract S render(T entity, float partialTick, PoseStack poseStack, SubmitNodeCollector collector);
}
