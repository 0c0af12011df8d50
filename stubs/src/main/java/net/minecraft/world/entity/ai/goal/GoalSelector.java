// Stand-in for Minecraft's GoalSelector: stops goals that cannot go on, starts usable ones by priority and flags, ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A running goal that shares a flag can be replaced by one with a lower priority number without
 * its interruptibility being asked, unlike Minecraft.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    public void tick() {
        for (WrappedGoal wrapped : List.copyOf(availableGoals)) {
            if (wrapped.running && !wrapped.getGoal().m_8045_()) {
                stop(wrapped);
            }
        }
        List<WrappedGoal> byPriority = availableGoals.stream()
            .sorted(Comparator.comparingInt(WrappedGoal::getPriority)).toList();
        for (WrappedGoal wrapped : byPriority) {
            if (wrapped.running || !availableGoals.contains(wrapped)) {
                continue;
            }
            List<WrappedGoal> holders = availableGoals.stream()
                .filter(other -> other.running
                    && !Collections.disjoint(other.getGoal().getFlags(), wrapped.getGoal().getFlags()))
                .toList();
            if (holders.stream().anyMatch(other -> other.getPriority() <= wrapped.getPriority())
                || !wrapped.getGoal().m_8036_()) {
                continue;
            }
            holders.forEach(this::stop);
            wrapped.running = true;
            wrapped.getGoal().m_8056_();
        }
        for (WrappedGoal wrapped : List.copyOf(availableGoals)) {
            if (wrapped.running) {
                wrapped.getGoal().m_8037_();
            }
        }
    }

    private void stop(WrappedGoal wrapped) {
        wrapped.running = false;
        wrapped.getGoal().m_8041_();
    }
}
