// Stand-in for Minecraft's DeltaTracker: a frame's time since the last frame and its place between two ticks.
package net.minecraft.client;

public class DeltaTracker {
    private final float deltaTicks;
    private final float partialTick;

    public DeltaTracker(float deltaTicks, float partialTick) {
        this.deltaTicks = deltaTicks;
        this.partialTick = partialTick;
    }

    public float getGameTimeDeltaTicks() { return deltaTicks; }

    /** The stand-in never pauses, so the flag changes nothing. */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
}
