/*
 * Bow-style weapon with four ammo kinds: sneak-use cycles each player's ammo index, holding the
 * draw announces the ammo at full draw, and release fires a projectile. The ammo index lives in a
 * static map keyed by player UUID, written by sneakUse and read on charge and release. The
 * projectile is stepped each tick inside a scheduled callback that sweeps short segments for
 * entity and block hits. The first hit, or the 60-tick timeout, calls impact, which applies Flame
 * and Punch effects before the ammo-specific effect. The ammo kinds are fireball, explosive,
 * rooting plant and wolf-head slam.
 */
package com.brariro.weapon;

import com.brariro.network.AnimPayload;
import com.brariro.network.CinemaPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/** 卡布托：拉弓蓄力射击，潜行右键切换弹种 */
public class KabutoItem extends OnePieceWeapon {

    /**
     * Particle aliases shared by trails and the plant and wolf visuals; LIME and DARK_GREEN
     * resolve to the same type, so alternating them only changes the spread arguments passed.
     */
    static final ParticleOptions GREEN     = ParticleTypes.HAPPY_VILLAGER;
    static final ParticleOptions LIME      = ParticleTypes.COMPOSTER;
    static final ParticleOptions DARK_GREEN= ParticleTypes.COMPOSTER;
    static final ParticleOptions MAW       = ParticleTypes.CRIMSON_SPORE;
    static final ParticleOptions GREY      = ParticleTypes.SMOKE;
    static final ParticleOptions ORANGE    = ParticleTypes.SMALL_FLAME;

    /**
     * Index order must match AMMO_CD and the case numbers 0 to 3 in fire, trail and impact; the
     * strings also serve as cooldown ids and as parts of translation keys.
     */
    private static final String[] AMMO = {"kaen", "kayaku", "devil", "wolf"};
    // 各弹种冷却（tick）；带无限附魔时约为 3/4
    private static final int[] AMMO_CD = {6, 50, 160, 300};

    /**
     * Resolves the key through the level's registry before reading the stack's level; getOrThrow
     * throws if the key is absent, and a stack without the enchantment reads as 0.
     */
    private static int ench(ServerLevel lv, ItemStack s, ResourceKey<Enchantment> k) {
        Holder.Reference<Enchantment> h = lv.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(k);
        return EnchantmentHelper.getItemEnchantmentLevel(h, s);
    }
    /**
     * Ticks for a full draw; release divides use ticks by this and clamps, so 8 ticks gives draw
     * 0.5 and 24 ticks still gives 1.0.
     */
    private static final int FULL_DRAW = 16;
    /**
     * Shared across every instance of the item; a player with no entry reads as mode 0.
     */
    private static final Map<UUID, Integer> MODE = new HashMap<>();

    /**
     * Captures release-time values so the delayed impact and its effects use the draw and
     * enchantments as they were at firing.
     */
    private record Shot(float draw, float mul, int punch, boolean flame) {}

    public KabutoItem(Item.Properties p) { super(p); }
    @Override protected String key() { return "weapon.string_tyrant.kabuto"; }
    @Override protected String[] abilityIds() { return new String[]{"kayaku","devil","wolf"}; }
    @Override public ItemUseAnimation getUseAnimation(ItemStack s) { return ItemUseAnimation.BOW; }

    private static int mode(Player p) { return MODE.getOrDefault(p.getUUID(), 0); }

    @Override protected void sneakUse(ServerLevel lv, Player p, ItemStack s) {
        // Wraps 0→1→2→3→0.
        int m = (mode(p) + 1) % AMMO.length;
        MODE.put(p.getUUID(), m);
        WeaponSounds.play(lv, p.position(), WeaponSounds.KABUTO_SWITCH, 0.8f);
        // Cooldown left is in ticks; dividing by 20 shows seconds, so 50 ticks prints "2.5s".
        long cd = cooldownLeft(lv, p, AMMO[m]);
        MutableComponent msg = Component.translatable(key() + ".ammo").withStyle(ChatFormatting.GRAY)
                .append(Component.translatable(key() + "." + AMMO[m] + ".name").withStyle(ChatFormatting.GREEN));
        if (cd > 0) msg.append(Component.literal(String.format("  %.1fs", cd / 20f)).withStyle(ChatFormatting.RED));
        message(lv, p, msg);
    }

    @Override protected void charging(ServerLevel lv, Player p, ItemStack s, int t) {
        // Runs only on the tick whose count equals FULL_DRAW, so the sound and name show once per
        // draw.
        if (t == FULL_DRAW) {
            WeaponSounds.play(lv, p.position(), WeaponSounds.KABUTO_DRAW, 0.7f);
            message(lv, p, Component.translatable(key() + "." + AMMO[mode(p)] + ".name")
                    .withStyle(ChatFormatting.GREEN));
        }
    }

    @Override protected void released(ServerLevel lv, Player p, ItemStack s, int t) {
        // Releases under 4 ticks do nothing and start no cooldown, so the lowest draw that fires
        // is 4/16 = 0.25.
        if (t < 4) return;
        int m = mode(p);
        // A mode still cooling down plays the fail click and returns before anything is spent or
        // restarted.
        if (!ready(lv, p, AMMO[m])) {
            lv.playSound(null, p.getX(), p.getY(), p.getZ(),
                    SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS, 0.6f, 1.4f);
            return;
        }
        float draw = Math.min(1f, t / (float) FULL_DRAW);
        int power  = ench(lv, s, Enchantments.POWER);
        int punch  = ench(lv, s, Enchantments.PUNCH);
        boolean flame = ench(lv, s, Enchantments.FLAME) > 0;
        boolean inf   = ench(lv, s, Enchantments.INFINITY) > 0;
        // Cooldown starts before the projectile exists. With Infinity the integer 3/4 gives 4, 37,
        // 120 and 225 ticks; the floor of 4 only matters if a cooldown is ever set below 6.
        startCooldown(lv, p, AMMO[m], inf ? Math.max(4, AMMO_CD[m] * 3 / 4) : AMMO_CD[m]);
        float mul = power > 0 ? 1.0f + 0.25f * (power + 1) : 1f;
        fire(lv, p, m, new Shot(draw, mul, punch, flame));
    }

    // 射出弹体，逐刻分段检测方块与实体碰撞
    private void fire(ServerLevel lv, Player p, int m, Shot sh) {
        Vec3 look = p.getLookAngle();
        // Spawns 0.6 ahead of the eyes and slightly below, so the first segments start outside the
        // shooter.
        Vec3[] pos = {p.getEyePosition().add(look.scale(0.6)).add(0, -0.1, 0)};
        // 位置与速度放在数组里，供闭包逐刻更新
        Vec3[] vel = {look.scale(1.30 + 2.10 * sh.draw())};
        WeaponSounds.play(lv, p.position(), WeaponSounds.KABUTO_SHOT, 1.0f);
        // 各弹种发射语音
        WeaponSounds.play(lv, p.position(), switch (m) {
            case 0 -> WeaponSounds.KABUTO_KAEN;            // kaen
            case 1 -> WeaponSounds.VOICE_USOPP_KAYAKU;     // kayaku
            case 2 -> WeaponSounds.VOICE_USOPP_DEVIL;      // devil
            default -> WeaponSounds.VOICE_USOPP_WOLF;      // wolf
        }, m == 0 ? 0.8f : 3.0f);   // 喷火弹音量较低
        Fx.anim(lv, p, AnimPayload.KABUTO_SHOT, 7);
        if (m == 1) Fx.callout(lv, p, key() + ".kayaku.call", CinemaPayload.KABUTO);
        if (m == 2) Fx.callout(lv, p, key() + ".devil.call", CinemaPayload.KABUTO);
        if (m == 3) Fx.ultimate(lv, p, key() + ".wolf.title", key() + ".wolf.sub", CinemaPayload.KABUTO, 30);

        // Each callback tick moves the shot one velocity step; returning true ends the task and
        // false keeps it for the next tick.
        Fx.run(lv, (l, age) -> {
            Vec3 v = vel[0];
            // Splits the step so no segment exceeds 0.4 blocks, so a fast shot does not pass
            // through thin targets. At speed 3.4 this gives ceil(8.5) = 9 segments of about 0.38.
            int sub = Math.max(1, (int) Math.ceil(v.length() / 0.4));
            for (int i = 0; i < sub; i++) {
                Vec3 a = pos[0];
                Vec3 b = a.add(v.scale(1.0 / sub));
                // Ignores fluids, so the shot passes through water and lava, and uses the shooter
                // as the collision context.
                BlockHitResult blk = l.clip(new ClipContext(a, b,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
                LivingEntity hit = null;
                // The broad query box is padded by 0.4, then each candidate's box is padded by 0.3
                // and tested against the segment. The first match in list order wins, which need
                // not be the nearest.
                for (LivingEntity e : l.getEntitiesOfClass(LivingEntity.class,
                        new AABB(a, b).inflate(0.4),
                        e -> e != p && e.isAlive() && !e.isSpectator())) {
                    if (e.getBoundingBox().inflate(0.3).clip(a, b).isPresent()
                            || e.getBoundingBox().inflate(0.3).contains(a)) { hit = e; break; }
                }
                // Entities are checked before blocks in the same segment, so a target just short
                // of a wall still takes the direct hit. The impact point is the target's
                // mid-height, not the ray contact.
                if (hit != null) { impact(l, p, m, sh, hit.position().add(0, hit.getBbHeight() * 0.5, 0), hit, look); return true; }
                if (blk.getType() != HitResult.Type.MISS) { impact(l, p, m, sh, blk.getLocation(), null, look); return true; }
                // Position advances and a trail particle appears only after a segment with no hit.
                pos[0] = b;
                trail(l, m, b);
            }
            // Applied once per tick after all segments: speed 3.4 becomes 3.366 while 0.03
            // downward speed is added each tick.
            vel[0] = v.scale(0.99).add(0, -0.03, 0);   // 空气阻力与重力
            // At 60 ticks the shot detonates where it is with no direct target, so ammo that needs
            // a direct hit only shows particles.
            if (age >= 60) { impact(l, p, m, sh, pos[0], null, look); return true; }
            return false;
        });
    }

    /** 每弹种飞行尾迹 */
    private static void trail(ServerLevel lv, int m, Vec3 q) {
        // Case numbers follow the AMMO indices; any value from 3 up uses the wolf trail.
        switch (m) {
            case 0 -> { lv.sendParticles(ParticleTypes.FLAME, q.x, q.y, q.z, 1, .02, .02, .02, .005);
                        lv.sendParticles(ORANGE, q.x, q.y, q.z, 1, 0, 0, 0, 0); }
            case 1 -> { lv.sendParticles(ParticleTypes.SMOKE, q.x, q.y, q.z, 1, .02, .02, .02, .005);
                        lv.sendParticles(GREY, q.x, q.y, q.z, 1, 0, 0, 0, 0); }
            case 2 -> { lv.sendParticles(GREEN, q.x, q.y, q.z, 1, 0, 0, 0, 0);
                        lv.sendParticles(ParticleTypes.HAPPY_VILLAGER, q.x, q.y, q.z, 1, .05, .05, .05, 0); }
            default -> { lv.sendParticles(DARK_GREEN, q.x, q.y, q.z, 1, .05, .05, .05, 0);
                        lv.sendParticles(LIME, q.x, q.y, q.z, 1, .10, .10, .10, 0); }
        }
    }

    /** 落点效果：附魔燃烧、击退，以及各弹种专属效果 */
    private void impact(ServerLevel lv, Player p, int m, Shot sh, Vec3 at, LivingEntity direct, Vec3 look) {
        // 火矢：共通燃烧（直击+AOE）
        if (sh.flame()) {
            lv.sendParticles(ParticleTypes.FLAME, at.x, at.y, at.z, 12, .4, .4, .4, .04);
            // Burns everyone within 2.5 blocks except the direct target, then the direct target,
            // so this block starts only one burn on it.
            for (LivingEntity e : Fx.livingNear(lv, at, 2.5, p)) if (e != direct) burn(lv, p, e);
            if (direct != null) burn(lv, p, direct);
        }
        // 冲击：直击击退
        if (sh.punch() > 0 && direct != null) {
            // Only a direct hit is knocked back: 0.5 per Punch level along the flattened firing
            // direction, plus a small lift.
            Fx.launch(direct, Fx.flat(look).scale(0.5 * sh.punch()).add(0, 0.15, 0));
        }
        switch (m) {
            case 0 -> kaenBoshi(lv, p, sh, at, direct);
            case 1 -> kayakuBoshi(lv, p, sh, at);
            case 2 -> devil(lv, p, sh, at, direct);
            default -> impactWolf(lv, p, sh, at, look);
        }
    }

    /** 喷火弹：直击造成伤害并附带持续灼烧 */
    private void kaenBoshi(ServerLevel lv, Player p, Shot sh, Vec3 at, LivingEntity hit) {
        lv.sendParticles(ParticleTypes.FLAME, at.x, at.y, at.z, 18, .25, .25, .25, .06);
        lv.sendParticles(ParticleTypes.LAVA, at.x, at.y, at.z, 2, .1, .1, .1, 0);
        WeaponSounds.play(lv, at, WeaponSounds.KABUTO_KAEN_HIT, 0.8f);
        if (hit == null) return;                                              // 未直击则仅有特效
        // At full draw without Power this deals 14; at the minimum draw of 0.25 it deals 6.5.
        WeaponCap.hit(lv, p, hit, (4f + 10f * sh.draw()) * sh.mul());
        // Pushes along the shooter's current view, not the view captured at firing.
        Fx.launch(hit, Fx.flat(p.getLookAngle()).scale(0.3).add(0, 0.10, 0));
        burn(lv, p, hit);
    }

    /** 火药弹：范围爆炸伤害并向外击飞 */
    private void kayakuBoshi(ServerLevel lv, Player p, Shot sh, Vec3 at) {
        WeaponSounds.play(lv, at, WeaponSounds.KABUTO_KAYAKU, 1.6f);
        lv.sendParticles(ParticleTypes.EXPLOSION, at.x, at.y, at.z, 4, 0.8, 0.5, 0.8, 0.0);
        lv.sendParticles(ParticleTypes.LARGE_SMOKE, at.x, at.y, at.z, 20, 0.8, 0.5, 0.8, 0.05);
        lv.sendParticles(ParticleTypes.FLAME, at.x, at.y, at.z, 20, 0.5, 0.4, 0.5, 0.1);
        Fx.shake(lv, at, 16.0, 1.2f, 8);
        double r = 3.8;
        for (LivingEntity e : Fx.livingNear(lv, at, r, p)) {
            // Measures from the target's mid-height, so a target can measure slightly past the
            // radius.
            double dist = e.position().add(0, e.getBbHeight() * 0.5, 0).distanceTo(at);
            // Falls from 1.0 at the blast to 0.5 at 3.8 blocks; at 1.9 blocks k is 0.75, so
            // full-draw damage is 15 × 0.75 = 11.25 before Power.
            float k = (float) Math.max(0.5, 1.0 - dist / r * 0.5);            // 越近伤害越高，最低一半
            WeaponCap.hit(lv, p, e, (6f + 9f * sh.draw()) * k * sh.mul());
            Fx.launch(e, Fx.flat(e.position().subtract(at)).scale(0.9).add(0, 0.40, 0));
        }
    }

    /** 恶魔弹：落点长出食人植物，定住范围内目标并周期啮咬 */
    private void devil(ServerLevel lv, Player p, Shot sh, Vec3 at, LivingEntity hit) {
        // The plant roots on the surface beneath the impact, or at the impact point if nothing is
        // found within 6 blocks below.
        Vec3 base = groundBelow(lv, at);
        WeaponSounds.play(lv, base, WeaponSounds.KABUTO_DEVIL, 1.5f);
        lv.playSound(null, base.x, base.y, base.z,
                SoundEvents.CHORUS_FLOWER_GROW, SoundSource.PLAYERS, 1.5f, 0.6f);

        // Victims are chosen once here; anything entering later is not caught. The direct target
        // is added even if it lies outside the 2.8 radius.
        List<LivingEntity> caught = Fx.livingNear(lv, base, 2.8, p);
        if (hit != null && !caught.contains(hit)) caught.add(hit);
        for (LivingEntity e : caught) WeaponCap.hit(lv, p, e, (4f + 4f * sh.draw()) * sh.mul());

        Fx.run(lv, (l, age) -> {
            // Grows 0.5 per tick and reaches the 3.2 cap at age 7.
            double h = Math.min(3.2, age * 0.5);                              // 植物高度逐渐升高
            // 螺旋上升的藤蔓
            for (int i = 0; i < 6; i++) {
                // Six points 60° apart, turning 0.15 rad per tick and spaced up the stem from the
                // base to 5/6 of its height.
                double a = i * Math.PI / 3 + age * 0.15;
                Vec3 q = base.add(Math.cos(a) * 0.6, h * ((double) i / 6), Math.sin(a) * 0.6);
                l.sendParticles(i % 2 == 0 ? GREEN : DARK_GREEN, q.x, q.y, q.z, 1, 0, 0, 0, 0);
            }
            if (age % 2 == 0) {
                Fx.ring(l, MAW, base.add(0, h, 0), 1.3 + 0.3 * Math.sin(age * 0.6), 14, 0);
                Fx.ring(l, GREEN, base.add(0, h + 0.5, 0), 1.0, 10, 0);
                Fx.ring(l, DARK_GREEN, base.add(0, 0.1, 0), 2.6, 16, 0);   // 地面外圈
                l.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, base.x, base.y + h, base.z, 2, 1, 0.5, 1, 0);
            }
            for (LivingEntity e : caught) {
                if (!e.isAlive()) continue;
                // 清除水平移动且不允许上升
                e.setDeltaMovement(0, Math.min(0, e.getDeltaMovement().y), 0);
                // Marks the entity so the forced velocity is sent to clients.
                e.needsSync = true;
                e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 5, 9, false, false));
            }
            // 第 12、32、52 刻各啮咬一次
            if (age == 12 || age == 32 || age == 52) {
                WeaponSounds.play(l, base, WeaponSounds.KABUTO_DEVIL_BITE, 1.2f);
                for (LivingEntity e : caught) {
                    if (!e.isAlive()) continue;
                    WeaponCap.hit(l, p, e, 4f * sh.mul());
                    l.sendParticles(ParticleTypes.COMPOSTER, e.getX(),
                            e.getY() + 1, e.getZ(), 12, .4, .5, .4, 0);
                    l.sendParticles(MAW, e.getX(), e.getY() + 1, e.getZ(), 6, .3, .4, .3, 0);
                }
            }
            // The plant and the hold end after 60 ticks; dead captives are skipped but stay in the
            // list.
            return age >= 60;
        });
    }

    /** 狼弹：落点升起巨大兽头后砸地，范围伤害并沿射击方向击飞 */
    private void impactWolf(ServerLevel lv, Player p, Shot sh, Vec3 at, Vec3 look) {
        Vec3 base = groundBelow(lv, at);
        // f is the horizontal firing direction; its cross product with up gives a horizontal
        // sideways axis, and the head is drawn in that sideways-vertical plane.
        Vec3 f = Fx.flat(look);
        Vec3 sd = f.cross(new Vec3(0, 1, 0));
        WeaponSounds.play(lv, base, WeaponSounds.KABUTO_WOLF, 1.4f);
        lv.playSound(null, base.x, base.y, base.z, SoundEvents.BIG_DRIPLEAF_TILT_UP, SoundSource.PLAYERS, 2.0f, 0.5f);

        Fx.run(lv, (l, age) -> {
            // Growth reaches 1 at age 8: the head rises from 1.5 to 5.5 above a point one step
            // behind the base, and its scale grows from 1.2 to 3.0.
            double grow = Math.min(1.0, age / 8.0);
            Vec3 head = base.add(f.scale(-1)).add(0, 1.5 + 4.0 * grow, 0);
            double sc = 1.2 + 1.8 * grow;
            // 兽头轮廓，随时间变大
            for (int i = 0; i < 26; i++) {
                double a = Math.PI * 2 * i / 26;
                Vec3 q = head.add(sd.scale(Math.cos(a) * sc)).add(0, Math.sin(a) * sc * 0.8, 0);
                l.sendParticles(i % 3 == 0 ? LIME : DARK_GREEN, q.x, q.y, q.z, 1, .05, .05, .05, 0);
            }
            // side takes −1 then 1 to mirror the ears across the head.
            for (int side = -1; side <= 1; side += 2) {
                Vec3 e0 = head.add(sd.scale(side * sc * 0.55)).add(0, sc * 0.6, 0);
                Fx.line(l, GREEN, e0, e0.add(sd.scale(side * sc * 0.25)).add(0, sc * 0.75, 0), 0.25);
                Fx.line(l, GREEN, e0.add(sd.scale(side * sc * 0.45)), e0.add(sd.scale(side * sc * 0.25)).add(0, sc * 0.75, 0), 0.25);
            }
            Fx.line(l, DARK_GREEN, head, head.add(f.scale(sc * 1.4)).add(0, -sc * 0.2, 0), 0.25);     // 上颚
            Fx.line(l, MAW, head.add(f.scale(sc * 0.6)).add(0, -sc * 0.5, 0), head.add(f.scale(sc * 1.4)).add(0, -sc * 0.45, 0), 0.2); // 下颚
            for (int side = -1; side <= 1; side += 2) {
                Vec3 eye = head.add(sd.scale(side * sc * 0.35)).add(f.scale(sc * 0.5)).add(0, sc * 0.2, 0);
                l.sendParticles(ParticleTypes.END_ROD, eye.x, eye.y, eye.z, 1, 0, 0, 0, 0); // 眼睛
            }
            Fx.groundRing(l, base, 1.5 + grow * 3.0, 18);
            // The slam comes at age 10, two ticks after the head is fully grown, and happens once.
            if (age == 10) {
                WeaponSounds.play(l, base, WeaponSounds.KABUTO_WOLF_SLAM, 2.0f);
                l.playSound(null, base.x, base.y, base.z,
                        SoundEvents.SLIME_BLOCK_FALL, SoundSource.PLAYERS, 2.0f, 0.5f);
                l.sendParticles(ParticleTypes.EXPLOSION_EMITTER, base.x, base.y + .5, base.z, 1, 0, 0, 0, 0);
                l.sendParticles(ParticleTypes.COMPOSTER, base.x, base.y + 1, base.z, 60, 2.5, 1.5, 2.5, .1);
                Fx.shake(l, base, 28.0, 2.6f, 14);
                // 砸地：范围伤害（越近越高，最低 0.6 倍）并击飞
                for (LivingEntity e : Fx.livingNear(l, base, 5.5, p)) {
                    double d = e.position().distanceTo(base);
                    // Measured from the feet; the factor falls from 1.0 to 0.6 at 5.5 blocks, so
                    // at full draw 2.75 blocks away the base 18 becomes 14.4 before Power.
                    WeaponCap.hit(l, p, e, (float) ((8f + 10f * sh.draw()) * Math.max(0.6, 1.0 - d / 5.5 * 0.4)) * sh.mul());
                    // The push is mostly along the firing direction, with a smaller outward part
                    // from the slam point and an upward lift.
                    Fx.launch(e, f.scale(1.3).add(Fx.flat(e.position().subtract(base)).scale(0.4)).add(0, 0.6, 0));
                }
            }
            // The visuals end at age 18, eight ticks after the slam.
            return age >= 18;
        });
    }

    /**
     * Deals 1 damage at ages 10, 30, 50 and 70, at most 4 per call. It stops early when the target
     * dies, and separate calls stack independently.
     */
    private static void burn(ServerLevel lv, Player p, LivingEntity e) {
        Fx.run(lv, (l, age) -> {
            if (!e.isAlive()) return true;
            if (age % 2 == 0) l.sendParticles(ParticleTypes.FLAME, e.getX(),
                    e.getY() + e.getBbHeight() * 0.5, e.getZ(), 3, .25, .40, .25, 0.01);
            if (age % 20 == 10) WeaponCap.hit(l, p, e, 1f);        // 每 20 刻 1 点灼烧伤害，持续 80 刻
            return age >= 80;
        });
    }

    private static Vec3 groundBelow(ServerLevel lv, Vec3 at) {
        // Casts from 0.5 above down to 6 below with an empty collision context; a miss returns the
        // input unchanged, so effects can start in midair.
        BlockHitResult g = lv.clip(new ClipContext(at.add(0, 0.5, 0), at.add(0, -6, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                CollisionContext.empty()));
        return g.getType() == HitResult.Type.MISS ? at : g.getLocation();
    }
}
