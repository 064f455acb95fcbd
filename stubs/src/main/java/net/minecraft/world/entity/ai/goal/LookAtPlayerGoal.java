// Stand-in for Minecraft's LookAtPlayerGoal: looks at the nearest entity of a class in range.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import java.util.Comparator;
import java.util.EnumSet;

/**
 * Starts whenever a live entity is in range, with no random chance, unlike Minecraft, which rolls
 * a probability first.
 */
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> type;
    private final float range;
    private LivingEntity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float range) {
        this.mob = mob;
        this.type = type;
        this.range = range;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override public boolean canUse() {
        lookAt = mob.level().getEntitiesOfClass(type, mob.getBoundingBox().inflate(range), e -> e != mob && e.isAlive())
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return lookAt != null;
    }

    @Override public void tick() { mob.getLookControl().setLookAt(lookAt, 10f, 10f); }
}
