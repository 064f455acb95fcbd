/*
 * Builds a Dressrosa island in a singleplayer world and inspects it. The place command runs first.
 * The block entities in the reported chunk span are then sorted into arena cores, vaults and
 * chests. Blocks, villagers and loot tables are checked at offsets from the island centre (X, Z),
 * at the heights CITY and PLAT. A second test draws a piece twice, once after a save and load with
 * the static cache of Dressrosa cleared, to show the drawing depends only on the seed and the
 * saved piece. The remaining tests call Buildings.house, Canvas.foundation and Canvas.s directly.
 */
package com.brariro.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.BrariRo;
import com.brariro.entity.BrariRoEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.vault.VaultBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 20 with the checks of issue 5: the placed Dressrosa island, drawn chunk by chunk into the world. */
class DressrosaGenerationTest {
    /** "place" at (208, 0) starts in chunk (13, 0): the island centre is (216, 8), and this island has a market. */
    private static final int X = 216, Z = 8, CITY = 103, PLAT = 143;

    /**
     * Reads the block state text at an offset from the island centre, so (0, PLAT, -4) reads world
     * block (216, 143, 4).
     */
    private static String id(ServerLevel level, int x, int y, int z) {
        return String.valueOf(level.getBlockState(new BlockPos(X + x, y, Z + z)));
    }

    @Test
    void placedIslandHoldsTownLandmarksAndVaultsAndItsArenaStartsTheFight() throws Exception {
        MinecraftServer server = MinecraftServer.startSingleplayer();
        ServerLevel level = server.overworld();
        // The command prints lines tagged [place]; the first gives the island's block span and
        // another the arena core position.
        Main.run(server, "place string_tyrant:dressrosa 208 0");
        List<String> summary = server.console().lines.stream().filter(l -> l.startsWith("[place]")).toList();
        // The span is the centre plus and minus 134 on each axis: 216 - 134 = 82, 216 + 134 = 350,
        // 8 - 134 = -126, 8 + 134 = 142.
        assertTrue(summary.get(0).startsWith("[place] string_tyrant:dressrosa in x 82..350, z -126..142: "), summary.get(0));
        // The core sits at (X, PLAT - 1, Z - 4), one block under the floor centre that is checked
        // below.
        assertTrue(summary.contains("[place] string_tyrant:arena_core at 216, 142, 4"), summary.toString());

        List<BlockEntity> cores = new ArrayList<>(), vaults = new ArrayList<>(), chests = new ArrayList<>();
        // Shifting by 4 turns block bounds into chunk indices: x 82..350 gives chunks 5..21, and z
        // -126..142 gives -8..8, because the arithmetic shift rounds -126 down.
        for (int cx = 82 >> 4; cx <= 350 >> 4; cx++)
            for (int cz = -126 >> 4; cz <= 142 >> 4; cz++)
                for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values())
                    (be instanceof ArenaCoreBlockEntity ? cores : be instanceof VaultBlockEntity ? vaults : chests).add(be);
        // One arena core, right under the centre of the arena floor.
        assertEquals(1, cores.size());
        // center() is the middle of the top face above the core, at PLAT + 1, where a player
        // stands on the floor.
        assertEquals(new Vec3(X + 0.5, PLAT + 1, Z - 4 + 0.5), ((ArenaCoreBlockEntity) cores.get(0)).center());
        assertEquals("minecraft:chiseled_stone_bricks", id(level, 0, PLAT, -4));
        assertEquals("minecraft:smooth_sandstone", id(level, 8, PLAT, -4));
        assertEquals("minecraft:stone_bricks", id(level, 26, PLAT + 2, -4));

        // Collects the loot tables of all vaults, and requires every vault to take a trial key and
        // react within 4 blocks.
        Set<String> vaultLoot = new TreeSet<>();
        for (BlockEntity v : vaults) {
            var config = ((VaultBlockEntity) v).getConfig();
            vaultLoot.add(config.lootTable().identifier().toString());
            assertEquals(Items.TRIAL_KEY, config.keyItem().getItem());
            assertEquals(4.0, config.activationRange());
        }
        // All three weapon tables must appear and no other.
        assertEquals(Set.of("string_tyrant:vault/bisento", "string_tyrant:vault/enma", "string_tyrant:vault/kabuto"), vaultLoot);
        Set<String> chestLoot = new TreeSet<>();
        // Every other block entity is cast as a lootable container, so the island may hold no
        // other kind; a container without a loot table must be a barrel.
        for (BlockEntity c : chests)
            if (((RandomizableContainerBlockEntity) c).getLootTable() != null)
                chestLoot.add(((RandomizableContainerBlockEntity) c).getLootTable().identifier().getPath());
            else assertTrue(c.getBlockState().is(BuiltInRegistries.BLOCK.getValue(Identifier.parse("barrel"))));
        assertEquals(Set.of("chests/colosseum_vault", "chests/dressrosa_cellar", "chests/dressrosa_house",
                "chests/harbour_crate"), chestLoot);

        // Villagers stand in the markets, on their paving among the stalls.
        List<Villager> villagers = level.getEntitiesOfClass(Villager.class, new net.minecraft.world.phys.AABB(82, 60, -126, 350, 230, 142));
        // At least one villager must stand in the box, and each one stands on smooth sandstone
        // paving.
        assertFalse(villagers.isEmpty());
        for (Villager v : villagers) assertEquals("minecraft:smooth_sandstone", String.valueOf(level.getBlockState(v.blockPosition().below())));

        // Terrain, streets and lamps, houses, and the landmarks at their places.
        Map<Block, Integer> kinds = level.countBlocks(new BoundingBox(82, -63, -126, 350, 230, 142));
        // Each of these blocks must occur at least once in the island's box, from y -63 to 230.
        for (String k : List.of("grass_block", "stone_bricks", "water", "sand", "spruce_fence", "lantern", "glass_pane", "oak_door",
                "jungle_log", "chest", "vault", "tuff_bricks", "ladder"))
            assertTrue(kinds.containsKey(BuiltInRegistries.BLOCK.getValue(Identifier.parse(k))), k);
        // A north-facing stair step, 19 below the arena floor and 46 blocks south of the centre.
        assertEquals("minecraft:stone_brick_stairs[facing=north,half=bottom,shape=straight]", id(level, 0, PLAT - 19, 46));
        // The colosseum centre at city level is sand, and cut sandstone stands 18 east, 8 up and 6
        // south of it.
        assertEquals("minecraft:sand", id(level, Dressrosa.COL_X, CITY, Dressrosa.COL_Z));
        assertEquals("minecraft:cut_sandstone", id(level, Dressrosa.COL_X + 18, CITY + 8, Dressrosa.COL_Z + 6));
        // Gathers every block from 1 to 9 above city level within a radius of 19 of the colosseum;
        // the radius test in the inner loop's condition skips whole columns outside the circle.
        Set<String> inColosseum = new TreeSet<>();
        for (int dx = -19; dx <= 19; dx++)
            for (int dz = -19; dz <= 19; dz++)
                for (int y = CITY + 1; y <= CITY + 9 && dx * dx + dz * dz <= 19 * 19; y++)
                    inColosseum.add(id(level, Dressrosa.COL_X + dx, y, Dressrosa.COL_Z + dz));
        // Only air and the two sandstones may appear inside that circle.
        assertEquals(Set.of("minecraft:air", "minecraft:cut_sandstone", "minecraft:smooth_sandstone"), inColosseum);
        // The flower spot has grass at city level and a block that is not air above it.
        assertEquals("minecraft:grass_block", id(level, Dressrosa.FLOWER_X, CITY, Dressrosa.FLOWER_Z));
        assertFalse(level.getBlockState(new BlockPos(X + Dressrosa.FLOWER_X, CITY + 1, Z + Dressrosa.FLOWER_Z)).isAir());
        assertEquals("minecraft:stone_brick_stairs[facing=east,half=bottom,shape=straight]", id(level, -51, CITY, -8));
        // Each tower must have a solid block 20 above city level, 3 blocks west of its listed
        // position.
        for (int[] t : Landmarks.TOWERS) assertFalse(level.getBlockState(new BlockPos(X + t[0] - 3, CITY + 20, Z + t[1])).isAir());
        // A solid block 12 above the arena floor, 49 blocks north of the centre.
        assertFalse(level.getBlockState(new BlockPos(X, PLAT + 12, Z - 49)).isAir());
        // The seabed east of the centre lies below the world's stone floor, and still gets its sand or gravel.
        Dressrosa.Isle isle = Dressrosa.Isle.of(new ChunkPos(13, 0).pack() * 0x9E3779B97F4A7C15L, 63);
        Set<String> seabed = new TreeSet<>();
        // x runs east from the centre to EXTENT; Integer.MIN_VALUE marks a column that has no
        // height.
        for (int x = 0; x <= Dressrosa.EXTENT; x++)
            if (isle.height(x, 0) != Integer.MIN_VALUE && isle.height(x, 0) < 63) seabed.add(id(level, x, isle.height(x, 0), 0));
        // The set must not be empty, so at least one seabed column exists, and it may hold only
        // sand or gravel.
        assertTrue(Set.of("minecraft:sand", "minecraft:gravel").containsAll(seabed) && !seabed.isEmpty(), seabed.toString());

        // A survival player walking onto the arena floor starts the encounter.
        Main.run(server, "tp " + (X + 0.5) + " " + (PLAT + 1) + " " + (Z - 4 + 0.5));
        // Within 20 ticks the core must notice the player and summon exactly one Tyrant bound to
        // its own position.
        Main.run(server, "tick 20");
        List<Entity> tyrants = level.entities().stream().filter(e -> e instanceof BrariRoEntity).toList();
        assertEquals(1, tyrants.size());
        assertEquals(cores.get(0).getBlockPos(), ((BrariRoEntity) tyrants.get(0)).getArenaHome());
    }

    @Test
    void theSameSeedAndASavedPieceDrawTheSameBlocks() throws Exception {
        MinecraftServer server = MinecraftServer.startSingleplayer();
        Structure dressrosa = server.overworld().registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(BrariRo.id("dressrosa"));
        // A generator with a flat surface at the level's floor Y, so all three drawings see the
        // same terrain.
        ChunkGenerator generator = new ChunkGenerator(63, (x, z) -> ServerLevel.FLOOR_Y);
        // Three separate levels: the first drawing, the reloaded piece, and the control drawn with
        // seed 2.
        ServerLevel first = new ServerLevel(server), reloaded = new ServerLevel(server), other = new ServerLevel(server);
        // Seed 1 at chunk (0, 0); only the first piece of the start is drawn.
        StructurePiece piece = dressrosa.generate(generator, new RandomState(), 1L, new ChunkPos(0, 0), first).pieces().get(0);
        draw(piece, first, generator);

        // Saved, then loaded through its registered type, in a new session (no island remembered).
        CompoundTag tag = piece.createTag(new StructurePieceSerializationContext());
        // The tag's id names the piece type in the registry, and that type's loader rebuilds the
        // piece; a missing id falls back to the empty string.
        StructurePiece loaded = BuiltInRegistries.STRUCTURE_PIECE.getValue(Identifier.parse(tag.getStringOr("id", "")))
                .load(new StructurePieceSerializationContext(), tag);
        // Clearing Dressrosa's private static CACHE by reflection makes the loaded piece derive
        // its island again instead of reusing the one kept from the first drawing.
        Field cache = Dressrosa.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        draw(loaded, reloaded, generator);
        draw(dressrosa.generate(generator, new RandomState(), 2L, new ChunkPos(0, 0), other).pieces().get(0), other, generator);

        int differ = 0;
        // Over x and z from -24 to 39 and y from -63 to 230, every block of the reloaded drawing
        // must equal the first, and so must the loot seed of every container.
        for (int x = -24; x < 40; x++)
            for (int z = -24; z < 40; z++)
                for (int y = -63; y <= 230; y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    assertEquals(first.getBlockState(p), reloaded.getBlockState(p), p.toString());
                    if (first.getBlockState(p) != other.getBlockState(p)) differ++;
                    if (first.getBlockEntity(p) instanceof RandomizableContainerBlockEntity c)
                        assertEquals(c.getLootTableSeed(), ((RandomizableContainerBlockEntity) reloaded.getBlockEntity(p)).getLootTableSeed());
                }
        // At least one block differs under seed 2, so the match above does not come from the seed
        // being ignored.
        assertNotEquals(0, differ);
    }

    /** The chunks (-2..2, -2..2) of the piece, each with its own box. */
    private static void draw(StructurePiece piece, ServerLevel level, ChunkGenerator generator) {
        // Each call gets a single chunk's 16-by-16 box from y -63 to 319, so the piece must write
        // only inside the box it is given for that chunk.
        for (int cx = -2; cx <= 2; cx++)
            for (int cz = -2; cz <= 2; cz++)
                piece.postProcess(level, new StructureManager(), generator, level.getRandom(),
                        new BoundingBox(cx * 16, -63, cz * 16, cx * 16 + 15, 319, cz * 16 + 15), new ChunkPos(cx, cz), BlockPos.ZERO);
    }

    @Test
    void aDoorOnAnEvenWallAtNegativeCoordinatesTakesTheColumnItsWindowsLeaveClear() {
        // Draws one house on side N inside a box that reaches negative x; the door at x -3 must
        // face south, and the window columns at -4 and -2 must hold no glass pane one block above.
        ServerLevel level = MinecraftServer.startSingleplayer().overworld();
        Buildings.house(new Canvas(level, new BoundingBox(-8, 60, -3, 3, 90, 8)), null, -5, 0, 0, 5, 64, 1, Buildings.Side.N, 1L);
        assertTrue(String.valueOf(level.getBlockState(new BlockPos(-3, 65, 0))).contains("_door[facing=south,half=lower"));
        for (int x : new int[]{-4, -2}) assertFalse(String.valueOf(level.getBlockState(new BlockPos(x, 66, 0))).contains("glass_pane"));
    }

    @Test
    void aFoundationStartedAboveTheBoxWritesOnlyInsideIt() {
        ServerLevel level = MinecraftServer.startSingleplayer().overworld();
        // The foundation starts at y 72, above the box top of 70, so y 71 must stay air while y
        // 70, the top of the box, gets sand.
        new Canvas(level, new BoundingBox(0, 60, 0, 15, 70, 15)).foundation(3, 72, 3, Canvas.s("sand"), 8);
        assertTrue(level.getBlockState(new BlockPos(3, 71, 3)).isAir());
        assertEquals("minecraft:sand", String.valueOf(level.getBlockState(new BlockPos(3, 70, 3))));
    }

    @Test
    void aSpecWithAnUnknownBlockOrPropertyFails() {
        MinecraftServer.startSingleplayer();
        // Canvas.s throws IllegalArgumentException with its own message and keeps the block
        // parser's message as the cause.
        assertEquals("Bad block state 'moon_rock'", assertThrowsIae(() -> Canvas.s("moon_rock")).getMessage());
        assertEquals("Unknown block type 'minecraft:moon_rock'", assertThrowsIae(() -> Canvas.s("moon_rock")).getCause().getMessage());
        // An unknown property value fails the same way, and the cause names the block, the
        // property and the value.
        assertEquals("Block minecraft:chest has no property 'colour' with value 'red'",
                assertThrowsIae(() -> Canvas.s("chest[colour=red]")).getCause().getMessage());
    }

    /**
     * Returns the thrown exception so its message and cause can be read.
     */
    private static IllegalArgumentException assertThrowsIae(Runnable r) {
        return org.junit.jupiter.api.Assertions.assertThrows(IllegalArgumentException.class, r::run);
    }
}
