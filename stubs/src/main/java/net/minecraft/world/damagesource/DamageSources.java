// Stand-in for Minecraft's DamageSources: the damage sources the mod and the host deal.
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import java.util.Set;

public class DamageSources {
    private static final DamageSource.Type PLAYER = new DamageSource.Type("player", Set.of(), false);
    private static final DamageSource.Type MOB = new DamageSource.Type("mob", Set.of(), false);
    private static final DamageSource.Type MAGIC = new DamageSource.Type("magic", Set.of(), true);
    /**
     * Types here carry only the is_fire tag where it applies; in the game these types carry more
     * tags, and armour bypass is itself a tag.
     */
    private static final DamageSource.Type ON_FIRE = new DamageSource.Type("onFire", Set.of(DamageTypeTags.IS_FIRE), true);
    private static final DamageSource.Type FALL = new DamageSource.Type("fall", Set.of(), true);

    public DamageSource playerAttack(Player p) { return new DamageSource(PLAYER, p, p); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB, mob, mob); }
    public DamageSource magic() { return new DamageSource(MAGIC, null, null); }
    public DamageSource onFire() { return new DamageSource(ON_FIRE, null, null); }
    public DamageSource fall() { return new DamageSource(FALL, null, null); }
}
