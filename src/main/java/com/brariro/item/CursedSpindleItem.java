/*
 * Handles using the spindle on a block: next to an arena core it hands off to that arena's rematch
 * and reports the arena's result, otherwise it needs a loom and, on the server, checks difficulty,
 * headroom and nearby bosses before replacing the loom with a freshly summoned boss facing the
 * player. Player feedback goes through the shared message helper, which does nothing for a null
 * player. The spindle is consumed only after a successful rematch or spawn.
 */
package com.brariro.item;

import com.brariro.ModSounds;
import com.brariro.BrariRo;
import com.brariro.entity.BrariRoEntity;
import com.brariro.world.ArenaCoreBlockEntity;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/**
 * The Cursed Spindle. Used on a loom it summons the String Tyrant; used near an arena core it
 * asks the arena for a rematch.
 */
public class CursedSpindleItem extends Item {

    public CursedSpindleItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        Player player = ctx.getPlayer();

        // near an arena core the spindle requests a rematch instead
        ArenaCoreBlockEntity arena = ArenaCoreBlockEntity.near(level, pos);
        if (arena != null) {
            // On the client the arena branch reports SUCCESS without calling rematch, so the arena
            // logic only runs on the server.
            if (!(level instanceof ServerLevel)) return InteractionResult.SUCCESS;
            String result = arena.rematch();
            // The result string doubles as a translation key suffix, e.g. "rematch" becomes
            // item.string_tyrant.cursed_spindle.arena.rematch; any other result fails and keeps
            // the spindle.
            message(player, "arena." + result);
            if (result.equals("rematch")) {
                level.playSound(null, pos, ModSounds.SUMMON, SoundSource.HOSTILE, 3f, 0.8f);
                ctx.getItemInHand().consume(1, player);
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.FAIL;
        }

        // This check runs on both sides, but the hint is only sent from the server so it is not
        // shown twice.
        if (!level.getBlockState(pos).is(Blocks.LOOM)) {
            if (!level.isClientSide() && player != null) {
                player.sendOverlayMessage(Component.translatable("item.string_tyrant.cursed_spindle.needs_loom"));
            }
            return InteractionResult.PASS;
        }
        if (level instanceof ServerLevel server) {
            if (server.getDifficulty() == Difficulty.PEACEFUL) {
                message(player, "peaceful");
                return InteractionResult.FAIL;
            }
            // The boss needs the three blocks above the loom (dy 1, 2 and 3) to be free.
            for (int dy = 1; dy <= 3; dy++) {
                BlockPos above = pos.above(dy);
                // only blocks with a collision shape count as obstructions
                if (!server.getBlockState(above).getCollisionShape(server, above).isEmpty()) {
                    message(player, "no_room");
                    return InteractionResult.FAIL;
                }
            }
            // AABB(pos) is the loom's unit cube; inflating by 64 gives a 129-block box, and any
            // String Tyrant inside it blocks a second summon.
            if (!server.getEntitiesOfClass(
                BrariRoEntity.class,
                new AABB(pos).inflate(64)
            ).isEmpty()) {
                message(player, "already_here");
                return InteractionResult.FAIL;
            }
            BrariRoEntity boss = BrariRo.STRING_TYRANT.create(
                server,
                EntitySpawnReason.TRIGGERED
            );
            // Bailing out here leaves both the loom and the spindle untouched.
            if (boss == null) return InteractionResult.FAIL;
            // the loom is used up by the summoning
            server.removeBlock(pos, false);
            // Adding 180 degrees to the player's yaw turns the boss to face the player; without a
            // player it faces yaw 0.
            float yaw = player != null ? player.getYRot() + 180f : 0f;
            boss.snapTo(pos, yaw, 0f);
            boss.setYHeadRot(yaw);
            boss.setYBodyRot(yaw);
            boss.startSummoning();
            server.addFreshEntity(boss);
            server.playSound(null, pos, ModSounds.SUMMON, SoundSource.HOSTILE, 3f, 1.0f);
            ctx.getItemInHand().consume(1, player);
        }
        // On the client every loom click reaches here, while the server only gets here after
        // spawning.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        Item.TooltipContext context,
        TooltipDisplay display,
        Consumer<Component> lines,
        TooltipFlag flag
    ) {
        lines.accept(
            Component.translatable("item.string_tyrant.cursed_spindle.tip")
                .withStyle(ChatFormatting.GRAY)
        );
        lines.accept(
            Component.translatable("item.string_tyrant.cursed_spindle.tip2")
                .withStyle(ChatFormatting.GRAY)
        );
    }

    private static void message(Player player, String key) {
        if (player != null) {
            player.sendOverlayMessage(
                Component.translatable("item.string_tyrant.cursed_spindle." + key)
            );
        }
    }
}
