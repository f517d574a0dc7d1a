/*
 * Describes one named block box in one world, given by two corner positions in either order. The
 * constructor works out inclusive minimum and maximum bounds per axis, and contains and getVolume
 * use only those bounds. serialize and deserialize turn a region into a semicolon-separated line
 * and back; RegionManager stores regions in a file in this form.
 */
package com.evvaren.region;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * 禁用区域数据类
 */
public class DisabledRegion {
    private final String name;
    private final ResourceLocation world;
    private final BlockPos pos1;
    private final BlockPos pos2;

    // 预计算的边界
    private final int minX, minY, minZ;
    /**
     * All six bounds are inclusive block coordinates.
     */
    private final int maxX, maxY, maxZ;

    public DisabledRegion(String name, ResourceLocation world, BlockPos pos1, BlockPos pos2) {
        // The corners are kept exactly as given, for getPos1, getPos2 and serialize; only the
        // bounds below are normalized.
        this.name = name;
        this.world = world;
        this.pos1 = pos1;
        this.pos2 = pos2;

        // 计算边界（自动处理 pos1 和 pos2 的顺序）
        this.minX = Math.min(pos1.m_123341_(), pos2.m_123341_());
        this.minY = Math.min(pos1.m_123342_(), pos2.m_123342_());
        this.minZ = Math.min(pos1.m_123343_(), pos2.m_123343_());
        // Example: pos1 (10,64,-5) and pos2 (2,70,3) give min (2,64,-5) and max (10,70,3).
        this.maxX = Math.max(pos1.m_123341_(), pos2.m_123341_());
        this.maxY = Math.max(pos1.m_123342_(), pos2.m_123342_());
        this.maxZ = Math.max(pos1.m_123343_(), pos2.m_123343_());
    }

    /**
     * 检查方块位置是否在此区域内
     */
    public boolean contains(BlockPos pos) {
        // Only the position is checked, not the world; callers compare getWorld() separately.
        return pos.m_123341_() >= minX && pos.m_123341_() <= maxX &&
               pos.m_123342_() >= minY && pos.m_123342_() <= maxY &&
               pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
    }

    public String getName() {
        return name;
    }

    public ResourceLocation getWorld() {
        return world;
    }

    public BlockPos getPos1() {
        return pos1;
    }

    public BlockPos getPos2() {
        return pos2;
    }

    public long getVolume() {
        // Adds 1 because both ends are inclusive; for the bounds above, 9 × 7 × 9 = 567 blocks,
        // multiplied in long.
        long dx = maxX - minX + 1;
        long dy = maxY - minY + 1;
        long dz = maxZ - minZ + 1;
        return dx * dy * dz;
    }

    @Override
    public String toString() {
        return String.format("DisabledRegion{name='%s', world=%s, pos1=%s, pos2=%s, volume=%d}",
            name, world, pos1, pos2, getVolume());
    }

    /**
     * 序列化为字符串（用于保存到文件）
     * 格式：name;world;pos1_x,pos1_y,pos1_z;pos2_x,pos2_y,pos2_z
     */
    public String serialize() {
        // Example output: "spawn;minecraft:overworld;2,64,-5;10,70,3". A name containing ';'
        // produces more than four fields when read back, so deserialize returns null for that
        // line.
        return String.format("%s;%s;%d,%d,%d;%d,%d,%d",
            name, world.toString(),
            pos1.m_123341_(), pos1.m_123342_(), pos1.m_123343_(),
            pos2.m_123341_(), pos2.m_123342_(), pos2.m_123343_());
    }

    /**
     * 从字符串反序列化
     */
    public static DisabledRegion deserialize(String data) {
        try {
            String[] parts = data.split(";");
            // Any line that does not split into exactly four fields is rejected with null.
            if (parts.length != 4) return null;

            String name = parts[0];
            ResourceLocation world = new ResourceLocation(parts[1]);

            // Fewer than three coordinates throw an index error, which the catch turns into null;
            // any coordinates past the third are ignored.
            String[] pos1Parts = parts[2].split(",");
            BlockPos pos1 = new BlockPos(
                Integer.parseInt(pos1Parts[0]),
                Integer.parseInt(pos1Parts[1]),
                Integer.parseInt(pos1Parts[2])
            );

            String[] pos2Parts = parts[3].split(",");
            BlockPos pos2 = new BlockPos(
                Integer.parseInt(pos2Parts[0]),
                Integer.parseInt(pos2Parts[1]),
                Integer.parseInt(pos2Parts[2])
            );

            return new DisabledRegion(name, world, pos1, pos2);
        } catch (Exception e) {
            // Any parse failure, including a bad number or an invalid world id, is reported only
            // as null, which loadRegions counts as a failed line.
            return null;
        }
    }
}
