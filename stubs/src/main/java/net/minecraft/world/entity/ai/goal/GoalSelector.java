// Stand-in for Minecraft's GoalSelector: runs goals by priority; a running goal holds its flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

public class GoalSelector {
    private record Wrapped(int priority, Goal goal, boolean[] running) {}

    private final List<Wrapped> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal, new boolean[1]));
        goals.sort(Comparator.comparingInt(Wrapped::priority));
    }

    /** Stops goals that can no longer run, then starts goals whose flags no higher priority goal holds. */
    public void tick() {
        for (Wrapped w : goals)
            if (w.running[0] && !w.goal.canContinueToUse()) { w.goal.stop(); w.running[0] = false; }
        EnumSet<Goal.Flag> held = EnumSet.noneOf(Goal.Flag.class);
        for (Wrapped w : goals) {
            if (w.running[0]) { held.addAll(w.goal.getFlags()); continue; }
            boolean free = w.goal.getFlags().stream().noneMatch(held::contains);
            if (free && w.goal.canUse()) {
                w.goal.start();
                w.running[0] = true;
                held.addAll(w.goal.getFlags());
            }
        }
        for (Wrapped w : goals) if (w.running[0]) w.goal.tick();
    }
}
