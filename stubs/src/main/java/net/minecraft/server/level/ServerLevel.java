// Stand-in for Minecraft's ServerLevel: the server's world; ticks entities and block entities, and sends
// sounds and particles to the players near them.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class ServerLevel extends Level implements WorldGenLevel {
    /** The stand-in's biome rule: land within this many blocks of the origin, ocean beyond. */
    private static final int LAND_RADIUS = 1500;

    private final MinecraftServer server;
    private final long seed;
    private final ChunkGeneratorStructureState structureState;

    /** Another world of the server's seed. */
    public ServerLevel(MinecraftServer server) { this(server, server.overworld().getSeed()); }

    public ServerLevel(MinecraftServer server, long seed) {
        this.server = server;
        this.seed = seed;
        this.structureState = new ChunkGeneratorStructureState(new RandomState(), new BiomeSource((qx, qy, qz) ->
                registryAccess().<Biome>lookupOrThrow(Registries.BIOME).get(Identifier.withDefaultNamespace(
                        Math.hypot(qx * 4, qz * 4) <= LAND_RADIUS ? "plains" : "ocean")).orElseThrow()), seed);
    }

    public long getSeed() { return seed; }
    /** The seed and biome source that structure placement reads (the game's chunk source holds it). */
    public ChunkGeneratorStructureState getGeneratorState() { return structureState; }

    @Override public boolean isClientSide() { return false; }
    @Override public ServerLevel getLevel() { return this; }
    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (filter.test(p)) out.add(p);
        return out;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id) && !e.isRemoved()) return e;
        return null;
    }

    /** Adds the entity, fires ENTITY_LOAD, and starts tracking it for every player. */
    @Override
    public boolean addFreshEntity(Entity e) {
        super.addFreshEntity(e);
        for (ServerEntityEvents.Load l : ServerEntityEvents.ENTITY_LOAD.listeners()) l.onLoad(e, this);
        for (ServerPlayer p : players()) if (p != e) e.startSeenByPlayer(p);
        if (e instanceof ServerPlayer p) for (Entity other : new ArrayList<>(entities)) if (other != p) other.startSeenByPlayer(p);
        server.console().entityAdded(e);
        return true;
    }

    /**
     * As quitting to the title and opening the world again: every block entity, and every entity but the
     * players, is saved, taken out and loaded back as a new object from what was saved.
     */
    public void reload() {
        Map<Long, CompoundTag> savedBlocks = new LinkedHashMap<>();
        blockEntities.forEach((k, be) -> {
            CompoundTag tag = new CompoundTag();
            be.save(new ValueOutput(tag));
            savedBlocks.put(k, tag);
        });
        blockEntities.clear();
        savedBlocks.forEach((k, tag) -> {
            BlockPos pos = BlockPos.of(k);
            newBlockEntity(pos, getBlockState(pos)).load(new ValueInput(tag));
        });
        Map<Entity, CompoundTag> saved = new LinkedHashMap<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e instanceof Player || e.isRemoved()) continue;
            CompoundTag tag = new CompoundTag();
            e.saveWithoutId(new ValueOutput(tag));
            saved.put(e, tag);
            e.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
            takeOut(e);
        }
        saved.forEach((e, tag) -> {
            Entity loaded = e.getType().create(this, EntitySpawnReason.LOAD);
            loaded.load(new ValueInput(tag));
            addFreshEntity(loaded);
        });
    }

    /** Particles reach players within 32 blocks. Returns how many players were sent them. */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : players())
            if (sendParticles(p, type, false, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        return sent;
    }

    public boolean sendParticles(ServerPlayer to, ParticleOptions type, boolean force, boolean always,
                                 double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (to.position().distanceToSqr(new Vec3(x, y, z)) > (force ? 512 * 512 : 32 * 32)) return false;
        to.particlesSeen.merge(type.getType().name(), count, Integer::sum);
        return true;
    }

    /** A sound reaches players within 16 blocks times its volume (at least 16). */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        double range = 16.0 * Math.max(1.0f, volume);
        for (ServerPlayer p : players())
            if (p != except && p.position().distanceToSqr(new Vec3(x, y, z)) <= range * range) p.hear(sound);
    }

    /** One game tick: block entity tickers, entities (removing the dead), then END_LEVEL_TICK. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (!(be.getBlockState().getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker t = eb.getTicker(this, be.getBlockState(), be.getType());
            if (t != null) t.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
            if (e.isRemoved()) takeOut(e);
        }
        for (ServerTickEvents.EndLevelTick l : ServerTickEvents.END_LEVEL_TICK.listeners()) l.onEndTick(this);
    }

    /** Takes a removed entity out of the world: no player sees it any more. */
    private void takeOut(Entity e) {
        entities.remove(e);
        for (ServerPlayer p : players()) e.stopSeenByPlayer(p);
        server.console().entityRemoved(e);
    }
}
