// Stand-in for Minecraft's MaceItem: a smash bonus that grows with how far the wielder fell.
package net.minecraft.world.item;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MaceItem extends Item {
    public MaceItem(Properties properties) { super(properties); }

    /** 4 a block for the first 3 blocks fallen, then 2 a block up to 8, then 1 a block; none below 1.5. */
    @Override
    public float getAttackDamageBonus(Entity target, float base, DamageSource source) {
        if (!(source.getDirectEntity() instanceof LivingEntity user)) return 0f;
        double fall = user.getFallDistance();
        if (fall <= 1.5) return 0f;
        return (float) (4 * Math.min(fall, 3) + 2 * Math.max(0, Math.min(fall, 8) - 3) + Math.max(0, fall - 8));
    }

    /** After a smash the wielder's fall is spent. */
    @Override
    public void postHurtEnemy(net.minecraft.world.item.ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker.getFallDistance() > 1.5) attacker.resetFallDistance();
    }
}
