package com.evvaren.network;

import com.evvaren.EvvaRen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to sync skill disable state from server to client.
 */
public class SyncSkillDisablePacket {

    private final boolean skillsDisabled;

    public SyncSkillDisablePacket(boolean skillsDisabled) {
        this.skillsDisabled = skillsDisabled;
    }

    /**
     * Encode packet data to buffer.
     */
    public void encode(FriendlyByteBuf buf) {
        // The only field sent is one boolean, so decode has to read exactly one boolean back.
        buf.writeBoolean(skillsDisabled);
    }

    /**
     * Decode packet from buffer.
     */
    public static SyncSkillDisablePacket decode(FriendlyByteBuf buf) {
        boolean skillsDisabled = buf.readBoolean();
        return new SyncSkillDisablePacket(skillsDisabled);
    }

    /**
     * Handle packet on client.
     * Logs the received skill disable state.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();

        // The work is queued so that the logging runs on the main thread and not the network
        // thread.
        context.enqueueWork(() -> {
            // This runs on the main thread
            if (EvvaRen.isTensuraLoaded()) {
                EvvaRen.getLogger().debug(
                        "Received skill disable sync packet: skillsDisabled=" + skillsDisabled
                );
            }
        });

        // Marked handled right away, before the queued work has run.
        context.setPacketHandled(true);
    }

    /**
     * Get whether skills are disabled.
     */
    public boolean isSkillsDisabled() {
        return skillsDisabled;
    }
}
