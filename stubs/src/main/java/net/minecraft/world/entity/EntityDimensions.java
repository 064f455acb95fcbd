// Stand-in for Minecraft's EntityDimensions: width, height and eye height of an entity type.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight) {
    public AABB makeBoundingBox(Vec3 feet) {
        double r = width / 2.0;
        return new AABB(feet.x - r, feet.y, feet.z - r, feet.x + r, feet.y + height, feet.z + r);
    }
}
