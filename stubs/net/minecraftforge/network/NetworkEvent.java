// Stand-in for Forge: the context a packet is handled in.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** sender is the player who sent a packet to the server, or null on the client side. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Runs the work at once: there is only the main thread here. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }

        public ServerPlayer getSender() {
            return sender;
        }
    }
}
