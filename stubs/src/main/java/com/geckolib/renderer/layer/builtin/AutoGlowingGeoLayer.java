// Stand-in for GeckoLib's AutoGlowingGeoLayer: draws the model again with its glow mask texture
// (the texture's name plus "_glowmask") at full brightness.
package com.geckolib.renderer.layer.builtin;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

public class AutoGlowingGeoLayer extends GeoRenderLayer {
    public AutoGlowingGeoLayer(GeoEntityRenderer<?, ?> renderer) { super(renderer); }

    @Override
    public void submit(GeoRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
        Identifier texture = renderer.getTextureLocation(state);
        collector.submit(Identifier.fromNamespaceAndPath(texture.getNamespace(),
                texture.getPath().replace(".png", "_glowmask.png")), poseStack);
    }
}
