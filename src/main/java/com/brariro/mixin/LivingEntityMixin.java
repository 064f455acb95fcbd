package com.brariro.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.brariro.BrariRo;
import com.brariro.weapon.WeaponCap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

/**
 * The single enforcement point for the weapon power cap.
 *
 * Wraps {@link LivingEntity#hurtServer} so that capped weapon hits are
 * metered: the damage is limited to what the attacker's budget allows, and
 * only a hit that actually lands is spent.
 *
 * When no capped attacker is found, the original call runs unchanged.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    /**
     * Wraps the whole hurtServer call. A false return means the hit did not land, and
     * WeaponCap.spend is skipped.
     */
    @WrapMethod(method = "hurtServer")
    private boolean string_tyrant$capWeaponDamage(
            ServerLevel level, DamageSource source, float asked, Operation<Boolean> original) {
        LivingEntity target = (LivingEntity) (Object) this;
        Player attacker = WeaponCap.cappedAttacker(level, target, source);

        if (attacker == null) {
            // Not a meter-managed strike. Pass through untouched.
            return original.call(level, source, asked);
        }

        float allowed = WeaponCap.allowed(level, attacker, target, asked);
        // Anything at or below 0.05 counts as no hit. The vanilla body never runs and nothing is
        // spent.
        if (allowed <= 0.05F) {
            // Power budget exhausted - the hit does not happen.
            return false;
        }

        // Passes the capped amount, not the asked one, so the target never takes more than
        // allowed.
        boolean landed = original.call(level, source, allowed);
        if (landed) {
            // Spends only after vanilla hurtServer accepts the hit, so a rejected hit costs no
            // budget.
            WeaponCap.spend(level, attacker, target, allowed);
            // Track burning only for a direct hit by the attacker on a target that is on fire.
            if (source.getEntity() == attacker && target.getRemainingFireTicks() > 0) {
                WeaponCap.markBurning(level, target, attacker);
            }
        }
        // Logs after the hit, so hp is the health after damage.
        if (WeaponCap.DEV) {
            BrariRo.LOGGER.info(
                    "[dev] cap t={} target={} asked={} allowed={} landed={} hp={}",
                    level.getGameTime(), target.getType().getDescriptionId(),
                    asked, allowed, landed, target.getHealth());
        }
        return landed;
    }
}
