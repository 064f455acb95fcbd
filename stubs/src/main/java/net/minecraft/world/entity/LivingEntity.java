// Stand-in for Minecraft's LivingEntity: health, attributes, effects, hands, item use, hurt, death.
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> hands = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private int invulnerableTime;
    private float lastHurt;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private int swingTime;
    public int deathTime;
    public float yBodyRot, yHeadRot;
    public boolean swinging;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier.Builder defaults = AttributeSupplier.defaultsFor(type);
        defaults.instances().forEach((a, base) -> attributes.put(a, new AttributeInstance(a, base)));
        health = (float) attributes.get(Attributes.MAX_HEALTH).getValue();
    }

    public AttributeInstance getAttribute(Attribute a) { return attributes.get(a); }

    /** The attribute's value, with the main-hand item's modifiers added. */
    public double getAttributeValue(Attribute a) {
        AttributeInstance i = attributes.get(a);
        double v = i == null ? a.defaultValue() : i.getValue();
        // Main-hand modifiers are added at read time here, whereas Minecraft applies them to the
        // attribute instance when the item is equipped.
        ItemAttributeModifiers mods = getMainHandItem().get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (mods != null)
            for (ItemAttributeModifiers.Entry e : mods.modifiers())
                if (e.attribute() == a && e.slot().test(EquipmentSlot.MAINHAND)) v += e.modifier().amount();
        return v;
    }

    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return hands.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { hands.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void setYBodyRot(float r) { yBodyRot = r; }
    public void setYHeadRot(float r) { yHeadRot = r; }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /** Keeps the stronger or longer of an old and a new instance of one effect. */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        if (old != null && old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration()) return false;
        // A weaker but longer effect is refused here, whereas Minecraft keeps it as a hidden
        // effect that resumes when the stronger one ends.
        effects.put(effect.getEffect(), effect);
        return true;
    }
    public boolean hasEffect(MobEffect e) { return effects.containsKey(e); }
    public MobEffectInstance getEffect(MobEffect e) { return effects.get(e); }

    // Using an item: the ticks left count down from the item's use duration.
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
    }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }

    public void swing(InteractionHand hand, SwingAnimation animation, boolean broadcast) {
        swinging = true;
        swingTime = 0;
    }
    public void swing(InteractionHand hand) { swing(hand, SwingAnimation.DEFAULT, true); }
    public boolean isSwinging() { return swinging; }
    /** Swing progress 0..1 of the current swing. */
    public float getSwingAnimation(float partial) {
        return swinging ? Math.min(1f, (swingTime + partial) / 6f) : 0f;
    }

    /**
     * Lands a hit unless the entity is dead, invulnerable for its recent hit or fire-immune to
     * fire; the armour attributes lessen it. Returns whether health was taken.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying() || isRemoved() || amount <= 0) return false;
        if (getType().fireImmune() && source.isFire()) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
        }
        // Only armour and resistance lessen the hit here, and no knockback is applied; Minecraft
        // also applies absorption, protection enchantments and knockback.
        if (!source.bypassesArmor()) {
            float armor = (float) getAttributeValue(Attributes.ARMOR);
            float tough = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float f = Math.max(armor / 5f, armor - 4f * amount / (tough + 8f));
            amount *= 1f - Math.min(20f, Math.max(0f, f)) / 25f;
        }
        MobEffectInstance res = effects.get(MobEffects.RESISTANCE);
        if (res != null) amount *= Math.max(0f, 1f - (res.getAmplifier() + 1) * 0.2f);
        setHealth(health - amount);
        level.getServer().console().line(String.format("[hurt] %s -%.1f (%.1f left)", getName().getString(), amount, health));
        if (source.getEntity() instanceof LivingEntity attacker) onHurtBy(attacker);
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void onHurtBy(LivingEntity attacker) {}

    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        if (level() instanceof ServerLevel sl) {
            sl.getServer().console().line("[death] " + getName().getString());
            dropExperience(sl, source.getEntity());
            for (ServerLivingEntityEvents.AfterDeath l : ServerLivingEntityEvents.AFTER_DEATH.listeners()) l.afterDeath(this, source);
        }
    }

    protected void dropExperience(ServerLevel level, Entity killer) {}

    /** Twenty ticks of dying, then removal. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) { out.putFloat("Health", health); }

    @Override protected void readAdditionalSaveData(ValueInput in) { health = in.getFloatOr("Health", getMaxHealth()); }

    /**
     * This gives no sound, where Minecraft's living entities fall back to the generic hurt sound;
     * getDeathSound likewise skips the generic death sound.
     */
    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }
    protected float getSoundVolume() { return 1.0f; }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        effects.values().removeIf(e -> !e.tick());
        if (getRemainingFireTicks() > 0 && getRemainingFireTicks() % 20 == 0 && level() instanceof ServerLevel sl)
            hurtServer(sl, damageSources().onFire(), 1.0f);
        if (isUsingItem()) {
            if (level() instanceof ServerLevel sl) useItem.getItem().onUseTick(sl, this, useItem, useItemRemaining);
            // Running out of ticks only stops use here, whereas Minecraft first finishes the item,
            // as when eating or drinking completes.
            if (--useItemRemaining <= 0) stopUsingItem();
        }
        if (isDeadOrDying()) tickDeath();
    }
}
