// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public class AABB {
    private final double[] min;
    private final double[] max;

    /**
     * Takes each corner as given, unlike Minecraft's AABB, which sorts every axis so that min is
     * never above max.
     */
    public AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.min = new double[] {minX, minY, minZ};
        this.max = new double[] {maxX, maxY, maxZ};
    }

    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
            pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    public AABB m_82400_(double amount) {
        return new AABB(min[0] - amount, min[1] - amount, min[2] - amount,
            max[0] + amount, max[1] + amount, max[2] + amount);
    }

    public AABB inflate(double amount) {
        return m_82400_(amount);
    }

    public boolean intersects(AABB other) {
        for (int i = 0; i < 3; i++) {
            if (min[i] >= other.max[i] || max[i] <= other.min[i]) {
                return false;
            }
        }
        return true;
    }

    public AABB m_82369_(Vec3 direction) {
        return new AABB(min[0] + Math.min(0, direction.x), min[1] + Math.min(0, direction.y), min[2] + Math.min(0, direction.z),
            max[0] + Math.max(0, direction.x), max[1] + Math.max(0, direction.y), max[2] + Math.max(0, direction.z));
    }

    /** Where the line from one point to another enters this box (the start, if it starts inside), or empty if it misses. */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double near = 0;
        double far = 1;
        for (int i = 0; i < 3; i++) {
            if (delta[i] == 0) {
                if (start[i] < min[i] || start[i] > max[i]) {
                    return Optional.empty();
                }
                continue;
            }
            double t1 = (min[i] - start[i]) / delta[i];
            double t2 = (max[i] - start[i]) / delta[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far ? Optional.of(new Vec3(from.x + delta[0] * near, from.y + delta[1] * near, from.z + delta[2] * near))
            : Optional.empty();
    }
}
