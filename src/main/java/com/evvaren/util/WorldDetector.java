package com.evvaren.util;

import com.evvaren.EvvaRen;
import com.evvaren.config.SkillDisablerConfig;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Utility class for detecting the current world/dimension a player is in.
 * Handles dimension lookups through the Level API with caching.
 */
public class WorldDetector {

    // Cache for player world detection: UUID -> Last detected world state
    private static final Map<UUID, Boolean> playerWorldCache = new ConcurrentHashMap<>();
    
    // Cache for player world locations: UUID -> Last known world location
    private static final Map<UUID, ResourceLocation> playerWorldLocationCache = new ConcurrentHashMap<>();

    /**
     * Private constructor to prevent instantiation.
     */
    private WorldDetector() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }

    /**
     * Gets the current world/dimension ID for a player.
     * Updates the world location cache for the player, and drops the cached disabled state when
     * the world differs from the cached one.
     *
     * @param player The player whose world we want to check
     * @return The player's current world identifier, or null if the level is unavailable
     */
    public static ResourceLocation getPlayerWorld(Player player) {
        if (player == null) {
            return null;
        }

        // The level can be null, for example before the player is placed in a world. In that case
        // neither cache is touched.
        Level level = player.f_19853_;
        if (level == null) {
            return null;
        }

        // This is the dimension key's location, such as "minecraft:the_nether".
        ResourceLocation worldId = level.m_46472_().m_135782_();
        
        // Update world location cache; a state cached for another world no longer holds
        if (!worldId.equals(playerWorldLocationCache.put(player.m_20148_(), worldId))) {
            playerWorldCache.remove(player.m_20148_());
        }
        
        if (SkillDisablerConfig.isDebugMode()) {
            EvvaRen.getLogger().debug(
                "Player " + player.m_7755_().getString() + " is in world: " + worldId
            );
        }

        return worldId;
    }

    /**
     * Checks if a player is in a disabled world.
     * Uses caching to reduce repeated config checks while the player stays in the same world.
     * 
     * @param player The player to check
     * @return true if the player's current world is disabled, false otherwise
     */
    public static boolean isInDisabledWorld(Player player) {
        if (player == null) {
            return false;
        }

        UUID playerId = player.m_20148_();

        // Read the last known world before getPlayerWorld overwrites it
        ResourceLocation cachedWorld = playerWorldLocationCache.get(playerId);

        // Get current world
        ResourceLocation currentWorld = getPlayerWorld(player);
        if (currentWorld == null) {
            return false;
        }

        // Check if world location changed
        if (cachedWorld != null && cachedWorld.equals(currentWorld)) {
            // World hasn't changed, return cached disabled state
            if (playerWorldCache.containsKey(playerId)) {
                boolean cached = playerWorldCache.get(playerId);
                
                if (SkillDisablerConfig.isDebugMode()) {
                    EvvaRen.getLogger().debug(
                        "Cache hit for player " + player.m_7755_().getString() + 
                        " in world " + currentWorld + ": disabled=" + cached
                    );
                }
                
                return cached;
            }
        }

        // Cache miss or world changed - perform fresh check
        boolean disabled = SkillDisablerConfig.isWorldDisabled(currentWorld);
        
        // Update cache
        playerWorldCache.put(playerId, disabled);
        // This repeats the write made in getPlayerWorld, keeping the location map in step with the
        // state map.
        playerWorldLocationCache.put(playerId, currentWorld);

        if (SkillDisablerConfig.isDebugMode()) {
            EvvaRen.getLogger().debug(
                "Player " + player.m_7755_().getString() + " in world " + currentWorld + 
                ": disabled=" + disabled + " (cache updated)"
            );
        }

        return disabled;
    }

    /**
     * Checks if a player is in a disabled world.
     * Convenience method that accepts ServerPlayer instead of Player.
     *
     * @param player The server player to check
     * @return true if the player's current world is disabled, false otherwise
     */
    public static boolean isInDisabledWorld(ServerPlayer player) {
        // The cast selects the Player overload. Without it the call would resolve back to this
        // method.
        return isInDisabledWorld((Player) player);
    }

    /**
     * Clears the world detection cache for a specific player.
     *
     * @param playerId The UUID of the player to clear from cache
     */
    public static void clearCache(UUID playerId) {
        if (playerId == null) {
            return;
        }
        
        // Either map may hold an entry on its own, because getPlayerWorld writes the location
        // without any state.
        boolean hadCache = playerWorldCache.containsKey(playerId) || playerWorldLocationCache.containsKey(playerId);
        
        playerWorldCache.remove(playerId);
        playerWorldLocationCache.remove(playerId);
        
        if (hadCache && SkillDisablerConfig.isDebugMode()) {
            EvvaRen.getLogger().debug(
                "Cache cleared for player: " + playerId
            );
        }
    }

    /**
     * Clears the world detection cache for a specific player.
     * Convenience method that accepts Player instead of UUID.
     *
     * @param player The player to clear from cache
     */
    public static void clearCache(Player player) {
        if (player != null) {
            clearCache(player.m_20148_());
        }
    }

    /**
     * Clears the entire world detection cache.
     */
    public static void clearAllCache() {
        // Only the state map is counted, so players known solely by location are not included in
        // the log.
        int cacheSize = playerWorldCache.size();
        playerWorldCache.clear();
        playerWorldLocationCache.clear();
        
        if (cacheSize > 0) {
            EvvaRen.getLogger().info(
                "Cleared world detection cache for " + cacheSize + " players."
            );
        }
        
        if (SkillDisablerConfig.isDebugMode()) {
            EvvaRen.getLogger().debug("All world detection caches cleared.");
        }
    }

    /**
     * Gets the size of the world detection cache.
     * Useful for debugging and monitoring.
     *
     * @return Number of cached player states
     */
    public static int getCacheSize() {
        // This counts only disabled-state entries. CacheCleanupTask uses it to decide whether to
        // run at all.
        return playerWorldCache.size();
    }

    /**
     * Gets the ids of the players with a cached world state.
     *
     * @return A copy of the cached player ids, safe to iterate while entries are cleared
     */
    public static Set<UUID> getCachedPlayerIds() {
        return new HashSet<>(playerWorldCache.keySet());
    }

    /**
     * Checks if a player has a cached world state.
     *
     * @param playerId The UUID of the player
     * @return true if player has cached world state
     */
    public static boolean isPlayerCached(UUID playerId) {
        return playerId != null && playerWorldCache.containsKey(playerId);
    }
}
