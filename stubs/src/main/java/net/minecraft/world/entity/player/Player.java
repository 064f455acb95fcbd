// Stand-in for Minecraft's Player: game mode, abilities, cooldowns, messages, sneaking and melee.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private GameType gameMode = GameType.SURVIVAL;
    private boolean sneaking;

    protected Player(EntityType<? extends Player> type, Level level) { super(type, level); }

    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public GameType gameMode() { return gameMode; }
    public void setGameMode(GameType mode) {
        gameMode = mode;
        // Sets only instabuild, unlike Minecraft, where a mode change also updates flying and
        // invulnerability.
        abilities.instabuild = mode == GameType.CREATIVE;
    }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    public void setShiftKeyDown(boolean down) { sneaking = down; }
    @Override public boolean isShiftKeyDown() { return sneaking; }
    /** The stand-in has no hunger. */
    public void causeFoodExhaustion(float amount) {}

    public abstract void sendOverlayMessage(Component message);
    public abstract void sendSystemMessage(Component message);

    /**
     * A melee hit with the main-hand item: attack damage plus the item's bonus, then the item's
     * hurtEnemy and postHurtEnemy when it lands.
     */
    public void attack(Entity target) {
        if (!(target instanceof LivingEntity victim) || !(level() instanceof ServerLevel level)) return;
        ItemStack weapon = getMainHandItem();
        var source = damageSources().playerAttack(this);
        // Adds no critical, sweep, knockback or attack-cooldown scaling, unlike Minecraft's
        // attack, which applies them.
        float base = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        float dmg = base + weapon.getItem().getAttackDamageBonus(victim, base, source);
        if (victim.hurtServer(level, source, dmg)) {
            weapon.getItem().hurtEnemy(weapon, victim, this);
            weapon.getItem().postHurtEnemy(weapon, victim, this);
        }
    }

    /** Also ticks the main-hand item, as the inventory does. */
    @Override public void tick() {
        super.tick();
        cooldowns.tick();
        if (level() instanceof ServerLevel sl && !getMainHandItem().isEmpty())
            getMainHandItem().getItem().inventoryTick(getMainHandItem(), sl, this, net.minecraft.world.entity.EquipmentSlot.MAINHAND);
    }
}
