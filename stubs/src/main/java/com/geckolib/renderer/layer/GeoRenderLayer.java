// Stand-in for GeckoLib's GeoRenderLayer: an extra layer drawn on top of a GeckoLib model.
package com.geckolib.renderer.layer;

import com.geckolib.renderer.GeoEntityRenderer;

public abstract class GeoRenderLayer {
    protected final GeoEntityRenderer<?, ?> renderer;

    protected GeoRenderLayer(GeoEntityRenderer<?, ?> renderer) { this.renderer = renderer; }
}
