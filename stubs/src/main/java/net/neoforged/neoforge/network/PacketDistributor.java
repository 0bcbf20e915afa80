// Stand-in for NeoForge's PacketDistributor: encodes a payload with its codec into a netty buffer, decodes it and runs its handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Host;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Client to server: the integrated server handles it for its player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Nothing goes over a network: each payload is encoded, decoded and handled at once on the
        // caller's thread, always as Host.player.
        deliver(payload, Host.player);
        for (CustomPacketPayload p : payloads) deliver(p, Host.player);
    }

    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, Player receiver) {
        @SuppressWarnings("unchecked")
        PayloadRegistrar.Entry<T> entry = (PayloadRegistrar.Entry<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        if (entry == null || !entry.toServer()) throw new IllegalStateException("No server-bound payload registered for " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        @SuppressWarnings("unchecked") T typed = (T) payload;
        entry.codec().encode(buf, typed);
        T received = entry.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " not fully read: " + buf.readableBytes() + " bytes left");
        entry.handler().handle(received, new IPayloadContext() {
            public Player player() { return receiver; }

            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once on the caller's thread, unlike NeoForge, which queues it
                // for the main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
