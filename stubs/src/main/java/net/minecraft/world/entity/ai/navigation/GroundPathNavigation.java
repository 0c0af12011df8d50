// Stand-in for Minecraft's GroundPathNavigation: navigation of walking mobs.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob) {
        super(mob);
    }
}
