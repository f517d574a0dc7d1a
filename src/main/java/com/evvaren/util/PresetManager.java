package com.evvaren.util;

import com.github.manasmods.tensura.capability.skill.ITensuraSkillCapability;
import com.github.manasmods.tensura.capability.skill.TensuraSkillCapability;
import com.evvaren.EvvaRen;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Manages skill preset switching for disabled worlds.
 * When a player enters a disabled dimension, they switch to preset 9 (index 8).
 * When they leave, they return to their saved preset.
 */
public class PresetManager {
    
    // Preset 9 (0-indexed)
    private static final int DISABLED_PRESET = 8;
    
    // Number of skill slots per preset
    private static final int SKILL_SLOTS_PER_PRESET = 3;
    
    // Cache for previous preset IDs: player UUID -> previous preset ID
    private static final Map<UUID, Integer> previousPresetCache = new HashMap<>();
    
    /**
     * Private constructor to prevent instantiation.
     */
    private PresetManager() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }
    
    /**
     * Switches player to disabled preset 9 when entering a disabled area.
     * Caches the player's previous preset for later restoration.
     * Clears all skills in preset 9 to ensure a clean slate.
     * 
     * @param player The ServerPlayer entering a disabled area
     * @return true if preset was successfully switched, false otherwise
     */
    public static boolean enterDisabledArea(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        
        try {
            // Get skill capability
            LazyOptional<ITensuraSkillCapability> capabilityOptional = 
                TensuraSkillCapability.getFrom(player);
            
            if (!capabilityOptional.isPresent()) {
                EvvaRen.getLogger().warn(
                    "Failed to get skill capability for player: " + player.m_7755_().getString()
                );
                return false;
            }
            
            // isPresent was checked above, so resolve() holds a value here.
            ITensuraSkillCapability skillCap = capabilityOptional.resolve().get();
            UUID playerId = player.m_20148_();
            
            // Cache current preset before switching
            int currentPreset = skillCap.getActivePreset();
            if (currentPreset != DISABLED_PRESET) {
                // The preset is only saved when the player is not already on the disabled preset.
                // Entering again while on preset 9 keeps the original saved preset instead of
                // overwriting it with 8.
                previousPresetCache.put(playerId, currentPreset);
                EvvaRen.getLogger().debug(
                    "Saved preset " + currentPreset + " for player: " + player.m_7755_().getString()
                );
            }
            
            // Clear all skills in preset 9 for a clean slate
            clearPreset9(skillCap);
            
            // Switch to disabled preset 9 (index 8)
            skillCap.setActivePreset(DISABLED_PRESET);
            
            // Sync to client for immediate HUD update
            TensuraSkillCapability.sync(player);
            
            // At this point the three preset 9 slots have been emptied before the switch, so the
            // player never sees stale preset 9 contents. The new state has also been synced to the
            // client.
            EvvaRen.getLogger().debug(
                "Player " + player.m_7755_().getString() + 
                " switched to disabled preset " + (DISABLED_PRESET + 1)
            );
            
            return true;
            
        } catch (Exception e) {
            EvvaRen.getLogger().error(
                "Error preparing disabled preset for player: " + player.m_7755_().getString(), e
            );
            // The saved preset may already be stored even though the switch did not complete. A
            // later leaveDisabledArea will still restore it.
            return false;
        }
    }
    
    /**
     * Restores the player's previous preset when leaving a disabled area.
     * Uses cached preset data to restore the exact preset the player was using.
     * 
     * @param player The ServerPlayer leaving a disabled area
     * @return true if preset was successfully restored, false otherwise
     */
    public static boolean leaveDisabledArea(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        
        UUID playerId = player.m_20148_();
        
        // Check if we have a cached preset
        if (!previousPresetCache.containsKey(playerId)) {
            EvvaRen.getLogger().debug(
                "No saved preset found for player: " + player.m_7755_().getString() +
                " (nothing to restore)"
            );
            // With no saved entry, for example when the player entered while already on preset 9,
            // the active preset is left unchanged.
            return true; // Not an error, just nothing to restore
        }
        
        try {
            // Get skill capability
            LazyOptional<ITensuraSkillCapability> capabilityOptional = 
                TensuraSkillCapability.getFrom(player);
            
            if (!capabilityOptional.isPresent()) {
                EvvaRen.getLogger().warn(
                    "Failed to get skill capability for player: " + player.m_7755_().getString()
                );
                return false;
            }
            
            // The cache entry is removed only after setActivePreset and sync succeed. If either
            // throws, the entry stays and a later call can retry the restore.
            ITensuraSkillCapability skillCap = capabilityOptional.resolve().get();
            
            // Get cached preset
            int previousPreset = previousPresetCache.get(playerId);
            
            // Restore the previous preset
            skillCap.setActivePreset(previousPreset);
            
            // Sync to client for immediate HUD update
            TensuraSkillCapability.sync(player);
            
            // Remove from cache after successful restoration
            previousPresetCache.remove(playerId);
            
            EvvaRen.getLogger().info(
                "Restored preset " + previousPreset + " for player: " + player.m_7755_().getString()
            );
            
            return true;
            
        } catch (Exception e) {
            EvvaRen.getLogger().error(
                "Error restoring preset for player: " + player.m_7755_().getString(), e
            );
            return false;
        }
    }
    
    /**
     * Clears all skills in preset 9 (index 8) for a clean slate.
     * 
     * @param skillCap The player's skill capability
     */
    private static void clearPreset9(ITensuraSkillCapability skillCap) {
        // Clear all 3 skill slots in preset 9
        for (int slot = 0; slot < SKILL_SLOTS_PER_PRESET; slot++) {
            // A null instance empties the slot. This always targets slots 0 to 2 of preset index
            // 8.
            skillCap.setInstanceInPresetSlot(null, DISABLED_PRESET, slot);
        }
    }
    
    /**
     * Checks if a player has a saved preset cached.
     * 
     * @param playerId The UUID of the player
     * @return true if player has a saved preset
     */
    public static boolean hasSavedPreset(UUID playerId) {
        return playerId != null && previousPresetCache.containsKey(playerId);
    }
    
    /**
     * Clears the saved preset for a player.
     * 
     * @param playerId The UUID of the player
     */
    public static void clearSavedPreset(UUID playerId) {
        if (playerId != null) {
            previousPresetCache.remove(playerId);
        }
    }
    
    /**
     * Clears all saved presets.
     */
    public static void clearAllSavedPresets() {
        int size = previousPresetCache.size();
        previousPresetCache.clear();
        
        if (size > 0) {
            EvvaRen.getLogger().info("Cleared " + size + " saved presets.");
        }
    }
    
    /**
     * Gets the size of the saved preset cache.
     * Useful for debugging and monitoring.
     * 
     * @return Number of saved presets in cache
     */
    public static int getSavedPresetCacheSize() {
        return previousPresetCache.size();
    }
    
    /**
     * Gets the disabled preset ID (index 8 for preset 9).
     * 
     * @return The disabled preset ID
     */
    public static int getDisabledPreset() {
        // Zero-based index 8, shown to players as preset 9.
        return DISABLED_PRESET;
    }
    
    /**
     * Gets cache statistics for debugging.
     * 
     * @return String containing cache statistics
     */
    public static String getPresetStats() {
        return String.format("PresetManager Stats - Saved Presets: %d", previousPresetCache.size());
    }
}
