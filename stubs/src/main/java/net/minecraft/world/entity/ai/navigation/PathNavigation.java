// Stand-in for Minecraft's PathNavigation: walks straight toward its goal at the mob's speed.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity goal;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(Entity target, double speedModifier) {
        goal = target;
        speed = speedModifier;
        return true;
    }

    public void stop() { goal = null; }
    public boolean isDone() { return goal == null; }

    /**
     * Moves straight in x and z through any blocks and never changes y, unlike Minecraft, which
     * follows a computed path.
     */
    public void tick() {
        if (goal == null) return;
        Vec3 to = goal.position().subtract(mob.position());
        Vec3 flat = new Vec3(to.x, 0, to.z);
        if (flat.length() < 0.5) { stop(); return; }
        double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed;
        Vec3 move = flat.normalize().scale(Math.min(step, flat.length()));
        mob.setPos(mob.getX() + move.x, mob.getY(), mob.getZ() + move.z);
        mob.setYRot((float) Math.toDegrees(Math.atan2(-move.x, move.z)));
    }
}
