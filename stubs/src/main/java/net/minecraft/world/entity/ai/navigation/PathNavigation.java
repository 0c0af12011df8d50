// Stand-in for Minecraft's PathNavigation: each tick moves its mob straight toward the destination, 0.25 x speed blocks, until within 1 block.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * No path is built here: the mob slides straight through any blocks, unlike Minecraft, which
 * steers it along a found path.
 */
public class PathNavigation {
    protected final Mob mob;
    private Entity targetEntity;
    private double[] destination;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean m_5624_(Entity entity, double speed) {
        this.targetEntity = entity;
        this.destination = null;
        this.speed = speed;
        // This is always true here, while Minecraft gives false when no path can be made.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        return m_5624_(entity, speed);
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.destination = new double[] {x, y, z};
        this.speed = speed;
        return true;
    }

    public boolean m_26571_() {
        return targetEntity == null && destination == null;
    }

    public void m_26573_() {
        targetEntity = null;
        destination = null;
    }

    public void tick() {
        if (targetEntity != null && !targetEntity.m_6084_()) {
            m_26573_();
        }
        if (m_26571_()) {
            return;
        }
        double[] to = targetEntity == null ? destination
            : new double[] {targetEntity.m_20185_(), targetEntity.m_20186_(), targetEntity.m_20189_()};
        double dx = to[0] - mob.m_20185_();
        double dy = to[1] - mob.m_20186_();
        double dz = to[2] - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance <= 1.0) {
            m_26573_();
            return;
        }
        double step = Math.min(0.25 * speed, distance) / distance;
        mob.setPos(mob.m_20185_() + dx * step, mob.m_20186_() + dy * step, mob.m_20189_() + dz * step);
    }
}
