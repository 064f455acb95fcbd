// Stand-in for Minecraft's CompoundTag: named values of their own types; a read of a missing or other-typed key falls back.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putIntArray(String key, int[] value) { values.put(key, value); }
    public void putDoubleArray(String key, double[] value) { values.put(key, value); }

    public Optional<String> getString(String key) { return get(key, String.class); }
    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
    /**
     * Minecraft stores booleans as bytes, so there this reads a boolean key as 0 or 1; here it
     * gives the fallback.
     */
    public int getIntOr(String key, int fallback) { return get(key, Number.class).map(Number::intValue).orElse(fallback); }
    public long getLongOr(String key, long fallback) { return get(key, Number.class).map(Number::longValue).orElse(fallback); }
    public float getFloatOr(String key, float fallback) { return get(key, Number.class).map(Number::floatValue).orElse(fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return get(key, Boolean.class).orElse(fallback); }
    public Optional<int[]> getIntArray(String key) { return get(key, int[].class); }
    public Optional<double[]> getDoubleArray(String key) { return get(key, double[].class); }

    private <T> Optional<T> get(String key, Class<T> type) {
        Object v = values.get(key);
        return type.isInstance(v) ? Optional.of(type.cast(v)) : Optional.empty();
    }

    /**
     * Prints Java map syntax, where Minecraft prints SNBT.
     */
    @Override public String toString() { return values.toString(); }
}
