// Stand-in for Minecraft's TagKey: a named tag of a registry.
package net.minecraft.tags;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) {
        return new TagKey<>(registry, id);
    }

    /** A tag written with its leading '#', as in "#minecraft:is_ocean". */
    public static <T> Codec<TagKey<T>> hashedCodec(ResourceKey<? extends Registry<T>> registry) {
        return Codec.STRING.xmap(s -> {
            if (!s.startsWith("#")) throw new IllegalArgumentException("Not a tag id: " + s);
            return create(registry, Identifier.parse(s.substring(1)));
        }, t -> "#" + t.location());
    }
}
