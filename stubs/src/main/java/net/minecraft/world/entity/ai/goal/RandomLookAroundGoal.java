// Stand-in for Minecraft's RandomLookAroundGoal: now and then turns the head to a random yaw.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

import java.util.EnumSet;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override public boolean canUse() { return mob.getRandom().nextFloat() < 0.02f; }
    @Override public boolean canContinueToUse() { return false; }
    @Override public void start() { mob.setYHeadRot(mob.getRandom().nextFloat() * 360f); }
}
