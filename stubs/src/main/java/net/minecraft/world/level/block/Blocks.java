// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, each with the state properties it sets.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    private Blocks() {}

    private static final String[] HORIZONTAL = {"north", "south", "east", "west"};
    private static final String[] BOOL = {"false", "true"};

    public static final Block AIR = register("air", props("air").noCollision().replaceable());
    public static final Block WATER = register("water", props("water").noCollision().replaceable());
    public static final Block LOOM = register("loom", props("loom"));
    public static final Block GRASS_BLOCK = register("grass_block", props("grass_block"));

    /** Every other vanilla block id the mod's specs name. */
    private static final String OTHERS = "acacia_door acacia_planks acacia_stairs allium amethyst_block andesite azalea "
            + "azure_bluet bamboo_slab barrel birch_door birch_planks black_concrete black_wool bookshelf brick_stairs bricks brown_wool "
            + "calcite cherry_door cherry_leaves cherry_log cherry_planks cherry_slab cherry_stairs chest chiseled_quartz_block chiseled_stone_bricks chiseled_tuff "
            + "chiseled_tuff_bricks cobblestone composter cornflower cracked_stone_bricks crafting_table crying_obsidian "
            + "cut_sandstone cut_sandstone_slab dandelion dark_oak_door dark_oak_fence dark_oak_planks dark_oak_slab "
            + "dark_oak_stairs decorated_pot diorite diorite_wall dirt flowering_azalea flowering_azalea_leaves furnace "
            + "glass_pane gold_block granite granite_stairs gravel hay_block jungle_leaves jungle_log ladder lantern "
            + "light_blue_bed light_blue_carpet "
            + "light_blue_terracotta light_blue_wool lime_terracotta lime_wool magenta_carpet magenta_terracotta mangrove_planks mangrove_slab mangrove_stairs melon "
            + "mossy_cobblestone oak_door oak_leaves oak_log oak_planks oak_stairs orange_bed orange_candle orange_carpet "
            + "orange_concrete orange_terracotta orange_tulip orange_wool "
            + "oxeye_daisy pink_bed pink_carpet pink_concrete pink_terracotta "
            + "pink_tulip pink_wool polished_andesite polished_tuff poppy potted_azure_bluet potted_cornflower "
            + "potted_dandelion potted_orange_tulip potted_pink_tulip potted_poppy potted_red_tulip prismarine prismarine_slab prismarine_stairs pumpkin purple_candle "
            + "red_bed red_carpet red_concrete red_nether_brick_stairs "
            + "red_nether_bricks red_terracotta red_tulip red_wool sand sandstone short_grass smoker smooth_quartz_slab "
            + "smooth_red_sandstone smooth_red_sandstone_slab smooth_red_sandstone_stairs smooth_sandstone smooth_sandstone_slab smooth_stone spruce_door spruce_fence spruce_log spruce_planks "
            + "spruce_stairs spruce_trapdoor stone stone_brick_slab stone_brick_stairs stone_brick_wall stone_bricks stripped_oak_log "
            + "stripped_spruce_log target terracotta tuff tuff_bricks vault waxed_copper_block waxed_copper_bulb "
            + "white_bed white_candle white_concrete white_terracotta white_wool yellow_bed "
            + "yellow_carpet yellow_concrete yellow_terracotta yellow_wool";

    static {
        for (String name : OTHERS.split(" ")) {
            BlockBehaviour.Properties p = props(name);
            // Only chest, barrel and vault get block entities here, unlike Minecraft, where
            // furnace, smoker, beds and decorated_pot carry one too.
            if (name.equals("chest") || name.equals("barrel")) register(name, p, BlockEntityTypes::container);
            else if (name.equals("vault")) register(name, p, BlockEntityTypes::vault);
            else register(name, p);
        }
    }

    /** The state properties and collision of a block, by the family its id names. */
    private static BlockBehaviour.Properties props(String n) {
        BlockBehaviour.Properties p = BlockBehaviour.Properties.of();
        // Only the properties listed here exist, so setting any other gives null. Minecraft also
        // has others, such as waterlogged on stairs, slabs, fences and doors, powered on doors and
        // trapdoors, and lit on furnaces.
        if (n.endsWith("_stairs")) p.property("facing", HORIZONTAL).property("half", "bottom", "top")
                .property("shape", "straight", "inner_left", "inner_right", "outer_left", "outer_right");
        else if (n.endsWith("_slab")) p.property("type", "bottom", "top", "double");
        else if (n.endsWith("_door")) p.property("facing", HORIZONTAL).property("half", "lower", "upper")
                .property("hinge", "left", "right").property("open", BOOL);
        else if (n.endsWith("_trapdoor")) p.property("facing", HORIZONTAL).property("half", "bottom", "top").property("open", BOOL);
        else if (n.endsWith("_fence") || n.equals("glass_pane")) p.property("north", BOOL).property("south", BOOL)
                .property("east", BOOL).property("west", BOOL);
        else if (n.endsWith("_wall")) p.property("up", "true", "false").property("north", "none", "low", "tall")
                .property("south", "none", "low", "tall").property("east", "none", "low", "tall").property("west", "none", "low", "tall");
        else if (n.endsWith("_log")) p.property("axis", "y", "x", "z");
        else if (n.endsWith("_leaves")) p.property("persistent", BOOL);
        else if (n.endsWith("_bed")) p.property("facing", HORIZONTAL).property("part", "foot", "head");
        else if (n.endsWith("_candle")) p.property("candles", "1", "2", "3", "4").property("lit", BOOL);
        else if (n.equals("barrel")) p.property("facing", "north", "south", "east", "west", "up", "down");
        else if (n.equals("chest") || n.equals("ladder") || n.equals("furnace") || n.equals("smoker") || n.equals("loom"))
            p.property("facing", HORIZONTAL);
        else if (n.equals("lantern")) p.property("hanging", BOOL);
        else if (n.equals("waxed_copper_bulb")) p.property("lit", BOOL);
        else if (n.equals("vault")) p.property("facing", HORIZONTAL).property("vault_state", "inactive", "active", "unlocking", "ejecting")
                .property("ominous", BOOL);
        // Carpets get no collision here, unlike Minecraft, where they have a thin one. Short grass
        // is also not marked replaceable, unlike in Minecraft.
        if (n.endsWith("_carpet") || n.endsWith("_tulip") || n.equals("short_grass") || n.equals("poppy") || n.equals("allium")
                || n.equals("dandelion") || n.equals("cornflower") || n.equals("azure_bluet") || n.equals("oxeye_daisy"))
            p.noCollision();
        return p;
    }

    private static Block register(String name, BlockBehaviour.Properties p) { return register(name, p, null); }

    private static Block register(String name, BlockBehaviour.Properties p, BlockEntityTypes.Factory be) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        p.setId(key);
        return Registry.register(BuiltInRegistries.BLOCK, key, be == null ? new Block(p) : new BlockEntityTypes.Holder(p, be));
    }
}
