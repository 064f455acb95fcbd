/*
 * Runs a two-phase boss mob on the server. Each tick the goal system calls combatTick through
 * CombatGoal, which picks an Attack from distance, a random roll and cooldowns, then advances it
 * by attackTick until its duration ends. Separately, customServerAiStep ticks the effects that
 * outlive an attack (slash waves, delayed lightning, the Parasite hook, the birdcage wall and the
 * kill taunt) and counts down the storm, Overheat and Haki cooldowns. hurtServer only raises flags
 * at the health thresholds, and combatTick turns them into the PHASE and then the HAKI attack in
 * that order. Two synced booleans drive the client animation controller, while title cards and
 * screen shake go out as custom payloads.
 */
package com.brariro.entity;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.brariro.ModSounds;
import com.brariro.BrariRo;
import com.brariro.network.CinemaPayload;
import com.brariro.network.ShakePayload;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The String Tyrant boss. Phase one fights on the ground with slashes, snares and
 * binds; at half health it enters phase two, closes a shrinking birdcage around the
 * arena and gains Overheat and Conqueror's Haki. Below a quarter health in phase two
 * it awakens once for a stronger blast and higher damage.
 */
public class BrariRoEntity extends Monster implements GeoEntity {
    /** Total experience, handed out in chunks over the death animation. */
    public static final int TOTAL_XP = 12000;
    /**
     * Length of the death sequence in ticks; tickDeath removes the entity at this count, and the
     * defeat card in die lasts the same time.
     */
    private static final int DEATH_TICKS = 70;
    /**
     * Length of the rise; tickSummoning clears the summoning flag once summonTicks reaches it.
     */
    private static final int SUMMON_TICKS = 64;
    /** Health fraction that triggers phase two. */
    private static final float PHASE_TWO_AT = 0.5F;
    // The birdcage: a wall around its centre that shrinks every tick down to a minimum radius.
    private static final double CAGE_START = 24.0;
    /**
     * At CAGE_SHRINK per tick the wall goes from 24 to 12 blocks in 1000 ticks, after which
     * tickCage holds it at this radius.
     */
    private static final double CAGE_MIN = 12.0;
    private static final double CAGE_SHRINK = 0.012;

    /**
     * Reach used for the Overheat rope particles and the flame ring; the hit test in tickOverheat
     * uses 14.5 instead.
     */
    private static final double OVERHEAT_RADIUS = 14.0;
    /**
     * Radius in blocks of the players who get the long cinematic cards and the resistance from
     * protectPlayers.
     */
    private static final double CUTSCENE_RANGE = 48.0;

    /**
     * Dust colours are packed RGB ints; the float is the particle scale.
     */
    private static final DustParticleOptions PINK = new DustParticleOptions(0xF7A8C8, 1.3f);
    private static final DustParticleOptions HOT_PINK = new DustParticleOptions(0xFF4F9A, 1.6f);
    private static final DustParticleOptions WHITE = new DustParticleOptions(0xFFFFFF, 0.9f);
    private static final DustParticleOptions EMBER = new DustParticleOptions(0xFF7A2E, 1.4f);

    /** Health fraction in phase two at which the awakening is queued. */
    private static final float AWAKENED_AT = 0.25F;

    /**
     * Colours for the Haki charge, blast forks and the awakened aura.
     */
    private static final DustParticleOptions HAKI_RED = new DustParticleOptions(0xC8102E, 1.8f);
    private static final DustParticleOptions HAKI_BLACK = new DustParticleOptions(0x0B0B10, 2.0f);

    /**
     * Name of the single GeckoLib controller; triggerAnim calls must use the same name to reach
     * the triggerable animations registered on it.
     */
    private static final String CTRL = "main";
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.string_tyrant.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.string_tyrant.walk");
    private static final RawAnimation HOVER = RawAnimation.begin().thenLoop("animation.string_tyrant.hover");
    /**
     * Played rather than looped; registerControllers holds it for as long as the summoning flag is
     * set.
     */
    private static final RawAnimation RISE = RawAnimation.begin().thenPlay("animation.string_tyrant.phase_change");

    /**
     * Synced so the client's animation controller can switch to HOVER; set at tick 25 of the phase
     * change and on load.
     */
    private static final EntityDataAccessor<Boolean> PHASE_TWO =
            SynchedEntityData.defineId(BrariRoEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Synced so the client plays RISE; also blocks CombatGoal, damage and the ambient sound while
     * true.
     */
    private static final EntityDataAccessor<Boolean> SUMMONING =
            SynchedEntityData.defineId(BrariRoEntity.class, EntityDataSerializers.BOOLEAN);

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * The cast is needed because setDarkenScreen returns the base BossEvent type; players are
     * added and removed as they start and stop seeing the entity.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
            UUID.randomUUID(), Component.translatable("entity.string_tyrant.string_tyrant"),
            BossEvent.BossBarColor.PINK, BossEvent.BossBarOverlay.NOTCHED_10)
            .setDarkenScreen(true);

    /** Attacks with their length in ticks and the name of their triggered animation. */
    enum Attack {
        /**
         * Example: GOSHIKITO lasts 36 ticks, with its hit on tick 22 and 14 ticks of standing
         * still after it; NONE is never started because chooseAttack's NONE result is filtered
         * out.
         */
        NONE(0, ""), GOSHIKITO(36, "slash"), PARASITE(64, "snare_cast"), TATABABA(52, "bind_cast"),
        FULLBRIGHT(72, "storm"), OVERHEAT(120, "overheat"), PHASE(60, "phase_change"),
        HAKI(50, "haki");

        final int duration;
        final String anim;

        Attack(int duration, String anim) {
            this.duration = duration;
            this.anim = anim;
        }
    }

    /**
     * NONE means no attack is running and combatTick is closing distance and counting down
     * cooldown.
     */
    private Attack attack = Attack.NONE;
    /**
     * Ticks since the current attack began; startAttack sets it to 0 and combatTick increments it
     * before dispatch, so each handler first sees 1.
     */
    private int attackTick;
    /**
     * Ticks until the next attack choice; only decremented in combatTick while no attack runs, so
     * it can go negative while chooseAttack keeps returning NONE.
     */
    private int cooldown = 30;
    /**
     * These three count down every AI step whether or not an attack runs. The Overheat and Haki
     * values are reset at the phase change, and both moves are only picked in phase two, so their
     * starting values never gate a choice.
     */
    private int stormCooldown = 240;
    private int overheatCooldown = 200;
    private int hakiCooldown = 400;
    // Set once the awakening blast has run; raises attack damage for the rest of the fight.
    private boolean awakened;
    /**
     * Set by hurtServer at the phase-two threshold and consumed by combatTick, which starts the
     * awakening Haki.
     */
    private boolean awakenQueued;
    /**
     * True only during the awakening Haki: it selects the longer card and the 28-block blast and
     * sets awakened on the blast tick; finishAttack clears it.
     */
    private boolean awakeningRun;
    /**
     * Counts ticks of the rise from 0; only advanced while the summoning flag is set.
     */
    private int summonTicks;
    /**
     * Raised by hurtServer at half health; combatTick interrupts the running attack and starts
     * PHASE, then clears it.
     */
    private boolean phaseQueued;
    /**
     * Set when a Parasite yank lands; shortens the next cooldown to 4 ticks and is cleared by the
     * next chooseAttack call whether or not it chains.
     */
    private boolean comboQueued;
    /**
     * Running total paid out by award, so the final death tick can pay exactly the remainder of
     * TOTAL_XP.
     */
    private int xpAwarded;
    /**
     * Flattened unit direction toward the target, captured by startAttack and refreshed by
     * Goshikito until its aim locks; it keeps its old value when an attack starts without a
     * target.
     */
    private Vec3 lockedDir = new Vec3(0, 0, -1);
    /**
     * Entity held by the Parasite snare; null when nothing is hooked, and tickHook does nothing
     * then.
     */
    private LivingEntity hooked;
    /** Current yaw of the Overheat ropes. */
    private float overheatAngle;
    /**
     * Ticks left before each entity can be hit by an Overheat rope again, keyed by UUID; cleared
     * when each Overheat starts.
     */
    private final Map<UUID, Integer> ropeHitCooldown = new HashMap<>();
    /**
     * Immutable, so tickStrikes replaces each pending mark with a new record holding the shorter
     * fuse.
     */
    private record Strike(Vec3 pos, int fuse) {}
    /**
     * A Goshikito wave: origin and direction stay fixed while dist grows, and hit records who it
     * already struck.
     */
    private static final class Wave {
        final Vec3 origin, dir;
        double dist;
        final Set<UUID> hit = new HashSet<>();
        /**
         * Waves start 1.5 blocks out, so the first advance puts the head 3 blocks from the origin.
         */
        Wave(Vec3 origin, Vec3 dir) { this.origin = origin; this.dir = dir; this.dist = 1.5; }
    }

    /**
     * Pending Fullbright marks, ticked every AI step so they land even after the attack has ended.
     */
    private final List<Strike> strikes = new ArrayList<>();
    private final List<Wave> waves = new ArrayList<>();
    /**
     * Null before phase two and after death; tickCage does nothing while it is null, and it is
     * saved so the cage survives a reload.
     */
    private Vec3 cageCenter;
    private double cageRadius;
    /**
     * Last non-null target seen by tickTaunt; kept after the target dies so the death can still be
     * noticed.
     */
    private LivingEntity lastVictim;
    private boolean taunted;
    /**
     * Only stored, exposed and saved here.
     */
    private BlockPos arenaHome;
    /**
     * xpReward is zeroed and dropExperience is empty because tickDeath pays all experience itself;
     * persistence keeps the boss from despawning.
     */
    public BrariRoEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setPersistenceRequired();
    }

    /**
     * 650 health puts phase two at 325 and the awakening at 162.5; knockback resistance 1.0 means
     * pushes from hits do not move it.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 650.0)
                .add(Attributes.ARMOR, 12.0)
                .add(Attributes.ARMOR_TOUGHNESS, 6.0)
                .add(Attributes.ATTACK_DAMAGE, 18.0)
                .add(Attributes.MOVEMENT_SPEED, 0.29)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.STEP_HEIGHT, 1.5);
    }

    @Override
    protected void registerGoals() {
        // FloatGoal keeps it swimming in water and does not share flags with the combat goal.
        goalSelector.addGoal(0, new FloatGoal(this));
        // The attack state machine runs inside this goal.
        goalSelector.addGoal(1, new CombatGoal());
        // These look goals use the LOOK flag, which CombatGoal also claims at a higher priority,
        // so they only run while CombatGoal is inactive.
        goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 24.0f));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        // Retaliation comes first; otherwise the nearest player is chosen, and the false argument
        // lets it target players it cannot see.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    /**
     * Drives the attacks. While an attack runs the Tyrant stands still; between
     * attacks it closes to about 3 blocks of its target.
     */
    private class CombatGoal extends Goal {
        /**
         * Claiming MOVE and LOOK keeps lower-priority goals from steering or turning the Tyrant
         * while attacks run.
         */
        CombatGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Goal's default canContinueToUse calls this too, so the goal stops once summoning
            // starts or there is no target, running attack or pending phase change.
            return !isSummoning() && (getTarget() != null || attack != Attack.NONE || phaseQueued);
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Without this the goal selector would tick it only every other tick, and every attack
            // timing counts single ticks.
            return true;
        }

        @Override
        public void stop() {
            // Stops the walk toward the target so the Tyrant does not keep pathing after it loses
            // interest.
            getNavigation().stop();
        }

        @Override
        public void tick() {
            combatTick();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(PHASE_TWO, false);
        builder.define(SUMMONING, false);
    }

    public boolean isPhaseTwo() {
        return entityData.get(PHASE_TWO);
    }

    public boolean isSummoning() {
        return entityData.get(SUMMONING);
    }

    public BlockPos getArenaHome() {
        return arenaHome;
    }

    public void setArenaHome(BlockPos pos) {
        this.arenaHome = pos;
    }

    /**
     * Starts the 64-tick rise; the Tyrant is invulnerable and idle until it finishes.
     */
    public void startSummoning() {
        // Setting the flag makes customServerAiStep run tickSummoning, which clears it again after
        // SUMMON_TICKS ticks.
        entityData.set(SUMMONING, true);
        summonTicks = 0;
    }

    // -- server logic ---------------------------------------------------------

    /** True for the scripted windows in which the Tyrant takes no damage. */
    private boolean inCutscene() {
        // Covers the whole rise and phase change, Overheat ticks 0 to 39 and Haki ticks 0 to 21;
        // the blast tick 22 and the rope spin can be damaged.
        return isSummoning()
                || attack == Attack.PHASE
                || (attack == Attack.OVERHEAT && attackTick < 40)
                || (attack == Attack.HAKI && attackTick < 22);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);

        if (isSummoning()) {
            tickSummoning(level);
        }
        // These run every AI step independent of CombatGoal, so waves, strikes, the hook and the
        // cage keep going between attacks.
        tickWaves(level);
        tickStrikes(level);
        tickHook(level);
        tickCage(level);
        tickTaunt(level);

        if (stormCooldown > 0) {
            stormCooldown--;
        }
        if (overheatCooldown > 0) {
            overheatCooldown--;
        }
        if (hakiCooldown > 0) {
            hakiCooldown--;
        }

        if (awakened) {
            tickAwakenedAura(level);
        }
        // Example: at 325 of 650 health the bar shows 0.5; the bar stays hidden during the rise.
        bossEvent.setProgress(getHealth() / getMaxHealth());
        bossEvent.setVisible(!isSummoning());
    }

    /** The rise: a spiral of threads, a burst at tick 30, then the fight starts. */
    private void tickSummoning(ServerLevel level) {
        summonTicks++;
        // Navigation is stopped every tick because CombatGoal is disabled during the rise and
        // nothing else holds the Tyrant still.
        getNavigation().stop();
        if (summonTicks == 1) {
            voice(level, ModSounds.VOICE_INTRO);
            cinema(level, 70, "cinema.string_tyrant.intro", "cinema.string_tyrant.intro.sub", true);
        }
        // A narrowing spiral of threads rising around the Tyrant.
        double r = 1.8 - summonTicks * 0.018;
        // Four strands 90 degrees apart; the radius narrows from 1.78 at tick 1 to about 0.65 at
        // tick 64 while the points rise 0.06 per tick to about 3.8 blocks.
        for (int i = 0; i < 4; i++) {
            double a = summonTicks * 0.35 + i * Math.PI / 2.0;
            Vec3 p = position().add(Math.cos(a) * r, summonTicks * 0.06, Math.sin(a) * r);
            level.sendParticles(i % 2 == 0 ? PINK : WHITE, p.x, p.y, p.z, 2, 0.02, 0.02, 0.02, 0.0);
            level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        if (summonTicks == 30) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 1.5, getZ(), 80, 1.2, 1.5, 1.2, 0.25);
            shake(level, 24.0, 2.5f, 20);
        }
        // Clearing the flag ends both the rise and the invulnerability; a cooldown of 20 delays
        // the first attack by about a second.
        if (summonTicks >= SUMMON_TICKS) {
            entityData.set(SUMMONING, false);
            ring(level, PINK, position(), 6.0, 70, 0.2);
            cooldown = 20;
        }
    }

    private void combatTick() {
        // Attacks run on the server only; a client-side tick returns here.
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        // May be null when the phase change or awakening starts, which is why startAttack and the
        // handlers check for null.
        LivingEntity target = getTarget();

        // The awakening waits until no phase change is pending or running.
        if (awakenQueued && !phaseQueued && attack != Attack.PHASE && attack != Attack.HAKI) {
            // The awakening waits for any pending or running phase change and never restarts while
            // a Haki is running; awakenQueued can only be set in phase two, so in practice it
            // starts once PHASE has finished.
            endAttackEffects();
            awakenQueued = false;
            awakeningRun = true;
            startAttack(Attack.HAKI, level, target);
        }
        // The phase change interrupts whatever attack is running.
        if (phaseQueued && attack != Attack.PHASE) {
            // Interrupting clears the hook and the attack, but not pending waves and strikes;
            // PHASE's protectPlayers clears those.
            endAttackEffects();
            startAttack(Attack.PHASE, level, target);
            phaseQueued = false;
        }

        if (attack == Attack.NONE) {
            // With no live target it stands still and its cooldown does not run down.
            if (target == null || !target.isAlive()) {
                getNavigation().stop();
                return;
            }
            getLookControl().setLookAt(target, 30f, 30f);
            // Beyond 3 blocks it paths toward the target at normal speed; within 3 it stops so
            // melee attacks start from close range.
            double dist = distanceTo(target);
            if (dist > 3.0) {
                getNavigation().moveTo(target, 1.0);
            } else {
                getNavigation().stop();
            }
            // When chooseAttack returns NONE the cooldown is already at or below zero, so it tries
            // again on the next tick while still closing in.
            if (--cooldown <= 0) {
                Attack next = chooseAttack(dist, target);
                if (next != Attack.NONE) {
                    startAttack(next, level, target);
                }
            }
            return;
        }

        attackTick++;
        // Overheat and the phase change control their own facing.
        if (target != null && attack != Attack.OVERHEAT && attack != Attack.PHASE) {
            getLookControl().setLookAt(target, 30f, 30f);
        }
        // Each handler fires its events on exact attackTick values, so they rely on the increment
        // above happening once per tick.
        switch (attack) {
            case GOSHIKITO -> tickGoshikito(level, target);
            case PARASITE -> tickParasite(level, target);
            case TATABABA -> tickTatababa(level);
            case FULLBRIGHT -> tickFullbright(level);
            case OVERHEAT -> tickOverheat(level);
            case PHASE -> tickPhase(level);
            case HAKI -> tickHaki(level);
            default -> {
            }
        }

        // Finishing resets attack and sets the cooldown; the next tick starts closing distance
        // again.
        if (attackTick >= attack.duration) {
            finishAttack();
        }
    }

    private Attack chooseAttack(double dist, LivingEntity target) {
        // One roll is shared by every branch below. Example in phase two with the storm ready at 3
        // blocks: under 0.4 gives Fullbright, 0.4 to 0.55 Goshikito and above that Tatababa.
        float roll = getRandom().nextFloat();
        boolean two = isPhaseTwo();
        // Line of sight only matters in the 9 to 30 block band; closer choices ignore it.
        boolean sees = hasLineOfSight(target);

        // Phase two: Conqueror's Haki whenever it is ready and the target is within 12 blocks.
        if (two && hakiCooldown <= 0 && dist < 12.0) {
            // Haki is checked before Overheat, so when both are ready within 12 blocks Haki always
            // wins.
            return Attack.HAKI;
        }
        // Phase two: Overheat whenever it is ready and the target is within 13 blocks.
        if (two && overheatCooldown <= 0 && dist < 13.0) {
            return Attack.OVERHEAT;
        }
        // A landed snare pull chains into a slash if the target ended up close.
        if (comboQueued && dist < 7.0) {
            comboQueued = false;
            return Attack.GOSHIKITO;
        }
        // Cleared even when the target is too far to chain, so a combo does not wait for a later
        // approach.
        comboQueued = false;

        // Fullbright, far more likely in phase two.
        if (stormCooldown <= 0 && dist < 22.0 && roll < (two ? 0.4f : 0.15f)) {
            return Attack.FULLBRIGHT;
        }
        // Under 5 blocks: 55% Goshikito, 45% Tatababa.
        if (dist < 5.0) {
            return roll < 0.55f ? Attack.GOSHIKITO : Attack.TATABABA;
        }
        // From 5 to 9 blocks: 45% Tatababa, 35% Goshikito, 20% Parasite.
        if (dist < 9.0) {
            return roll < 0.45f ? Attack.TATABABA : (roll < 0.80f ? Attack.GOSHIKITO : Attack.PARASITE);
        }
        // From 9 to 12 blocks 70% Parasite and 30% Goshikito; beyond 12 always Parasite, as the
        // slash would not reach.
        if (dist < 30.0 && sees) {
            return roll < 0.70f || dist > 12.0 ? Attack.PARASITE : Attack.GOSHIKITO;
        }
        return Attack.NONE; // keep closing the gap
    }

    /**
     * Read once at class load; gates only the extra logging and the DevSummon load flag.
     */
    private static final boolean DEV = FabricLoader.getInstance().isDevelopmentEnvironment();

    private void startAttack(Attack next, ServerLevel level, LivingEntity target) {
        if (DEV) BrariRo.LOGGER.info("[dev] {} -> {} (target {}, dist {})", getId(), next,
                target == null ? "none" : target.getType().toShortString(), target == null ? -1 : (int) distanceTo(target));
        // Resetting attackTick here is what makes every handler's tick numbers count from the
        // start of its attack.
        attack = next;
        attackTick = 0;
        getNavigation().stop();
        triggerAnim(CTRL, next.anim);
        if (target != null) {
            // Captured once at the start; Goshikito keeps refreshing it, while Overheat uses it
            // for its hand effects.
            lockedDir = flat(target.position().subtract(position()));
        }

        // PHASE falls through to the default charge sound.
        SoundEvent windup = switch (next) {
            case GOSHIKITO, PARASITE -> ModSounds.SLASH_WINDUP;
            case TATABABA -> ModSounds.BIND_CHARGE;
            case FULLBRIGHT -> ModSounds.LAUGH;
            case OVERHEAT -> ModSounds.OVERHEAT;
            case HAKI -> ModSounds.CHUCKLE;
            default -> ModSounds.BIND_CHARGE;
        };
        level.playSound(null, blockPosition(), windup, SoundSource.HOSTILE, 3.0f, 0.95f + getRandom().nextFloat() * 0.1f);

        switch (next) {
            case GOSHIKITO -> { callout(level, "cinema.string_tyrant.goshikito"); voice(level, ModSounds.VOICE_GOSHIKITO); }
            case PARASITE -> { callout(level, "cinema.string_tyrant.parasite"); voice(level, ModSounds.VOICE_PARASITE); }
            case TATABABA -> { callout(level, "cinema.string_tyrant.tatababa"); voice(level, ModSounds.VOICE_TATABABA); }
            case FULLBRIGHT -> {
                callout(level, "cinema.string_tyrant.fullbright");
                voice(level, ModSounds.VOICE_FULLBRIGHT);
                // The storm cooldown starts when the storm starts: in phase one 500 ticks, which
                // leaves about 428 after the 72-tick attack ends.
                stormCooldown = isPhaseTwo() ? 300 : 500;
            }
            case OVERHEAT -> {
                cinema(level, 40, "cinema.string_tyrant.overheat", "cinema.string_tyrant.overheat.sub", true);
                voice(level, ModSounds.VOICE_OVERHEAT);
                protectPlayers(level, 42);
                // The ropes point along this yaw and the opposite one, so they start out at the
                // Tyrant's sides rather than its front.
                overheatAngle = getYRot() + 90f;
                ropeHitCooldown.clear();
                // Counted from the start, so with a 120-tick attack about 400 ticks remain after
                // it ends.
                overheatCooldown = 520;
            }
            case PHASE -> {
                cinema(level, 62, "cinema.string_tyrant.birdcage", "cinema.string_tyrant.birdcage.sub", true);
                protectPlayers(level, 64);
                voice(level, ModSounds.VOICE_TORIKAGO);
            }
            case HAKI -> {
                // The awakening run gets a longer card than a regular burst.
                if (awakeningRun) cinema(level, 40, "cinema.string_tyrant.awakening", "cinema.string_tyrant.awakening.sub", true, CinemaPayload.HAKI);
                else cinema(level, 32, "cinema.string_tyrant.haki", "cinema.string_tyrant.haki.sub", true, CinemaPayload.HAKI);
                // Clear pending strikes and waves so nothing lands during the card.
                strikes.clear();
                waves.clear();
                // Also applies to the awakening, so a normal Haki cannot follow it for 640 ticks.
                hakiCooldown = 640;
                voice(level, ModSounds.VOICE_HAKI);
            }
            default -> {
            }
        }
    }

    private void finishAttack() {
        // Kept so the switch below can adjust the cooldown after attack has already been reset.
        Attack finished = attack;
        attack = Attack.NONE;
        boolean two = isPhaseTwo();
        // Phase two waits 10 to 19 ticks between attacks, phase one 18 to 31; the cases below
        // override this for specific attacks.
        cooldown = two ? 10 + getRandom().nextInt(10) : 18 + getRandom().nextInt(14);
        switch (finished) {
            // Four ticks lets the queued Goshikito follow the yank almost at once.
            case PARASITE -> cooldown = comboQueued ? 4 : cooldown;
            // Tatababa always leaves at least 30 ticks of rest, even in phase two.
            case TATABABA -> cooldown = Math.max(cooldown, 30);
            case FULLBRIGHT -> cooldown = 50;
            case OVERHEAT -> cooldown = 60;
            case PHASE -> cooldown = 30;
            case HAKI -> {
                cooldown = 30;
                // Cleared so later Haki blasts use the regular card, radius and strength.
                awakeningRun = false;
            }
            default -> {
            }
        }
    }

    private void endAttackEffects() {
        // Unlike finishAttack this sets no cooldown, since the caller starts a new attack
        // immediately.
        releaseHook();
        attack = Attack.NONE;
    }

    private float attackDamage() {
        // Read from the attribute each time, so the awakening's base of 22.5 raises every attack
        // scaled from it: a wave at 0.78 goes from 14.04 to 17.55.
        return (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /**
     * Goshikito: a telegraphed five-line fan slash that also sends a travelling
     * wave down each line.
     */
    private void tickGoshikito(ServerLevel level, LivingEntity target) {
        // Aim follows the target until tick 14, then locks.
        if (attackTick <= 14 && target != null) {
            // Through tick 14 the aim follows the target; ticks 15 to 22 are the locked window in
            // which players can step out of the fan.
            lockedDir = flat(target.position().subtract(position()));
        }
        // Telegraph: the fan lines, brighter once the aim has locked.
        if (attackTick < 22 && attackTick % 3 == 0) {
            // Fires on ticks 3, 6 through 21, turning hot pink from tick 15 when the aim has
            // locked.
            for (float a : FAN) {
                Vec3 d = lockedDir.yRot(a);
                // Dots every 1.1 blocks from 1.5 to 12.5, eleven per fan line.
                for (double r = 1.5; r <= 13.0; r += 1.1) {
                    Vec3 p = position().add(d.scale(r));
                    level.sendParticles(attackTick > 14 ? HOT_PINK : PINK,
                            p.x, p.y + 0.12, p.z, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        }
        if (attackTick == 22) {
            // Targets closer than 1.2 always connect; farther ones must be in front.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(5.5), this::canHit)) {
                // Both vectors are flat and unit length, so the dot product below is the cosine of
                // the angle between them.
                Vec3 to = flat(e.position().subtract(position()));
                double d = horizontalDistance(e.position(), position());
                // A dot above 0.3 admits targets within about 72 degrees of the locked aim, wider
                // than the fan's own 35.5 degrees.
                if (d <= 5.2 && (d < 1.2 || to.dot(lockedDir) > 0.3)) {
                    hurt(level, e, attackDamage());
                    push(e, lockedDir, 1.3, 0.4);
                }
            }
            // One travelling wave per fan line.
            for (float a : FAN) {
                // Waves keep their start point even if the Tyrant moves later; tickWaves moves
                // them outward each tick.
                waves.add(new Wave(position(), lockedDir.yRot(a)));
            }
            // Five sweep particles 0.35 radians apart, 2.6 blocks out and 1.6 up, show the arc of
            // the slash.
            for (int i = -2; i <= 2; i++) {
                Vec3 p = position().add(lockedDir.yRot(i * 0.35f).scale(2.6)).add(0, 1.6, 0);
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
            }
            level.playSound(null, blockPosition(), ModSounds.SLASH, SoundSource.HOSTILE, 2.0f,
                    0.9f + getRandom().nextFloat() * 0.2f);
            shake(level, 14.0, 1.6f, 8);
        }
    }

    /** Angles of the slash fan, in radians. */
    private static final float[] FAN = {-0.62f, -0.31f, 0f, 0.31f, 0.62f};

    private void tickWaves(ServerLevel level) {
        if (waves.isEmpty()) return;
        // Finished waves are gathered and removed after the loop, since removing during iteration
        // would throw.
        List<Wave> done = new ArrayList<>();
        for (Wave w : waves) {
            // Heads move 1.5 blocks per tick through 3, 4.5 and so on; a wave is dropped after its
            // head reaches 13.5, eight ticks after the slash.
            w.dist += 1.5;
            Vec3 head = w.origin.add(w.dir.scale(w.dist));
            level.sendParticles(HOT_PINK, head.x, head.y + 0.3, head.z, 4, 0.15, 0.2, 0.15, 0.0);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, head.x, head.y + 0.4, head.z, 1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(ParticleTypes.END_ROD, head.x, head.y + 0.2, head.z, 1, 0.1, 0.1, 0.1, 0.02);
            // Each wave hits an entity at most once.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    new AABB(head, head).inflate(1.3, 2.0, 1.3), this::canHit)) {
                // Set.add is false for an entity already hit, so each wave damages an entity once;
                // the five waves and the slash are tracked separately.
                if (w.hit.add(e.getUUID())) {
                    hurt(level, e, attackDamage() * 0.78f);
                    push(e, w.dir, 0.9, 0.3);
                }
            }
            // 13 matches the reach of the telegraphed fan lines.
            if (w.dist >= 13.0) done.add(w);
        }
        waves.removeAll(done);
    }

    /**
     * Parasite: a string shot that hooks the target, holds it, then yanks it
     * toward the Tyrant and may queue a follow-up slash.
     */
    private void tickParasite(ServerLevel level, LivingEntity target) {
        // Height the snare, aiming line and hold line all come from.
        Vec3 hand = position().add(0, 2.5, 0);
        // The aiming line is drawn on even ticks up to 22, giving players a warning before the
        // shot.
        if (attackTick < 23 && target != null && attackTick % 2 == 0) {
            // aiming line to the target
            line(level, PINK, hand, chest(target), 0.7);
        }
        // The shot happens whether or not the target can still be hooked; otherwise it just poofs
        // at the hand.
        if (attackTick == 23) {
            level.playSound(null, blockPosition(), ModSounds.SNARE_SHOOT, SoundSource.HOSTILE, 2.0f, 1.0f);
            // The snare only hooks a living target in range and in sight.
            if (target != null && target.isAlive() && distanceTo(target) <= 30.0f
                    && hasLineOfSight(target)) {
                hooked = target;
                line(level, ParticleTypes.END_ROD, hand, chest(target), 0.3);
                // A flat 6 damage, not scaled by the attack damage attribute; the yank adds a flat
                // 8.
                hurt(level, target, 6.0f);
                if (target instanceof ServerPlayer sp) {
                    // Only players get the card, and send skips clients that cannot receive it.
                    send(sp, new CinemaPayload(getId(), 40, "cinema.string_tyrant.puppeted", "", false));
                }
            } else {
                // miss
                level.sendParticles(ParticleTypes.POOF, hand.x, hand.y, hand.z, 12, 0.3, 0.3, 0.3, 0.05);
            }
        }
        // hooked is null here if tickHook or a queued phase change already let go.
        if (attackTick == 57 && hooked != null) {
            if (hooked.isAlive() && distanceTo(hooked) <= 32.0f) {
                // Yank the hooked target toward the Tyrant, capped in strength.
                Vec3 pull = position().subtract(hooked.position());
                // Pull strength is a quarter of the distance, capped at 2.4: a target 6 blocks
                // away gets 1.5, one 12 away gets the cap, plus a 0.45 lift.
                Vec3 v = flat(pull).scale(Math.min(2.4, pull.length() * 0.25)).add(0, 0.45, 0);
                hooked.setDeltaMovement(v);
                // Marks the new velocity for sending to the client, which moves players itself.
                hooked.needsSync = true;
                hurt(level, hooked, 8.0f);
                level.playSound(null, hooked.blockPosition(), ModSounds.SNARE_PULL, SoundSource.HOSTILE, 3.0f, 1.0f);
                // phase two always chains; phase one chains half the time
                comboQueued = isPhaseTwo() || getRandom().nextFloat() < 0.5f;
            }
            // Released whether or not the yank happened, so a hook never lasts past tick 57.
            releaseHook();
        }
    }

    /** Holds the hook while Parasite runs; lets go when it ends or the target is lost. */
    private void tickHook(ServerLevel level) {
        if (hooked == null) {
            return;
        }
        // Checking the attack type means any way the attack ends, including interruption, also
        // frees the target.
        if (!hooked.isAlive() || attack != Attack.PARASITE || distanceTo(hooked) > 34.0f) {
            releaseHook();
            return;
        }
        // Weakness V and Slowness II last 12 ticks and are refreshed each tick, so they wear off
        // shortly after release; ambient and particles are off.
        hooked.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 12, 4, false, false), this);
        hooked.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 12, 1, false, false), this);
        // Drag the target back when it strays beyond 3.5 blocks.
        double d = horizontalDistance(hooked.position(), position());
        if (d > 3.5) {
            // Horizontal velocity is replaced by 0.3 of a unit vector toward the Tyrant; the
            // vertical part keeps the target's own, but it cannot fall faster than 0.2.
            Vec3 pull = flat(position().subtract(hooked.position())).scale(0.3);
            hooked.setDeltaMovement(pull.x, Math.max(hooked.getDeltaMovement().y, -0.2), pull.z);
            hooked.needsSync = true;
        }
        // The hold line is redrawn every other tick.
        if (tickCount % 2 == 0) {
            line(level, WHITE, position().add(0, 2.5, 0), chest(hooked), 0.6);
        }
    }

    private void releaseHook() {
        hooked = null;
    }

    /**
     * Tatababa: strings erupt from an inner disc; in phase two a second eruption
     * follows in the ring around it.
     */
    private void tickTatababa(ServerLevel level) {
        // Ring 1 covers 0 to 8 blocks; in phase two ring 2 covers 8 to 13.
        final double inner = 8.0;
        final double outer = 13.0;
        boolean two = isPhaseTwo();
        // Telegraph: the inner ring, with sparks sweeping outward to it.
        if (attackTick < 24 && attackTick % 2 == 0) {
            // Flashes on even ticks 2 to 22, turning hot pink from tick 18.
            ring(level, attackTick > 16 ? HOT_PINK : PINK, position(), inner, 56, 0.15);
            if (attackTick % 6 == 0) {
                // Spark rings on ticks 6, 12 and 18 grow to 2, 4 and 6 blocks as the eruption
                // nears.
                ring(level, ParticleTypes.ELECTRIC_SPARK, position(), inner * (attackTick / 24.0), 30, 0.15);
            }
        }
        // Tick 24 is the first eruption; phase one ends its damage here and idles until tick 52.
        if (attackTick == 24) {
            eruptDisc(level, 0.0, inner);
            level.playSound(null, blockPosition(), ModSounds.BIND_SLAM, SoundSource.HOSTILE, 3.5f, 1.0f);
            shake(level, 18.0, 2.2f, 12);
        }
        // The outer ring flashes on even ticks 26 to 34 before the second eruption.
        if (two && attackTick > 24 && attackTick < 36 && attackTick % 2 == 0) {
            ring(level, HOT_PINK, position(), outer, 80, 0.15);
            ring(level, PINK, position(), inner + 0.3, 56, 0.15);
        }
        if (two && attackTick == 36) {
            eruptDisc(level, inner, outer);
            level.playSound(null, blockPosition(), ModSounds.BIND_SLAM, SoundSource.HOSTILE, 3.5f, 0.85f);
            shake(level, 22.0, 2.0f, 10);
        }
    }

    private void eruptDisc(ServerLevel level, double from, double to) {
        for (int i = 0; i < 26; i++) {
            double a = getRandom().nextDouble() * Math.PI * 2.0;
            // The radius is picked uniformly across the band, so columns cluster more densely
            // toward the inner edge.
            double r = from + getRandom().nextDouble() * (to - from);
            Vec3 p = position().add(Math.cos(a) * r, 0.0, Math.sin(a) * r);
            line(level, i % 2 == 0 ? PINK : WHITE, p, p.add(0.0, 2.5 + getRandom().nextDouble() * 2.0, 0.0), 0.35);
        }
        ring(level, ParticleTypes.END_ROD, position(), to, 90, 0.2);
        // The box is only a coarse search; the horizontal distance test below decides. With
        // inclusive bounds, an entity at exactly 8 blocks is in both bands.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(to, 3.0, to), this::canHit)) {
            double d = horizontalDistance(e.position(), position());
            if (d >= from && d <= to) {
                hurt(level, e, attackDamage() * 0.75f);
                e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 6), this);
                e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0), this);
                // Horizontal speed is cut to a fifth and the victim is lifted 0.35, so it is bound
                // in place; Slowness VII lasts 30 ticks.
                e.setDeltaMovement(e.getDeltaMovement().x * 0.2, 0.35, e.getDeltaMovement().z * 0.2);
                e.needsSync = true;
                // four string pillars around the victim
                for (int k = 0; k < 4; k++) {
                    double a = k * Math.PI / 2.0;
                    Vec3 b = e.position().add(Math.cos(a) * 0.8, 0.0, Math.sin(a) * 0.8);
                    line(level, WHITE, b, b.add(0.0, 3.0, 0.0), 0.3);
                }
            }
        }
    }

    // -- Fullbright — marks, lightning, then the close slam ------------------

    /**
     * Fullbright: lightning marks under every player and around the Tyrant, then
     * a slam around it. Phase two marks more often.
     */
    private void tickFullbright(ServerLevel level) {
        boolean two = isPhaseTwo();
        // Marks drop every 3 ticks in phase two, every 5 in phase one.
        int every = two ? 3 : 5;

        // marks under every hittable player in range
        if (attackTick >= 24 && attackTick <= 48 && attackTick % every == 0) {
            // Phase one marks on ticks 25 to 45 (five rounds), phase two on 24 to 48 (nine
            // rounds), each with one mark per hittable player within 26 blocks, scattered by about
            // 0.7 blocks.
            for (Player p : players(level, position(), 26.0, true)) {
                mark(level, p.position().add(getRandom().nextGaussian() * 0.7, 0.0, getRandom().nextGaussian() * 0.7));
            }
            // plus random marks around the Tyrant
            for (int i = 0; i < (two ? 2 : 1); i++) {
                double a = getRandom().nextDouble() * Math.PI * 2.0;
                // One extra mark in phase one, two in phase two, at 3 to 12 blocks from the
                // Tyrant.
                double r = 3.0 + getRandom().nextDouble() * 9.0;
                mark(level, position().add(Math.cos(a) * r, 0.0, Math.sin(a) * r));
            }
        }

        // slam telegraph
        if (attackTick >= 50 && attackTick < 57 && attackTick % 2 == 0) {
            // Flashes on ticks 50, 52, 54 and 56, then the slam lands on 57.
            ring(level, HOT_PINK, position(), 7.0, 70, 0.15);
        }
        // the slam
        if (attackTick == 57) {
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(7.0, 3.0, 7.0), this::canHit)) {
                // The box reaches 3 blocks up and down; the horizontal test keeps the area a
                // circle of 7 blocks.
                if (horizontalDistance(e.position(), position()) <= 7.0) {
                    hurt(level, e, attackDamage() * 0.9f);
                    // Pushed outward from the Tyrant with a strong 0.85 lift.
                    push(e, flat(e.position().subtract(position())), 1.3, 0.85);
                }
            }
            level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.5, getZ(), 10, 3.0, 0.3, 3.0, 0.0);
            ring(level, ParticleTypes.END_ROD, position(), 7.0, 100, 0.3);
            level.playSound(null, blockPosition(), ModSounds.SLAM, SoundSource.HOSTILE, 4.0f, 1.0f);
            shake(level, 26.0, 3.5f, 16);
        }
    }

    private void mark(ServerLevel level, Vec3 spot) {
        // A fuse of 10 makes each mark land 10 strike ticks after it is placed.
        strikes.add(new Strike(spot, 10));
        level.playSound(null, spot.x, spot.y, spot.z, ModSounds.STORM_MARK, SoundSource.HOSTILE, 1.5f, 1.0f);
    }

    /** Counts each mark down, then drops a lash of lightning on it. */
    private void tickStrikes(ServerLevel level) {
        if (strikes.isEmpty()) return;
        List<Strike> next = new ArrayList<>();
        for (Strike s : strikes) {
            // The fuse is decremented before the test, so a mark shows warnings at 9 down to 1 and
            // lashes on the pass where it reaches 0.
            int fuse = s.fuse() - 1;
            if (fuse > 0) {
                // warning circle around the spot
                ring(level, fuse < 5 ? HOT_PINK : PINK, s.pos(), 1.8, 16, 0.12);
                if (fuse % 3 == 0) {
                    // Every third tick a spark falls from 10 plus the fuse above the spot, so the
                    // sparks come lower as the strike nears.
                    level.sendParticles(ParticleTypes.END_ROD, s.pos().x, s.pos().y + 10.0 + fuse, s.pos().z, 2, 0.1, 0.5, 0.1, 0.0);
                }
                next.add(new Strike(s.pos(), fuse));
                continue;
            }
            // LIGHTNING
            line(level, ParticleTypes.END_ROD, s.pos().add(0, 14.0, 0), s.pos(), 0.4);
            line(level, PINK, s.pos().add(0, 6.0, 0), s.pos(), 0.3);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, s.pos().x, s.pos().y + 0.2, s.pos().z, 25, 0.6, 0.2, 0.6, 0.3);
            level.playSound(null, s.pos().x, s.pos().y, s.pos().z, ModSounds.STORM_LASH, SoundSource.HOSTILE, 1.4f, 0.9f + getRandom().nextFloat() * 0.2f);
            // Hits within 1.8 blocks across and 2.5 up or down for 0.68 damage, 12.24 at the base
            // value; overlapping marks can each hit.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    new AABB(s.pos(), s.pos()).inflate(1.8, 2.5, 1.8), this::canHit)) {
                hurt(level, e, attackDamage() * 0.68f);
            }
        }
        // Only unexpired marks are kept; landed ones are dropped here.
        strikes.clear();
        strikes.addAll(next);
    }

    // -- Overheat — spinning flame ropes ------------------------------------

    /**
     * Overheat: a 40-tick windup, then two flaming ropes sweep around the Tyrant
     * until tick 100. A target hit by a rope is immune to it for 12 ticks.
     */
    private void tickOverheat(ServerLevel level) {
        // Ticks 1 to 39 are the windup, during which inCutscene blocks all damage.
        if (attackTick < 40) {
            // windup: flames and embers at both hands
            for (int s = -1; s <= 1; s += 2) {
                // The hands sit 0.9 blocks to each side of lockedDir and 2.2 up.
                Vec3 hand = position().add(lockedDir.yRot((float) (s * Math.PI / 2)).scale(0.9)).add(0, 2.2, 0);
                level.sendParticles(ParticleTypes.FLAME, hand.x, hand.y, hand.z, 3, 0.15, 0.15, 0.15, 0.02);
                level.sendParticles(EMBER, hand.x, hand.y, hand.z, 2, 0.2, 0.2, 0.2, 0.0);
            }
            if (attackTick == 20) level.playSound(null, blockPosition(), ModSounds.LAUGH, SoundSource.HOSTILE, 4.0f, 0.9f);
            // On the last windup tick a flame ring marks the reach of the ropes.
            if (attackTick == 39) {
                ring(level, ParticleTypes.FLAME, position(), OVERHEAT_RADIUS, 120, 0.2);
                level.playSound(null, blockPosition(), ModSounds.OVERHEAT, SoundSource.HOSTILE, 4.0f, 1.0f);
                shake(level, 30.0, 2.5f, 14);
            }
            return;
        }
        // The spin runs ticks 40 to 100: 61 steps of 6 degrees, just over a full turn; with two
        // ropes each direction is swept twice. Ticks 101 to 120 are recovery.
        if (attackTick <= 100) {
            overheatAngle += 6.0f;
            // Yaw, body and head are set directly every tick, since combatTick skips the look
            // control for Overheat.
            setYRot(overheatAngle);
            setYBodyRot(overheatAngle);
            setYHeadRot(overheatAngle);
            // two ropes on opposite sides
            for (int side = 0; side < 2; side++) {
                // A zero pitch gives a horizontal unit vector; the second rope is offset 180
                // degrees.
                Vec3 dir = Vec3.directionFromRotation(0f, overheatAngle + side * 180f);
                for (double r = 1.0; r <= OVERHEAT_RADIUS; r += 0.6) {
                    Vec3 p = position().add(dir.scale(r)).add(0, 0.55, 0);
                    level.sendParticles((int) (r * 10.0) % 2 == 0 ? ParticleTypes.FLAME : EMBER,
                            p.x, p.y, p.z, 1, 0.02, 0.05, 0.02, 0.0);
                }
            }
            if (attackTick % 10 == 0) {
                level.playSound(null, blockPosition(), ModSounds.STORM_LASH, SoundSource.HOSTILE, 2.5f, 0.6f);
            }
            // Every entry counts down each spin tick, so an entity becomes hittable again 12 ticks
            // after its last hit.
            ropeHitCooldown.replaceAll((uuid, left) -> left - 1);
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(15.0, 3.0, 15.0), this::canHit)) {
                double r = horizontalDistance(e.position(), position());
                // the ropes sweep low, between 0.8 and 14.5 blocks out
                if (r < 0.8 || r > 14.5 || e.getY() > getY() + 0.9) {
                    continue;
                }
                Vec3 to = e.position().subtract(position());
                // Converts the bearing from the Tyrant to the entity into the same yaw convention
                // used for the rope directions.
                float ang = (float) (Mth.atan2(to.z, to.x) * Mth.RAD_TO_DEG) - 90f;
                // angular half-width of a rope at this distance, at least 9 degrees
                float width = (float) Math.max(9.0, Math.toDegrees(Math.atan(1.1 / r)));
                // Each difference is wrapped to within 180 degrees, so the test works across the
                // wrap between 180 and -180.
                float d0 = Math.abs(Mth.wrapDegrees(ang - overheatAngle));
                float d1 = Math.abs(Mth.wrapDegrees(ang - overheatAngle - 180f));
                // Example: at 2 blocks atan(1.1/2) is about 29 degrees, so near targets are easier
                // to hit; from about 7 blocks out the 9-degree floor applies.
                if (Math.min(d0, d1) < width && ropeHitCooldown.getOrDefault(e.getUUID(), 0) <= 0) {
                    // At 6 degrees per tick, 12 ticks is 72 degrees of rotation, so one rope
                    // passing an entity hits it once.
                    ropeHitCooldown.put(e.getUUID(), 12);
                    hurt(level, e, attackDamage() * 0.9f);
                    // Sets the victim on fire for 4 seconds besides the damage.
                    e.igniteForSeconds(4.0f);
                    if (DEV) BrariRo.LOGGER.info("[dev] Overheat rope hit {}", e.getType().toShortString());
                    push(e, flat(to), 1.0, 0.45);
                }
            }
        }
    }

    /**
     * Conqueror's Haki: a 22-tick charge, the blast on tick 22, then expanding
     * rings. The awakening run uses the stronger blast and awakens the Tyrant.
     */
    private void tickHaki(ServerLevel level) {
        if (attackTick < 22) {
            // charge: a tightening red and black spiral with small pulses
            double r = 2.6 - attackTick * 0.08;
            // Six points 60 degrees apart; the radius tightens from 2.52 at tick 1 to 0.92 at tick
            // 21, and the height cycles every 11 ticks.
            for (int i = 0; i < 6; i++) {
                double a = attackTick * 0.5 + i * Math.PI / 3.0;
                Vec3 p = position().add(Math.cos(a) * r, 0.2 + (attackTick % 11) * 0.3, Math.sin(a) * r);
                level.sendParticles(i % 2 == 0 ? HAKI_RED : HAKI_BLACK, p.x, p.y, p.z, 2, 0.05, 0.05, 0.05, 0.0);
            }
            // On ticks 4 to 20 a black ring grows and the shake builds from about 0.52 to 1.0.
            if (attackTick % 4 == 0) {
                ring(level, HAKI_BLACK, position(), 1.5 + attackTick * 0.05, 30, 0.1);
                shake(level, 20.0, 0.4f + attackTick * 0.03f, 4);
            }
            return;
        }
        if (attackTick == 22) {
            // The awakening blasts 28 blocks instead of 22 and hits harder.
            conquerorsHaki(level, awakeningRun ? 28.0 : 22.0, awakeningRun);
            if (awakeningRun) {
                awakened = true;
                // Base damage goes from 18 to 22.5, a quarter more for every scaled attack;
                // readAdditionalSaveData applies it again after a reload.
                getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(22.5);
                bossEvent.setColor(BossEvent.BossBarColor.PURPLE);
            }
        }
        // Aftershock rings on ticks 23 to 36 grow 2 blocks per tick up to 28. The particle count
        // grows with the radius, so the spacing stays close; ticks 37 to 50 are recovery.
        if (attackTick > 22 && attackTick <= 36) {
            // expanding aftershock rings
            double r = (attackTick - 22) * 2.0;
            ring(level, attackTick % 2 == 0 ? HAKI_RED : HAKI_BLACK, position(), r, 24 + (int)(r * 6.0), 0.3);
            ring(level, ParticleTypes.LARGE_SMOKE, position(), r * 0.9, 12 + (int)(r * 2.0), 0.2);
        }
    }

    /**
     * One blast, two tiers. Players in range take damage and debuffs, and are
     * blinded and rooted when left at 6 health or less; weak mobs are knocked out,
     * stronger ones slowed. strong = the awakening blast.
     */
    private void conquerorsHaki(ServerLevel level, double radius, boolean strong) {
        level.playSound(null, blockPosition(), ModSounds.HAKI, SoundSource.HOSTILE, 6.0f,
                strong ? 0.85f : 1.0f);
        // Shake reaches 12 blocks beyond the blast, longer and stronger for the awakening.
        shake(level, radius + 12.0, strong ? 6.0f : 4.5f, strong ? 34 : 26);
        // screen flash for everyone nearby
        for (ServerPlayer p : players(level, position(), radius + 30.0, false)) {
            // The flash goes to every player within 30 blocks past the radius, creative and
            // spectator included, with an empty title.
            send(p, new CinemaPayload(getId(), strong ? 30 : 22, "", "", false, CinemaPayload.HAKI));
        }
        // jagged red and black forks from the chest
        Vec3 chest = position().add(0, 2.2, 0);
        // 18 forks for the awakening, 12 otherwise, each in a random horizontal direction with
        // pitch scattered around -4 degrees.
        for (int i = 0; i < (strong ? 18 : 12); i++) {
            Vec3 dir = Vec3.directionFromRotation(
                    (float) (getRandom().nextGaussian() * 18.0 - 4.0),
                    getRandom().nextFloat() * 360f);
            Vec3 at = chest;
            // Each fork runs 8 blocks up to the full radius in 1.2-block jittered steps,
            // alternating red and black.
            double len = 8.0 + getRandom().nextDouble() * (radius - 8.0);
            for (double d = 0; d < len; d += 1.2) {
                Vec3 next = at.add(dir.scale(1.2)).add(
                        getRandom().nextGaussian() * 0.45,
                        getRandom().nextGaussian() * 0.35,
                        getRandom().nextGaussian() * 0.45);
                line(level, (int) d % 2 == 0 ? HAKI_RED : HAKI_BLACK, at, next, 0.3);
                at = next;
            }
        }
        // ground debris kicked up around the Tyrant
        for (int i = 0; i < 60; i++) {
            double a = getRandom().nextDouble() * Math.PI * 2.0;
            // Debris spots fall within 60% of the radius; each samples the block half a block
            // below and skips air.
            double r = getRandom().nextDouble() * radius * 0.6;
            Vec3 p = position().add(Math.cos(a) * r, 0.0, Math.sin(a) * r);
            BlockState state = level.getBlockState(BlockPos.containing(p.x, p.y - 0.5, p.z));
            if (!state.isAir()) {
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                        p.x, p.y + 0.1, p.z, 6, 0.3, 0.05, 0.3, 0.15);
            }
        }
        level.sendParticles(ParticleTypes.SONIC_BOOM, getX(), getY() + 2.0, getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        // Only hittable players inside the radius are affected; the flash above reached further.
        for (ServerPlayer p : players(level, position(), radius, true)) {
            // Flat magic damage of 7 or 5, not scaled by the attack damage attribute.
            p.hurtServer(level, damageSources().magic(), strong ? 7.0f : 5.0f);
            p.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, strong ? 40 : 28, 6, false, true), this);
            p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 1, false, true), this);
            p.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 120, 0, false, false), this);
            p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 50, 0, false, false), this);
            // Checked after the damage: a player at 11 health who takes the full 5 is left at 6
            // and faints, blinded and held by Slowness X for 60 ticks.
            if (p.getHealth() <= 6.0f) {
                p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, false), this);
                p.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 9, false, false), this);
                send(p, new CinemaPayload(getId(), 50, "cinema.string_tyrant.fainted", "", false, CinemaPayload.HAKI));
            }
            // Every affected player is pushed straight away from the Tyrant.
            push(p, flat(p.position().subtract(position())), 0.8, 0.25);
        }
        // non-player mobs in the blast
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(radius, 8.0, radius),
                x -> x != this && x.isAlive() && !(x instanceof Player) && !(x instanceof BrariRoEntity))) {
            // The box is only a coarse search; this keeps the area a sphere of the radius.
            if (e.distanceTo(this) > radius) continue;
            // Mobs with 40 or less maximum health are knocked out for 240 ticks; stronger ones
            // only get Slowness V for 40 ticks.
            if (e.getMaxHealth() <= 40.0f) {
                // weak mobs are knocked out: frozen, blinded and made to drop their target
                e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 240, 255, false, false), this);
                e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 240, 9, false, false), this);
                e.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 240, 0, false, false), this);
                // Clearing the target and path makes the mob stop acting on its aggression at once
                // rather than when its effects reach it.
                if (e instanceof Mob m) {
                    m.setTarget(null);
                    m.getNavigation().stop();
                }
                level.sendParticles(ParticleTypes.POOF, e.getX(), e.getY() + e.getBbHeight(), e.getZ(), 8, 0.3, 0.2, 0.3, 0.02);
                level.sendParticles(HAKI_BLACK, e.getX(), e.getY() + e.getBbHeight() + 0.3, e.getZ(), 6, 0.2, 0.1, 0.2, 0.0);
                continue;
            }
            e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 4, false, true), this);
        }
    }

    /** Red and black aura circling the Tyrant once awakened. */
    private void tickAwakenedAura(ServerLevel level) {
        // Every third tick two particles circle on opposite sides; their heights rise through 3.6
        // blocks over 30 ticks, offset half a cycle apart.
        if (tickCount % 3 == 0) {
            double a = tickCount * 0.4;
            level.sendParticles(HAKI_RED, getX() + Math.cos(a) * 0.9, getY() + 0.3 + (tickCount % 30) * 0.12,
                    getZ() + Math.sin(a) * 0.9, 1, 0.05, 0.05, 0.05, 0.0);
            level.sendParticles(HAKI_BLACK, getX() - Math.cos(a) * 0.9, getY() + 0.3 + ((tickCount + 15) % 30) * 0.12,
                    getZ() - Math.sin(a) * 0.9, 1, 0.05, 0.05, 0.05, 0.0);
        }
    }

    /**
     * The phase change: on tick 25 phase two begins, the birdcage closes around
     * the Tyrant and a Haki blast goes off.
     */
    private void tickPhase(ServerLevel level) {
        if (attackTick == 1) {
            level.playSound(null, blockPosition(), ModSounds.CHUCKLE, SoundSource.HOSTILE, 3.0f, 0.85f);
        }
        // Ticks 1 to 21 draw the swirl; ticks 22 to 24 pause before the change.
        if (attackTick < 22) {
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1.8, getZ(), 8, 0.6, 1.2, 0.6, 0.05);
            level.sendParticles(PINK, getX(), getY() + 1.8, getZ(), 4, 0.8, 1.2, 0.8, 0.0);
        }
        // Everything on tick 25 happens once; ticks 26 to 60 only finish the animation under
        // invulnerability.
        if (attackTick == 25) {
            // From here chooseAttack offers Haki and Overheat, the client switches to HOVER and
            // the cooldowns run shorter.
            entityData.set(PHASE_TWO, true);
            bossEvent.setColor(BossEvent.BossBarColor.RED);
            bossEvent.setCreateWorldFog(true);
            // Movement speed rises from 0.29 to 0.34 for phase two; reloads reapply it.
            getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.34);
            // The birdcage closes around the Tyrant's current position.
            cageCenter = position();
            cageRadius = CAGE_START;
            // A regular blast at 18 blocks, smaller than later ones.
            conquerorsHaki(level, 18.0, false);
            // The first Haki comes at least 500 ticks and the first Overheat at least 220 ticks
            // after the change.
            hakiCooldown = 500;
            overheatCooldown = 220;
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, getX(), getY() + 1.5, getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            ring(level, ParticleTypes.END_ROD, position(), 8.0, 120, 0.2);
            level.playSound(null, blockPosition(), ModSounds.PHASE, SoundSource.HOSTILE, 5.0f, 1.0f);
            level.playSound(null, blockPosition(), ModSounds.LAUGH, SoundSource.HOSTILE, 5.0f, 0.95f);
            level.playSound(null, blockPosition(), ModSounds.CAGE_FORM, SoundSource.HOSTILE, 5.0f, 1.0f);
            shake(level, 40.0, 4.0f, 30);
            // Darkness for 100 ticks on hittable players within 32 blocks; those within 8 are
            // thrown outward.
            for (Player p : players(level, position(), 32.0, true)) {
                p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100, 0), this);
                if (p.distanceTo(this) < 8.0f) {
                    push(p, flat(p.position().subtract(position())), 1.5, 0.6);
                }
            }
        }
    }

    private void tickCage(ServerLevel level) {
        // Also stops once the Tyrant is dead, even though die already clears the centre.
        if (cageCenter == null || !isAlive()) {
            return;
        }
        // Shrinks 0.012 blocks per tick, from 24 to 12 over 1000 ticks, then holds.
        cageRadius = Math.max(CAGE_MIN, cageRadius - CAGE_SHRINK);

        // the cage bars: a slowly turning circle of vertical lines
        if (tickCount % 4 == 0) {
            // Every fourth tick 40 bars of 12 points are drawn, 480 particles.
            int lines = 40;
            for (int i = 0; i < lines; i++) {
                // The bars turn 0.002 radians per tick around the centre.
                double a = (Math.PI * 2.0 * i) / lines + tickCount * 0.002;
                double x = cageCenter.x + Math.cos(a) * cageRadius;
                double z = cageCenter.z + Math.sin(a) * cageRadius;
                // Points are 1.2 blocks apart up to 13.2 above the centre, every third one pink.
                for (int h = 0; h < 12; h++) level.sendParticles(h % 3 == 0 ? PINK : ParticleTypes.END_ROD,
                        x, cageCenter.y + h * 1.2, z, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        if (tickCount % 80 == 0) {
            level.playSound(null, cageCenter.x, cageCenter.y, cageCenter.z,
                    ModSounds.CAGE_HUM, SoundSource.HOSTILE, 3.0f, 1.0f);
        }
        // The search reaches 24 blocks beyond the wall, so players standing that far outside are
        // thrown inward too.
        List<ServerPlayer> inside = players(level, cageCenter, cageRadius + 24.0, true);
        // Timed on the entity's tick count, so the darkness and chuckle come every 400 ticks of
        // its life, not of the phase.
        if (tickCount % 400 == 0) {
            for (Player p : inside) {
                p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0), this);
            }
            level.playSound(null, cageCenter.x, cageCenter.y, cageCenter.z,
                    ModSounds.CHUCKLE, SoundSource.HOSTILE, 3.0f, 0.8f);
        }
        // Players at or beyond the wall are thrown back inside and zapped.
        for (Player p : inside) {
            double d = horizontalDistance(p.position(), cageCenter);
            // The line sits 0.6 blocks inside the wall: at radius 12 any player beyond 11.4 blocks
            // from the centre is thrown back.
            if (d > cageRadius - 0.6) {
                Vec3 in = flat(cageCenter.subtract(p.position()));
                // Velocity is replaced each tick: 0.9 toward the centre and 0.35 up, which
                // overrides the player's own movement.
                p.setDeltaMovement(in.x * 0.9, 0.35, in.z * 0.9);
                p.needsSync = true;
                // Damage only every 10 ticks, 4 magic damage per zap, so standing at the wall
                // costs about 8 health per second.
                if (tickCount % 10 == 0) {
                    p.hurtServer(level, damageSources().magic(), 4.0F);
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.getX(), p.getY() + 1.0, p.getZ(), 12, 0.3, 0.6, 0.3, 0.2);
                    level.playSound(null, p.blockPosition(), ModSounds.CAGE_ZAP, SoundSource.HOSTILE, 1.5f, 1.0f);
                }
            }
        }
    }

    /** Taunts once when the last targeted player dies. */
    private void tickTaunt(ServerLevel level) {
        LivingEntity t = getTarget();
        // Any new target resets taunted, so each victim can be taunted once.
        if (t != null && t != lastVictim) {
            lastVictim = t;
            taunted = false;
        }
        // lastVictim outlives getTarget, so the death is still noticed after the target has been
        // cleared.
        if (lastVictim instanceof Player p && !p.isAlive() && !taunted) {
            taunted = true;
            voice(level, ModSounds.VOICE_KILL);
            // The message goes to every player within 64 blocks, creative and spectator included.
            for (Player other : players(level, position(), 64.0, false)) {
                other.sendSystemMessage(Component.translatable("chat.string_tyrant.taunt", p.getDisplayName()));
            }
        }
    }

    // -- damage application ----------------------------------------------------

    private void hurt(ServerLevel level, LivingEntity e, float amount) {
        // The mob attack source credits the Tyrant; the result only feeds the log line.
        boolean landed = e.hurtServer(level, damageSources().mobAttack(this), amount);
        if (DEV && e instanceof Player p) {
            BrariRo.LOGGER.info("[dev] {} hit {} for {} (landed={}, hp now {})", attack,
                    p.getName().getString(), amount, landed, p.getHealth());
        }
    }

    private static void push(LivingEntity e, Vec3 dir, double strength, double up) {
        // Adds to the current velocity; only the horizontal part of dir is used, and up is added
        // as is.
        e.setDeltaMovement(e.getDeltaMovement().add(dir.x * strength, up, dir.z * strength));
        e.needsSync = true;
    }

    /**
     * A point 60% up the entity's height, where snare and hold lines end.
     */
    private static Vec3 chest(LivingEntity e) {
        return e.position().add(0, e.getBbHeight() * 0.6, 0);
    }

    private static Vec3 flat(Vec3 v) {
        Vec3 f = new Vec3(v.x, 0, v.z);
        // Falling back to a fixed direction means callers always get a unit vector, even when a
        // target stands exactly above or below the Tyrant.
        return f.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, -1) : f.normalize();
    }

    /**
     * Excludes the Tyrant itself, dead entities, any other Tyrant, and creative or spectator
     * players.
     */
    private boolean canHit(Entity e) {
        return e != this && e.isAlive()
                && !(e instanceof BrariRoEntity)
                && !(e instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    // -- network ----------------------------------------------------------------

    private List<ServerPlayer> nearbyPlayers(ServerLevel level, double range) {
        return players(level, position(), range, false);
    }

    private List<ServerPlayer> players(ServerLevel level, Vec3 center, double range, boolean hittable) {
        double r2 = range * range;
        // Compares squared distances, so the range is a sphere around center; hittable adds the
        // canHit test.
        return level.getPlayers(p -> p.position().distanceToSqr(center) <= r2
                && (!hittable || canHit(p)));
    }

    private static void send(ServerPlayer p, CustomPacketPayload payload) {
        // Clients that have not registered the payload type are skipped rather than sent something
        // they cannot read.
        boolean ok = ServerPlayNetworking.canSend(p, payload.type());
        if (DEV) BrariRo.LOGGER.info("[dev] send {} to {} (canSend={})",
                payload.type().id(), p.getName().getString(), ok);
        if (ok) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    /**
     * Style 0 is the default card; the Haki cards pass CinemaPayload.HAKI instead.
     */
    private void cinema(ServerLevel level, int ticks, String title, String subtitle, boolean sting) {
        cinema(level, ticks, title, subtitle, sting, 0);
    }

    /** Plays a voice line from the Tyrant. */
    private void voice(ServerLevel level, SoundEvent line) {
        // Volume 4 lets the line carry well beyond the normal hearing range of hostile sounds.
        level.playSound(null, blockPosition(), line, SoundSource.HOSTILE, 4.0f, 1.0f);
    }

    private void cinema(ServerLevel level, int ticks, String title,
            String subtitle, boolean sting, int style) {
        if (DEV) BrariRo.LOGGER.info("[dev] cinema {} -> {} players", title, nearbyPlayers(level, CUTSCENE_RANGE).size());
        // Only players within CUTSCENE_RANGE see the card, unlike the Haki flash, which uses the
        // blast radius.
        for (ServerPlayer p : nearbyPlayers(level, CUTSCENE_RANGE)) {
            send(p, new CinemaPayload(getId(), ticks, title, subtitle, sting, style));
        }
    }

    /** A short title card naming the move for nearby players. */
    private void callout(ServerLevel level, String title) {
        // Callouts reach 32 blocks and last 30 ticks, without the sting.
        for (ServerPlayer p : nearbyPlayers(level, 32.0)) {
            send(p, new CinemaPayload(getId(), 30, title, "", false));
        }
    }

    private void shake(ServerLevel level, double range, float intensity, int ticks) {
        for (ServerPlayer p : nearbyPlayers(level, range)) {
            // Intensity and duration are sent as given; each caller scales them to its move.
            send(p, new ShakePayload(intensity, ticks));
        }
    }

    /** Gives nearby players resistance for a cutscene and clears pending strikes and waves. */
    private void protectPlayers(ServerLevel level, int ticks) {
        for (ServerPlayer p : nearbyPlayers(level, CUTSCENE_RANGE)) {
            // Resistance amplifier 4 is level five; the durations passed in (42 and 64) cover the
            // Overheat windup and the phase change.
            p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, ticks, 4, false, false), this);
        }
        // Clearing pending attacks keeps a lash or wave from landing on players while the cutscene
        // plays.
        strikes.clear();
        waves.clear();
    }

    private static void line(ServerLevel level, ParticleOptions type, Vec3 from, Vec3 to, double step) {
        Vec3 d = to.subtract(from);
        // Example: 7 blocks at step 0.7 gives 10 segments and 11 particles; at least one segment,
        // so a zero-length line still draws two points.
        int n = Math.max(1, (int) (d.length() / step));
        for (int i = 0; i <= n; i++) {
            Vec3 p = from.add(d.scale(i / (double) n));
            level.sendParticles(type, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void ring(ServerLevel level, ParticleOptions type, Vec3 center, double radius, int points, double y) {
        for (int i = 0; i < points; i++) {
            // Points are spaced evenly around the circle, so more points make a denser ring, not a
            // longer one.
            double a = Math.PI * 2.0 * i / points;
            level.sendParticles(type, center.x + Math.cos(a) * radius, center.y + y, center.z + Math.sin(a) * radius, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Ignores height, so areas checked with it are cylinders, with the search box limiting the
     * height.
     */
    private static double horizontalDistance(Vec3 a, Vec3 b) {
        return Math.sqrt(Mth.square(a.x - b.x) + Mth.square(a.z - b.z));
    }

    // -- damage & death ----------------------------------------------------------

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Scripted windows ignore every hit.
        if (inCutscene()) {
            // Rejecting the hit outright means no damage, no hurt sound and no threshold checks
            // during scripted windows.
            return false;
        }
        // The thresholds below use the health left after this hit.
        boolean hurt = super.hurtServer(level, source, amount);

        // Needs phase two, so it can only queue once the phase change has set the flag; at 650
        // maximum health it fires at 162.5 or less.
        if (hurt && isPhaseTwo() && !awakened && !awakenQueued && isAlive()
                && getHealth() <= getMaxHealth() * AWAKENED_AT) {
            awakenQueued = true;
            releaseHook();
        }

        // Fires once, at 325 or less; the hook is dropped because the phase change interrupts
        // Parasite.
        if (hurt && !isPhaseTwo() && !phaseQueued && isAlive()
                && getHealth() <= getMaxHealth() * PHASE_TWO_AT) {
            phaseQueued = true;
            releaseHook();
        }
        return hurt;
    }

    @Override
    public void die(DamageSource source) {
        // Cleanup runs after the vanilla death handling so no wave, lash, hook or cage wall keeps
        // acting during the death animation.
        super.die(source);
        strikes.clear();
        waves.clear();
        releaseHook();
        cageCenter = null; // the birdcage falls with the Tyrant
        attack = Attack.NONE;
        // The held death animation keeps the final pose until removal.
        triggerAnim(CTRL, "death");
        if (level() instanceof ServerLevel level) {
            cinema(level, DEATH_TICKS, "cinema.string_tyrant.defeated", "cinema.string_tyrant.defeated.sub", true);
        }
    }

    /**
     * Death animation: particles and experience in chunks, then a final burst with
     * the remaining experience and removal.
     */
    @Override
    protected void tickDeath() {
        // Vanilla tickDeath is not called, so the default removal timing is replaced by
        // DEATH_TICKS.
        deathTime++;
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        if (deathTime % 3 == 0) {
            level.sendParticles(PINK, getX(), getY() + 1.5, getZ(), 8, 0.8, 1.0, 0.8, 0.0);
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.5, getZ(), 4, 0.6, 1.0, 0.6, 0.08);
        }
        // Chunks of 600 on ticks 5 to 65, thirteen in all, 7800 experience.
        if (deathTime % 5 == 0 && deathTime < DEATH_TICKS) {
            award(level, 600);
        }
        if (deathTime >= DEATH_TICKS) {
            // The remainder is paid on tick 70: 12000 minus 7800 gives 4200.
            award(level, TOTAL_XP - xpAwarded);
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, getX(), getY() + 1.0, getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, getX(), getY() + 1.5, getZ(), 80, 1.0, 1.5, 1.0, 0.4);
            // Removal happens here, so the entity lasts DEATH_TICKS after dying.
            remove(RemovalReason.KILLED);
        }
    }

    private void award(ServerLevel level, int amount) {
        // Skips zero or negative amounts, so a final remainder of zero pays nothing.
        if (amount <= 0) {
            return;
        }
        // Counted before the orbs spawn so the final remainder is right.
        xpAwarded += amount;
        ExperienceOrb.award(level, position().add(0, 1.5, 0), amount);
    }

    // COSMETICS & SOUNDS ------------------------------------------------------------

    /** Experience is handed out by tickDeath instead. */
    @Override
    protected void dropExperience(ServerLevel level, Entity killer) {
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Silent during the rise; in the fight it chuckles about every 240 ticks.
        return isSummoning() ? null : ModSounds.CHUCKLE;
    }

    @Override
    public int getAmbientSoundInterval() {
        return 240;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.DEATH;
    }

    @Override
    protected float getSoundVolume() {
        return 1.0f;
    }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        // Returning false means no fall damage, whatever the height.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Together with setPersistenceRequired, keeps the boss from despawning when players leave.
        return false;
    }

    // -- boss bar, memory -------------------------------------------------------

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // The boss bar follows entity tracking, so only players who can see the Tyrant get the
        // bar.
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        // Keeps the bar title matching a renamed Tyrant.
        bossEvent.setName(getDisplayName());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Only phase, awakening, arena home and cage are written; the running attack, cooldowns
        // and hook start from their defaults after a reload.
        out.putBoolean("PhaseTwo", isPhaseTwo());
        out.putBoolean("HakiAwakened", awakened);
        out.storeNullable("ArenaHome", BlockPos.CODEC, arenaHome);
        if (cageCenter != null) {
            // Stored as hundredths in an int array: x of 123.456 becomes 12345 and loads as
            // 123.45; the cast truncates toward zero.
            out.putIntArray("Birdcage", new int[]{(int) (cageCenter.x * 100), (int) (cageCenter.y * 100),
                    (int) (cageCenter.z * 100), (int) (cageRadius * 100)});
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Phase two is restored through the synced flag so clients pick up the hover animation
        // too.
        boolean two = in.getBooleanOr("PhaseTwo", false);
        awakened = in.getBooleanOr("HakiAwakened", false);
        arenaHome = in.read("ArenaHome", BlockPos.CODEC).orElse(null);
        // Reapplies the awakened damage, since only the flag was saved.
        if (awakened) getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(22.5);
        entityData.set(PHASE_TWO, two);
        if (two) {
            // Purple for an awakened Tyrant, red for phase two alone, matching the colours set
            // during the fight.
            bossEvent.setColor(awakened ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.RED);
            bossEvent.setCreateWorldFog(true);
            getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.34);
        }
        if (hasCustomName()) {
            bossEvent.setName(getDisplayName());
        }
        // Arrays of any other length are ignored, leaving the cage unset.
        in.getIntArray("Birdcage").filter(c -> c.length == 4).ifPresent(c -> {
            cageCenter = new Vec3(c[0] / 100.0, c[1] / 100.0, c[2] / 100.0);
            cageRadius = c[3] / 100.0;
        });
        // Development only: a saved "DevSummon" flag starts the rise on load.
        if (DEV && in.getBooleanOr("DevSummon", false)) startSummoning();
    }

    // GECKOLIB ----------------------------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transitions blend over 5 ticks; the base state is chosen every frame.
        AnimationController<BrariRoEntity> main = new AnimationController<>(CTRL, 5, state -> {
            BrariRoEntity e = state.animatable();
            // Summoning outranks phase two, which outranks walking or standing still.
            if (e.isSummoning()) {
                return state.setAndContinue(RISE);
            }
            if (e.isPhaseTwo()) {
                return state.setAndContinue(HOVER);
            }
            return state.setAndContinue(state.isMoving() ? WALK : IDLE);
        });
        // Each attack's animation name is registered as a triggerable, so startAttack's
        // triggerAnim call finds it; NONE's empty name is skipped.
        for (Attack a : Attack.values()) {
            if (!a.anim.isEmpty()) {
                main.triggerableAnim(a.anim, RawAnimation.begin().thenPlay("animation.string_tyrant." + a.anim));
            }
        }
        // Held on its last frame so the body stays in the death pose until removal.
        main.triggerableAnim("death", RawAnimation.begin().thenPlayAndHold("animation.string_tyrant.death"));
        controllers.add(main);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

}
