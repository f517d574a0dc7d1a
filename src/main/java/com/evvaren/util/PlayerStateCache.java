package com.evvaren.util;

import com.evvaren.EvvaRen;
import com.evvaren.config.SkillDisablerConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Caching utility for player-related data.
 * Manages caching for world states, locations, and message cooldowns.
 * 
 * All maps are ConcurrentHashMap instances.
 */
public class PlayerStateCache {
    
    // Cache for player world state (disabled/enabled)
    private static final Map<UUID, Boolean> worldStateCache = new ConcurrentHashMap<>();
    
    // Cache for player's current world location
    private static final Map<UUID, ResourceLocation> worldLocationCache = new ConcurrentHashMap<>();
    
    // Cache for message cooldown timers (stores last message time in game ticks)
    private static final Map<UUID, Long> messageCooldownCache = new ConcurrentHashMap<>();
    
    /**
     * Private constructor to prevent instantiation.
     */
    private PlayerStateCache() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }
    
    // ========== World State Cache Operations ==========
    
    /**
     * Gets the cached world disabled state for a player.
     * 
     * @param playerId The UUID of the player
     * @return true if world is disabled, false if enabled, null if not cached
     */
    public static Boolean getWorldState(UUID playerId) {
        // A null ID returns null, the same as a missing entry. The guard is needed because
        // ConcurrentHashMap throws on null keys.
        return playerId != null ? worldStateCache.get(playerId) : null;
    }
    
    /**
     * Sets the cached world disabled state for a player.
     * 
     * @param playerId The UUID of the player
     * @param disabled true if world is disabled, false if enabled
     */
    public static void setWorldState(UUID playerId, boolean disabled) {
        if (playerId != null) {
            // A null ID is silently ignored. Any earlier state for this player is overwritten.
            worldStateCache.put(playerId, disabled);
        }
    }
    
    // ========== World Location Cache Operations ==========
    
    /**
     * Gets the cached world location for a player.
     * 
     * @param playerId The UUID of the player
     * @return The player's last known world location, null if not cached
     */
    public static ResourceLocation getWorldLocation(UUID playerId) {
        return playerId != null ? worldLocationCache.get(playerId) : null;
    }
    
    /**
     * Sets the cached world location for a player.
     * 
     * @param playerId The UUID of the player
     * @param worldId The player's current world identifier
     */
    public static void setWorldLocation(UUID playerId, ResourceLocation worldId) {
        // A null worldId is ignored too, because ConcurrentHashMap also rejects null values. In
        // that case the previous location stays cached.
        if (playerId != null && worldId != null) {
            worldLocationCache.put(playerId, worldId);
        }
    }
    
    // ========== Message Cooldown Cache Operations ==========
    
    /**
     * Gets the last message time for a player (in game ticks).
     * 
     * @param playerId The UUID of the player
     * @return The game tick when the last message was sent, null if not cached
     */
    public static Long getLastMessageTime(UUID playerId) {
        return playerId != null ? messageCooldownCache.get(playerId) : null;
    }
    
    /**
     * Sets the last message time for a player.
     * 
     * @param playerId The UUID of the player
     * @param tick The game tick when the message was sent
     */
    public static void setLastMessageTime(UUID playerId, long tick) {
        if (playerId != null) {
            // This overwrites the earlier tick, so only the most recent message time is kept.
            messageCooldownCache.put(playerId, tick);
        }
    }
    
    // ========== Combined Operations ==========
    
    /**
     * Checks if a player has a cached world state.
     * 
     * @param playerId The UUID of the player
     * @return true if player has cached world state
     */
    public static boolean hasWorldState(UUID playerId) {
        return playerId != null && worldStateCache.containsKey(playerId);
    }
    
    /**
     * Checks if a player has a message cooldown entry.
     * 
     * @param playerId The UUID of the player
     * @return true if player has a message cooldown entry
     */
    public static boolean hasMessageCooldown(UUID playerId) {
        return playerId != null && messageCooldownCache.containsKey(playerId);
    }
    
    /**
     * Clears all cached data for a specific player.
     * 
     * @param playerId The UUID of the player
     */
    public static void clearPlayer(UUID playerId) {
        if (playerId == null) {
            return;
        }
        
        // This is checked before removal so the debug line is only logged when something was
        // removed. The three maps hold entries independently, so any one of them counts.
        boolean hadData = worldStateCache.containsKey(playerId) ||
                         worldLocationCache.containsKey(playerId) ||
                         messageCooldownCache.containsKey(playerId);
        
        // Each remove is atomic within its own map, but the three together are not. A concurrent
        // setter can re-add an entry between these calls.
        worldStateCache.remove(playerId);
        worldLocationCache.remove(playerId);
        messageCooldownCache.remove(playerId);
        
        if (hadData && SkillDisablerConfig.isDebugMode()) {
            EvvaRen.getLogger().debug("Cleared all cache data for player: " + playerId);
        }
    }
    
    /**
     * Clears all cached data for a specific player.
     * Convenience method that extracts UUID from Player object.
     * 
     * @param player The player object
     */
    public static void clearPlayer(Player player) {
        if (player != null) {
            clearPlayer(player.m_20148_());
        }
    }
    
    /**
     * Clears world state and world location cache for a specific player.
     * 
     * @param playerId The UUID of the player
     */
    public static void clearWorldState(UUID playerId) {
        if (playerId != null) {
            // The message cooldown entry is left in place, so clearing world state does not reset
            // message throttling.
            worldStateCache.remove(playerId);
            worldLocationCache.remove(playerId);
        }
    }
    
    /**
     * Clears message cooldown cache for a specific player.
     * 
     * @param playerId The UUID of the player
     */
    public static void clearMessageCooldown(UUID playerId) {
        if (playerId != null) {
            messageCooldownCache.remove(playerId);
        }
    }
    
    /**
     * Clears all caches completely.
     */
    public static void clearAll() {
        // The size is taken before clearing, for the log. Entries added concurrently in between
        // may be cleared without being counted.
        int totalSize = worldStateCache.size() + worldLocationCache.size() + messageCooldownCache.size();
        
        worldStateCache.clear();
        worldLocationCache.clear();
        messageCooldownCache.clear();
        
        if (totalSize > 0) {
            EvvaRen.getLogger().info(
                "Cleared all player state caches (" + totalSize + " entries)."
            );
        }
    }
    
    // ========== Cache Statistics ==========
    
    /**
     * Logs the current cache sizes when debug mode is enabled.
     */
    public static void logCacheStatus() {
        if (SkillDisablerConfig.isDebugMode()) {
            EvvaRen.getLogger().debug(
                "Cache status - World states: " + worldStateCache.size() +
                ", Locations: " + worldLocationCache.size() +
                ", Cooldowns: " + messageCooldownCache.size()
            );
        }
    }
    
    /**
     * Gets the current cache size across all caches.
     * Useful for debugging and monitoring.
     * 
     * @return Total number of cached entries
     */
    public static int getTotalCacheSize() {
        // This counts entries, not distinct players. A player present in all three maps counts as
        // 3.
        return worldStateCache.size() + worldLocationCache.size() + messageCooldownCache.size();
    }
    
    /**
     * Gets the number of cached world states.
     * 
     * @return Number of cached world states
     */
    public static int getWorldStateCacheSize() {
        return worldStateCache.size();
    }
    
    /**
     * Gets the number of cached message cooldowns.
     * 
     * @return Number of cached message cooldowns
     */
    public static int getMessageCooldownCacheSize() {
        return messageCooldownCache.size();
    }
    
    /**
     * Gets a summary of all cache statistics for debugging.
     * 
     * @return String containing cache statistics
     */
    public static String getCacheStats() {
        // Each size is read separately, so Total can differ from the sum of the listed sizes if
        // the maps change during the call.
        return String.format(
            "PlayerStateCache Stats - World States: %d, Locations: %d, Cooldowns: %d, Total: %d",
            worldStateCache.size(),
            worldLocationCache.size(),
            messageCooldownCache.size(),
            getTotalCacheSize()
        );
    }
}
