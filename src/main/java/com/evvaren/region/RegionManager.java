/*
 * Keeps the disabled regions in memory, keyed by lower-cased name, and stores them one serialized
 * line each in disabled_regions.txt under the directory given to initialize. It also holds each
 * player's pending pos1 and pos2 corner choices. initialize must run before createRegion,
 * removeRegion or reload, because regionsFile is unset until then. Every create or remove rewrites
 * the whole file. isInDisabledRegion and getPlayerRegion match a player by world id and block
 * position against each region in turn.
 */
package com.evvaren.region;

import com.evvaren.EvvaRen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * 禁用区域管理器
 */
public class RegionManager {
    /**
     * Keys are lower-cased names, so lookups ignore case, while each region keeps its name as
     * typed.
     */
    private static final Map<String, DisabledRegion> regions = new ConcurrentHashMap<>();
    /**
     * Corner choices are per player UUID; createRegion takes its corners as arguments and does not
     * read these maps.
     */
    private static final Map<UUID, BlockPos> playerPos1 = new ConcurrentHashMap<>();
    private static final Map<UUID, BlockPos> playerPos2 = new ConcurrentHashMap<>();

    /**
     * Stays null until initialize sets it.
     */
    private static Path regionsFile;

    /**
     * 初始化 RegionManager
     */
    public static void initialize(Path dataDir) {
        regionsFile = dataDir.resolve("disabled_regions.txt");
        loadRegions(); // 加载已保存的区域
    }

    /**
     * 设置玩家的 pos1
     */
    public static void setPos1(ServerPlayer player, BlockPos pos) {
        // A new choice overwrites the player's earlier pos1; setPos2 does the same for pos2.
        playerPos1.put(player.m_20148_(), pos);
    }

    /**
     * 设置玩家的 pos2
     */
    public static void setPos2(ServerPlayer player, BlockPos pos) {
        playerPos2.put(player.m_20148_(), pos);
    }

    /**
     * 获取玩家的 pos1
     */
    public static BlockPos getPos1(UUID playerId) {
        return playerPos1.get(playerId);
    }

    /**
     * 获取玩家的 pos2
     */
    public static BlockPos getPos2(UUID playerId) {
        return playerPos2.get(playerId);
    }

    /**
     * 清除玩家的位置记录
     */
    public static void clearPositions(UUID playerId) {
        playerPos1.remove(playerId);
        playerPos2.remove(playerId);
    }

    /**
     * 创建禁用区域
     */
    public static boolean createRegion(String name, ResourceLocation world, BlockPos pos1, BlockPos pos2) {
        // Names differing only in case collide, e.g. "Spawn" and "spawn"; on a collision nothing
        // is stored or saved.
        if (regions.containsKey(name.toLowerCase())) {
            return false; // 名称已存在
        }

        DisabledRegion region = new DisabledRegion(name, world, pos1, pos2);
        // The region is put in the map before the save, so the written file includes it. A failed
        // save is only logged, and the method still returns true.
        regions.put(name.toLowerCase(), region);

        // 立即保存到文件
        saveRegions();

        EvvaRen.getLogger().info("Created disabled region: " + region);
        return true;
    }

    /**
     * 删除禁用区域
     */
    public static boolean removeRegion(String name) {
        // The file is rewritten only when a region was actually removed.
        DisabledRegion removed = regions.remove(name.toLowerCase());
        if (removed != null) {
            saveRegions();
            EvvaRen.getLogger().info("Removed disabled region: " + name);
            return true;
        }
        return false;
    }

    /**
     * 获取区域（由名称）
     */
    public static DisabledRegion getRegion(String name) {
        return regions.get(name.toLowerCase());
    }

    /**
     * 获取所有区域
     */
    public static Collection<DisabledRegion> getAllRegions() {
        // 返回不可修改的集合以防止外部修改
        return Collections.unmodifiableCollection(regions.values());
    }

    /**
     * 检查玩家是否在禁用区域中
     */
    public static boolean isInDisabledRegion(ServerPlayer player) {
        BlockPos pos = player.m_20183_();
        // The player's world id is compared with each region's stored world, so a region never
        // matches in another dimension.
        ResourceLocation world = player.f_19853_.m_46472_().m_135782_();

        // 遍历所有区域检查
        for (DisabledRegion region : regions.values()) {
            // Overlapping regions need only one match.
            if (region.getWorld().equals(world) && region.contains(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取玩家所在的禁用区域
     */
    public static DisabledRegion getPlayerRegion(ServerPlayer player) {
        BlockPos pos = player.m_20183_();
        ResourceLocation world = player.f_19853_.m_46472_().m_135782_();

        // With overlapping regions, which one is returned depends on the map's iteration order.
        for (DisabledRegion region : regions.values()) {
            if (region.getWorld().equals(world) && region.contains(pos)) {
                return region;
            }
        }
        return null;
    }

    /**
     * 保存所有区域到文件
     */
    private static void saveRegions() {
        try {
            // 确保目录存在
            if (regionsFile.getParent() != null) {
                // Creates missing parent directories first, so saving works on a fresh data
                // directory.
                Files.createDirectories(regionsFile.getParent());
            }

            // FileWriter truncates the file, so it ends up holding exactly the current regions.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(regionsFile.toFile()))) {
                for (DisabledRegion region : regions.values()) {
                    writer.write(region.serialize());
                    writer.newLine();
                }
            }
            EvvaRen.getLogger().info("Saved " + regions.size() + " disabled regions.");
        } catch (IOException e) {
            EvvaRen.getLogger().error("Failed to save disabled regions", e);
        }
    }

    /**
     * 从文件加载所有区域
     */
    private static void loadRegions() {
        // A missing file leaves the map as it is, which on first start means empty.
        if (!Files.exists(regionsFile)) {
            EvvaRen.getLogger().info("No disabled regions file found. Starting with empty regions.");
            return;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(regionsFile.toFile()))) {
            String line;
            int loaded = 0;
            int failed = 0;

            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with '#' are skipped, so the file can hold
                // hand-written comments.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }

                DisabledRegion region = DisabledRegion.deserialize(line);
                if (region != null) {
                    // A later line with the same name (ignoring case) replaces the earlier one,
                    // though both are counted as loaded.
                    regions.put(region.getName().toLowerCase(), region);
                    loaded++;
                } else {
                    failed++;
                    // A bad line is counted and logged, and loading carries on with the next line.
                    EvvaRen.getLogger().warn("Failed to load region from line: " + line);
                }
            }

            EvvaRen.getLogger().info("Loaded " + loaded + " disabled regions" +
                (failed > 0 ? " (" + failed + " failed)" : ""));
        } catch (IOException e) {
            EvvaRen.getLogger().error("Failed to load disabled regions", e);
        }
    }

    /**
     * 重新加载所有区域
     */
    public static void reload() {
        // Clearing first drops regions no longer in the file; lookups made between the clear and
        // the load see only the regions loaded so far.
        regions.clear();
        loadRegions();
    }

    /**
     * 获取区域数量
     */
    public static int getRegionCount() {
        return regions.size();
    }

    /**
     * 清除玩家数据
     */
    public static void clearPlayerData(UUID playerId) {
        // Removes both stored corners for the player, as clearPositions does.
        playerPos1.remove(playerId);
        playerPos2.remove(playerId);
    }
}
