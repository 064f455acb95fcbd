/*
 * Draws the STRING_TYRANT entity with a GeckoLib model, adding a wide shadow and an automatic glow
 * layer, and keeping it upright during the death animation instead of letting it tip over.
 */
package com.brariro.client;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;
import com.brariro.BrariRo;
import com.brariro.entity.BrariRoEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class BrariRoRenderer extends GeoEntityRenderer<BrariRoEntity, EntityRenderState> {

    public BrariRoRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, BrariRo.STRING_TYRANT);
        this.shadowRadius = 1.1F;
        // Adds an emissive pass so that marked parts of the texture stay lit in darkness.
        this.withRenderLayer(AutoGlowingGeoLayer::new);
    }

    @Override
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        // No tip-over rotation while dying.
        return 0.0F;
    }
}
