// Stand-in for Forge: a channel of messages; sending encodes each message, decodes it again and
// hands it to its consumer on the receiving client's side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /**
     * The id and direction are ignored, while Forge uses the id as the packet's discriminator.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        MessageBuilder<?> builder = messages.get(message.getClass());
        if (builder == null) {
            throw new IllegalArgumentException("Message not registered on " + name + ": " + message.getClass());
        }
        // Prints one line per player, whereas Forge writes the packet to each player's connection.
        for (ServerPlayer player : target.players()) {
            NetworkEvent.Context context = builder.deliver(message);
            System.out.println("[" + player.m_7755_().getString() + "] client got " + name + " "
                    + message.getClass().getSimpleName() + (context.getPacketHandled() ? " (handled)" : " (not handled)"));
        }
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type) {
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            messages.put(type, this);
        }

        private NetworkEvent.Context deliver(Object message) {
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            encoder.accept(type.cast(message), buffer);
            NetworkEvent.Context context = new NetworkEvent.Context(null);
            consumer.accept(decoder.apply(buffer), () -> context);
            return context;
        }
    }
}
