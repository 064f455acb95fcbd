// Stand-in for Minecraft's RandomSource: a seeded random stream (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

/**
 * Wraps java.util.Random, unlike Minecraft, whose RandomSource is an interface with its own
 * generators.
 */
public class RandomSource {
    private final Random random;

    public RandomSource(long seed) { this.random = new Random(seed); }

    public static RandomSource create(long seed) { return new RandomSource(seed); }
    public static RandomSource create() { return new RandomSource(new Random().nextLong()); }

    public int nextInt(int bound) { return random.nextInt(bound); }
    public int nextInt() { return random.nextInt(); }
    public long nextLong() { return random.nextLong(); }
    public float nextFloat() { return random.nextFloat(); }
    public double nextDouble() { return random.nextDouble(); }
    public double nextGaussian() { return random.nextGaussian(); }
    public boolean nextBoolean() { return random.nextBoolean(); }
    public void setSeed(long seed) { random.setSeed(seed); }
}
