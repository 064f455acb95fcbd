// Stand-in for Minecraft's SpawnEggItem: using it on a block spawns its entity type in front of the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.context.UseOnContext;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        if (!(ctx.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        // Always spawns beside the clicked face, where Minecraft also sets spawner types and uses
        // collision-free clicked blocks.
        BlockPos at = ctx.getClickedPos().relative(ctx.getClickedFace());
        Entity e = spawnEggType.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (e == null) return InteractionResult.FAIL;
        e.snapTo(at, ctx.getPlayer() == null ? 0f : ctx.getPlayer().getYRot() + 180f, 0f);
        level.addFreshEntity(e);
        ctx.getItemInHand().consume(1, ctx.getPlayer());
        return InteractionResult.SUCCESS;
    }
}
