// Stand-in for Minecraft's Level: blocks, block entities and entities of one world, with time and random.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class Level implements LevelHeightAccessor {
    /**
     * Fixed bounds for every world here, unlike Minecraft, where the build range comes from the
     * dimension type.
     */
    public static final int MIN_Y = -64, MAX_Y = 320, FLOOR_Y = 64;

    protected final Map<Long, BlockState> blocks = new HashMap<>();
    protected final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    /**
     * Seeded with 0, so each run draws the same numbers, unlike Minecraft's level random, which is
     * not fixed this way.
     */
    protected final RandomSource random = RandomSource.create(0L);
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    protected Difficulty difficulty = Difficulty.NORMAL;

    public abstract boolean isClientSide();

    @Override public int getMinY() { return MIN_Y; }
    @Override public int getHeight() { return MAX_Y - MIN_Y; }

    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty d) { difficulty = d; }
    public DamageSources damageSources() { return damageSources; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos.asLong());
        return s == null ? terrain(pos.getY()) : s;
    }

    /** The block at a height where nothing was set: the stand-in world is flat stone below y 64. */
    protected BlockState terrain(int y) {
        return y < FLOOR_Y ? BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace("stone")).defaultBlockState()
                : Blocks.AIR.defaultBlockState();
    }

    /**
     * Sets the block; a block entity is made for a block that carries one, and dropped with it. A block
     * equal to the natural ground is not stored, which keeps a generated island lean.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and the result is always true, so there are no neighbour updates
        // or client sync, unlike Minecraft, which returns false for an unchanged state or a height
        // outside the world.
        long k = pos.asLong();
        BlockState old = getBlockState(pos);
        if (state.equals(terrain(pos.getY()))) blocks.remove(k);
        else blocks.put(k, state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(k);
            newBlockEntity(pos, state);
        }
        return true;
    }

    /** Makes and keeps the block entity of a block that carries one; null for other blocks. */
    protected BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof EntityBlock eb)) return null;
        BlockEntity be = eb.newBlockEntity(pos.immutable(), state);
        if (be != null) {
            be.setLevel(this);
            blockEntities.put(pos.asLong(), be);
        }
        return be;
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // Always leaves air and ignores moving, unlike Minecraft, which puts the fluid back, so a
        // waterlogged block removed there leaves water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /** How many blocks of each kind that differ from the natural ground lie in the box (the start's summary). */
    public Map<Block, Integer> countBlocks(BoundingBox box) {
        Map<Block, Integer> n = new HashMap<>();
        blocks.forEach((k, s) -> {
            BlockPos p = BlockPos.of(k);
            if (box.isInside(p.getX(), p.getY(), p.getZ())) n.merge(s.getBlock(), 1, Integer::sum);
        });
        return n;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }

    public boolean hasChunk(int cx, int cz) { return true; }

    public LevelChunk getChunk(int cx, int cz) {
        Map<BlockPos, BlockEntity> inChunk = new LinkedHashMap<>();
        for (BlockEntity be : blockEntities.values()) {
            BlockPos p = be.getBlockPos();
            if (p.getX() >> 4 == cx && p.getZ() >> 4 == cz) inChunk.put(p, be);
        }
        return new LevelChunk(inChunk);
    }

    /** Highest block + 1 at x, z; the ocean-floor kinds do not count water. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        boolean floor = type.name().startsWith("OCEAN_FLOOR");
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            BlockState s = getBlockState(new BlockPos(x, y, z));
            if (!s.isAir() && !(floor && s.is(Blocks.WATER))) return y + 1;
        }
        return MIN_Y;
    }

    public List<Entity> entities() { return entities; }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
                out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public boolean addFreshEntity(Entity e) {
        // Always accepted, with no check for a duplicate or removed entity, unlike Minecraft,
        // which can refuse such an add.
        e.setLevel(this);
        entities.add(e);
        return true;
    }

    /** No block with collision meets the box. */
    public boolean noCollision(AABB box) {
        // Only blocks count, each a full cube when it has collision, unlike Minecraft, which uses
        // each block's real shape and also checks entities.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (getBlockState(new BlockPos(x, y, z)).isSolid()) return false;
        return true;
    }

    /** Walks the ray in small steps and stops at the first block with collision, on the face the ray enters. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        // Samples eight points per block of ray length, so a corner thinner than that can be
        // missed, unlike Minecraft, which steps through every block exactly and honours the
        // context's shape and fluid modes.
        int steps = Math.max(1, (int) Math.ceil(from.distanceTo(to) * 8));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.lerp(to, i / (double) steps);
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (bp.equals(last)) continue;
            last = bp;
            if (getBlockState(bp).isSolid()) {
                AABB box = new AABB(bp);
                return new BlockHitResult(box.clip(from, to).orElse(p), box.enteredFace(from, to), bp, false);
            }
        }
        BlockPos end = BlockPos.containing(to.x, to.y, to.z);
        return BlockHitResult.miss(to, new AABB(end).enteredFace(from, to), end);
    }

    /** Top of the highest solid block under a body of that width, between its old and new feet. */
    public double floorBelow(Vec3 feet, float width, double fromY) {
        double r = width / 2.0 - 0.001, best = MIN_Y - 64;
        int top = (int) Math.floor(Math.max(fromY, feet.y)), bottom = (int) Math.floor(Math.min(fromY, feet.y)) - 1;
        for (double dx : new double[]{-r, r})
            for (double dz : new double[]{-r, r})
                for (int y = top; y >= bottom; y--)
                    if (getBlockState(BlockPos.containing(feet.x + dx, y, feet.z + dz)).isSolid()) {
                        best = Math.max(best, y + 1);
                        break;
                    }
        return best;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public abstract void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                                   float volume, float pitch);
}
