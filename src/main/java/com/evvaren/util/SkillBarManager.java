package com.evvaren.util;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.tensura.capability.skill.ITensuraSkillCapability;
import com.github.manasmods.tensura.capability.skill.TensuraSkillCapability;
import com.evvaren.EvvaRen;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Manages skill bar operations for disabled worlds.
 * Handles clearing and restoring skill slots when entering/leaving disabled dimensions.
 */
public class SkillBarManager {
    
    // Number of skill bar slots
    private static final int SKILL_SLOT_COUNT = 3;
    
    // Cache for player skill backups: player UUID -> Map<slot ID, ManasSkill>
    private static final Map<UUID, Map<Integer, ManasSkill>> skillBackupCache = new HashMap<>();
    
    /**
     * Private constructor to prevent instantiation.
     */
    private SkillBarManager() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }
    
    /**
     * Clears all skill bar slots and caches the skills for later restoration.
     * 
     * @param player The ServerPlayer entering a disabled area
     * @return true if skill bar was successfully cleared, false otherwise
     */
    public static boolean clearSkillBar(ServerPlayer player) {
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
            
            ITensuraSkillCapability skillCap = capabilityOptional.resolve().get();
            UUID playerId = player.m_20148_();
            
            // Backup current skills before clearing
            Map<Integer, ManasSkill> backup = new HashMap<>();
            boolean hasSkills = false;
            
            for (int slot = 0; slot < SKILL_SLOT_COUNT; slot++) {
                // Only the skill type is backed up, not the slot's instance. On restore a fresh
                // default instance is created, so any per-instance state in the slot is not
                // carried back.
                ManasSkill skill = skillCap.getSkillInSlot(slot);
                if (skill != null) {
                    backup.put(slot, skill);
                    hasSkills = true;
                }
            }
            
            // Only cache if there were skills to backup
            if (!hasSkills) {
                // When all slots are empty, no backup is stored and no sync is sent. A later
                // restoreSkillBar finds nothing and returns true.
                return true; // Nothing to clear
            }
            
            // The backup is stored before the slots are cleared, so a failure while clearing still
            // leaves it restorable. A second call while the slots are already empty returns at the
            // check above, which keeps the first backup intact.
            skillBackupCache.put(playerId, backup);
            
            // Clear all skill slots
            for (int slot = 0; slot < SKILL_SLOT_COUNT; slot++) {
                // All three slots are emptied, including slots that were already empty.
                skillCap.setInstanceInSlot(null, slot);
            }
            
            // Sync to client for immediate HUD update
            TensuraSkillCapability.sync(player);
            
            EvvaRen.getLogger().debug(
                "Cleared " + backup.size() + " skills from player: " + player.m_7755_().getString()
            );
            
            return true;
            
        } catch (Exception e) {
            EvvaRen.getLogger().error(
                "Error clearing skill bar for player: " + player.m_7755_().getString(), e
            );
            return false;
        }
    }
    
    /**
     * Restores all cached skills to the player's skill bar.
     * 
     * @param player The ServerPlayer leaving a disabled area
     * @return true if skills were successfully restored, false otherwise
     */
    public static boolean restoreSkillBar(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        
        UUID playerId = player.m_20148_();
        
        // Check if we have a backup
        if (!skillBackupCache.containsKey(playerId)) {
            EvvaRen.getLogger().debug(
                "No skill backup found for player: " + player.m_7755_().getString() +
                " (nothing to restore)"
            );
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
            
            ITensuraSkillCapability skillCap = capabilityOptional.resolve().get();
            // Presence was checked above, so the backup exists at this point.
            Map<Integer, ManasSkill> backup = skillBackupCache.get(playerId);
            
            EvvaRen.getLogger().debug(
                "Restoring " + backup.size() + " skills for player: " + player.m_7755_().getString()
            );
            
            // Restore skills with their default instances
            for (Map.Entry<Integer, ManasSkill> entry : backup.entrySet()) {
                int slot = entry.getKey();
                ManasSkill skill = entry.getValue();
                
                // Values are never null here, because only non-null skills were stored in the
                // backup.
                if (skill != null) {
                    // Create a new default instance of the skill to restore
                    skillCap.setInstanceInSlot(skill.createDefaultInstance(), slot);
                    
                    EvvaRen.getLogger().debug(
                        "Restored skill '" + skill.getName() + "' to slot " + slot +
                        " for player: " + player.m_7755_().getString()
                    );
                }
            }
            
            // Sync to client for immediate HUD update
            TensuraSkillCapability.sync(player);
            
            // Remove from cache after successful restoration
            skillBackupCache.remove(playerId);
            
            // Only slots recorded in the backup are written. Slots that were empty when cleared
            // keep whatever they now hold.
            EvvaRen.getLogger().info(
                "Successfully restored " + backup.size() + " skills to player: " + 
                player.m_7755_().getString()
            );
            
            // The backup is removed only after all slots are set and synced. If anything throws,
            // the backup stays for a later retry.
            return true;
            
        } catch (Exception e) {
            EvvaRen.getLogger().error(
                "Error restoring skill bar for player: " + player.m_7755_().getString(), e
            );
            return false;
        }
    }
    
    /**
     * Checks if a player has a skill backup cached.
     * 
     * @param playerId The UUID of the player
     * @return true if player has a backup
     */
    public static boolean hasBackup(UUID playerId) {
        return playerId != null && skillBackupCache.containsKey(playerId);
    }
    
    /**
     * Clears the skill backup for a player.
     * 
     * @param playerId The UUID of the player
     */
    public static void clearBackup(UUID playerId) {
        if (playerId != null) {
            skillBackupCache.remove(playerId);
        }
    }
    
    /**
     * Clears all skill backups.
     */
    public static void clearAllBackups() {
        // The size is read before clearing so the log reports how many were dropped.
        int size = skillBackupCache.size();
        skillBackupCache.clear();
        
        if (size > 0) {
            EvvaRen.getLogger().info("Cleared " + size + " skill backups.");
        }
    }
    
    /**
     * Gets the size of the backup cache.
     * Useful for debugging and monitoring.
     * 
     * @return Number of cached backups
     */
    public static int getBackupCacheSize() {
        return skillBackupCache.size();
    }
    
    /**
     * Gets cache statistics for debugging.
     * 
     * @return String containing cache statistics
     */
    public static String getBackupStats() {
        return String.format("SkillBarManager Stats - Backups: %d", skillBackupCache.size());
    }
}
