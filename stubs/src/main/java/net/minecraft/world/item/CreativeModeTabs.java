// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs the mod adds entries to.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds only two tab keys, where Minecraft's class holds every vanilla tab.
 */
public final class CreativeModeTabs {
    private CreativeModeTabs() {}

    private static final ResourceKey<net.minecraft.core.Registry<CreativeModeTab>> REGISTRY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("creative_mode_tab"));
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("spawn_eggs"));
    public static final ResourceKey<CreativeModeTab> COMBAT = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("combat"));
}
