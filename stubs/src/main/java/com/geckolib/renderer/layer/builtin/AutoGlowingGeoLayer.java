// Stand-in for GeckoLib's AutoGlowingGeoLayer: the layer that draws the model's glow mask at full brightness.
package com.geckolib.renderer.layer.builtin;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.layer.GeoRenderLayer;

public class AutoGlowingGeoLayer extends GeoRenderLayer {
    public AutoGlowingGeoLayer(GeoEntityRenderer<?, ?> renderer) { super(renderer); }
}
