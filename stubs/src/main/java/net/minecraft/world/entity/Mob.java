// Stand-in for Minecraft's Mob: goal and target selectors, navigation, look control and a target, run each tick.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    private final LookControl lookControl = new LookControl(this);
    private final PathNavigation navigation;
    private LivingEntity target;

    public Mob(Level level) {
        super(level);
        this.navigation = createNavigation();
    }

    protected PathNavigation createNavigation() {
        return new GroundPathNavigation(this);
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public PathNavigation getNavigation() {
        return m_21573_();
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public float m_21439_(BlockPathTypes type) {
        return pathfindingMalus.getOrDefault(type, type.getMalus());
    }

    public void m_21441_(BlockPathTypes type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    public boolean m_21523_() {
        return false;
    }

    public int m_8132_() {
        return 40;
    }

    @Override
    public void tick() {
        super.tick();
        targetSelector.tick();
        goalSelector.tick();
        // The look control is never ticked here. Minecraft's Mob ticks its move, look and jump
        // controls after navigation in each AI step.
        navigation.tick();
    }
}
