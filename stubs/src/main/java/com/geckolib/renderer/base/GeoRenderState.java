// Stand-in for GeckoLib's GeoRenderState: the render state a GeckoLib renderer works on.
package com.geckolib.renderer.base;

public interface GeoRenderState {
}
