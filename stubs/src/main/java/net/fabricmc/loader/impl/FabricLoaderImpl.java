// Stand-in for Fabric Loader's game start: the vanilla content first, then every mod's main entrypoints,
// then its client entrypoints.
package net.fabricmc.loader.impl;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import java.util.List;

public final class FabricLoaderImpl {
    private static boolean loaded;

    private FabricLoaderImpl() {}

    /** Runs once per process; later calls do nothing. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            for (String vanilla : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                    "net.minecraft.world.entity.EntityTypes"))
                Class.forName(vanilla);
            List<ModMetadata> mods = ModMetadata.all(FabricLoaderImpl.class.getClassLoader());
            for (ModMetadata mod : mods)
                for (String ep : mod.entrypoints("main"))
                    ((ModInitializer) Class.forName(ep).getDeclaredConstructor().newInstance()).onInitialize();
            for (ModMetadata mod : mods)
                for (String ep : mod.entrypoints("client"))
                    ((ClientModInitializer) Class.forName(ep).getDeclaredConstructor().newInstance()).onInitializeClient();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not start a mod entrypoint", e);
        }
    }
}
