// Stand-in for Ice and Fire's EntityDragonBase: a flying tamable dragon with a command and a home restriction.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class EntityDragonBase extends TamableAnimal {
    private int command;
    private BlockPos restriction;

    public EntityDragonBase(Level level) {
        super(level);
    }

    @Override
    protected PathNavigation createNavigation() {
        return new FlyingPathNavigation(this);
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }

    /**
     * Keeps only the position. Minecraft's Mob.restrictTo also takes a radius, which this stub has
     * no field for.
     */
    public void restrictTo(BlockPos pos) {
        restriction = pos;
    }

    public boolean hasRestriction() {
        return restriction != null;
    }

    public void clearRestriction() {
        restriction = null;
    }
}
