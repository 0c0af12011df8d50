// Stand-in for Minecraft's LookControl: turns its mob's look toward an entity.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float maxYawChange, float maxPitchChange) {
        mob.lookAt(entity.m_20185_(), entity.m_20186_() + 1.62, entity.m_20189_());
    }
}
