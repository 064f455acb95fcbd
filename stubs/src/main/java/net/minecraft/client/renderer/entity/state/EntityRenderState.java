// Stand-in for Minecraft's EntityRenderState: one entity's frame data, with the extra data keys Fabric API adds.
package net.minecraft.client.renderer.entity.state;

import com.geckolib.renderer.base.GeoRenderState;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

public class EntityRenderState implements GeoRenderState {
    public float ageInTicks;
    public float shadowRadius;
    private final Map<RenderStateDataKey<?>, Object> data = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(RenderStateDataKey<T> key) { return (T) data.get(key); }

    public <T> void setData(RenderStateDataKey<T> key, T value) { data.put(key, value); }
}
