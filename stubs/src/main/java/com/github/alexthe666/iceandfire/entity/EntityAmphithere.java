// Stand-in for Ice and Fire's EntityAmphithere: an amphithere, a flying tamable creature.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class EntityAmphithere extends TamableAnimal {
    public EntityAmphithere(Level level) {
        super(level);
    }

    @Override
    protected PathNavigation createNavigation() {
        return new FlyingPathNavigation(this);
    }
}
