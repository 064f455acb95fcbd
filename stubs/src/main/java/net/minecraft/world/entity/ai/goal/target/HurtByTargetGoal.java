// Stand-in for Minecraft's HurtByTargetGoal: targets whoever last hurt the mob, unless a creative or spectator player.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

import java.util.EnumSet;

public class HurtByTargetGoal extends Goal {
    private final Mob mob;

    public HurtByTargetGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override public boolean canUse() {
        LivingEntity by = mob.getLastHurtByMob();
        return by != null && by.isAlive() && by != mob.getTarget() && !(by instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    /**
     * Stops right after start, unlike Minecraft, where target goals continue while the target
     * stays valid.
     */
    @Override public boolean canContinueToUse() { return false; }
    @Override public void start() { mob.setTarget(mob.getLastHurtByMob()); }
}
