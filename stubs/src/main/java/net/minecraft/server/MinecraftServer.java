// Stand-in for Minecraft's MinecraftServer (as the integrated server of a singleplayer game): one overworld,
// its advancements, its commands, the player, and the console that shows what happens.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class MinecraftServer {
    /** How many chunks around the spawn chunk generate with the world. */
    private static final int SPAWN_CHUNK_RADIUS = 2;
    private final Console console = new Console();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final ServerLevel overworld;
    private ServerPlayer player;

    private MinecraftServer(long seed) { overworld = new ServerLevel(this, seed); }

    public static MinecraftServer startSingleplayer() { return startSingleplayer(0L); }

    /**
     * Loads the mods once, then makes a new world of that seed with one survival player standing on the
     * floor at the origin, and the client that shows it.
     */
    public static MinecraftServer startSingleplayer(long seed) {
        FabricLoaderImpl.load();
        MinecraftServer server = new MinecraftServer(seed);
        ReloadableServerResources.load(server);
        for (CommandRegistrationCallback l : CommandRegistrationCallback.EVENT.listeners())
            l.register(server.commands, null, Commands.CommandSelection.INTEGRATED);
        // Generating the spawn chunks asks every structure set's placement whether it starts there.
        Registry<StructureSet> sets = server.overworld.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET);
        for (Identifier id : sets.keySet())
            for (int cx = -SPAWN_CHUNK_RADIUS; cx <= SPAWN_CHUNK_RADIUS; cx++)
                for (int cz = -SPAWN_CHUNK_RADIUS; cz <= SPAWN_CHUNK_RADIUS; cz++)
                    sets.getValue(id).placement().isStructureChunk(server.overworld.getGeneratorState(), cx, cz);
        server.player = new ServerPlayer(server.overworld);
        server.player.snapTo(0.5, ServerLevel.FLOOR_Y, 0.5, 0f, 0f);
        server.overworld.addFreshEntity(server.player);
        Minecraft.getInstance().join(server);
        return server;
    }

    public ServerLevel overworld() { return overworld; }
    public ServerPlayer player() { return player; }
    public Console console() { return console; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public CommandDispatcher<CommandSourceStack> getCommands() { return commands; }

    /** One game tick: the world, then the client. */
    public void tick() {
        overworld.tick();
        Minecraft.getInstance().tick();
    }

    public void stop() {
        for (ServerLifecycleEvents.ServerStopped l : ServerLifecycleEvents.SERVER_STOPPED.listeners()) l.onServerStopped(this);
    }
}
