// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest attackable entity in follow range.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

import java.util.Comparator;
import java.util.EnumSet;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> type;
    private final boolean mustSee;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) {
        this.mob = mob;
        this.type = type;
        this.mustSee = mustSee;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    private boolean attackable(LivingEntity e) {
        return e != mob && e.isAlive() && !(e instanceof Player p && (p.isCreative() || p.isSpectator()))
                && (!mustSee || mob.hasLineOfSight(e));
    }

    /**
     * Runs whenever the current target is missing or not attackable, with no random interval,
     * unlike Minecraft, which searches only at random ticks.
     */
    @Override public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t == null || !attackable(t);
    }

    @Override public boolean canContinueToUse() { return false; }

    @Override public void start() {
        double r = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        mob.setTarget(mob.level().getEntitiesOfClass(type, mob.getBoundingBox().inflate(r), this::attackable).stream()
                .filter(e -> mob.distanceTo(e) <= r).min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null));
    }
}
