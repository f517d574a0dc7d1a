/*
 * Records when clone entities join a server level and removes any clone older than 60 seconds,
 * checking every 100 server ticks; the same join handler also cancels the join of two skill entity
 * classes, matched by full class name, when their owner is a server player in a disabled world or
 * region. The join handler and the periodic check share cloneSpawnTimes. The join handler writes
 * start times into it. The check reads them, fills in times for clones it has no record of, and
 * drops entries whose UUID no level can find any more. cleanupAllClones and getCloneCount scan
 * every level directly and remove or count clones regardless of age.
 */
package com.evvaren.optimization;

import com.github.manasmods.tensura.entity.IfritCloneEntity;
import com.github.manasmods.tensura.entity.human.CloneEntity;
import com.evvaren.config.SkillDisablerConfig;
import com.evvaren.region.RegionManager;
import com.evvaren.util.WorldDetector;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 克隆体清理处理器
 * 功能：
 * 1. 记录克隆体生成时间
 * 2. 每5秒检查一次，清理存活超过1分钟的克隆体
 * 3. 阻止在禁用区域生成 DarknessVoidProjectile 和 SpatialCubeEntity 实体
 */
@Mod.EventBusSubscriber
public class CloneCleanupHandler {

    /**
     * Debug output below is gated by SkillDisablerConfig.isDebugMode(), except the manual cleanup
     * summary, which always logs.
     */
    private static final Logger LOGGER = LogManager.getLogger();

    // 克隆体 UUID -> 生成时间（毫秒）
    private static final Map<UUID, Long> cloneSpawnTimes = new HashMap<>();

    // 默认清理时间（秒）
    private static final long DEFAULT_CLEANUP_TIME_SECONDS = 60;

    // 检查间隔（tick）- 每5秒检查一次
    private static final int CHECK_INTERVAL_TICKS = 100;
    /**
     * Counts END-phase server ticks since the last check and is reset to 0 each time it reaches
     * CHECK_INTERVAL_TICKS.
     */
    private static int tickCounter = 0;

    /**
     * 监听实体生成事件 - 记录克隆体生成时间
     * 阻止在禁用区域生成 DarknessVoidProjectile 和 SpatialCubeEntity 实体
     */
    @SubscribeEvent
    public static void onCloneSpawn(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();

        // When the level's m_5776_ returns true the handler stops here, so nothing is recorded or
        // cancelled for that join.
        if (entity.f_19853_.m_5776_()) return;

        // 检查是否是克隆体
        if (entity instanceof CloneEntity || entity instanceof IfritCloneEntity) {
            UUID cloneId = entity.m_20148_();
            long currentTime = System.currentTimeMillis();

            // A second join with the same UUID overwrites the earlier time, so the 60-second count
            // starts again.
            cloneSpawnTimes.put(cloneId, currentTime);

            if (SkillDisablerConfig.isDebugMode()) {
                LOGGER.info("[CloneCleanup] 克隆体生成: {} (类型: {})",
                    entity.m_7755_().getString(), entity.getClass().getSimpleName());
            }
        }

        // Matching the full class name as a string means those classes are never referenced
        // directly, and subclasses of them do not match.
        String entityClassName = entity.getClass().getName();

        // 阻止 DarknessVoidProjectile 在禁用区域生成
        if (entityClassName.equals("io.github.notbonni.btrultima.entity.skill.DarknessVoidProjectile")) {
            try {
                // 尝试获取投射物的所有者
                Method getOwnerMethod = entity.getClass().getMethod("m_37282_"); // getOwner()
                // The method is found by name with getMethod, so it must be public. A missing
                // method, a failed invoke or a non-Entity result throws and falls to the catch
                // below, and the entity then joins normally.
                Entity owner = (Entity) getOwnerMethod.invoke(entity);

                if (owner instanceof ServerPlayer player) {
                    boolean inDisabledWorld = WorldDetector.isInDisabledWorld(player);
                    boolean inDisabledRegion = RegionManager.isInDisabledRegion(player);

                    // Either check alone is enough to cancel the join and send the warning text to
                    // the owning player; owners that are not server players never block the
                    // entity.
                    if (inDisabledWorld || inDisabledRegion) {
                        event.setCanceled(true);
                        player.m_5661_(Component.m_237113_("§c⚠ 无法在禁用区域释放技能实体"), true);

                        if (SkillDisablerConfig.isDebugMode()) {
                            LOGGER.info("[EvvaRen] 阻止玩家 {} 在禁用区域生成 DarknessVoidProjectile",
                                player.m_7755_().getString());
                        }
                    }
                }
            } catch (Exception e) {
                if (SkillDisablerConfig.isDebugMode()) {
                    LOGGER.error("[EvvaRen] 无法获取 DarknessVoidProjectile 的所有者", e);
                }
            }
        }

        // 阻止 SpatialCubeEntity（空间立方）在禁用区域生成
        if (entityClassName.equals("io.github.Memoires.trmysticism.entity.magic.SpatialCubeEntity")) {
            // Same owner lookup and cancel rule as above, applied to the second class name.
            try {
                // 尝试获取投射物/实体的所有者
                Method getOwnerMethod = entity.getClass().getMethod("m_37282_"); // getOwner()
                Entity owner = (Entity) getOwnerMethod.invoke(entity);

                if (owner instanceof ServerPlayer player) {
                    boolean inDisabledWorld = WorldDetector.isInDisabledWorld(player);
                    boolean inDisabledRegion = RegionManager.isInDisabledRegion(player);

                    if (inDisabledWorld || inDisabledRegion) {
                        event.setCanceled(true);
                        player.m_5661_(Component.m_237113_("§c⚠ 无法在禁用区域释放技能实体"), true);

                        if (SkillDisablerConfig.isDebugMode()) {
                            LOGGER.info("[EvvaRen] 阻止玩家 {} 在禁用区域生成 SpatialCubeEntity",
                                player.m_7755_().getString());
                        }
                    }
                }
            } catch (Exception e) {
                if (SkillDisablerConfig.isDebugMode()) {
                    LOGGER.error("[EvvaRen] 无法获取 SpatialCubeEntity 的所有者", e);
                }
            }
        }
    }

    /**
     * 服务器 tick 事件 - 定期检查并清理克隆体
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // 只处理结束阶段
        if (event.phase != TickEvent.Phase.END) return;

        // 控制检查频率
        tickCounter++;
        // The check runs on every 100th END phase, about every 5 seconds at the standard 20 ticks
        // per second, so a clone can outlive the 60-second limit by up to one interval.
        if (tickCounter < CHECK_INTERVAL_TICKS) return;
        tickCounter = 0;

        // 获取服务器
        MinecraftServer server = event.getServer();
        checkAndCleanupClones(server);
    }

    /**
     * 检查并清理存活时间过长的克隆体
     */
    private static void checkAndCleanupClones(MinecraftServer server) {
        long currentTime = System.currentTimeMillis();
        // 60 × 1000 = 60000 ms, the age at or above which a clone is removed.
        long cleanupTimeMs = DEFAULT_CLEANUP_TIME_SECONDS * 1000;

        int removedCount = 0;

        // 遍历所有世界
        for (ServerLevel level : server.m_129785_()) {
            // 遍历世界中的所有实体
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof CloneEntity || entity instanceof IfritCloneEntity) {
                    UUID cloneId = entity.m_20148_();
                    // Null means no join time is held for this UUID, and the branch below then
                    // estimates the age from the entity's own tick count.
                    Long spawnTime = cloneSpawnTimes.get(cloneId);

                    // 如果在 map 中找到了记录时间
                    if (spawnTime != null) {
                        // Example: joined at 1,000,000 ms and checked at 1,062,000 ms gives 62,000
                        // ms, which is at least 60,000, so the clone is removed.
                        long aliveTime = currentTime - spawnTime;

                        // 如果存活时间超过清理时间，删除
                        if (aliveTime >= cleanupTimeMs) {
                            if (SkillDisablerConfig.isDebugMode()) {
                                LOGGER.info("[CloneCleanup] 清理克隆体: {} (存活时间: {}秒)",
                                    entity.m_7755_().getString(), aliveTime / 1000);
                            }

                            entity.m_146870_();
                            // The entry is dropped with the entity, so the map keeps no times for
                            // clones this check removed.
                            cloneSpawnTimes.remove(cloneId);
                            removedCount++;
                        }
                    } else {
                        // 实体第一次被检查但 map 中没有记录时间
                        // 使用实体的 tick 计数作为存活时间
                        int entityTicksExisted = entity.f_19797_;
                        // Example: 600 ticks × 50 = 30,000 ms, below the limit; 1200 ticks × 50 =
                        // 60,000 ms, which is removed at once.
                        long entityAgeMs = entityTicksExisted * 50L; // Minecraft 默认 50ms per tick

                        // 如果实体年龄超过1分钟，直接删除
                        if (entityAgeMs >= cleanupTimeMs) {
                            if (SkillDisablerConfig.isDebugMode()) {
                                LOGGER.info("[CloneCleanup] 清理旧克隆体: {} (实体年龄: {}秒)",
                                    entity.m_7755_().getString(), entityAgeMs / 1000);
                            }

                            entity.m_146870_();
                            // No map entry exists in this branch, so only the entity is removed.
                            removedCount++;
                        } else {
                            // 虚拟记录一个生成时间，以便后续检查
                            long virtualSpawnTime = currentTime - entityAgeMs;
                            // Example: an age of 30,000 ms stores now − 30,000, so later checks
                            // take the map branch and remove the clone once about 30 more seconds
                            // have passed.
                            cloneSpawnTimes.put(cloneId, virtualSpawnTime);

                            if (SkillDisablerConfig.isDebugMode()) {
                                LOGGER.info("[CloneCleanup] 发现旧克隆体: {} (实体年龄: {}秒，剩余时间: {}秒)",
                                    entity.m_7755_().getString(),
                                    entityAgeMs / 1000,
                                    (cleanupTimeMs - entityAgeMs) / 1000);
                            }
                        }
                    }
                }
            }
        }

        // 清理 map 中已不存在的实体记录
        cloneSpawnTimes.entrySet().removeIf(entry -> {
            // An entry is kept only if some level's m_8791_ returns non-null for its UUID. The
            // cost is one lookup per entry for each level.
            UUID cloneId = entry.getKey();
            // 检查所有世界是否还有这个克隆体
            boolean exists = false;
            for (ServerLevel level : server.m_129785_()) {
                if (level.m_8791_(cloneId) != null) {
                    exists = true;
                    break;
                }
            }
            return !exists;
        });

        // Nothing is logged when this pass removed no clones.
        if (removedCount > 0 && SkillDisablerConfig.isDebugMode()) {
            LOGGER.info("[CloneCleanup] 本次清理了 {} 个克隆体", removedCount);
        }
    }

    /**
     * 手动清理所有克隆体
     */
    public static int cleanupAllClones(MinecraftServer server) {
        // Removes every clone in every level whatever its age, clears its recorded time and
        // returns how many were removed.
        int removedCount = 0;

        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof CloneEntity || entity instanceof IfritCloneEntity) {
                    entity.m_146870_();
                    cloneSpawnTimes.remove(entity.m_20148_());
                    removedCount++;
                }
            }
        }

        LOGGER.info("[CloneCleanup] 手动清理了 {} 个克隆体", removedCount);
        return removedCount;
    }

    /**
     * 获取场上克隆体数量
     */
    public static int getCloneCount(MinecraftServer server) {
        // Counts directly from each level's entities; cloneSpawnTimes is not consulted, so clones
        // with no recorded time are counted too.
        int count = 0;

        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof CloneEntity || entity instanceof IfritCloneEntity) {
                    count++;
                }
            }
        }

        return count;
    }
}
