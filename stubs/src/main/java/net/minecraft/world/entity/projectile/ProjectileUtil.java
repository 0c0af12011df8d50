// Stand-in for Minecraft's ProjectileUtil: finds the entity that a line from one point to another meets first.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The other entity in the box, passing the filter, whose box the line enters nearest and closer than the limit; else null. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        Entity nearest = null;
        double best = maxDistanceSqr;
        for (Entity entity : shooter.m_9236_().m_6443_(Entity.class, box, entity -> entity != shooter && filter.test(entity))) {
            Optional<Vec3> hit = entity.m_20191_().m_82371_(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < best) {
                best = from.distanceToSqr(hit.get());
                nearest = entity;
            }
        }
        return nearest == null ? null : new EntityHitResult(nearest);
    }
}
