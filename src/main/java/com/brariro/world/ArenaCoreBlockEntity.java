package com.brariro.world;

import com.brariro.ModSounds;
import com.brariro.BrariRo;
import com.brariro.entity.BrariRoEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Owns the encounter lifecycle of an arena:
 *
 * <pre>
 *   INACTIVE   a challenger comes within 24 blocks  -> spawn the Tyrant, ACTIVE
 *   ACTIVE     the Tyrant lives                      -> keep him leashed to the arena
 *   ACTIVE     the Tyrant is gone without dying      -> reset to INACTIVE after a while
 *   COMPLETED  the Tyrant died; {@link #rematch()} resets to INACTIVE
 * </pre>
 */
public class ArenaCoreBlockEntity extends BlockEntity {
    /**
     * These ints are saved as EncounterState, so their values must stay stable across saves.
     */
    public static final int INACTIVE = 0;
    public static final int ACTIVE = 1;
    public static final int COMPLETED = 2;

    /** The arena floor is this many blocks above the core. */
    public static final int FLOOR_OFFSET = 2;

    /**
     * The trigger radius is kept inside the leash radius, so a player who triggers the encounter
     * is also counted when checking for challengers near a missing Tyrant.
     */
    public static final double TRIGGER_RADIUS = 24.0D;
    public static final double LEASH_RADIUS = 30.0D;

    /** Ticks the Tyrant must be missing before a still-ACTIVE arena quietly resets. */
    private static final int MISSING_RESET_TICKS = 200;

    private int state = INACTIVE;
    private UUID boss;
    private int missingTicks;
    /** Server-only (not persisted): rate-limits the Peaceful warning. */
    private int warnCooldown;

    public ArenaCoreBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModWorld.ARENA_CORE_BE, pos, blockState);
    }

    public int state() {
        return state;
    }

    /** World-space centre of the arena floor, directly above the core block. */
    public Vec3 center() {
        return Vec3.atBottomCenterOf(worldPosition.above(FLOOR_OFFSET));
    }

    /**
     * Per-loaded-core server tick. The encounter logic runs every 10 ticks, phase-shifted by the
     * core's position so cores don't all run on the same tick.
     */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState blockState, ArenaCoreBlockEntity core) {
        // Counts down on every tick, not every pulse, so a cooldown of 100 lasts 100 game ticks.
        if (core.warnCooldown > 0) {
            core.warnCooldown--;
        }
        // The phase pos.asLong() & 7 is in 0..7 and is compared with time % 10, so each core runs
        // once per 10 ticks. For example, a phase of 3 runs at ticks 3, 13, 23 and so on. Phases 8
        // and 9 are never used.
        if (level.getGameTime() % 10 != (pos.asLong() & 7L)) {
            return;
        }
        switch (core.state) {
            case INACTIVE -> core.tickInactive(level);
            case ACTIVE -> core.tickActive(level);
            default -> { /* COMPLETED needs no ticking */ }
        }
    }

    private List<ServerPlayer> challengers(ServerLevel level, double radius) {
        Vec3 c = center();
        // A challenger must be alive, in survival or adventure, within 8 blocks vertically of the
        // floor and strictly inside the radius. The radius is compared squared to avoid a square
        // root.
        return level.getPlayers(p -> p.isAlive()
                && !p.isSpectator()
                && !p.isCreative()
                && Math.abs(p.getY() - c.y) < 8.0D
                && p.position().subtract(c).horizontalDistanceSqr() < radius * radius);
    }

    private void tickInactive(ServerLevel level) {
        List<ServerPlayer> inside = challengers(level, TRIGGER_RADIUS);
        if (inside.isEmpty()) {
            return;
        }
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            // No encounter on Peaceful; tell the challengers, rate-limited.
            if (warnCooldown == 0) {
                inside.forEach(p -> p.sendOverlayMessage(Component.translatable("arena.string_tyrant.peaceful")
                        .withStyle(ChatFormatting.LIGHT_PURPLE)));
                warnCooldown = 100;
            }
            return;
        }

        BrariRoEntity tyrant = BrariRo.STRING_TYRANT.create(level, EntitySpawnReason.TRIGGERED);
        if (tyrant == null) {
            return;
        }

        // Find a clear spot with solid ground near the arena centre.
        Vec3 spot = findSpawnSpot(level, tyrant);
        if (spot == null) {
            BrariRo.LOGGER.warn("Dressrosa arena at {} has no room to spawn Doflamingo", worldPosition);
            return;
        }

        // Face the first challenger.
        ServerPlayer first = inside.get(0);
        // Uses Minecraft yaw, where 0 faces +Z. A player due +Z gives 0, and a player due +X gives
        // -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-(first.getX() - spot.x), first.getZ() - spot.z));
        tyrant.snapTo(spot.x, spot.y, spot.z, yaw, 0.0F);
        tyrant.setYHeadRot(yaw);
        tyrant.setYBodyRot(yaw);

        // The home and summoning state are set before the entity is added, so it enters the level
        // already bound to this core.
        tyrant.setArenaHome(worldPosition);
        tyrant.startSummoning();
        if (!level.addFreshEntity(tyrant)) {
            return; // stay INACTIVE and try again next pulse
        }
        level.playSound(null, spot.x, spot.y, spot.z,
                ModSounds.SUMMON,
                SoundSource.HOSTILE, 4.0F, 1.0F);
        // The boss is bound and the state changed only after addFreshEntity succeeds, so a failed
        // spawn leaves nothing half-set.
        this.boss = tyrant.getUUID();
        this.state = ACTIVE;
        this.missingTicks = 0;
        setChanged();
        BrariRo.LOGGER.info("Doflamingo encounter started at {}", worldPosition);
    }

    /**
     * Searches rings of radius 0 to 8 around the arena centre for a spot where the probe fits
     * and stands on a block with collision. Returns null if there is none.
     */
    private Vec3 findSpawnSpot(ServerLevel level, Entity probe) {
        Vec3 c = center();
        // Rings 0, 2, 4, 6 and 8. Ring 0 tests only the centre, and the others test 8 points at
        // 45° apart, giving 33 candidates, nearest first.
        for (int ring = 0; ring <= 8; ring += 2) {
            for (int step = 0; step < (ring == 0 ? 1 : 8); step++) {
                double ang = step * Math.PI / 4.0D;
                Vec3 p = c.add(Math.cos(ang) * ring, 0.0D, Math.sin(ang) * ring);
                // The inflation leaves a half-block margin on each horizontal side. The block
                // under p must also have a non-empty collision shape.
                AABB box = probe.getType().getDimensions().makeBoundingBox(p)
                        .inflate(0.5D, 0.0D, 0.5D);
                if (level.noCollision(box)
                        && !level.getBlockState(BlockPos.containing(p).below())
                                .getCollisionShape(level, BlockPos.containing(p).below()).isEmpty()) {
                    return p;
                }
            }
        }
        return null;
    }

    private void tickActive(ServerLevel level) {
        // A null boss, or one whose entity is not loaded, both count as missing.
        Entity e = boss == null ? null : level.getEntity(boss);
        if (e instanceof BrariRoEntity tyrant && tyrant.isAlive()) {
            missingTicks = 0;
            // Pull him back to the centre if he strays too far from the arena.
            Vec3 c = center();
            // He is recalled if he is more than 30 blocks out horizontally, more than 6 below the
            // floor or more than 30 above it.
            if (tyrant.position().subtract(c).horizontalDistanceSqr() > LEASH_RADIUS * LEASH_RADIUS
                    || tyrant.getY() < c.y - 6.0D || tyrant.getY() > c.y + 30.0D) {
                tyrant.teleportTo(c.x, c.y, c.z);
            }
            return;
        }
        // A present but dead or non-Tyrant entity neither advances nor clears the countdown.
        if (e != null) {
            return; // the entity still exists but is not a living Tyrant; nothing to do
        }
        // The Tyrant is gone without dying. Count down only while challengers are near, then
        // reset the encounter.
        if (challengers(level, LEASH_RADIUS).isEmpty()) {
            // With nobody near, the countdown restarts from zero. A reset therefore needs 20
            // consecutive pulses with a challenger near.
            missingTicks = 0;
            return;
        }
        // Each pulse stands for 10 ticks.
        missingTicks += 10;
        if (missingTicks >= MISSING_RESET_TICKS) {
            BrariRo.LOGGER.info("Doflamingo vanished from arena {} without dying; encounter reset", worldPosition);
            this.state = INACTIVE;
            this.boss = null;
            this.missingTicks = 0;
            setChanged();
        }
    }

    /**
     * First arena core in the loaded chunks around {@code pos} whose centre is within 30 blocks
     * horizontally and 10 blocks vertically, or null.
     */
    public static ArenaCoreBlockEntity near(Level level, BlockPos pos) {
        for (int dx = -2; dx <= 2; dx++) {   // 2 chunks = 32 blocks: covers the 30-block leash
            for (int dz = -2; dz <= 2; dz++) {
                // >> 4 floors to the chunk coordinate, including for negative positions.
                int cx = (pos.getX() >> 4) + dx;
                int cz = (pos.getZ() >> 4) + dz;
                // Only chunks that are already loaded are scanned.
                if (!level.hasChunk(cx, cz)) {
                    continue;
                }
                for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values()) {
                    // The first match in scan order is returned, not the nearest one.
                    if (be instanceof ArenaCoreBlockEntity core) {
                        Vec3 c = core.center();
                        // The distance is measured from the centre of pos's block.
                        double hx = pos.getX() + 0.5D - c.x;
                        double hz = pos.getZ() + 0.5D - c.z;
                        if (hx * hx + hz * hz < LEASH_RADIUS * LEASH_RADIUS
                                && Math.abs(pos.getY() - c.y) < 10.0D) {
                            return core;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reawakens a COMPLETED arena. Returns {@code "active"}, {@code "waiting"}
     * (already ready), or {@code "rematch"}.
     */
    public String rematch() {
        if (state == ACTIVE) {
            return "active";
        }
        if (state == INACTIVE) {
            return "waiting";
        }
        // Only a COMPLETED arena reaches here. The old boss is cleared so a later death of it
        // cannot complete the new encounter.
        this.state = INACTIVE;
        this.boss = null;
        this.missingTicks = 0;
        setChanged();
        BrariRo.LOGGER.info("Dressrosa arena {} reawakened for a rematch", worldPosition);
        return "rematch";
    }

    /**
     * Marks the encounter COMPLETED if {@code dead} is the bound boss while ACTIVE. Returns
     * {@code true} only when that transition happens.
     */
    public boolean complete(UUID dead) {
        // A second call for the same death returns false because the state is no longer ACTIVE.
        // The boss UUID is kept after completion.
        if (state == ACTIVE && boss != null && boss.equals(dead)) {
            this.state = COMPLETED;
            setChanged();
            return true;
        }
        return false;
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        out.putInt("EncounterState", state);
        // A null boss is simply not written. missingTicks and warnCooldown are not saved, so both
        // restart at 0 after a load.
        out.storeNullable("Boss", UUIDUtil.CODEC, boss);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // A save without the key loads as INACTIVE.
        state = in.getIntOr("EncounterState", INACTIVE);
        boss = in.read("Boss", UUIDUtil.CODEC).orElse(null);
    }
}
