// Stand-in for Minecraft's ValueOutput: writes saved values into a CompoundTag; codec values are kept as their JSON text.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

public class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) { this.tag = tag; }

    public void putString(String key, String value) { tag.putString(key, value); }
    public void putInt(String key, int value) { tag.putInt(key, value); }
    public void putLong(String key, long value) { tag.putLong(key, value); }
    public void putFloat(String key, float value) { tag.putFloat(key, value); }
    public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }
    public void putIntArray(String key, int[] value) { tag.putIntArray(key, value); }
    public void putDoubleArray(String key, double[] value) { tag.putDoubleArray(key, value); }

    public <T> void store(String key, Codec<T> codec, T value) { tag.putString(key, codec.encode(value).toString()); }

    /** A null value writes nothing. */
    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) store(key, codec, value);
    }
}
