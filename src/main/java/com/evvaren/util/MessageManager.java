package com.evvaren.util;

import com.evvaren.config.SkillDisablerConfig;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sends the mod's messages to players: the configured disabled message in chat, at most once per
 * message cooldown, and short notices on the action bar.
 * 
 * Both turn &amp; colour codes into § codes.
 */
public class MessageManager {
    
    /**
     * Private constructor to prevent instantiation.
     */
    private MessageManager() {
        // Throwing also stops reflection from creating an instance.
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }
    
    /**
     * Sends the configured disabled message to the player's chat, unless the last one was sent
     * fewer than message_cooldown server ticks ago.
     * 
     * @param player The player to send the message to
     */
    public static void sendDisabledMessage(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        long now = player.m_20194_().m_129921_();
        Long lastMessageTime = PlayerStateCache.getLastMessageTime(playerId);
        
        // With a cooldown of 40 and the last message at tick 100, calls up to tick 139 are skipped
        // and one at tick 140 is sent. A player with no recorded time always gets the message. A
        // cooldown of 0 never skips.
        if (lastMessageTime != null && now - lastMessageTime < SkillDisablerConfig.getMessageCooldown()) {
            return;
        }
        
        // The time is recorded only when a message is actually sent, so skipped calls do not
        // lengthen the wait.
        PlayerStateCache.setLastMessageTime(playerId, now);
        player.m_5661_(Component.m_237113_(translateColorCodes(SkillDisablerConfig.getDisabledMessage())), false);
    }
    
    /**
     * Shows a message on the player's action bar.
     * 
     * @param player The player to show the message to
     * @param message The message, with &amp; colour codes
     */
    public static void sendActionBar(ServerPlayer player, String message) {
        player.m_5661_(Component.m_237113_(translateColorCodes(message)), true);
    }
    
    /**
     * Turns &amp; colour and format codes (&amp;0-&amp;9, &amp;a-&amp;f, &amp;k-&amp;o, &amp;r) into § codes.
     */
    private static String translateColorCodes(String text) {
        // Only & followed by a code character changes, so "here & now" keeps its &. Upper-case
        // codes are kept as typed: "&A" becomes "§A".
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }
}
