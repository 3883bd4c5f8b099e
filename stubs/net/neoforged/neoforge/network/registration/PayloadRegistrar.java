// Stand-in for NeoForge's PayloadRegistrar (no registry serves NeoForge): enters payload types in the NetworkRegistry.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** A connection may lack the channel: every channel is optional here. */
    public PayloadRegistrar optional() {
        // Returns itself; NeoForge returns an optional copy.
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<FriendlyByteBuf, T> codec, IPayloadHandler<T> serverHandler, IPayloadHandler<T> clientHandler) {
        NetworkRegistry.PAYLOADS.put(type.id(), new NetworkRegistry.Registration<>(codec, serverHandler, clientHandler));
        return this;
    }
}
