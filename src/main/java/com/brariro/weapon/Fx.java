package com.brariro.weapon;

import com.brariro.BrariRo;
import com.brariro.network.AnimPayload;
import com.brariro.network.CinemaPayload;
import com.brariro.network.ShakePayload;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side effect toolkit for weapon abilities: a per-level tick scheduler so an effect can animate over
 * several ticks, particle geometry helpers (line / ring / ground ring / crack), velocity "launch" helpers, and a
 * few client presentation triggers (shake, animation, ultimate).
 */
public final class Fx {
    private Fx() {}

    /** A scheduled effect: called each server tick until it returns {@code true}. Receives the tick age. */
    public interface Task {
        boolean tick(ServerLevel level, int age);
    }

    // Scheduled tasks per level, and each task's tick age.
    private static final Map<ServerLevel, List<Task>> TASKS = new IdentityHashMap<>();
    private static final Map<Task, int[]> AGES = new IdentityHashMap<>();

    public static void init() {
        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            List<Task> list = TASKS.get(level);
            if (list == null || list.isEmpty()) return;
            // Snapshot and clear before ticking. Tasks scheduled by run() during this loop go into
            // the cleared list and first run next tick, and unfinished tasks are re-added after
            // they tick.
            List<Task> running = new ArrayList<>(list);
            list.clear();
            for (Task t : running) {
                int[] age = AGES.get(t);
                boolean done;
                // The task sees the age before it is incremented, so its first call gets 0, then
                // 1, and so on.
                try { done = t.tick(level, age[0]++); }
                catch (RuntimeException e) { BrariRo.LOGGER.error("Weapon effect failed", e); done = true; }
                // Finished tasks drop their age entry, so AGES only holds tasks still in some
                // level's list.
                if (done) AGES.remove(t); else list.add(t);
            }
        });
        // Both maps are keyed by object identity, so clearing on stop keeps old ServerLevel
        // instances and their tasks out of the next server run.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> { TASKS.clear(); AGES.clear(); });
    }

    /** Run an effect for at least one tick (and for as many ticks as it returns false). */
    public static void run(ServerLevel level, Task task) {
        TASKS.computeIfAbsent(level, k -> new ArrayList<>()).add(task);
        // Age is tracked per task instance and starts at 0.
        AGES.put(task, new int[]{0});
    }

    // --- Targeting & physics -------------------------------------------------------------------

    /** Living entities within a radius, excluding the caster, spectators and armor stands. */
    public static List<LivingEntity> livingNear(ServerLevel level, Vec3 c, double r, Player owner) {
        // The box is a cube of half-width r; the distance check trims it to a sphere.
        return level.getEntitiesOfClass(LivingEntity.class,
                new AABB(c, c).inflate(r),
                e -> e != owner && e.isAlive() && !e.isSpectator()
                        && e.position().distanceToSqr(c) <= r * r && !(e instanceof ArmorStand));
    }

    /** Lift/throw a target by setting its velocity, scaled by its knockback resistance; keeps 30% of current motion. */
    public static void launch(LivingEntity e, Vec3 push) {
        // Knockback resistance 0.6 gives k = 0.4, so 40% of the push applies. At 0.99 or more the
        // target is left untouched.
        double k = 1.0 - Mth.clamp(e.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0, 1);
        if (k <= 0.01) return;
        e.setDeltaMovement(e.getDeltaMovement().scale(0.3).add(push.scale(k)));
        // Marks the new velocity to be sent to clients.
        e.needsSync = true;
    }

    /** Horizontal-only flat direction; +Z if the vector has no horizontal part. */
    public static Vec3 flat(Vec3 v) {
        Vec3 f = new Vec3(v.x, 0, v.z);
        return f.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, 1) : f.normalize();
    }

    // --- Particle geometry ---------------------------------------------------------------------

    /** One tick of particles along a line. */
    public static void line(ServerLevel level, ParticleOptions p, Vec3 a, Vec3 b, double step) {
        double len = a.distanceTo(b);
        // This gives n segments and n+1 points including both ends. For example, length 1.0 with
        // step 0.12 gives n = 8 and 9 particles. A zero-length line still emits two particles.
        int n = Math.max(1, (int) (len / step));
        for (int i = 0; i <= n; i++) {
            Vec3 q = a.lerp(b, i / (double) n);
            level.sendParticles(p, q.x, q.y, q.z, 1, 0, 0, 0, 0);
        }
    }

    /** Particle ring at a point. */
    public static void ring(ServerLevel level, ParticleOptions p, Vec3 c, double r, int count, double speed) {
        for (int i = 0; i < count; i++) {
            double a = Math.PI * 2 * i / count;
            level.sendParticles(p, c.x + Math.cos(a) * r, c.y, c.z + Math.sin(a) * r, 1, 0.05, 0.05, 0.05, speed);
        }
    }

    /**
     * Ground-impact ring: debris of the block under each point on the circle, plus a dust poof on every third
     * point.
     */
    public static void groundRing(ServerLevel level, Vec3 c, double r, int count) {
        for (int i = 0; i < count; i++) {
            // Up to 0.2 rad of jitter per point so repeated rings do not line up.
            double a = Math.PI * 2 * i / count + level.getRandom().nextDouble() * 0.2;
            double x = c.x + Math.cos(a) * r;
            double z = c.z + Math.sin(a) * r;
            // Samples half a block below c, the block the ring sits on.
            BlockPos below = BlockPos.containing(x, c.y - 0.5, z);
            BlockState st = level.getBlockState(below);
            if (!st.isAir()) {
                // Chunk of the ground being thrown up + out along the wave.
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, st), x, c.y + 0.1, z,
                        2, 0.2, 0.1, 0.2, 0.15);
            }
            // Runs on points 0, 3, 6 and so on.
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.POOF, x, c.y + 0.2, z, 1, 0.1, 0.05, 0.1, 0.01);
            }
        }
    }

    /** Branching crack centered at {@code c} on the plane perpendicular to the given normal. */
    public static void crack(ServerLevel level, ParticleOptions p, Vec3 c, Vec3 normal, double size, int branches, long seed) {
        Vec3 n = normal.normalize();
        // A near-vertical normal would make the cross product with up almost zero, so the X axis
        // is used instead.
        Vec3 u = Math.abs(n.y) > 0.9 ? new Vec3(1, 0, 0) : n.cross(new Vec3(0, 1, 0)).normalize();
        Vec3 v = u.cross(n).normalize();
        // A fixed seed gives the same crack shape, so repeated calls with one seed redraw the same
        // pattern.
        Random r = new Random(seed);
        for (int b = 0; b < branches; b++) {
            double ang = Math.PI * 2 * b / branches + r.nextDouble() * 0.5;
            Vec3 at = c;
            int segs = 4 + r.nextInt(3);
            for (int s = 0; s < segs; s++) {
                ang += (r.nextDouble() - 0.5) * 1.1;
                // Each branch has 4 to 6 segments, each 0.7 to 1.3 times size/segs, so a branch is
                // roughly size long.
                double len = (size / segs) * (0.7 + r.nextDouble() * 0.6);
                Vec3 next = at.add(u.scale(Math.cos(ang) * len)).add(v.scale(Math.sin(ang) * len));
                line(level, p, at, next, 0.12);
                at = next;
            }
        }
    }

    // --- Client presentation triggers ----------------------------------------------------------

    public static void send(ServerPlayer p, CustomPacketPayload payload) {
        // Skips clients that have no receiver registered for this payload type.
        if (ServerPlayNetworking.canSend(p, payload.type()))
            ServerPlayNetworking.send(p, payload);
    }

    public static List<ServerPlayer> playersNear(ServerLevel level, Vec3 c, double r) {
        return level.getPlayers(p -> p.position().distanceToSqr(c) <= r * r);
    }

    public static void shake(ServerLevel level, Vec3 c, double range, float intensity, int ticks) {
        for (ServerPlayer p : playersNear(level, c, range))
            send(p, new ShakePayload(intensity, ticks));
    }

    /** Replay a one-shot cast animation on everyone near the user (and the user themselves). */
    public static void anim(ServerLevel level, Player user, int anim, int ticks) {
        // The user is within 96 blocks of their own position, so they get the payload too.
        for (ServerPlayer p : playersNear(level, user.position(), 96))
            send(p, new AnimPayload(user.getId(), anim, ticks));
    }

    /** Callout hook; currently does nothing. */
    public static void callout(ServerLevel level, Player user, String key, int style) {
    }

    /** Common cinematic flash for an ultimate, sent to players within 32 blocks of the user. */
    public static void ultimate(ServerLevel level, Player user, String key, String sub, int style, int ticks) {
        for (ServerPlayer p : playersNear(level, user.position(), 32))
            send(p, new CinemaPayload(-1, ticks, "", "", true, style));
    }
}
