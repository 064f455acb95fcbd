package com.brariro.world;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * A relative-coordinate building surface for structure pieces.
 *
 * <p>Coordinates are offset horizontally by {@code (ox, oz)} and every write is clipped to the
 * piece's bounding box, so pieces may safely overhang their allocated slot.
 */
public final class Canvas {
    /**
     * The cache is keyed by the spec text as written, so "oak_log" and "minecraft:oak_log" are
     * separate entries for the same state. It is shared by every canvas, so it is concurrent.
     */
    private static final Map<String, BlockState> STATES = new ConcurrentHashMap<>();

    public static final BlockState AIR = Blocks.AIR.defaultBlockState();
    public static final BlockState WATER = Blocks.WATER.defaultBlockState();

    public final WorldGenLevel level;
    public final BoundingBox box;
    public final int ox;
    public final int oz;
    /**
     * One cursor is reused by every read and write, so a Canvas must not be used from two threads
     * at once.
     */
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

    public Canvas(WorldGenLevel level, BoundingBox box) {
        this(level, box, 0, 0);
    }

    private Canvas(WorldGenLevel level, BoundingBox box, int ox, int oz) {
        this.level = level;
        this.box = box;
        this.ox = ox;
        this.oz = oz;
    }

    /** A canvas on the same box whose origin is shifted by {@code (x, z)}. */
    public Canvas local(int x, int z) {
        return new Canvas(level, box, ox + x, oz + z);
    }

    /**
     * Box bounds expressed in this canvas's local coordinates. Y is never offset.
     */
    public int minX() { return box.minX() - ox; }
    public int maxX() { return box.maxX() - ox; }
    public int minZ() { return box.minZ() - oz; }
    public int maxZ() { return box.maxZ() - oz; }

    /** Cached block-state parser; accepts bare ids (spruce_planks), ids with properties
     *  (chest[facing=east]) and fully qualified ids. */
    public static BlockState s(String spec) {
        return STATES.computeIfAbsent(spec, k -> {
            try {
                return BlockStateParser.parseForBlock(BuiltInRegistries.BLOCK,
                        k.contains(":") ? k : "minecraft:" + k, false).blockState();
            } catch (CommandSyntaxException e) {
                // A failed parse caches nothing, so a bad spec throws again on every call.
                throw new IllegalArgumentException("Bad block state '" + k + "'", e);
            }
        });
    }

    public boolean inside(int x, int y, int z) {
        return box.isInside(x + ox, y, z + oz);
    }

    /**
     * Horizontal test with inclusive bounds. Corners must be passed min first, because unlike fill
     * they are not sorted.
     */
    public boolean overlaps(int x0, int z0, int x1, int z1) {
        return x1 + ox >= box.minX() && x0 + ox <= box.maxX()
                && z1 + oz >= box.minZ() && z0 + oz <= box.maxZ();
    }

    public void set(int x, int y, int z, BlockState state) {
        if (box.isInside(x + ox, y, z + oz)) {
            // Only clients are notified; no neighbour updates are triggered.
            level.setBlock(cursor.set(x + ox, y, z + oz), state, Block.UPDATE_CLIENTS);
        }
    }

    public void set(int x, int y, int z, String spec) {
        set(x, y, z, s(spec));
    }

    /** Sets the block only where the current one is air or water, leaving solid terrain alone. */
    public void soft(int x, int y, int z, BlockState state) {
        if (box.isInside(x + ox, y, z + oz)) {
            BlockState old = level.getBlockState(cursor.set(x + ox, y, z + oz));
            if (old.isAir() || old.is(Blocks.WATER)) {
                // The cursor still holds the position set by the read above.
                level.setBlock(cursor, state, Block.UPDATE_CLIENTS);
            }
        }
    }

    public BlockState get(int x, int y, int z) {
        return level.getBlockState(cursor.set(x + ox, y, z + oz));
    }

    /** Clamped axis-aligned volume fill. */
    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        // Corners are sorted, offset and clamped. For example, with box minX 10 and ox 5, x 2..8
        // becomes world 7..13 and is clamped to 10..13. A volume fully outside gives an empty
        // range and writes nothing.
        int ax = Math.max(Math.min(x0, x1) + ox, box.minX());
        int bx = Math.min(Math.max(x0, x1) + ox, box.maxX());
        int ay = Math.max(Math.min(y0, y1), box.minY());
        int by = Math.min(Math.max(y0, y1), box.maxY());
        int az = Math.max(Math.min(z0, z1) + oz, box.minZ());
        int bz = Math.min(Math.max(z0, z1) + oz, box.maxZ());
        for (int x = ax; x <= bx; x++) {
            for (int z = az; z <= bz; z++) {
                for (int y = ay; y <= by; y++) {
                    level.setBlock(cursor.set(x, y, z), state, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, String spec) {
        fill(x0, y0, z0, x1, y1, z1, s(spec));
    }

    /** Just the four vertical sides of a volume. */
    public void walls(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        // Corner columns are written twice. x0 == x1 or z0 == z1 fills a single plane.
        fill(x0, y0, z0, x1, y1, z0, state);
        fill(x0, y0, z1, x1, y1, z1, state);
        fill(x0, y0, z0, x0, y1, z1, state);
        fill(x1, y0, z0, x1, y1, z1, state);
    }

    /**
     * Extends a column downward from {@code y} for at most {@code maxDepth} blocks, staying above
     * the box's bottom and stopping at the first solid block below the top. Columns outside the
     * box are skipped, and cells above its top are not written.
     */
    public void foundation(int x, int y, int z, BlockState state, int maxDepth) {
        // The column check uses minY + 1, so a box only one block tall never gets a foundation.
        if (!box.isInside(x + ox, box.minY() + 1, z + oz)) {
            return;
        }
        // The bottom layer of the box is never written. For example, with y 70 and minY 64, at
        // most 70 down to 65 is filled.
        for (int i = 0; i < maxDepth && y - i > box.minY(); i++) {
            BlockState old = level.getBlockState(cursor.set(x + ox, y - i, z + oz));
            // The top cell at y is always written when it is in the box. Only cells below it can
            // stop the column.
            if (i > 0 && old.isSolid() && !old.is(Blocks.WATER)) {
                return;
            }
            if (y - i <= box.maxY()) level.setBlock(cursor, state, Block.UPDATE_CLIENTS);
        }
    }

    /** Live terrain height at a local column. */
    public int surface(int x, int z, Heightmap.Types type) {
        return level.getHeight(type, x + ox, z + oz);
    }

    /** Place a chest oriented {@code facing} with its loot table bound. */
    public void chest(int x, int y, int z, String facing, Identifier lootTable, long seed) {
        if (!inside(x, y, z)) {
            return;
        }
        set(x, y, z, s("chest[facing=" + facing + "]"));
        // The block entity is looked up after placement, and the loot table is bound only if it is
        // a randomizable container.
        BlockEntity be = level.getBlockEntity(cursor.set(x + ox, y, z + oz));
        if (be instanceof RandomizableContainerBlockEntity container) {
            container.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, lootTable), seed);
        }
    }

    public void barrel(int x, int y, int z, Identifier lootTable, long seed) {
        if (!inside(x, y, z)) {
            return;
        }
        set(x, y, z, s("barrel[facing=up]"));
        BlockEntity be = level.getBlockEntity(cursor.set(x + ox, y, z + oz));
        if (be instanceof RandomizableContainerBlockEntity container) {
            container.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, lootTable), seed);
        }
    }

    /** Block entity at a local cell, or null if the cell is outside the box. */
    public BlockEntity blockEntity(int x, int y, int z) {
        return inside(x, y, z) ? level.getBlockEntity(cursor.set(x + ox, y, z + oz)) : null;
    }

    /** Loot table key for the given id. */
    public static ResourceKey<LootTable> loot(Identifier id) {
        return ResourceKey.create(Registries.LOOT_TABLE, id);
    }

    /** Spawns an entity at a local position inside the box; mobs are made persistent. */
    public void spawn(EntityType<?> type, double x, int y, double z, float yaw) {
        // Floors rather than truncates, so -0.5 checks cell -1, not 0. Y is an int and is not
        // offset.
        if (!inside((int) Math.floor(x), y, (int) Math.floor(z))) {
            return;
        }
        Entity e = type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (e == null) {
            return;
        }
        e.snapTo(x + ox, y, z + oz, yaw, 0.0F);
        if (e instanceof Mob mob) {
            // Keeps structure mobs from despawning.
            mob.setPersistenceRequired();
        }
        level.addFreshEntity(e);
    }
}
