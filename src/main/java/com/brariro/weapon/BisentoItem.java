/*
 * Weapon item with mace-style melee and three abilities chosen by how it is used. Melee damage and
 * hit handling delegate to Items.MACE, then add crack particles, crits and a hit sound on the
 * server only. charging uses its time argument to emit hand particles, a full-charge cue at
 * QUAKE_FULL and a ready or cooling cue at SHIMA_AT. released ignores short holds, picks Shima
 * Yurashi at SHIMA_AT when that cooldown is clear, and otherwise fires a Quake whose power scales
 * with the hold. Sneak-use starts the Kabutowari leap, whose callback calls slam on landing, and
 * every ability deals damage through WeaponCap.hit.
 */
package com.brariro.weapon;

import java.util.HashSet;
import java.util.Set;

import com.brariro.network.AnimPayload;
import com.brariro.network.CinemaPayload;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.phys.Vec3;

/**
 * Whitebeard's Bisento.
 *
 * <ul>
 *   <li>Hold and release: charges a <b>Quake</b> - a shockwave travelling
 *       along the look direction.</li>
 *   <li>Sneak-use: <b>Kabutowari</b> - a leap that ends in a ground slam.</li>
 *   <li>Held to the windup peak: <b>Shima Yurashi</b> - three expanding
 *       shockwaves around the wielder.</li>
 * </ul>
 */
public class BisentoItem extends OnePieceWeapon {
    static final ParticleOptions CRACK = ParticleTypes.CRIT;
    static final ParticleOptions CRACK_BIG = ParticleTypes.CRIT;
    /**
     * Used for the charge particles at the hand and for the trail behind the wielder during the
     * leap.
     */
    static final ParticleOptions CRACK_BLUE = ParticleTypes.SMALL_GUST;

    /** Cooldowns in ticks. */
    public static final int QUAKE_CD = 100;
    public static final int KABUTOWARI_CD = 160;
    public static final int SHIMA_CD = 400;

    /**
     * Thresholds compared against the time argument: a release below QUAKE_MIN does nothing,
     * QUAKE_FULL is where Quake power reaches 1, and from SHIMA_AT a release can become Shima
     * Yurashi.
     */
    private static final int QUAKE_MIN = 8;
    private static final int QUAKE_FULL = 30;
    private static final int SHIMA_AT = 60;


    public BisentoItem(Properties props) {
        super(props);
    }

    @Override
    protected String key() {
        return "weapon.string_tyrant.bisento";
    }

    @Override
    protected String[] abilityIds() {
        // These ids are the names passed to ready, startCooldown and cooldownLeft throughout this
        // class.
        return new String[]{"quake", "kabutowari", "shima"};
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.TRIDENT;
    }

    // --- melee: hits like the mace --------------------------------------------

    @Override
    public float getAttackDamageBonus(Entity target, float base, DamageSource source) {
        // The bonus is whatever the mace computes for the same target, base and source.
        return Items.MACE.getAttackDamageBonus(target, base, source);
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        Items.MACE.hurtEnemy(stack, target, attacker);
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        Items.MACE.postHurtEnemy(stack, target, attacker);
        // Past the mace's own post-hit logic, the extra effects need a ServerLevel, so on the
        // client the method stops here.
        if (!(attacker.level() instanceof ServerLevel level)) return;
        // The effect center is 55% of the target's height above its feet, and the cracks there
        // follow the attacker's look direction.
        Vec3 center = target.position().add(0, target.getBbHeight() * 0.55, 0);
        Fx.crack(level, CRACK, center, attacker.getLookAngle(), 0.9, 5, level.getRandom().nextLong());
        level.sendParticles(ParticleTypes.CRIT, center.x, center.y, center.z, 8, 0.3, 0.3, 0.3, 0.3);
        WeaponSounds.play(level, center, WeaponSounds.BISENTO_HIT, 0.5f);
    }

    // --- right-click: Quake ---------------------------------------------------

    @Override
    protected void charging(ServerLevel level, Player p, ItemStack stack, int time) {
        // The point is two blocks along the look vector from the eyes, lowered by 0.3, where the
        // charge particles appear.
        Vec3 hand = p.getEyePosition().add(p.getLookAngle().scale(2)).add(0, -0.3, 0);
        if (time % 3 == 0) {
            // On every third time value, spread starts at 0.3 and grows by time/50 up to 1.2,
            // which it reaches at time 45. The count is 1 + time/20, capped at 3 from time 40.
            double spread = Math.min(1.2, 0.3 + time / 50.0);
            level.sendParticles(CRACK_BLUE, hand.x, hand.y, hand.z, Math.min(3, 1 + time / 20), spread, spread, spread, 0);
        }
        // Matches only the exact value QUAKE_FULL, the point past which release power stops
        // growing.
        if (time == QUAKE_FULL) {
            WeaponSounds.play(level, p.position(), WeaponSounds.BISENTO_CHARGE, 1.2f);
            message(level, p, Component.translatable(key() + ".quake.charged"));
        }
        // At exactly SHIMA_AT the wielder hears and reads whether Shima Yurashi is available: the
        // beacon sound means ready and the dispenser failure sound means cooling.
        if (time == SHIMA_AT) {
            boolean ready = cooldownLeft(level, p, "shima") <= 0;
            level.playSound(null, p.getX(), p.getY(), p.getZ(),
                    ready ? SoundEvents.BEACON_POWER_SELECT : SoundEvents.DISPENSER_FAIL,
                    SoundSource.PLAYERS, 1.4f, 0.5f);
            message(level, p, Component.translatable(key() + (ready ? ".shima.charged" : ".shima.cooling")));
        }
        // Runs on every fourth time value from SHIMA_AT on while shima is off cooldown. Because
        // time is a multiple of 4, time % 8 is 0 or 4, so the crack length alternates between 0.6
        // and 0.8. time/4 is used as the seed.
        if (time >= SHIMA_AT && time % 4 == 0 && cooldownLeft(level, p, "shima") <= 0) {
            // Cracks and light shake while Shima Yurashi is ready to release.
            Fx.crack(level, CRACK, hand, p.getLookAngle(), 0.6 + (time % 8) * 0.05, 4, time / 4);
            Fx.shake(level, p.position(), 2.0, 0.4f, 4);
        }
    }

    @Override
    protected void released(ServerLevel level, Player p, ItemStack stack, int time) {
        // Below QUAKE_MIN nothing fires and no cooldown is started.
        if (time < QUAKE_MIN) return;
        // Shima is tested first, so a release at or past SHIMA_AT becomes a Quake only while shima
        // is still cooling.
        if (time >= SHIMA_AT && cooldownLeft(level, p, "shima") <= 0) {
            shimaYurashi(level, p);
            return;
        }
        if (!ready(level, p, "quake")) return;
        // Power is linear between QUAKE_MIN and QUAKE_FULL. A time of 19 gives (19-8)/22 = 0.5,
        // and any time of 30 or more clamps to 1.
        quake(level, p, Math.min(1f, (time - QUAKE_MIN) / (float) (QUAKE_FULL - QUAKE_MIN)));
    }

    @Override
    protected void sneakUse(ServerLevel level, Player p, ItemStack stack) {
        if (ready(level, p, "kabutowari")) {
            kabutowari(level, p);
        }
    }

    /** The Quake slash: a shockwave travelling along the look direction, cracking and thrusting. */
    private void quake(ServerLevel level, Player p, float pow) {
        startCooldown(level, p, "quake", QUAKE_CD);
        Vec3 dir = p.getLookAngle();
        Vec3 origin = p.getEyePosition().add(dir.scale(2.4)).add(0, -0.2, 0);
        // At power 0 the Quake asks 8 damage over a 7 block range. At full power it asks 18 damage
        // over 14 blocks.
        float damage = 8 + 10 * pow;
        double range = 7 + 7 * pow;
        // One seed is drawn here, so every crack the wave callback draws uses the same pattern.
        long seed = level.getRandom().nextLong();
        p.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
        WeaponSounds.play(level, origin, WeaponSounds.BISENTO_QUAKE, 1.4f + 0.8f * pow);
        WeaponSounds.play(level, origin, WeaponSounds.BISENTO_QUAKE_BOOM, 1.6f);
        WeaponSounds.play(level, origin, WeaponSounds.VOICE_WHITEBEARD_QUAKE, 3.0f);
        level.sendParticles(ColorParticleOption.create(
                ParticleTypes.FLASH, 1.0f, 1.0f, 1.0f), origin.x, origin.y, origin.z, 1, 0, 0, 0, 0);
        Fx.shake(level, p.position(), 24, 1.4f + 1.6f * pow, 12);
        Fx.launch(p, dir.scale(-0.35));
        Fx.anim(level, p, AnimPayload.BISENTO_QUAKE, 12);
        // The callout plays only for a full-power release.
        if (pow >= 1f) {
            Fx.callout(level, p, key() + ".quake.call", CinemaPayload.QUAKE);
        }

        // hit is shared by every call of the wave callback, so each entity is damaged at most once
        // per Quake even though the segments' hit zones overlap.
        Set<LivingEntity> hit = new HashSet<>();
        // Segments are processed for t from 0 to 6, and cracks are drawn only for t from 0 to 5.
        // At t = 7 the callback returns true before drawing anything.
        int waves = 7;
        Fx.run(level, (lv, t) -> {
            if (t < waves - 1) {
                Fx.crack(lv, t < 2 ? CRACK_BIG : CRACK, origin, dir, 1.4 + pow, 9, seed);
            }
            if (t >= waves) return true;
            // Segment t spans range*t/7 to range*(t+1)/7 along dir. With range 14, t = 3 covers 6
            // to 8 blocks, and its radius is 1 + 2.6*4/7, about 2.49.
            double front = range * (t + 1) / waves;
            double back = range * t / waves;
            double radius = 1.0 + 2.6 * (t + 1) / waves;
            Vec3 c = origin.add(dir.scale(front));
            // Ring of particles perpendicular to the look direction.
            Vec3 u = Math.abs(dir.y) > 0.9 ? new Vec3(1, 0, 0) : dir.cross(new Vec3(0, 1, 0)).normalize();
            // u and v span the plane across dir, so the 14 ring points circle the travel axis.
            Vec3 v = u.cross(dir).normalize();
            for (int i = 0; i < 14; i++) {
                double a = Math.PI * 2 * i / 14;
                Vec3 q = c.add(u.scale(Math.cos(a) * radius)).add(v.scale(Math.sin(a) * radius));
                // Points 0, 4, 8 and 12 use POOF, and the rest use CRACK.
                lv.sendParticles(i % 4 == 0 ? ParticleTypes.POOF : CRACK,
                        q.x, q.y, q.z, 1, 0.03, 0.03, 0.03, 0.005);
            }
            if (t == waves - 1) {
                lv.sendParticles(ParticleTypes.EXPLOSION, c.x, c.y, c.z, 1, 0, 0, 0, 0);
            }
            Fx.groundRing(lv, new Vec3(c.x, p.getY(), c.z), radius * 0.6, 4);
            for (LivingEntity e : Fx.livingNear(lv, origin, range + 3, p)) {
                // to runs from origin to the entity's mid-height. along is its distance down dir,
                // and off is its distance from that axis.
                Vec3 to = e.position().add(0, e.getBbHeight() * 0.5, 0).subtract(origin);
                double along = to.dot(dir);
                // Hits are accepted with slack: up to 1.5 behind the segment start, 1.0 past its
                // end, and radius plus half the entity width plus 0.6 to the side.
                if (along < back - 1.5 || along > front + 1.0) continue;
                if (hit.contains(e)) continue;
                double off = to.subtract(dir.scale(along)).length();
                if (off > radius + e.getBbWidth() * 0.5 + 0.6) continue;
                hit.add(e);
                WeaponCap.hit(lv, p, e, damage);
                Fx.launch(e, dir.scale(1.4 + 1.2 * pow).add(0, 0.35, 0));
                lv.sendParticles(ParticleTypes.CRIT, e.getX(), e.getY() + 1, e.getZ(), 15, 0.4, 0.5, 0.4, 0.4);
            }
            return false;
        });
    }

    // --- sneak right-click: Kabutowari — the leap -----------------------------

    private void kabutowari(ServerLevel level, Player p) {
        startCooldown(level, p, "kabutowari", KABUTOWARI_CD);
        Vec3 f = Fx.flat(p.getLookAngle());
        // The leap takes 0.95 of the flattened look vector horizontally and 1.0 upward. needsSync
        // marks the changed motion so it is sent out.
        p.setDeltaMovement(f.x * 0.95, 1.0, f.z * 0.95);
        p.needsSync = true;
        p.resetFallDistance();
        WeaponSounds.play(level, p.position(), WeaponSounds.BISENTO_LEAP, 1.5f);
        WeaponSounds.play(level, p.position(), WeaponSounds.VOICE_WHITEBEARD_KABUTOWARI, 3.0f);
        level.sendParticles(ParticleTypes.CLOUD, p.getX(), p.getY(), p.getZ(), 20, 0.5, 0.1, 0.5, 0.08);
        Fx.callout(level, p, key() + ".kabutowari.call", CinemaPayload.QUAKE);
        Fx.anim(level, p, AnimPayload.BISENTO_LEAP, 60);

        Fx.run(level, (lv, t) -> {
            // Fall distance is cleared on every call, so the drop back down from the leap adds no
            // fall distance.
            p.resetFallDistance();
            // A dead wielder ends the callback without a slam.
            if (!p.isAlive()) return true;
            if (t > 2 && t % 2 == 0) {
                lv.sendParticles(CRACK_BLUE, p.getX(), p.getY() + 1, p.getZ(), 3, 0.3, 0.5, 0.3, 0);
            }
            // Pull the player down faster once the leap starts to fall.
            if (t > 6 && p.getDeltaMovement().y < 0.1 && !p.onGround() && t % 3 == 0) {
                p.setDeltaMovement(p.getDeltaMovement().add(0, -0.35, 0));
                p.needsSync = true;
            }
            // The t > 4 guard keeps ground contact at takeoff from counting as a landing. t > 60
            // forces the slam at t 61 if the player never lands.
            if ((t > 4 && (p.onGround() || p.isInWater())) || t > 60) {
                slam(lv, p);
                return true;
            }
            return false;
        });
    }

    private void slam(ServerLevel level, Player p) {
        // The landing position is captured once, and the damage, rings and cracks all use it even
        // if the player moves afterward.
        Vec3 c = p.position();
        long seed = level.getRandom().nextLong();
        Fx.anim(level, p, AnimPayload.BISENTO_SLAM, 12);
        WeaponSounds.play(level, c, WeaponSounds.BISENTO_KABUTOWARI, 2.0f);
        WeaponSounds.play(level, c, WeaponSounds.BISENTO_QUAKE_BOOM, 1.8f);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y, c.z, 1, 0, 0, 0, 0);
        Fx.crack(level, CRACK_BIG, c.add(0, 0.15, 0), new Vec3(0, 1, 0), 6.0, 11, seed);
        Fx.shake(level, c, 28, 3.0f, 16);
        for (LivingEntity e : Fx.livingNear(level, c, 6.5, p)) {
            double d = e.position().distanceTo(c);
            // Damage falls off linearly from 15 at the center to 10 at distance 6.5. An entity
            // 3.25 away is asked 15 - 5*3.25/6.5 = 12.5.
            WeaponCap.hit(level, p, e, (float) (15 - 5 * d / 6.5));
            Fx.launch(e, Fx.flat(e.position().subtract(c)).scale(0.9).add(0, 0.6, 0));
        }
        Fx.run(level, (lv, t) -> {
            // The ring radius grows by one per call, from 1 to 7. Cracks repeat for t 0 to 4, and
            // the callback returns true at t 6.
            Fx.groundRing(lv, c, 1.0 + t, 8 + t * 2);
            if (t < 5) {
                Fx.crack(lv, CRACK, c.add(0, 0.15, 0), new Vec3(0, 1, 0), 6.0, 11, seed);
            }
            return t >= 6;
        });
    }

    // --- right-click at the peak: Shima Yurashi -------------------------------

    /** Shima Yurashi: three staggered shockwaves expanding around the wielder. */
    private void shimaYurashi(ServerLevel level, Player p) {
        startCooldown(level, p, "shima", SHIMA_CD);
        // Shima also sets the quake cooldown to 40, so a Quake cannot follow straight after it.
        startCooldown(level, p, "quake", 40);
        Vec3 c = p.position();
        Vec3 dir = p.getLookAngle();
        // Crossing with up always gives a horizontal vector, so side points to the wielder's left
        // or right for the side crack lines.
        Vec3 side = Fx.flat(dir).cross(new Vec3(0, 1, 0));
        Vec3 eye = p.getEyePosition();
        // Position, eye, look and seed are all captured once, so the whole effect stays where it
        // was cast.
        long seed = level.getRandom().nextLong();
        p.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
        Fx.anim(level, p, AnimPayload.BISENTO_SHIMA, 44);
        Fx.ultimate(level, p, key() + ".shima.title", key() + ".shima.sub", CinemaPayload.QUAKE, 40);
        WeaponSounds.play(level, c, WeaponSounds.BISENTO_SHIMA, 2.0f);
        WeaponSounds.play(level, c, WeaponSounds.VOICE_WHITEBEARD_SHIMA, 3.0f);
        WeaponSounds.play(level, c, WeaponSounds.BISENTO_QUAKE, 3.0f);
        Fx.shake(level, c, 40, 4.5f, 60);
        // Brief resistance for the wielder; nausea for other players nearby.
        p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 30, 2, false, false)); // Resistance III = 60% damage reduction.
        for (ServerPlayer other : Fx.playersNear(level, c, 24)) {
            if (other != p) {
                other.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 100, 0));
            }
        }

        // There is one hit set per wave, so an entity can take each of the three waves once, which
        // means at most three hits of 10 asked damage.
        Set<LivingEntity>[] waveHit = new Set[3];
        for (int i = 0; i < 3; i++) waveHit[i] = new HashSet<>();

        double maxR = 16.0;

        Fx.run(level, (lv, t) -> {
            // Crack lines ahead of and to both sides of the wielder.
            if (t < 30 && t % 2 == 0) {
                Fx.crack(lv, t < 6 ? CRACK_BIG : CRACK, eye.add(dir.scale(3)), dir, 2.2, 10, seed);
                Fx.crack(lv, CRACK, eye.add(side.scale(3)), side, 1.6, 8, seed + 1);
                Fx.crack(lv, CRACK, eye.add(side.scale(-3)), side.scale(-1), 1.6, 8, seed + 2);
            }

            // Three shockwaves, each expanding over 10 ticks.
            for (int w = 0; w < 3; w++) {
                // Waves start at t 6, 18 and 30, and each runs localT from 0 to 10. The last one
                // finishes at t 40, which is when the callback returns true.
                int start = 6 + w * 12; // 12 ticks between waves.
                int localT = t - start;
                if (localT < 0 || localT > 10) continue;

                // The radius grows by 1.6 per step up to maxR 16. prevR is the previous step's
                // radius, so at localT 5 the ring moves from 6.4 to 8.
                double currR = maxR * (localT / 10.0);
                double prevR = maxR * (Math.max(0, localT - 1) / 10.0);

                if (localT == 0) {
                    WeaponSounds.play(lv, c, WeaponSounds.BISENTO_SHIMA_WAVE, 2.5f);
                    WeaponSounds.play(lv, c, WeaponSounds.BISENTO_KABUTOWARI, 2.0f);
                    lv.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y + 0.5, c.z, 1, 0, 0, 0, 0);
                }

                // Shockwave rings.
                Fx.groundRing(lv, c, currR, (int) (8 + currR * 2));
                Fx.ring(lv, CRACK_BIG, c.add(0, 1, 0), currR, (int) (8 + currR * 1.5), 0);
                if (localT % 2 == 0) {
                    Fx.ring(lv, ParticleTypes.POOF, c.add(0, 0.4, 0), currR, (int) (4 + currR), 0.02);
                }

                // Hit each entity once per wave as the ring passes it.
                for (LivingEntity e : Fx.livingNear(lv, c, currR + 1.2, p)) {
                    double distXZ = Math.sqrt(Math.pow(e.getX() - c.x, 2) + Math.pow(e.getZ() - c.z, 2));
                    // Entities closer horizontally than prevR - 1.2 are already behind the ring
                    // and are skipped. Entities more than 6 blocks above or below the cast point
                    // are skipped as well.
                    if (distXZ < prevR - 1.2) continue;
                    if (waveHit[w].contains(e)) continue;
                    if (Math.abs(e.getY() - c.y) > 6.0) continue;
                    waveHit[w].add(e);
                    WeaponCap.hit(lv, p, e, 10.0f);
                    Fx.launch(e, Fx.flat(e.position().subtract(c)).scale(1.1).add(0, 0.5, 0));
                    e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 2));
                }
            }
            return t >= 40;
        });
    }


}
