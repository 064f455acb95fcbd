// Stand-in for Minecraft's Registry: entries by id in registration order, with their tags.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    final Map<Identifier, List<Identifier>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        // Each new registry is put in one global map by its id, so a later one with the same key
        // replaces it in lookups, unlike Minecraft, whose constructors collect no registries.
        RegistryAccess.ALL.put(key.identifier(), this);
    }

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        registry.add(id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.add(key.identifier(), value);
        return value;
    }

    private void add(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        Holder.Reference<T> ref = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    /**
     * A missing id gives null here even for blocks, where Minecraft's defaulted registry gives
     * air.
     */
    public T getValue(Identifier id) { Holder.Reference<T> r = byId.get(id); return r == null ? null : r.value(); }
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }
    public Identifier getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().identifier(); }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public Set<Identifier> keySet() { return byId.keySet(); }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> k) {
        Holder.Reference<T> r = byId.get(k.identifier());
        if (r == null) throw new IllegalStateException("Missing key in " + key.identifier() + ": " + k.identifier());
        return r;
    }

    public HolderSet<T> getOrThrow(TagKey<T> tag) {
        List<Identifier> ids = tags.get(tag.location());
        if (ids == null) throw new IllegalStateException("Missing tag " + tag.location() + " in " + key.identifier());
        List<Holder<T>> members = new ArrayList<>();
        for (Identifier id : ids) members.add(getOrThrow(ResourceKey.create(key, id)));
        return new HolderSet<>(tag, members);
    }

    /** Binds a tag to its member ids, as the data loader does. */
    public void bindTag(Identifier tag, List<Identifier> members) { tags.put(tag, new ArrayList<>(members)); }

    /** Empties a registry that data fills, before the data loads again. */
    public void clear() { byId.clear(); byValue.clear(); tags.clear(); }
}
