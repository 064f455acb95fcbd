// Stand-in for Minecraft's BuiltInRegistries: the static registries the mod registers into.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<SoundEvent> SOUND_EVENT = create("sound_event");
    /**
     * Declared as plain Registry; Minecraft's BLOCK, ITEM and ENTITY_TYPE are DefaultedRegistry,
     * whose lookups fall back to air or pig.
     */
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create("block_entity_type");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create("creative_mode_tab");
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = create("worldgen/structure_type");
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = create("worldgen/structure_piece");
    /**
     * Holds placement codecs directly; Minecraft's registry holds StructurePlacementType values
     * that wrap them.
     */
    public static final Registry<MapCodec<? extends StructurePlacement>> STRUCTURE_PLACEMENT = create("worldgen/structure_placement");

    private static <T> Registry<T> create(String path) {
        return new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(path)));
    }
}
