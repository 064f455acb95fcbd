// Stand-in for Minecraft's RegistryAccess: every registry by its key, built-in and data-driven alike.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.HashMap;
import java.util.Map;

public final class RegistryAccess {
    static final Map<Identifier, Registry<?>> ALL = new HashMap<>();
    /**
     * One global instance; in Minecraft each server has its own access.
     */
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    private RegistryAccess() {}

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> r = ALL.get(key.identifier());
        if (r == null) throw new IllegalStateException("Missing registry " + key.identifier());
        return (Registry<T>) r;
    }
}
