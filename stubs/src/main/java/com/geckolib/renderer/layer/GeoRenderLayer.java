// Stand-in for GeckoLib's GeoRenderLayer: an extra layer drawn on top of a GeckoLib model.
package com.geckolib.renderer.layer;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

public abstract class GeoRenderLayer {
    protected final GeoEntityRenderer<?, ?> renderer;

    protected GeoRenderLayer(GeoEntityRenderer<?, ?> renderer) { this.renderer = renderer; }

    public abstract void submit(GeoRenderState state, PoseStack poseStack, SubmitNodeCollector collector);
}
