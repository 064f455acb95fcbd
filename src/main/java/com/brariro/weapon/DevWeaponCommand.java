/*
 * Registers two development-only server commands that drive a held weapon's skills and block use
 * directly, without real input. Both commands are registered through the Fabric command callback,
 * and nothing is registered outside a development environment. /stuse builds a block hit and runs
 * the server game-mode use path with the main-hand item. /stw reads one word and dispatches it to
 * a melee attack on the nearest living entity, the sneak skill, or a simulated charge of that many
 * ticks followed by a release, calling the weapon's own hooks in the order real input would.
 */
package com.brariro.weapon;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 仅开发环境：用命令直接触发主手武器的各技能，便于验证。
 *  /stw melee     对最近的活体执行一次近战攻击
 *  /stw sneak     执行蹲下技
 *  /stw <ticks>   以指定蓄力 tick 执行释放技
 *  /stuse <pos>   模拟用主手物品对方块按下右键
 */
public final class DevWeaponCommand {
    private DevWeaponCommand() {}

    /**
     * Must be called before command registration fires, because it only adds listeners to the
     * callback; outside a development environment it returns first and neither command exists.
     */
    public static void init() {
        if (!FabricLoader.getInstance().isDevelopmentEnvironment()) return;

        CommandRegistrationCallback.EVENT.register((dispatcher, ctx, selection) ->
                dispatcher.register(Commands.literal("stuse")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(c -> {
                                    ServerPlayer p = c.getSource().getPlayerOrException();
                                    // getLoadedBlockPos rejects positions in unloaded chunks, so
                                    // the command fails there before any hit result is built.
                                    BlockPos pos = BlockPosArgument.getLoadedBlockPos(c, "pos");
                                    // The hit is placed at the block's center and always reports
                                    // the south face, so items that care about the clicked face
                                    // always see south.
                                    BlockHitResult hit = new BlockHitResult(
                                            Vec3.atCenterOf(pos), Direction.SOUTH, pos, false);
                                    InteractionResult r = p.gameMode.useItemOn(p, c.getSource().getLevel(),
                                            p.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
                                    // Echoes the InteractionResult so the outcome of the simulated
                                    // right-click can be read in chat.
                                    c.getSource().sendSuccess(() -> Component.literal("use -> " + r), false);
                                    return 1;
                                }))));

        CommandRegistrationCallback.EVENT.register((dispatcher, ctx, selection) ->
                dispatcher.register(Commands.literal("stw")
                        .then(Commands.argument("move", StringArgumentType.word())
                                .executes(c -> {
                                    ServerPlayer p = c.getSource().getPlayerOrException();
                                    ItemStack stack = p.getMainHandItem();
                                    Item item = stack.getItem();
                                    // A main-hand item that is not a OnePieceWeapon makes the
                                    // command return 0 and do nothing.
                                    if (!(item instanceof OnePieceWeapon w)) return 0;
                                    String move = StringArgumentType.getString(c, "move");
                                    // Any word other than "melee" or "sneak" falls through to the
                                    // integer branch.
                                    if (move.equals("melee")) {
                                        // 模拟左键：取最近的活体手动 attack
                                        List<LivingEntity> targets = Fx.livingNear(c.getSource().getLevel(),
                                                p.getEyePosition(), 4.5, p);
                                        if (!targets.isEmpty()) {
                                            // Sorting by squared distance to the player puts the
                                            // nearest entity first; the search radius is 4.5
                                            // around the eye position.
                                            targets.sort(Comparator.comparingDouble(e -> e.distanceToSqr(p)));
                                            p.attack(targets.get(0));
                                            p.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
                                        }
                                    } else if (move.equals("sneak")) {
                                        w.sneakUse(c.getSource().getLevel(), p, stack);
                                    } else {
                                        // A word that is not an integer makes parseInt throw here,
                                        // so nothing is cast.
                                        int ticks = Integer.parseInt(move);
                                        // 先逐 tick 调用 charging 模拟蓄力，再立即 released 完成释放
                                        for (int t = 1; t <= ticks; t++) {
                                            // For ticks of 0 or less the loop never runs and
                                            // released receives that value directly; for example,
                                            // "40" calls charging with t = 1 through 40 and then
                                            // released with 40.
                                            w.charging(c.getSource().getLevel(), p, stack, t);
                                        }
                                        w.released(c.getSource().getLevel(), p, stack, ticks);
                                    }
                                    return 1;
                                }))));
    }
}
