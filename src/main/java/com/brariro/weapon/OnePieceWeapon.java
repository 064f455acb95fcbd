package com.brariro.weapon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/** Scaffolding shared by the One Piece weapons: sneak-use skill, hold-and-release charge, per-player
 *  ability cooldowns and the shared tooltip. Per-weapon identity lives in {@link #key()}'s lang entries. */
public abstract class OnePieceWeapon extends Item {

    /**
     * Per-player ability cooldowns: player UUID, then ability id, then the game ticks the cooldown
     * starts and ends. Static, so every weapon's abilities share one table. Nothing removes a
     * player's map.
     */
    private static final Map<UUID, Map<String, long[]>> COOLDOWNS = new HashMap<>();
    /**
     * Game tick until which a player counts as quiet. It is written by message() as now + 30.
     */
    private static final Map<UUID, Long> QUIET_UNTIL = new HashMap<>();

    protected OnePieceWeapon(Item.Properties properties) {
        super(properties);
    }

    /** Lang-key prefix for this weapon's tooltip lines and cooldown messages. */
    protected abstract String key();

    /** Every skill id this weapon owns. */
    protected abstract String[] abilityIds();

    /**
     * Runs only on the server, on a sneaking right-click. The 8-tick item cooldown in use()
     * follows whether or not this runs.
     */
    protected abstract void sneakUse(ServerLevel level, Player player, ItemStack stack);

    /** Right-click press: sneaking fires the sneak skill, otherwise starts a held charge. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            if (level instanceof ServerLevel server) sneakUse(server, player, stack);
            // Applied on both client and server, so a held sneak-click can't refire the skill
            // every tick.
            player.getCooldowns().addCooldown(stack, 8);
            return InteractionResult.SUCCESS;
        }
        // No charge is counted here. Charge is derived later from getUseDuration minus the
        // remaining use ticks.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /** Release-fire hooks; charge is the number of ticks the use was held. */
    protected abstract void released(ServerLevel level, Player player, ItemStack stack, int charge);
    protected void charging(ServerLevel level, Player player, ItemStack stack, int charge) {}

    /** Long enough that a held press can't expire — we finish on release, not on completion. */
    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        // Charge is the number of ticks held so far. For example, remaining 71960 gives 72000 -
        // 71960 = 40 ticks (2 s).
        if (level instanceof ServerLevel s && entity instanceof Player p) charging(s, p, stack, getUseDuration(stack, entity) - remaining);
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        if (level instanceof ServerLevel s && entity instanceof Player p) {
            released(s, p, stack, getUseDuration(stack, entity) - remaining);
            // Every server-side release gets a 6-tick item cooldown, even a zero-tick tap.
            p.getCooldowns().addCooldown(stack, 6);
        }
        return true;
    }

    /** Ticks while the weapon is held in the main hand. */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot equipmentSlot) {
        // Only the main-hand slot ticks; a weapon held in the off hand never reaches heldTick.
        if (entity instanceof Player p && equipmentSlot == EquipmentSlot.MAINHAND) heldTick(level, p, stack);
    }

    protected void heldTick(ServerLevel level, Player player, ItemStack stack) {}

    /** Remaining ticks on a cooldown, or 0 if expired. Per-player; unset means 0. */
    public static long cooldownLeft(ServerLevel level, Player player, String ability) {
        Map<String, long[]> mine = COOLDOWNS.get(player.getUUID());
        long[] span = mine == null ? null : mine.get(ability);
        long now = level.getGameTime();
        // The stored values are absolute game ticks. With end 1200 and now 1150 the result is 50;
        // once passed it clamps to 0, never negative. A cooldown that starts after now was started
        // in another world whose clock is ahead, and holds nothing here.
        return span == null || now < span[0] ? 0 : Math.max(0, span[1] - now);
    }

    /** Starts a cooldown. Creative caps it at 1s so no ability is locked out while testing. */
    public static void startCooldown(ServerLevel level, Player player, String ability, int ticks) {
        // Creative cap: a 200-tick cooldown becomes 20. Shorter ones are unchanged.
        if (player.getAbilities().instabuild) ticks = Math.min(ticks, 20);
        COOLDOWNS.computeIfAbsent(player.getUUID(), k -> new HashMap<>())
                .put(ability, new long[]{level.getGameTime(), level.getGameTime() + ticks});
    }

    /** Shared short-press gate: false (and a cooldown message) if still cooling. */
    protected boolean ready(ServerLevel level, Player player, String ability) {
        long left = cooldownLeft(level, player, ability);
        if (left <= 0) return true;
        // Reads lang key key() + "." + ability + ".short". Ticks become seconds to one decimal: 30
        // ticks shows "1.5s".
        message(level, player, Component.translatable(key() + "." + ability + ".short").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(" " + String.format("%.1fs", left / 20f)).withStyle(ChatFormatting.RED)));
        return false;
    }

    /** Sends the line to the action bar and marks the player quiet for the next 30 ticks. */
    protected static void message(ServerLevel level, Player player, Component line) {
        player.sendOverlayMessage(line);
        // Each message pushes the quiet window to 30 ticks past now, replacing any earlier value.
        QUIET_UNTIL.put(player.getUUID(), level.getGameTime() + 30);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext tooltipContext, TooltipDisplay tooltipDisplay,
                                Consumer<Component> tooltip, TooltipFlag tooltipFlag) {
        tooltip.accept(Component.translatable(key() + ".lore")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // Tip lines are optional; only those present in the language file are shown.
        for (int i = 1; i <= 4; i++) {
            String t = key() + ".tip" + i;
            if (Language.getInstance().has(t)) {
                tooltip.accept(Component.translatable(t).withStyle(ChatFormatting.GRAY));
            }
        }

        // The shared cap line always comes last, after the lore and any tip lines.
        tooltip.accept(Component.translatable("weapon.string_tyrant.cap").withStyle(ChatFormatting.DARK_AQUA));
    }
}
