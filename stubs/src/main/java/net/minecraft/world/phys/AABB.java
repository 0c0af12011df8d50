// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
    private final double[] min;
    private final double[] max;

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

    /** Distance along a ray (unit direction) from its start to where it enters this box, or -1 if it misses. */
    public double clip(double[] from, double[] direction) {
        double near = 0;
        double far = Double.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            if (direction[i] == 0) {
                if (from[i] < min[i] || from[i] > max[i]) {
                    return -1;
                }
                continue;
            }
            double t1 = (min[i] - from[i]) / direction[i];
            double t2 = (max[i] - from[i]) / direction[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far ? near : -1;
    }
}
