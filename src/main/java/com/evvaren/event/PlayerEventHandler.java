package com.evvaren.event;

import com.evvaren.EvvaRen;
import com.evvaren.network.NetworkHandler;
import com.evvaren.region.RegionManager;
import com.evvaren.util.CacheCleanupTask;
import com.evvaren.util.PlayerStateCache;
import com.evvaren.util.PresetManager;
import com.evvaren.util.WorldDetector;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 玩家事件处理器 / Player Event Handler
 * 处理玩家登录、登出、切换世界等事件 / Handles player login, logout, dimension change events
 */
@Mod.EventBusSubscriber(modid = "evvaren", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerEventHandler {

    /**
     * 处理玩家登出事件 / Handle player logout event
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Player data is cleared on logout so per-UUID caches do not grow, and so stale state does
        // not carry over to the next login.
        if (event.getEntity() instanceof ServerPlayer player) {
            // 清除所有缓存 / Clear all caches
            PlayerStateCache.clearPlayer(player);
            RegionManager.clearPlayerData(player.m_20148_());
            PresetManager.clearSavedPreset(player.m_20148_());

            // 仅在 Tensura 加载时记录日志 / Only log if Tensura is loaded
            if (EvvaRen.isTensuraLoaded()) {
                EvvaRen.getLogger().info(
                        "Player " + player.m_7755_().getString() + " disconnected. Cache cleared.");
            }
        }
    }

    /**
     * 处理玩家切换世界事件 / Handle player dimension change event
     */
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // 仅在 Tensura 加载时处理 / Only handle if Tensura is loaded
            if (!EvvaRen.isTensuraLoaded()) {
                return;
            }

            // 清除旧世界的状态缓存 / Clear old world state cache
            Boolean oldState = PlayerStateCache.getWorldState(player.m_20148_());
            PlayerStateCache.clearPlayer(player);

            // 清除世界检测缓存 / Clear world detection cache
            WorldDetector.clearCache(player.m_20148_());

            // 重新检测新世界状态 / Re-detect new world state
            boolean newDisabled = WorldDetector.isInDisabledWorld(player);

            // 缓存新状态 / Cache new state
            PlayerStateCache.setWorldState(player.m_20148_(), newDisabled);

            // 同步到客户端 / Sync to client
            NetworkHandler.sendToPlayer(player, newDisabled);

            if (EvvaRen.getLogger().isDebugEnabled()) {
                EvvaRen.getLogger().debug("Player " + player.m_7755_().getString() +
                        " changed dimension from " + event.getFrom().m_135782_() +
                        " to " + event.getTo().m_135782_() +
                        ". Old state: " + oldState + ", New state: " + newDisabled);
            } else {
                EvvaRen.getLogger().info("Player " + player.m_7755_().getString() +
                        " changed dimension. Skills " + (newDisabled ? "disabled" : "enabled") + " in new world.");
            }
        }
    }

    /**
     * 处理玩家登录事件，确保状态同步 / Handle player login event, ensure state sync
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // 仅在 Tensura 加载时处理 / Only handle if Tensura is loaded
            if (!EvvaRen.isTensuraLoaded()) {
                return;
            }

            // 登录时同步初始状态 / Sync initial state on login
            boolean disabled = WorldDetector.isInDisabledWorld(player);
            // The client receives the state at login because no dimension-change event fires for
            // the world the player spawns in.
            NetworkHandler.sendToPlayer(player, disabled);
            EvvaRen.getLogger().info("Player " + player.m_7755_().getString() +
                    " joined the server. Skill status synced.");
        }
    }

    /**
     * 处理服务器 Tick 事件，执行定期维护任务
     * Handle server tick event for periodic maintenance tasks
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, after the tick's work, with the server tick count passed on to
        // schedule cleanup.
        if (event.phase == TickEvent.Phase.END && event.getServer() != null) {
            CacheCleanupTask.tick(
                    event.getServer(),
                    event.getServer().m_129921_());
        }
    }
}
