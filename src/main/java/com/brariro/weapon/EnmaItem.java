/*
 * Implements a sword-style weapon whose skills are chosen by how it is used: a charged release, a
 * sneak use, and a full charge. The base class calls the charging hook each tick while the item is
 * held in use, then the released hook with the final tick count, and it calls the sneak hook
 * separately. The released hook picks between the full-charge whirlwind and the forward blade, and
 * every skill starts its own cooldown through the base class. Multi-tick effects are handed to
 * Fx.run as lambdas that receive the level and an age, and each lambda returns true on the tick
 * its effect is finished. Targets are damaged through WeaponCap.hit and knocked back through
 * Fx.launch.
 */
package com.brariro.weapon;

import com.brariro.network.AnimPayload;
import com.brariro.network.CinemaPayload;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 閻魔（Enma）—— 紫黑色系剑技武器，全部技能不改动方块。
 *
 *   - 蓄力松手「pound」：向前推进的扇形刃，蓄力 >= 12 tick 时更宽、伤害更高
 *   - 蹲下「sonson」：向前冲刺并瞬移，短暂延迟后斩击路径上的敌人
 *   - 蓄满松手「tatsumaki」：原地旋风牵引周围敌人，结尾一记范围大斩
 *
 * 每次施放都会消耗饥饿值（创造模式除外）。
 */
public class EnmaItem extends OnePieceWeapon {

    /**
     * Particle palette shared by every effect in this class; the names describe the intended
     * colours.
     */
    static final ParticleOptions PURPLE = ParticleTypes.WITCH;
    static final ParticleOptions VIOLET = ParticleTypes.REVERSE_PORTAL;
    static final ParticleOptions BLACK = ParticleTypes.SQUID_INK;
    static final ParticleOptions RED = ParticleTypes.DAMAGE_INDICATOR;

    /**
     * Cooldown lengths passed to startCooldown for each skill.
     */
    public static final int POUND_CD = 50;
    public static final int SONSON_CD = 140;
    public static final int TATSUMAKI_CD = 360;
    // 龙卷就绪所需的蓄力 tick（大于强化推刃阈值 12）
    private static final int TATSUMAKI_AT = 40;

    public EnmaItem(Item.Properties properties) {
        super(properties);
    }

    @Override protected String key() { return "weapon.string_tyrant.enma"; }

    @Override protected String[] abilityIds() { return new String[]{"pound", "sonson", "tatsumaki"}; }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        // 蓄力时显示持盾格挡姿势
        return ItemUseAnimation.BLOCK;
    }

    /**
     * Runs after a normal melee hit and adds only particles and sound; damage is left to the
     * normal attack path.
     */
    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // 普通攻击命中：补紫黑粒子与命中音效
        if (attacker.level() instanceof ServerLevel sl) {
            // The effect center sits at 55% of the target's bounding-box height, roughly mid-body.
            Vec3 c = target.position().add(0, target.getBbHeight() * 0.55, 0);
            sl.sendParticles(PURPLE, c.x, c.y, c.z, 10, 0.3, 0.4, 0.3, 0);
            sl.sendParticles(BLACK, c.x, c.y, c.z, 6, 0.25, 0.35, 0.25, 0);
            sl.sendParticles(ParticleTypes.WITCH, c.x, c.y, c.z, 4, 0.3, 0.3, 0.3, 0.05);
            WeaponSounds.play(sl, c, WeaponSounds.ENMA_HIT, 0.6f);
        }
    }

    @Override
    protected void heldTick(ServerLevel level, Player p, ItemStack stack) {
        // Runs on every fifth game tick to keep particle traffic low.
        if (level.getGameTime() % 5 != 0) return;
        // The flattened look direction crossed with up points sideways from the player; scaling it
        // by 0.45 and moving 0.3 forward and 0.9 up places the particles near the hand.
        Vec3 side = Fx.flat(p.getLookAngle()).cross(new Vec3(0, 1, 0)).scale(0.45);
        Vec3 hand = p.position().add(side).add(0, 0.9, 0).add(Fx.flat(p.getLookAngle()).scale(0.3));
        // Particles go to each nearby player individually and skip the holder.
        for (ServerPlayer other : Fx.playersNear(level, hand, 48)) {
            if (other == p) continue;
            level.sendParticles(other, level.getRandom().nextBoolean() ? PURPLE : BLACK,
                    false, false, hand.x, hand.y + 0.4, hand.z, 1, 0.08, 0.3, 0.08, 0);
        }
    }

    @Override
    protected void charging(ServerLevel level, Player p, ItemStack stack, int t) {
        // 蓄气：紫黑粒子绕身盘旋收拢；到 TATSUMAKI_AT 时提示龙卷是否就绪（cd 中松手则改放推刃）
        double r = Math.max(0.6, 2.6 - t / 20.0);
        double a = t * 0.6;
        // The two particles are half a turn apart on the same orbit.
        for (int i = 0; i < 2; i++) {
            double ang = a + Math.PI * i;
            level.sendParticles(i == 0 ? PURPLE : BLACK,
                    p.getX() + Math.cos(ang) * r, p.getY() + 0.2 + (t % 20) * 0.08,
                    p.getZ() + Math.sin(ang) * r, 1, 0, 0, 0, 0);
        }
        // The ready or cooling cue fires only on the exact tick the threshold is reached, not on
        // each tick after it.
        if (t == TATSUMAKI_AT) {
            boolean ok = cooldownLeft(level, p, "tatsumaki") <= 0L;
            level.playSound(null, p.getX(), p.getY(), p.getZ(),
                    ok ? WeaponSounds.ENMA_CHARGE : SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS, 1.0f, 1.2f);
            message(level, p, Component.translatable(key() + (ok ? ".tatsumaki.charged" : ".tatsumaki.cooling")));
        }
        if (t >= TATSUMAKI_AT && t % 3 == 0 && cooldownLeft(level, p, "tatsumaki") <= 0L) {
            level.sendParticles(ParticleTypes.WITCH, p.getX(), p.getY() + 1.0, p.getZ(), 4, 0.6, 0.8, 0.6, 0.02);
        }
    }

    @Override
    protected void released(ServerLevel level, Player p, ItemStack stack, int t) {
        // The whirlwind needs both a full charge and an expired cooldown. Otherwise the blade
        // fires if ready, and it is the large version from 12 ticks on. For example, releasing at
        // t = 45 while the whirlwind is cooling gives a large blade, and releasing at t = 8 gives
        // a small one.
        if (t >= TATSUMAKI_AT && cooldownLeft(level, p, "tatsumaki") <= 0L) {
            tatsumaki(level, p);
        } else if (ready(level, p, "pound")) {
            poundHo(level, p, t >= 12);
        }
    }

    @Override
    protected void sneakUse(ServerLevel level, Player p, ItemStack stack) {
        if (ready(level, p, "sonson")) shishiSonson(level, p);
    }

    /**
     * Players with instant build, as in creative mode, pay no food cost.
     */
    private static void drain(Player p, float exhaustion) {
        if (!p.getAbilities().instabuild) p.causeFoodExhaustion(exhaustion);
    }

    /** 推刃：扇形刃向前推进，撞到方块即止；big 时刃更宽、伤害更高。 */
    private void poundHo(ServerLevel level, Player p, boolean big) {
        startCooldown(level, p, "pound", POUND_CD);
        drain(p, 2.0f);
        Vec3 dir = p.getLookAngle();
        // When looking almost straight up or down, the cross product with up would be close to
        // zero, so the X axis is used as the blade's side direction instead.
        Vec3 side = Math.abs(dir.y) > 0.95 ? new Vec3(1, 0, 0)
                : dir.cross(new Vec3(0, 1, 0)).normalize();
        final double half = big ? 2.2 : 1.6;
        final float damage = big ? 14f : 12f;
        // The position is held in a one-element array so the lambda can move it while capturing
        // only effectively final variables.
        final Vec3[] pos = {p.getEyePosition().add(dir.scale(1.2)).add(0, -0.3, 0)};

        p.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
        WeaponSounds.play(level, p.position(), WeaponSounds.ENMA_POUND, 1.5f);
        WeaponSounds.play(level, p.position(), WeaponSounds.VOICE_ZORO_POUND, 3.0f);
        Fx.callout(level, p, key() + ".pound.call", CinemaPayload.ENMA);
        Fx.anim(level, p, AnimPayload.ENMA_POUND, 9);

        // The set keeps each entity from being damaged more than once per cast, even though the
        // blade overlaps it on many steps.
        final Set<LivingEntity> hit = new HashSet<>();
        Fx.run(level, (lv, age) -> {
            // The blade moves 0.5 blocks three times per tick, 1.5 blocks in total, so fast
            // movement cannot tunnel through a wall between collision checks.
            for (int sub = 0; sub < 3; sub++) {
                Vec3 next = pos[0].add(dir.scale(0.5));
                BlockHitResult clip = lv.clip(new ClipContext(pos[0], next,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
                // Any block collision ends the skill right away with a burst at the impact point,
                // so the blade never passes through blocks.
                if (clip.getType() != HitResult.Type.MISS) {
                    Vec3 at = clip.getLocation();
                    lv.sendParticles(ParticleTypes.SWEEP_ATTACK, at.x, at.y, at.z, 3, 0.4, 0.4, 0.4, 0);
                    lv.sendParticles(PURPLE, at.x, at.y, at.z, 20, 0.5, 0.5, 0.5, 0);
                    WeaponSounds.play(lv, at, WeaponSounds.ENMA_SLASH_HIT, 1.0f);
                    return true;
                }
                pos[0] = next;
                // The box is widened along the blade's side axis. Facing north, the side is
                // (1,0,0), so the box is inflated by half + 0.5 on X (2.7 for a large blade) and
                // only 0.5 on Z.
                AABB box = new AABB(pos[0], pos[0]).inflate(half * Math.abs(side.x) + 0.5, 0.9,
                        half * Math.abs(side.z) + 0.5);
                for (LivingEntity e : lv.getEntitiesOfClass(LivingEntity.class, box,
                        e2 -> e2 != p && e2.isAlive() && !hit.contains(e2))) {
                    hit.add(e);
                    WeaponCap.hit(lv, p, e, damage);
                    Fx.launch(e, dir.scale(0.6).add(0, 0.2, 0));
                    lv.sendParticles(BLACK, e.getX(), e.getY() + 1.0, e.getZ(), 15, 0.3, 0.5, 0.3, 0);
                    lv.sendParticles(ParticleTypes.SWEEP_ATTACK, e.getX(), e.getY() + 1.0, e.getZ(), 1, 0, 0, 0, 0);
                }
            }
            // 弧形刃列粒子：两端向后弯
            for (int i = -6; i <= 6; i++) {
                // k runs from -1 to 1 across the blade. Pulling each point back by k squared times
                // 0.8 puts the center at the front and the tips 0.8 blocks behind it, which draws
                // the arc.
                double k = i / 6.0;
                Vec3 q = pos[0].add(side.scale(k * half)).add(dir.scale(-(k * k) * 0.8));
                lv.sendParticles(Math.abs(i) % 2 == 0 ? BLACK : PURPLE, q.x, q.y, q.z, 1, 0.02, 0.06, 0.02, 0);
                if (Math.abs(i) < 5) lv.sendParticles(VIOLET, q.x + dir.x * 0.2, q.y, q.z + dir.z * 0.2, 1, 0, 0, 0, 0);
            }
            lv.sendParticles(ParticleTypes.SWEEP_ATTACK, pos[0].x, pos[0].y, pos[0].z, 1, 0, 0, 0, 0);
            // Without a block collision the blade lasts until age 14, for up to about 15 ticks of
            // travel.
            return age >= 14;
        });
    }

    /** 冲刺斩：沿视线水平方向瞬移至多 9 格，12 tick 后斩击路径上的敌人。 */
    private void shishiSonson(ServerLevel level, Player p) {
        startCooldown(level, p, "sonson", SONSON_CD);
        drain(p, 3.0f);
        Vec3 f = Fx.flat(p.getLookAngle());
        Vec3 start = p.position();
        // The dash is cast at foot height (0.3) and head height (1.5), and the nearer hit wins,
        // stopping 0.7 short of it. For example, a wall 5 blocks ahead gives a dash of 4.3; a wall
        // within 0.7 gives a negative value, which is clamped to 0 just below.
        double dist = 9.0;
        for (double h : new double[]{0.3, 1.5}) {
            Vec3 a = start.add(0, h, 0);
            BlockHitResult cb = level.clip(new ClipContext(a, a.add(f.scale(9)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            if (cb.getType() != HitResult.Type.MISS) dist = Math.min(dist, cb.getLocation().distanceTo(a) - 0.7);
        }
        dist = Math.max(0.0, dist);
        final Vec3 end = start.add(f.scale(dist));

        Set<LivingEntity> cut = new HashSet<>();
        // The path box is only a coarse filter. The check below projects each entity onto the dash
        // segment, with the projection clamped to 0..dist, and keeps the entity if it is within
        // 1.8 plus half its width of that segment.
        AABB path = new AABB(start, end).inflate(1.6, 1.2, 1.6).expandTowards(0, 1, 0);
        // Targets are chosen here from the path before the teleport and are damaged only later,
        // when the delay ends.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, path,
                e -> e != p && e.isAlive())) {
            Vec3 to = e.position().subtract(start);
            double along = Math.max(0, Math.min(dist, to.dot(f)));
            if (e.position().distanceTo(start.add(f.scale(along))) <= 1.8 + e.getBbWidth() * 0.5) cut.add(e);
        }
        // 冲刺时短暂获得 10 tick 抗性 V
        p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 10, 4, false, false));

        Fx.line(level, BLACK, start.add(0, 1.0, 0), end.add(0, 1.0, 0), 0.25);
        Fx.line(level, PURPLE, start.add(0, 1.2, 0), end.add(0, 1.2, 0), 0.3);
        Fx.line(level, ParticleTypes.SWEEP_ATTACK, start.add(0, 1.0, 0), end.add(0, 1.0, 0), 1.5);
        // Resetting the fall distance and the velocity after the teleport means the dash carries
        // no momentum and no fall damage, and needsSync is set after the position and velocity
        // change.
        p.teleportTo(end.x, end.y, end.z);
        p.resetFallDistance();
        p.setDeltaMovement(Vec3.ZERO);
        p.needsSync = true;

        p.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
        WeaponSounds.play(level, end, WeaponSounds.ENMA_SONSON, 1.6f);
        WeaponSounds.play(level, end, WeaponSounds.VOICE_ZORO_SONSON, 3.0f);
        Fx.callout(level, p, key() + ".sonson.call", CinemaPayload.ENMA);
        Fx.anim(level, p, AnimPayload.ENMA_SONSON, 18);

        Fx.run(level, (lv, age) -> {
            // The lambda returns false until age 12, so the cut lands after the delay.
            if (age < 12) {   // 延迟期间显示冲刺路径残影
                if (age % 3 == 0) Fx.line(lv, VIOLET, start.add(0, 1.1, 0), end.add(0, 1.1, 0), 0.6);
                return false;
            }
            WeaponSounds.play(lv, p.position(), WeaponSounds.ENMA_SHEATH, 1.2f);
            WeaponSounds.play(lv, p.position(), WeaponSounds.ENMA_SLASH_HIT, 1.6f);
            for (LivingEntity e : cut) {
                // Targets that died during the delay are skipped.
                if (!e.isAlive()) continue;
                WeaponCap.hit(lv, p, e, 16.0f);
                Fx.launch(e, new Vec3(0, 0.45, 0));
                Vec3 c = e.position().add(0, e.getBbHeight() * 0.55, 0);
                // This is the horizontal vector perpendicular to the dash. The two lines below
                // cross through the target's center from opposite upper corners, forming an X.
                Vec3 s = f.cross(new Vec3(0, 1, 0));
                Fx.line(lv, BLACK, c.add(s.scale(1.2)).add(0, 0.9, 0), c.add(s.scale(-1.2)).add(0, -0.9, 0), 0.12);
                Fx.line(lv, PURPLE, c.add(s.scale(-1.2)).add(0, 0.9, 0), c.add(s.scale(1.2)).add(0, -0.9, 0), 0.12);
                lv.sendParticles(ParticleTypes.SWEEP_ATTACK, c.x, c.y, c.z, 3, 0.4, 0.4, 0.4, 0);
                lv.sendParticles(RED, c.x, c.y, c.z, 12, 0.3, 0.4, 0.3, 0);
            }
            if (!cut.isEmpty()) Fx.shake(lv, p.position(), 16, 1.2f, 8);
            return true;
        });
    }

    /** 大招龙卷：原地旋风持续 50 tick 牵引周围敌人，结尾一记范围大斩击飞。 */
    private void tatsumaki(ServerLevel level, Player p) {
        startCooldown(level, p, "tatsumaki", TATSUMAKI_CD);
        // The 30-tick blade cooldown stops a release from immediately following with a blade.
        startCooldown(level, p, "pound", 30);   // 避免紧接着再出推刃
        drain(p, 8.0f);
        final Vec3 c = p.position();

        Fx.anim(level, p, AnimPayload.ENMA_TATSUMAKI, 52);
        Fx.ultimate(level, p, key() + ".tatsumaki.title", key() + ".tatsumaki.sub", CinemaPayload.ENMA, 36);
        p.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
        WeaponSounds.play(level, c, WeaponSounds.ENMA_TATSUMAKI, 2.0f);
        WeaponSounds.play(level, c, WeaponSounds.VOICE_ZORO_TATSUMAKI, 3.0f);
        // Resistance amplifier 1, level II, lasts 50 ticks, matching the whirlwind.
        p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 50, 1, false, false));
        Fx.shake(level, c, 24, 1.5f, 50);

        final double R = 6.5;
        Fx.run(level, (lv, age) -> {
            for (int i = 0; i < 6; i++) {
                // Each of the six strands climbs 0.35 per tick and wraps at height 8. The radius
                // grows with the height, from 1.2 at the bottom to just under 5.6 near the top,
                // which makes a funnel.
                double h = (i * 1.3 + age * 0.35) % 8.0;
                double r = 1.2 + h * 0.55;
                double ang = age * 0.55 + i * Math.PI / 3 + h * 0.4;
                double x = c.x + Math.cos(ang) * r, z = c.z + Math.sin(ang) * r;
                lv.sendParticles(i % 2 == 0 ? BLACK : PURPLE, x, c.y + h, z, 2, 0.15, 0.15, 0.15, 0);
                if (age % 2 == 0) lv.sendParticles(ParticleTypes.SWEEP_ATTACK, x, c.y + h, z, 1, 0, 0, 0, 0);
            }
            if (age % 4 == 0) {
                Fx.ring(lv, BLACK, c.add(0, 0.2, 0), R, 24, 0);
                // The sweep pitch rises by 0.01 per tick, from 0.5 toward about 1.0 at age 50.
                lv.playSound(null, c.x, c.y, c.z, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.8f, 0.5f + age * 0.01f);
            }
            // Waves fire at ages 5, 15, 25, 35 and 45, which is five pulls of 5 damage each for an
            // entity that stays within 7 blocks.
            if (age % 10 == 5 && age < 50) {   // 旋风段每半秒卷一波
                for (LivingEntity e : Fx.livingNear(lv, c, 7.0, p)) {
                    Vec3 in = c.subtract(e.position());
                    // Each pull is 0.35 horizontally toward the center plus 0.28 upward, taken
                    // from the flattened offset toward the center.
                    Vec3 pull = new Vec3(in.x, 0, in.z).normalize().scale(0.35);
                    Fx.launch(e, pull.add(0, 0.28, 0));
                    WeaponCap.hit(lv, p, e, 5.0f);
                    lv.sendParticles(BLACK, e.getX(), e.getY() + 1.0, e.getZ(), 8, 0.3, 0.5, 0.3, 0);
                }
            }
            // At age 50 this branch is the only path that returns true, so the whirlwind ends
            // here.
            if (age == 50) {   // 结尾大斩：旋风外扩 + 大范围击飞
                WeaponSounds.play(lv, c, WeaponSounds.ENMA_TATSUMAKI_BURST, 2.0f);
                WeaponSounds.play(lv, c, WeaponSounds.ENMA_SLASH_HIT, 2.0f);
                lv.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y + 2, c.z, 1, 0, 0, 0, 0);
                for (int k = 0; k < 4; k++) {
                    // Four rings of radius 5.2 are stacked at heights 0.5, 2.0, 3.5 and 5.0,
                    // alternating between the two colours.
                    Fx.ring(lv, k % 2 == 0 ? BLACK : PURPLE, c.add(0, 0.5 + k * 1.5, 0), R - 1.3, 30, 0);
                }
                Fx.shake(lv, c, 28, 3.0f, 14);
                // The final slash reaches 7.5 blocks, wider than the 7-block pulls. It pushes each
                // entity outward from the center, with 1.2 applied to the flattened offset and 0.5
                // upward.
                for (LivingEntity e : Fx.livingNear(lv, c, R + 1.0, p)) {
                    WeaponCap.hit(lv, p, e, 10.0f);
                    Fx.launch(e, Fx.flat(e.position().subtract(c)).scale(1.2).add(0, 0.5, 0));
                }
                return true;
            }
            return false;
        });
    }
}
