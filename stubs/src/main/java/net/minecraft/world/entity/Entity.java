// Stand-in for Minecraft's Entity: a thing in a level with a position, a 0.6 x 1.8 box and a look direction.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final double EYE_HEIGHT = 1.62;

    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private double[] look = {0, 0, 1};
    private boolean removed;
    protected int tickCount;

    public Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public Level level() {
        return m_9236_();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public UUID getUUID() {
        return m_20148_();
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType m_6095_() {
        // Builds a new EntityType from the class name on each call. Minecraft returns the
        // registered type, one shared object per kind.
        return new EntityType(getClass().getName());
    }

    public EntityType getType() {
        return m_6095_();
    }

    public Component m_7755_() {
        return Component.literal(getClass().getSimpleName());
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6027_(double x, double y, double z) {
        setPos(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public AABB m_20191_() {
        // Every entity gets this 0.6 by 1.8 box and eyes at 1.62. Minecraft takes both from the
        // entity's type and pose.
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double distanceToSqr(Entity other) {
        return m_20280_(other);
    }

    public boolean m_20159_() {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public DamageSources m_269291_() {
        return new DamageSources();
    }

    /** Turns the look direction toward a point, from the eyes. */
    public void lookAt(double x, double y, double z) {
        double dx = x - this.x;
        double dy = y - (this.y + EYE_HEIGHT);
        double dz = z - this.z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        look = new double[] {dx / length, dy / length, dz / length};
    }

    public Vec3 m_20299_(float partialTicks) {
        return new Vec3(x, y + EYE_HEIGHT, z);
    }

    public Vec3 m_20252_(float partialTicks) {
        return new Vec3(look[0], look[1], look[2]);
    }

    /** Whether a look ray can pick it: not for a plain entity. */
    public boolean m_6087_() {
        return false;
    }

    /** Traces blocks only, as in the game; this world holds no blocks, so it is always a miss. */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        return new HitResult(HitResult.Type.MISS);
    }

    public void tick() {
        tickCount++;
    }

    /** Takes the entity out of its level (unloaded, or dead). */
    public void discard() {
        removed = true;
        level.entities.remove(this);
    }
}
