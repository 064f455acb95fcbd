// Stand-in for Minecraft's DamageSource: a damage type with its tags and the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

import java.util.Set;

public class DamageSource {
    /** A damage type: its message id, the tags it carries, and whether armour lessens it. */
    public record Type(String msgId, Set<TagKey<Type>> tags, boolean bypassesArmor) {}

    private final Type type;
    private final Entity direct, causing;

    public DamageSource(Type type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public Type type() { return type; }
    public Entity getEntity() { return causing; }
    public Entity getDirectEntity() { return direct; }
    public boolean is(TagKey<Type> tag) { return type.tags().contains(tag); }
    public boolean isFire() { return is(DamageTypeTags.IS_FIRE); }
    public boolean bypassesArmor() { return type.bypassesArmor(); }
}
