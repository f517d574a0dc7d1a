package com.evvaren.util;

import com.evvaren.EvvaRen;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Periodic cache cleanup task for player caches.
 * 
 * Runs every 6000 ticks to check for stale cache entries.
 */
public class CacheCleanupTask {
    
    /**
     * Interval in server ticks. At the usual 20 ticks per second, 6000 ticks is five minutes.
     */
    private static final long CLEANUP_INTERVAL_TICKS = 6000L;
    /**
     * Static state shared by all callers. Starting at 0 means the first cleanup runs once
     * currentTick reaches 6000.
     */
    private static long lastCleanupTick = 0;
    
    /**
     * Private constructor to prevent instantiation.
     */
    private CacheCleanupTask() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }
    
    /**
     * Performs periodic cache cleanup if the interval has elapsed.
     * 
     * @param server The Minecraft server instance
     * @param currentTick The current server tick
     */
    public static void tick(MinecraftServer server, long currentTick) {
        if (server == null) {
            return;
        }
        
        // Check if enough time has passed since last cleanup
        if (currentTick - lastCleanupTick < CLEANUP_INTERVAL_TICKS) {
            return;
        }
        
        // The timestamp is set before the cleanup runs. A cleanup that throws therefore still
        // waits a full interval before the next attempt.
        lastCleanupTick = currentTick;
        performCleanup(server);
    }
    
    /**
     * Performs the actual cache cleanup.
     * Clears cached data for players that WorldDetector has cached but that are no longer online.
     * 
     * @param server The Minecraft server instance
     */
    private static void performCleanup(MinecraftServer server) {
        try {
            Set<UUID> onlinePlayers = new HashSet<>();
            
            // Collect all currently online player UUIDs
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                onlinePlayers.add(player.m_20148_());
            }
            
            // Get cache sizes before cleanup
            int cacheSizeBefore = WorldDetector.getCacheSize();
            
            // If cache is empty, nothing to clean
            if (cacheSizeBefore == 0) {
                return;
            }
            
            int cleaned = 0;
            for (UUID playerId : WorldDetector.getCachedPlayerIds()) {
                // If player is not in online set, clear their cache
                if (!onlinePlayers.contains(playerId)) {
                    WorldDetector.clearCache(playerId);
                    // The three per-player clears run together, so a player's entries leave
                    // the world, state and skill backup caches at the same time.
                    PlayerStateCache.clearPlayer(playerId);
                    SkillBarManager.clearBackup(playerId);
                    cleaned++;
                }
            }
            
            if (cleaned > 0) {
                EvvaRen.getLogger().info(
                    "Periodic cache cleanup: removed " + cleaned + " stale entries."
                );
            }
            
        } catch (Exception e) {
            // Exceptions are logged and swallowed so a failed pass never propagates into the tick
            // caller.
            EvvaRen.getLogger().error("Error during cache cleanup", e);
        }
    }
    
    /**
     * Forces an immediate cache cleanup and restarts the interval from the current server tick.
     * 
     * @param server The Minecraft server instance
     */
    public static void forceCleanup(MinecraftServer server) {
        if (server != null) {
            performCleanup(server);
            // The tick is read after the cleanup, so the next periodic run is a full interval from
            // now.
            lastCleanupTick = server.m_129921_();
        }
    }
    
    /**
     * Resets the cleanup timer.
     */
    public static void resetTimer() {
        lastCleanupTick = 0;
    }
}
