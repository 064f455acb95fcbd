// Stand-in for Minecraft's Goal: one AI behaviour with its control flags.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();
    public boolean canContinueToUse() { return canUse(); }
    public void start() {}
    public void stop() {}
    public void tick() {}
    /**
     * The shown GoalSelector ticks goals every tick regardless of this, whereas Minecraft ticks
     * goals that return false only every other tick.
     */
    public boolean requiresUpdateEveryTick() { return false; }
    public void setFlags(EnumSet<Flag> f) { flags = EnumSet.copyOf(f); }
    public EnumSet<Flag> getFlags() { return flags; }
}
