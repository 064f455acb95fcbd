/*
 * Constructing a Game starts a singleplayer server and keeps its overworld and player. Tests then
 * feed it console command lines, advance it tick by tick, and query entities and the player's
 * action-bar messages. run and tick return the same Game, so calls chain.
 */
package com.brariro;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** A new singleplayer game, driven by the start's console commands. */
public final class Game {
    /**
     * Field initialisers run in declaration order, so the server exists before level and player
     * are read from it.
     */
    public final MinecraftServer server = MinecraftServer.startSingleplayer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player = server.player();

    public Game run(String... lines) {
        for (String line : lines) {
            try {
                Main.run(server, line);
            } catch (CommandSyntaxException e) {
                // A command line that fails to parse fails the test at once as an unchecked
                // exception.
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    public Game tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
        return this;
    }

    public <T extends Entity> List<T> all(Class<T> type) {
        // The box spans 30000 blocks either way horizontally and 1000 up and down, so in practice
        // it covers the whole level.
        return level.getEntitiesOfClass(type, new AABB(-3e4, -1e3, -3e4, 3e4, 1e3, 3e4));
    }

    /** The translation keys of the action-bar lines the player was shown. */
    public List<String> overlayKeys() {
        // Each overlay message is cast to MutableComponent to read its key, so any other component
        // type would throw here.
        return player.overlayMessages.stream().map(c -> ((MutableComponent) c).key()).toList();
    }
}
