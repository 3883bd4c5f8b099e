// Stand-in for NeoForge's NetworkRegistry (no registry serves NeoForge): the registered payload types, their codecs
// and handlers.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    static final Map<Identifier, Registration<?>> PAYLOADS = new HashMap<>();

    record Registration<T extends CustomPacketPayload>(StreamCodec<FriendlyByteBuf, T> codec,
            IPayloadHandler<T> serverHandler, IPayloadHandler<T> clientHandler) {
    }

    private NetworkRegistry() {
    }

    public static boolean hasChannel(ClientPacketListener connection, Identifier id) {
        // Any registered id counts once the server is modded; NeoForge checks negotiated channels.
        return connection.server.modded && PAYLOADS.containsKey(id);
    }

    /** Writes the payload with its codec now; the delivery reads it back and hands it to the receiving side. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Runnable transfer(CustomPacketPayload payload, boolean toServer,
            Player player) {
        var registration = (Registration<T>) PAYLOADS.get(payload.type().id());
        var buf = new FriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, (T) payload);
        var handler = toServer ? registration.serverHandler() : registration.clientHandler();
        return () -> handler.handle(registration.codec().decode(buf), () -> player);
    }
}
