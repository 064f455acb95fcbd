// Stand-in for Minecraft's Mob: goals, target, navigation, look control and the server AI step.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    private LivingEntity lastHurtBy;
    private boolean persistenceRequired;
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    protected void registerGoals() {}

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity t) { target = t; }
    public LivingEntity getLastHurtByMob() { return lastHurtBy; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    /**
     * Minecraft's Mob returns true here and checks persistence elsewhere, but this stub folds the
     * persistence flag into the answer.
     */
    public boolean removeWhenFarAway(double distance) { return !persistenceRequired; }
    public int getAmbientSoundInterval() { return 80; }
    protected SoundEvent getAmbientSound() { return null; }

    @Override protected void dropExperience(ServerLevel level, Entity killer) {
        // The reward is given whoever the killer is, whereas Minecraft drops it only after a
        // recent player hit.
        if (xpReward > 0) ExperienceOrb.award(level, position(), xpReward);
    }

    @Override protected void onHurtBy(LivingEntity attacker) { lastHurtBy = attacker; }

    /** Clear air between the two eye positions. */
    public boolean hasLineOfSight(Entity other) {
        // There is no distance cap here, whereas Minecraft returns false beyond 128 blocks or when
        // the entities are in different levels.
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    protected void customServerAiStep(ServerLevel level) {}

    @Override
    public void tick() {
        if (!isDeadOrDying() && level() instanceof ServerLevel sl) {
            targetSelector.tick();
            goalSelector.tick();
            navigation.tick();
            lookControl.tick();
            customServerAiStep(sl);
        }
        super.tick();
    }
}
