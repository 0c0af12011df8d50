// Stand-in for Minecraft's BlockPos: a block position, packed into a long as x 26 bits, z 26 bits, y 12 bits.
package net.minecraft.core;

public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public BlockPos m_7494_() {
        return new BlockPos(x, y + 1, z);
    }

    public long m_121878_() {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public double distSqr(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object other) {
        // Compares packed longs, so y 0 and y 4096 with the same x and z are equal. Minecraft's
        // BlockPos compares the three fields.
        return other instanceof BlockPos pos && pos.m_121878_() == m_121878_();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_121878_());
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
