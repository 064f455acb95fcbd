/*
 * Poses the player model's arms and the held item for the Enma, Bisento and Kabuto weapons when
 * seen from outside. A client tick handler watches each player's swing and advances a three-step
 * Enma combo, playing a swing sound for each new swing. A network receiver stores timed action
 * animations for each entity in ACTIVE, and moveFor turns a stored action into a progress
 * fraction. At render time pose reads the MOVE and COMBO_KEY data on the render state and picks an
 * action, charge, swing or idle pose. It sets the arm rotations and stores an item quaternion
 * under ITEM_TURN, which turnHeldItem then applies to the main hand's pose stack.
 */
package com.brariro.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brariro.network.AnimPayload;
import com.brariro.weapon.BisentoItem;
import com.brariro.weapon.EnmaItem;
import com.brariro.weapon.KabutoItem;
import com.brariro.weapon.WeaponSounds;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Weapon item poses: per-weapon arm math, swing/block combos and timed action animations. */
public final class WeaponPoses {

    /** On [move id, t 0..1] while a timed action is playing on this avatar. */
    public static final RenderStateDataKey<float[]> MOVE =
            RenderStateDataKey.create(() -> "string_tyrant:weapon_move");
    /** On a quaternion (x,y,z,w) that re-aims the held item (item pose per weapon). */
    public static final RenderStateDataKey<float[]> ITEM_TURN =
            RenderStateDataKey.create(() -> "string_tyrant:item_turn");
    /** On the current Enma combo step (0..2) while swinging. */
    public static final RenderStateDataKey<Float> COMBO_KEY =
            RenderStateDataKey.create(() -> "string_tyrant:enma_combo");

    /** Display rotation (degrees) of the Enma item model. */
    private static final float[] ENMA_DISPLAY = {0, -90, -10};
    /** Display rotation (degrees) of the Bisento item model. */
    private static final float[] BISENTO_DISPLAY = {0, -90, -50};

    /** per entity: {anim, startTick, ticks} */
    private static final Map<Integer, long[]> ACTIVE = new HashMap<>();
    /** per player: {comboStep 0..2, lastSwingTick, prevSwinging(0/1), prevSwingProgress} */
    private static final Map<Integer, long[]> COMBO = new HashMap<>();

    private WeaponPoses() {}

    /**
     * Registers the tick handler and the action receiver. COMBO and ACTIVE stay empty until this
     * runs.
     */
    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Without a level the combo state is dropped, so players start fresh in the next
            // world. ACTIVE is not cleared here.
            if (mc.level == null) { COMBO.clear(); return; }
            long now = mc.level.getGameTime();
            for (Player pl : mc.level.players()) {
                // New players start at step 2 with their last swing at tick -100. Their first
                // swing is then more than 30 ticks after the last one, so it resets to step 0
                // rather than wrapping.
                long[] c = COMBO.computeIfAbsent(pl.getId(), k -> new long[] {2, -100, 0, 0});
                boolean swinging = pl.isSwinging();
                // Swing progress is stored in thousandths so it fits the long array.
                long prog = (long) (pl.getSwingAnimation(1f) * 1000);
                // A new swing is either the start of swinging or a drop in progress of more than
                // 50 thousandths, which means the animation restarted. For example, 800 followed
                // by 100 counts because 100 + 50 < 800.
                if (swinging && (c[2] == 0 || prog + 50 < c[3])) {
                    // Example: with the last swing at tick 100 on step 1, a swing at tick 120 goes
                    // to step 2. A swing at tick 140 instead is 40 ticks later, which is more than
                    // 30, so it goes to step 0.
                    c[0] = (now - c[1] > 30) ? 0 : (c[0] + 1) % 3; // combo timer resets
                    c[1] = now;
                    swingSound(mc, pl, (int) c[0]);
                }
                // Saved for the next tick's comparison. This runs on every tick, not only on new
                // swings.
                c[2] = swinging ? 1 : 0;
                c[3] = prog;
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(AnimPayload.TYPE, (payload, context) -> {
            Minecraft mc = Minecraft.getInstance();
            // Stores the start tick and at least one tick of length, so the division in moveFor
            // never divides by zero. A new action replaces any action still running on that
            // entity.
            if (mc.level != null)
                ACTIVE.put(payload.entityId(), new long[] {payload.anim(), mc.level.getGameTime(),
                        Math.max(1, payload.ticks())});
        });
    }

    /** Plays the weapon's swing sound locally at the player. */
    private static void swingSound(Minecraft mc, Player pl, int combo) {
        // Only the main hand counts. Kabuto and all other items get no sound.
        Item item = pl.getMainHandItem().getItem();
        // Step 2 is the down-cut finisher, so it gets its own sound.
        SoundEvent sound =
                item instanceof EnmaItem ? (combo == 2 ? WeaponSounds.ENMA_SWING_DOWN : WeaponSounds.ENMA_SWING)
                : item instanceof BisentoItem ? WeaponSounds.BISENTO_SWING
                : null;
        // Plays 0.3 blocks below the eyes at volume 0.9 and pitch 1, with no distance delay.
        if (sound != null && mc.level != null)
            mc.level.playLocalSound(pl.getX(), pl.getEyeY() - 0.3, pl.getZ(),
                    sound, SoundSource.PLAYERS, 0.9f, 1f, false);
    }

    /** Current Enma combo step for the player (0..2). */
    public static int combo(int entityId) {
        long[] c = COMBO.get(entityId);
        // Players not yet seen by the tick handler report step 0.
        return c == null ? 0 : (int) c[0];
    }

    /** [move, t] while this action timer is still running, else null (and it self-clears). */
    public static float[] moveFor(int entityId, long gameTime, float partial) {
        long[] a = ACTIVE.get(entityId);
        if (a == null) return null;
        // Example: started at tick 100 and lasting 20 ticks, at game time 110 with partial 0.5
        // this gives 10.5 / 20 = 0.525.
        float t = (gameTime - a[1] + partial) / a[2];
        // Time before the start counts as finished too. Removing the entry makes later calls
        // return null without recomputing.
        if (t >= 1f || t < 0f) {
            ACTIVE.remove(entityId);
            return null;
        }
        return new float[] {a[0], t};
    }

    public static void pose(HumanoidModel<?> m, AvatarRenderState s) {
        // Cleared first so that non-weapon items, which return early below, render without a stale
        // turn.
        s.setData(ITEM_TURN, null);
        Item item = s.rightHandItemStack.getItem();
        boolean rightMain = s.mainArm == HumanoidArm.RIGHT;
        // Uses the item in the hand of the main arm, whichever side that is.
        if (!rightMain) item = s.leftHandItemStack.getItem();
        // Kabuto passes this check but only has a pose while an action is running.
        if (!(item instanceof EnmaItem) && !(item instanceof BisentoItem) && !(item instanceof KabutoItem)) return;

        ModelPart main = rightMain ? m.rightArm : m.leftArm;
        ModelPart off = rightMain ? m.leftArm : m.rightArm;
        float[] move = s.getData(MOVE);
        float swing = s.swingAnimation;
        // A non-negative tuning value overrides the swing progress. The default of -1 leaves it
        // alone.
        float forced = DevTune.get("force_swing", -1f);
        if (forced >= 0f) swing = forced;
        float time = s.ageInTicks;
        Pose p = new Pose(m, s, main, off, rightMain);

        // A running action outranks charging and swinging.
        if (move != null) {
            poseMove(p, (int) move[0], move[1], time);
        } else if (item instanceof EnmaItem) {
            if (s.isUsingItem) {
                // The charge is full after 40 ticks. At 20 ticks c is 0.5 and the torso twist is
                // -0.175.
                float c = Mth.clamp(s.ticksUsingItem / 40f, 0f, 1f);
                // fully charged: fine tremble
                float tremble = c >= 1f ? Mth.sin(time * 2.7f) * 0.03f : 0f;
                p.arms(-0.5f + tremble, -0.9f, -0.35f, -0.05f);
                p.twist(-0.35f * c); // torso turns back as the charge builds
                p.blade(ENMA_DISPLAY, false, -12f, 165f, 78f, 165f);
            } else if (swing > 0f) {
                float t = ease(swing);
                // If no step is stored, the first flat cut is used.
                Float stored = s.getData(COMBO_KEY);
                int combo = stored != null ? stored.intValue() : 0;
                if (DevTune.get("force_combo", -1f) >= 0f) combo = (int) DevTune.get("force_combo", 0f);
                switch (combo) {
                    case 0 -> flatCut(p, t, -65f, 60f); // flat cut one way
                    case 1 -> flatCut(p, t, 60f, -65f); // flat cut back the other way
                    default -> { // the down-cut finisher
                        // The blade elevation falls from 105 degrees, tipped back past vertical,
                        // to -20 degrees. The edge stays 90 degrees below the blade.
                        float e = Mth.lerp(t, 105f, -20f);
                        p.arms(Mth.lerp(t, -3.0f, -0.75f), -0.6f,
                                Mth.lerp(t, -2.85f, -0.55f), 0.5f);
                        m.body.xRot = Mth.lerp(t, -0.1f, 0.25f);
                        p.blade(ENMA_DISPLAY, false, e, 0f, e - 90f, 0f);
                        p.offHandOnHilt(5f);
                    }
                }
            } else {
                // idle guard with a slow breathing motion; off hand on the hilt
                float breathe = Mth.sin(time * 0.08f) * 0.02f;
                p.arms(-0.68f + breathe, -0.7f, -0.48f + breathe, 0.55f);
                p.blade(ENMA_DISPLAY, false, 36f, 0f, -54f, 0f);
                p.offHandOnHilt(5f);
            }
        } else if (item instanceof BisentoItem) {
            if (s.isUsingItem) {
                // charging: draw back, with a tremble after a long hold
                float c = Mth.clamp(s.ticksUsingItem / 30f, 0f, 1f);
                float tremble = s.ticksUsingItem >= 60f ? Mth.sin(time * 3.1f) * 0.05f : 0f;
                // The shaft rises from 70 to 100 degrees as the charge builds, and the edge is
                // kept 90 degrees below it.
                float e = Mth.lerp(c, 70f, 100f);
                p.arms(Mth.lerp(c, -1.2f, -2.9f) + tremble, 0.1f,
                        Mth.lerp(c, 0f, 0.7f) + tremble, 0.1f);
                p.offRoll(-0.25f); p.twist(0.25f * c);
                p.blade(BISENTO_DISPLAY, true, e, 5f, e - 90f, 5f);
            } else if (swing > 0f) {
                float t = ease(swing);
                // The swing brings the shaft from 115 degrees overhead down to -12 degrees, while
                // its heading crosses from -20 to 25 degrees.
                float e = Mth.lerp(t, 115f, -12f);
                float h = Mth.lerp(t, -20f, 25f);
                p.arms(Mth.lerp(t, -2.9f, -0.45f), Mth.lerp(t, 0.25f, -0.35f),
                        Mth.lerp(t, 0.45f, -0.35f), 0.1f);
                p.twist(Mth.lerp(t, 0.4f, -0.4f));
                p.blade(BISENTO_DISPLAY, true, e, h, e - 90f, h);
            } else {
                // idle: held nearly upright
                p.arms(-0.15f, 0.05f, 0f, 0f);
                p.mainRoll(-0.1f);
                p.blade(BISENTO_DISPLAY, true, 86f, 0f, -4f, 0f);
            }
        }
    }

    /** Flat sweeping cut from heading h0 to h1. */
    private static void flatCut(Pose p, float k, float h0, float h1) {
        // k is already eased. Step 0 sweeps from -65 to 60 degrees and step 1 sweeps back.
        float h = Mth.lerp(k, h0, h1);
        float lead = h1 > h0 ? 90f : -90f; // edge stays horizontal and leads the cut
        // Example: at h = 60 the arm yaw is -1.047 * 0.75, about -0.785 radians, offset by -0.25
        // and +0.35 for each arm.
        float yaw = -(float) Math.toRadians(h) * 0.75f;
        p.arms(-1.35f,
                yaw - 0.25f,
                -1.3f,
                yaw + 0.35f);
        p.twist(-(float) Math.toRadians(h) * 0.45f);
        // The blade drops slightly, from 8 to 2 degrees of elevation, over the cut.
        p.blade(ENMA_DISPLAY, false, 8f - 6f * k, h, 0f, lead);
        p.offHandOnHilt(5f);
    }

    /**
     * t is the raw action fraction from moveFor. Most cases scale t so the motion finishes early
     * and then holds its end pose. For example, the pound's t * 1.6 finishes at t = 0.625.
     */
    private static void poseMove(Pose p, int anim, float t, float time) {
        HumanoidModel<?> m = p.m;
        switch (anim) {
            case AnimPayload.ENMA_POUND -> { // overhead down-cut
                float k = ease(Mth.clamp(t * 1.6f, 0f, 1f));
                float e = Mth.lerp(k, 105f, -20f);
                p.arms(Mth.lerp(k, -3.0f, -0.7f), -0.6f, Mth.lerp(k, -2.85f, -0.55f), 0.5f);
                m.body.xRot = Mth.lerp(k, -0.1f, 0.25f);
                p.blade(ENMA_DISPLAY, false, e, 0f, e - 90f, 0f);
                p.offHandOnHilt(5f);
            }
            case AnimPayload.ENMA_SONSON -> { // wide flat sweep, then recover to the guard
                // Two phases: the sweep, then from 0.65 onward a blend back to the Enma charge
                // pose.
                if (t <= 0.65f) {
                    // The sweep finishes at t = 0.25 and holds until 0.65.
                    float k = ease(Mth.clamp(t * 4f, 0f, 1f));
                    float h = Mth.lerp(k, 160f, -105f);
                    // Heading is clamped to ±100 degrees for the arm yaw only, so the arms stop
                    // turning while the blade keeps sweeping to -105.
                    float yaw = -(float) Math.toRadians(Mth.clamp(h, -100f, 100f)) * 0.8f;
                    p.arms(Mth.lerp(k, -0.5f, -1.35f),
                            yaw, -0.25f,
                            0.3f);
                    p.twist(Mth.lerp(k, -0.4f, 0.45f));
                    p.blade(ENMA_DISPLAY, false, 4f, h, 0f, h - 90f); // edge stays horizontal
                } else {
                    // Maps t from 0.65..1 to 0..1. Example: t = 0.825 gives 0.5 before easing.
                    float r = ease((t - 0.65f) / 0.35f); // recover to the guard
                    // The end values (-12, 165, 78, 165) match the Enma charge pose, so the
                    // recovery ends in that stance.
                    float h = Mth.lerp(r, -105f, 165f);
                    p.arms(Mth.lerp(r, -1.35f, -0.5f), Mth.lerp(r, 0.8f, -0.9f),
                            Mth.lerp(r, -0.25f, -0.35f), Mth.lerp(r, 0.3f, -0.05f));
                    p.twist(Mth.lerp(r, 0.45f, -0.3f));
                    p.blade(ENMA_DISPLAY, false, Mth.lerp(r, 4f, -12f), h, Mth.lerp(r, 0f, 78f), h);
                }
            }
            case AnimPayload.ENMA_TATSUMAKI -> { // spin: blade circles overhead
                // The blade is driven by the model age, not t: 40 degrees per tick, one full turn
                // every 9 ticks. Example: at age 9 the heading is 0 - 180 = -180.
                float h = ((time * 40f) % 360f) - 180f;
                p.arms(-2.9f, -0.2f, -2.8f, 0.3f);
                p.twist(Mth.sin(time * 0.45f) * 0.5f);
                p.blade(ENMA_DISPLAY, false, 12f, h, 0f, h + 90f);
                p.offHandOnHilt(5f);
            }
            case AnimPayload.BISENTO_QUAKE -> { // bisento: sweeping cut downward
                // The cut finishes at t = 1/3.
                float k = ease(Mth.clamp(t * 3f, 0f, 1f));
                p.arms(Mth.lerp(k, -2.9f, -0.4f), -0.3f, Mth.lerp(k, 0.7f, -1.6f), Mth.lerp(k, -0.2f, 0.15f));
                p.twist(Mth.lerp(k, 0.3f, -0.4f));
                float e = Mth.lerp(k, 100f, -40f);
                float h = Mth.lerp(k, 0f, -150f);
                p.blade(BISENTO_DISPLAY, true, e, h, e - 90f, h);
            }
            case AnimPayload.BISENTO_LEAP -> { // bisento: raise overhead
                // The raise finishes within the first sixth of the action.
                float k = ease(Mth.clamp(t * 6f, 0f, 1f));
                p.arms(Mth.lerp(k, -0.5f, -3.05f), -0.1f, Mth.lerp(k, -1.0f, -3.0f), 0.35f);
                m.body.xRot = -0.15f * k;
                float e = Mth.lerp(k, 60f, 100f);
                p.blade(BISENTO_DISPLAY, true, e, 0f, e - 90f, 0f);
            }
            case AnimPayload.BISENTO_SLAM -> { // bisento: overhead down-cut
                // The down-cut finishes at t = 1/3, with the body pitching forward by up to 0.45.
                float k = ease(Mth.clamp(t * 3f, 0f, 1f));
                p.arms(Mth.lerp(k, -3.05f, -0.75f), -0.1f, Mth.lerp(k, -3.0f, -0.9f), 0.35f);
                m.body.xRot = 0.45f * k;
                float e = Mth.lerp(k, 100f, -40f);
                p.blade(BISENTO_DISPLAY, true, e, 0f, e - 90f, 0f);
            }
            case AnimPayload.BISENTO_SHIMA -> { // bisento: spin the shaft in the hands
                float k = ease(Mth.clamp(t * 4f, 0f, 1f));
                // After t = 0.25 both arms and the body roll back and forth together on a sine.
                float twist = t > 0.25f ? Mth.sin((t - 0.25f) * 9f) * 0.35f : 0f; // rolls in the hands
                p.arms(-1.5f, -0.15f, -1.55f, 0.15f);
                p.mainRoll(Mth.lerp(k, 0f, 0.35f) + twist);
                p.offRoll(Mth.lerp(k, 0f, -0.35f) + twist);
                m.body.zRot = twist * 0.3f;
                p.blade(BISENTO_DISPLAY, true, 70f, 0f, -20f, 0f);
            }
            case AnimPayload.KABUTO_SHOT -> { // arms follow the head pitch while the off arm swings out
                // The off arm's yaw opens from 0.45 to 1.05 over the action.
                float hang = 0.6f * t;
                // Adding the head pitch makes both arms aim wherever the player looks.
                p.arms(-1.55f + m.head.xRot, -0.1f, -1.45f + m.head.xRot, 0.45f + hang);
            }
            default -> {
            }
        }
    }

    /** Applies the ITEM_TURN rotation to the main-hand item. */
    public static void turnHeldItem(ArmedEntityRenderState state, HumanoidArm arm,
                                    PoseStack pose) {
        // Only the main arm is turned, and only for avatar render states.
        if (arm != state.mainArm || !(state instanceof AvatarRenderState s)) return;
        float[] q = s.getData(ITEM_TURN);
        // q is null when pose left no weapon turn.
        if (q != null) pose.rotate(new Quaternionf(q[0], q[1], q[2], q[3]));
    }

    /** Direction of the arm after its x and y rotations. */
    private static Vector3f armVector(ModelPart arm) {
        // With both rotations at 0 this gives (0, 1, 0), down along the hanging arm in the model's
        // y-down frame.
        return new Vector3f(Mth.sin(arm.xRot) * Mth.sin(arm.yRot),
                Mth.cos(arm.xRot), Mth.sin(arm.xRot) * Mth.cos(arm.yRot));
    }

    /** Unit direction for elevation/heading in degrees (heading 0 = +Z, 90 = +X). */
    private static Vector3f dir(float elevDeg, float headDeg) {
        float e = (float) Math.toRadians(elevDeg);
        float h = (float) Math.toRadians(headDeg);
        // Example: elevation 90 gives (0, 1, 0), and elevation 0 with heading 90 gives (1, 0, 0).
        return new Vector3f(Mth.sin(h) * Mth.cos(e), Mth.sin(e), Mth.cos(h) * Mth.cos(e));
    }

    /**
     * Rotation, relative to the arm, that turns the item from its display pose so its blade and
     * edge point along the given directions; mirrored for the left arm.
     */
    private static float[] aim(ModelPart arm, boolean right, float[] display,
                               boolean edgeIsPlusX,
                               Vector3f blade, Vector3f edge) {
        // The left arm mirrors x. Negating y and z below moves the direction into the model's
        // frame.
        float mx = right ? 1f : -1f;
        Vector3f y = new Vector3f(blade.x * mx, -blade.y, -blade.z).normalize();
        Vector3f xr = new Vector3f(edge.x * mx, -edge.y, -edge.z);
        if (!edgeIsPlusX) xr.negate();
        // Removes the edge's part along the blade so the edge is at right angles to it before
        // building the frame.
        xr.sub(new Vector3f(y).mul(xr.dot(y))).normalize(); // keep the edge across the shaft
        Vector3f z = new Vector3f(xr).cross(y);
        // The target item frame has the edge as x and the blade as y.
        Matrix3f M = new Matrix3f(xr, y, z);
        // The arm's own rotation followed by the fixed turns that take the arm frame to the held
        // item's frame.
        Matrix3f a = new Matrix3f()
                .rotationZYX(arm.zRot, arm.yRot, arm.xRot)
                .mul(new Matrix3f().rotationX((float) Math.toRadians(-90)))
                .mul(new Matrix3f().rotationY((float) Math.toRadians(180)));
        // The item model's display rotation, with yaw and roll mirrored for the left arm.
        Matrix3f d = new Matrix3f()
                .rotationXYZ((float) Math.toRadians(display[0]),
                        (float) Math.toRadians(display[1] * mx),
                        (float) Math.toRadians(display[2] * mx));
        // Multiplying by the transposes removes the arm frame and the display rotation, so
        // applying t between them yields M.
        Matrix3f t = a.transpose(new Matrix3f()).mul(M).mul(d.transpose(new Matrix3f()));
        Quaternionf q = t.getNormalizedRotation(new Quaternionf());
        return new float[] {q.x, q.y, q.z, q.w};
    }

    /** First-person variant of {@link #aim}: the item rotation without the arm and without flipping y and z. */
    public static Quaternionf fpAim(boolean right, float[] display, boolean edgeIsPlusX,
                                    Vector3f blade, Vector3f edge) {
        // Same frame construction as aim, but in view space. There is no y and z flip and no arm
        // matrix.
        float mx = right ? 1f : -1f;
        Vector3f y = new Vector3f(blade.x * mx, blade.y, blade.z).normalize();
        Vector3f x = new Vector3f(edge.x * mx, edge.y, edge.z);
        if (!edgeIsPlusX) x.negate();
        x.sub(new Vector3f(y).mul(x.dot(y))).normalize();
        Vector3f z = new Vector3f(x).cross(y);
        Matrix3f M = new Matrix3f(x, y, z);
        Matrix3f d = new Matrix3f()
                .rotationXYZ((float) Math.toRadians(display[0]),
                        (float) Math.toRadians(display[1] * mx),
                        (float) Math.toRadians(display[2] * mx));
        // Only the display rotation is removed before converting to a quaternion.
        return M.mul(d.transpose(new Matrix3f())).getNormalizedRotation(new Quaternionf());
    }

    /** Like {@link #dir}, but with x and z negated. */
    public static Vector3f viewDir(float elevDeg, float headDeg) {
        float e = (float) Math.toRadians(elevDeg);
        float h = (float) Math.toRadians(headDeg);
        // Example: elevation 0 with heading 0 gives (0, 0, -1).
        return new Vector3f(-Mth.sin(h) * Mth.cos(e), Mth.sin(e), -Mth.cos(h) * Mth.cos(e));
    }

    /**
     * Turns the torso and moves both shoulder pivots around a circle of radius 5 so the arms
     * follow it. At yRot 0 the right arm sits at x = -5 and the left at x = 5.
     */
    private static void twist(HumanoidModel<?> m, float yRot) {
        m.body.yRot = yRot;
        m.rightArm.z = Mth.sin(yRot) * 5f;
        m.rightArm.x = -Mth.cos(yRot) * 5f;
        m.leftArm.z = -Mth.sin(yRot) * 5f;
        m.leftArm.x = Mth.cos(yRot) * 5f;
    }

    private static void set(ModelPart p, float x, float y, float z) {
        p.xRot = x;
        p.yRot = y;
        p.zRot = z;
    }

    /**
     * Cubic ease-in-out on a clamped input. Example: ease(0.25) = 0.0625 and ease(0.75) = 0.9375.
     */
    private static float ease(float t) {
        t = Mth.clamp(t, 0f, 1f);
        return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    }

    /** Poses the arms, mirrored for the main hand's side, and aims the held item. */
    private static final class Pose {
        final HumanoidModel<?> m;
        final AvatarRenderState s;
        final ModelPart main, off;
        final boolean right;
        /**
         * Sign applied to yaws and rolls so one set of numbers serves both main-hand sides.
         */
        final float mir;

        Pose(HumanoidModel<?> m, AvatarRenderState s, ModelPart main, ModelPart off, boolean right) {
            this.m = m; this.s = s; this.main = main; this.off = off; this.right = right;
            this.mir = right ? 1f : -1f;
        }

        /**
         * Roll is reset to 0 on both arms, so mainRoll and offRoll must come after this call.
         */
        void arms(float mainX, float mainYaw, float offX, float offYaw) {
            set(main, mainX, mainYaw * mir, 0f);
            set(off, offX, offYaw * mir, 0f);
        }

        void mainRoll(float z) { main.zRot = z * mir; }
        void offRoll(float z) { off.zRot = z * mir; }
        void twist(float yaw) { WeaponPoses.twist(m, yaw * mir); }

        /**
         * offHandOnHilt uses the blade from the most recent blade call, so blade must be called
         * first. Until then the blade points straight up.
         */
        Vector3f lastBlade = new Vector3f(0, 1, 0);

        /**
         * Directions are given in degrees as in dir. The quaternion is computed against the main
         * arm's current rotation, so the arms must be set before this call.
         */
        void blade(float[] display, boolean edgeIsPlusX, float elev, float head, float edgeElev, float edgeHead) {
            lastBlade = WeaponPoses.dir(elev, head);
            s.setData(ITEM_TURN, WeaponPoses.aim(main, right, display, edgeIsPlusX, lastBlade, WeaponPoses.dir(edgeElev, edgeHead)));
        }

        /** Points the off arm at a spot `behind` units back along the blade from the main hand. */
        void offHandOnHilt(float behind) {
            // Mirrored and flipped into the model's frame the same way aim does it.
            Vector3f b = new Vector3f(lastBlade.x * mir, -lastBlade.y, -lastBlade.z); // skeleton (y-down) frame
            // Takes the main hand as 10 units along the main arm from its pivot.
            Vector3f hand = new Vector3f(main.x, main.y, main.z)
                    .add(WeaponPoses.armVector(main).mul(10f));
            Vector3f target = hand.sub(b.mul(behind));
            // Direction from the off shoulder pivot to the point on the hilt.
            Vector3f v = target.sub(off.x, off.y, off.z).normalize();
            // Pitch from the angle between that direction and the arm's rest direction (+y). The
            // clamp keeps acos in range.
            off.xRot = -(float) Math.acos(Mth.clamp(v.y, -1f, 1f));
            off.yRot = (float) Math.atan2(-v.x, -v.z);
            off.zRot = 0f;
        }
    }
}
