// Stand-in for GeckoLib's GeoEntityRenderer: renders an animated entity model with its layers. Its controllers are
// processed each frame; the model's texture is textures/entity/<entity id>.png of the entity's namespace.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animation.AnimationController;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class GeoEntityRenderer<T extends Entity & GeoEntity, R extends EntityRenderState>
        extends EntityRenderer<T, R> {
    protected final EntityType<? extends T> entityType;
    protected final List<GeoRenderLayer> layers = new ArrayList<>();
    /** Where each entity was at its last frame, to tell whether it moves. */
    private final Map<Integer, Vec3> lastPos = new HashMap<>();

    public GeoEntityRenderer(EntityRendererProvider.Context context, EntityType<? extends T> entityType) {
        super(context);
        this.entityType = entityType;
    }

    public GeoEntityRenderer<T, R> withRenderLayer(
            Function<? super GeoEntityRenderer<T, R>, ? extends GeoRenderLayer> layer) {
        layers.add(layer.apply(this));
        return this;
    }

    public Identifier getTextureLocation(GeoRenderState renderState) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
        return Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/entity/" + id.getPath() + ".png");
    }

    /** Degrees the model tips over while dying. */
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 90f;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public R render(T entity, float partialTick, PoseStack poseStack, SubmitNodeCollector collector) {
        R state = (R) new EntityRenderState();
        state.ageInTicks = entity.tickCount + partialTick;
        state.shadowRadius = shadowRadius;
        Vec3 last = lastPos.put(entity.getId(), entity.position());
        boolean moving = last != null && last.distanceToSqr(entity.position()) > 1e-6;
        for (AnimationController c : entity.getAnimatableInstanceCache().getManager().getAnimationControllers().values())
            c.process(entity, moving, state.ageInTicks);
        // The death tilt in this pose grows linearly, (deathTime + partialTick) / 20 of the
        // maximum, so it is 45 degrees at death tick 10 with the default 90. GeckoLib, like
        // Minecraft, eases the tilt through a square root instead.
        poseStack.pushPose();
        // Tips over on z through the first 20 ticks of dying.
        if (entity instanceof LivingEntity le && le.deathTime > 0)
            poseStack.rotateDegrees(Axis.ZP, Math.min(1f, (le.deathTime + partialTick) / 20f) * getDeathMaxRotation(state));
        collector.submit(getTextureLocation(state), poseStack);
        for (GeoRenderLayer layer : layers) layer.submit(state, poseStack, collector);
        poseStack.popPose();
        return state;
    }
}
