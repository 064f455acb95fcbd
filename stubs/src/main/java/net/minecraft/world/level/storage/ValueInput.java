// Stand-in for Minecraft's ValueInput: reads saved values from a CompoundTag; a codec value that does not decode reads as absent.
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

import java.util.Optional;

public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) { this.tag = tag; }

    public Optional<String> getString(String key) { return tag.getString(key); }
    public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }
    public long getLongOr(String key, long fallback) { return tag.getLongOr(key, fallback); }
    public float getFloatOr(String key, float fallback) { return tag.getFloatOr(key, fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }
    public Optional<int[]> getIntArray(String key) { return tag.getIntArray(key); }
    public Optional<double[]> getDoubleArray(String key) { return tag.getDoubleArray(key); }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        // The value is decoded from JSON text kept as a string, as ValueOutput.store writes it;
        // Minecraft's ValueInput decodes the saved tag itself.
        return tag.getString(key).flatMap(json -> {
            try {
                return Optional.of(codec.decode(JsonParser.parseString(json)));
            } catch (RuntimeException e) {
                return Optional.empty();
            }
        });
    }
}
