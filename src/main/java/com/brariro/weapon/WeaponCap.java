package com.brariro.weapon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Damage ceiling on weapon hits: a token bucket per attacker-target pair, refilled at {@link #DPS} per second
 *  up to {@link #BURST}. Applies to hits made with a One Piece weapon, ability hits, and fire they lit. */
public final class WeaponCap {

    /** True when running in a development environment. */
    public static final boolean DEV = FabricLoader.getInstance().isDevelopmentEnvironment();

    /** Refill rate: this many damage/SECOND. */
    public static final float DPS = 15f;
    /** Token bucket capacity, the most a single hit can deal after a rest. */
    public static final float BURST = 20f;
    /**
     * Set only for the duration of hit(). cappedAttacker sees it because hurtServer runs on the
     * same thread, inside that call.
     */
    private static final ThreadLocal<Boolean> ABILITY = ThreadLocal.withInitial(() -> false);
    // attacker uuid -> target id -> {tokens, last game tick}
    private static final Map<UUID, Map<Integer, double[]>> BUDGETS = new HashMap<>();

    private WeaponCap() {}

    /** Burning entity id -> {attacker, game tick the attribution expires}. Fire damage carries no attacker. */
    private static final Map<Integer, Object[]> BURNING = new HashMap<>();

    /** Attributes the target's current fire to the attacker until it burns out, plus one second. */
    public static void markBurning(ServerLevel level, LivingEntity target, Player attacker) {
        // Expiry is now + remaining fire + 20. For example, tick 1000 with 80 fire ticks expires
        // at 1100. A later attacker's mark replaces the earlier one.
        BURNING.put(target.getId(), new Object[]{attacker, level.getGameTime() + target.getRemainingFireTicks() + 20});
        // Purge expired entries lazily once the map grows.
        if (BURNING.size() > 128) BURNING.values().removeIf(e -> (long) e[1] < level.getGameTime());
    }

    /** The player to cap, or null to leave the hit alone. Weapon and ability hits cap; fire only if it's on our tally. */
    public static Player cappedAttacker(ServerLevel level, LivingEntity target, DamageSource source) {
        // Fire damage with no causing entity is capped only through a live BURNING entry whose
        // attacker is still alive; otherwise the hit is left uncapped.
        if (source.getEntity() == null && source.is(DamageTypeTags.IS_FIRE)) {
            Object[] burn = BURNING.get(target.getId());
            if (burn != null && (long) burn[1] >= level.getGameTime()
                    && burn[0] instanceof Player p && p.isAlive()) return p;
            return null;
        }
        if (source.getEntity() instanceof Player p) {
            // Melee counts only if the main hand holds a One Piece weapon at the moment of the
            // hit; ability hits count whatever is held.
            if (ABILITY.get() || p.getMainHandItem().getItem() instanceof OnePieceWeapon) return p;
        }
        return null;
    }

    /** How much of {@code amount} the attacker may still put on this target right now. */
    public static float allowed(ServerLevel level, Player attacker, LivingEntity target, float amount) {
        // Read-only. The refill is stored, but nothing is deducted until spend() is called.
        return Math.min(amount, (float) refill(level, attacker, target)[0]);
    }

    /** Charges {@code dealt} to that attacker-target pair's running tab. */
    public static void spend(ServerLevel level, Player attacker, LivingEntity target, float dealt) {
        double[] bucket = refill(level, attacker, target);
        bucket[0] = Math.max(0, bucket[0] - dealt);
    }

    private static double[] refill(ServerLevel level, Player attacker, LivingEntity target) {
        long now = level.getGameTime();
        Map<Integer, double[]> mine = BUDGETS.computeIfAbsent(attacker.getUUID(), k -> new HashMap<>());
        // A new attacker-target pair starts with a full bucket of BURST.
        double[] bucket = mine.computeIfAbsent(target.getId(), k -> new double[]{BURST, now});
        // Clamped so a game time earlier than the stored tick adds nothing.
        long elapsed = Math.max(0, now - (long) bucket[1]);
        // Refill is DPS / 20 = 0.75 per tick. A 10-tick gap adds 7.5, still capped at BURST (20).
        bucket[0] = Math.min(BURST, bucket[0] + elapsed * DPS / 20f);
        bucket[1] = now;
        // Purge pairs untouched for over 200 ticks once a player's map grows.
        if (mine.size() > 64) mine.values().removeIf(e -> now - (long) e[1] > 200);
        return bucket;
    }

    /** Deals an ability hit as a player attack. Returns whether the target took it. Does NOT spend; the hit is
     *  flagged as an ability so {@link #cappedAttacker} caps it whatever the attacker holds. */
    public static boolean hit(ServerLevel level, Player attacker, LivingEntity target, float amount) {
        // Self-hits and dead targets return before the ability flag is set.
        if (target == attacker || !target.isAlive()) return false;
        ABILITY.set(true);
        // The finally block clears the flag even if hurtServer throws, so later melee hits aren't
        // mistaken for ability hits.
        try { return target.hurtServer(level, level.damageSources().playerAttack(attacker), amount); }
        finally { ABILITY.set(false); }
    }
}
