// Stand-in for GeckoLib's GeoEntityRenderer: renders an animated entity model with its layers.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.GeoRenderLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class GeoEntityRenderer<T extends Entity & GeoEntity, R extends EntityRenderState>
        extends EntityRenderer<T, R> {
    protected final EntityType<? extends T> entityType;
    protected final List<GeoRenderLayer> layers = new ArrayList<>();

    public GeoEntityRenderer(EntityRendererProvider.Context context, EntityType<? extends T> entityType) {
        super(context);
        this.entityType = entityType;
    }

    public GeoEntityRenderer<T, R> withRenderLayer(
            Function<? super GeoEntityRenderer<T, R>, ? extends GeoRenderLayer> layer) {
        layers.add(layer.apply(this));
        return this;
    }

    /** Degrees the model tips over while dying. */
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 90f;
    }
}
