/*
 * Registers the procedural structure type, its piece type and a "unique" placement, plus the arena
 * core block and its block entity, then hooks three server events. A boss bound to an arena core
 * completes that arena when it dies, and nearby players get an advancement and messages. Dropped
 * legendary weapons are set never to despawn. Builtin trial chamber chest tables gain a
 * chance-based pool holding a treasure map to the island structure tag. init() fills the public
 * static fields, so they stay null until it runs.
 */
package com.brariro.world;

import com.brariro.BrariRo;
import com.brariro.entity.BrariRoEntity;

import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.ExplorationMapFunction;
import net.minecraft.world.level.storage.loot.functions.SetNameFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;

public final class ModWorld {

    public static StructureType<GenStructure> GEN_STRUCTURE;
    public static StructurePieceType GEN_PIECE;
    public static Block ARENA_CORE;
    public static BlockEntityType<ArenaCoreBlockEntity> ARENA_CORE_BE;

    public static final TagKey<Structure> DRESSROSA = TagKey.create(Registries.STRUCTURE, BrariRo.id("dressrosa"));
    public static final Identifier ADV_LIBERATED = BrariRo.id("adventure/dressrosa_liberated");

    /**
     * Only these two builtin trial chamber chest tables receive the clue map pool.
     */
    private static final Set<ResourceKey<LootTable>> CLUE_CHESTS = Set.of(
            ResourceKey.create(Registries.LOOT_TABLE,
                    Identifier.withDefaultNamespace("chests/trial_chambers/supply")),
            ResourceKey.create(Registries.LOOT_TABLE,
                    Identifier.withDefaultNamespace("chests/trial_chambers/corridor")));

    private ModWorld() {}

    public static void init() {
        // Loaded first because the loot modifier below reads trialChamberClueChance from
        // WorldConfig.get() whenever tables are built.
        WorldConfig.load();

        // The id "procedural" is reused in the structure type, piece and placement registries,
        // which are separate registries, so the ids do not clash.
        GEN_STRUCTURE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                BrariRo.id("procedural"), () -> GenStructure.CODEC);
        // The piece deserializer ignores the context and rebuilds the piece from its saved tag
        // alone.
        GEN_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                BrariRo.id("procedural"), (ctx, tag) -> new GenPiece(tag));
        Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT,
                BrariRo.id("unique"), UniquePlacement.CODEC);

        var coreKey = ResourceKey.create(Registries.BLOCK, BrariRo.id("arena_core"));
        // A strength of -1 makes the block unbreakable by mining, and the 3,600,000 resistance
        // withstands explosions. noLootTable means it never drops itself. The key is set on the
        // properties before the block is constructed.
        ARENA_CORE = Registry.register(BuiltInRegistries.BLOCK, coreKey, new ArenaCoreBlock(
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PINK)
                        .strength(-1f, 3_600_000f).noLootTable().sound(SoundType.STONE).setId(coreKey)));
        // The block entity type is valid only on ARENA_CORE, so the block must be registered
        // first.
        ARENA_CORE_BE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
                BrariRo.id("arena_core"), new BlockEntityType<>(ArenaCoreBlockEntity::new, Set.of(ARENA_CORE)));

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Only bosses that carry an arena home position and die in a ServerLevel trigger arena
            // completion.
            if (entity instanceof BrariRoEntity te && te.getArenaHome() != null && entity.level() instanceof ServerLevel level)
                onArenaBossDeath(level, te);
        });

        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // ENTITY_LOAD fires for newly spawned and chunk-loaded item entities alike, so
            // legendary drops keep an unlimited lifetime after reloads too.
            if (entity instanceof ItemEntity item && isLegendary(item)) item.setUnlimitedLifetime();
        });

        LootTableEvents.MODIFY.register((key, builder, source, registries) -> {
            // Tables replaced by a data pack (non-builtin source) are left untouched.
            if (!source.isBuiltin() || !CLUE_CHESTS.contains(key)) return;
            // Throws during loot loading if the dressrosa structure tag cannot be resolved.
            HolderSet<Structure> island = registries.lookupOrThrow(Registries.STRUCTURE).getOrThrow(DRESSROSA);
            // A separate pool rolls with the configured chance. The map points to the nearest
            // tagged structure with a red X at zoom 3, and setSkipKnownStructures(false) still
            // targets an island that was already found.
            builder.withPool(LootPool.lootPool()
                    .when(LootItemRandomChanceCondition.randomChance((float) WorldConfig.get().trialChamberClueChance))
                    .add(LootItem.lootTableItem(Items.FILLED_MAP)
                            .apply(ExplorationMapFunction.makeExplorationMap(island)
                                    .setMapDecoration(MapDecorationTypes.RED_X)
                                    .setZoom((byte) 3).setSearchRadius(4).setSkipKnownStructures(false))
                            .apply(SetNameFunction.setName(
                                    Component.translatable("item.string_tyrant.map.dressrosa").withStyle(ChatFormatting.GOLD),
                                    SetNameFunction.Target.ITEM_NAME))));
        });
    }

    private static boolean isLegendary(ItemEntity item) {
        ItemStack stack = item.getItem();
        return stack.is(BrariRo.ENMA) || stack.is(BrariRo.KABUTO) || stack.is(BrariRo.BISENTO);
    }

    private static void onArenaBossDeath(ServerLevel level, BrariRoEntity boss) {
        // Rewards follow only when a core block entity sits at the boss's home and complete()
        // accepts the boss UUID.
        if (!(level.getBlockEntity(boss.getArenaHome()) instanceof ArenaCoreBlockEntity core)
                || !core.complete(boss.getUUID())) return;
        BrariRo.LOGGER.info("Doflamingo defeated; Dressrosa arena {} completed", boss.getArenaHome());
        // If the advancement is not loaded, this is null; players then still get the messages.
        AdvancementHolder adv = level.getServer().getAdvancements().get(ADV_LIBERATED);
        // Squared distances are compared: 96 * 96 = 9216, so only players within 96 blocks of the
        // core centre are rewarded.
        for (ServerPlayer p : level.getPlayers(pl -> pl.distanceToSqr(core.center()) < 96 * 96)) {
            // Awards the "defeated" criterion, which the advancement must define for the award to
            // take effect.
            if (adv != null) p.getAdvancements().award(adv, "defeated");
            p.sendSystemMessage(Component.translatable("arena.string_tyrant.liberated")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            p.sendSystemMessage(Component.translatable("arena.string_tyrant.liberated.sub")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
    }
}
