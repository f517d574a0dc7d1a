/*
 * Builds one Forge SimpleChannel for the mod and registers a single server-to-client message
 * carrying a boolean skill-disable flag. register() must run before either send method; until then
 * CHANNEL is null and sends are logged and dropped. sendToPlayer targets one player's connection
 * and sendToAll broadcasts to all players, and both catch and log send errors instead of throwing.
 */
package com.evvaren.network;

import com.evvaren.EvvaRen;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Handles network packet registration and management.
 */
public class NetworkHandler {

    /**
     * Both accepted-version predicates return true whatever string the other side reports, so this
     * value never causes a connection to be refused.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static SimpleChannel CHANNEL;
    /**
     * Incremented once per registered message, so message ids follow registration order and both
     * sides must register messages in the same order.
     */
    private static int packetId = 0;

    /**
     * Register the network channel and packets.
     */
    public static void register() {
        CHANNEL = NetworkRegistry.ChannelBuilder
                .named(new ResourceLocation("evvaren", "main"))
                .networkProtocolVersion(() -> PROTOCOL_VERSION)
                .clientAcceptedVersions(s -> true)
                .serverAcceptedVersions(s -> true)
                .simpleChannel();

        // As the first registered message this takes id 0; consumerMainThread makes Forge run
        // handle on the main thread.
        CHANNEL.messageBuilder(SyncSkillDisablePacket.class, nextPacketId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSkillDisablePacket::encode)
                .decoder(SyncSkillDisablePacket::decode)
                .consumerMainThread(SyncSkillDisablePacket::handle)
                .add();

        EvvaRen.getLogger().info("Network channel registered.");
    }

    /**
     * Post-increment returns the current value first, so ids start at 0 and rise by 1.
     */
    private static int nextPacketId() {
        return packetId++;
    }

    /**
     * Send skill disable state to a specific player.
     * This syncs the current state to the client.
     *
     * @param player The player to sync to
     * @param skillsDisabled Whether skills should be disabled
     */
    public static void sendToPlayer(ServerPlayer player, boolean skillsDisabled) {
        if (CHANNEL == null) {
            EvvaRen.getLogger().warn("Attempted to send packet before network channel was registered!");
            return;
        }

        try {
            SyncSkillDisablePacket packet = new SyncSkillDisablePacket(skillsDisabled);
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);

            // The debug check skips building the player-name string when debug logging is off.
            if (EvvaRen.getLogger().isDebugEnabled()) {
                EvvaRen.getLogger().debug(
                        "Sent skill disable sync to player " + player.m_7755_().getString() + ": disabled=" + skillsDisabled
                );
            }
        } catch (Exception e) {
            EvvaRen.getLogger().error("Error sending sync packet to player", e);
        }
    }

    /**
     * Send skill disable state to all players.
     *
     * @param skillsDisabled Whether skills should be disabled
     */
    public static void sendToAll(boolean skillsDisabled) {
        if (CHANNEL == null) {
            EvvaRen.getLogger().warn("Attempted to send packet before network channel was registered!");
            return;
        }

        try {
            SyncSkillDisablePacket packet = new SyncSkillDisablePacket(skillsDisabled);
            CHANNEL.send(PacketDistributor.ALL.noArg(), packet);

            if (EvvaRen.getLogger().isDebugEnabled()) {
                EvvaRen.getLogger().debug(
                        "Sent skill disable sync to all players: disabled=" + skillsDisabled
                );
            }
        } catch (Exception e) {
            EvvaRen.getLogger().error("Error sending sync packet to all players", e);
        }
    }

    /**
     * Get the network channel instance.
     */
    public static SimpleChannel getChannel() {
        // Returns null if register() has not been called yet.
        return CHANNEL;
    }
}
