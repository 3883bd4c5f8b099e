/*
 * Wraps a raw byte array as the mod's custom network payload on the legacyfreecam:control channel.
 * The codec copies all readable bytes into a new array on decode and writes them back unchanged on
 * encode.
 */
package com.calnotro.legacyfreecam.neoforge;

import com.calnotro.legacyfreecam.protocol.Wire;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ControlPayload implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ControlPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("legacyfreecam", "control"));
    public static final StreamCodec<FriendlyByteBuf, ControlPayload> CODEC =
            new StreamCodec<>() {
                public ControlPayload decode(FriendlyByteBuf buf) {
                    var len = buf.readableBytes();
                    // Rejects frames shorter than 2 bytes or longer than Wire.MAX_BYTES before
                    // allocating, so the array size is always bounded.
                    if (len < 2 || len > Wire.MAX_BYTES) throw new DecoderException("Invalid LegacyFreecam payload length");
                    var data = new byte[len];
                    buf.readBytes(data);
                    return new ControlPayload(data);
                }

                public void encode(FriendlyByteBuf buf, ControlPayload payload) {
                    // Writes the bytes with no length prefix; decode depends on the payload owning
                    // the whole buffer and takes every readable byte.
                    buf.writeBytes(payload.data);
                }
            };

    /**
     * Held as given, not copied, so callers must not change the array after building or reading a
     * payload.
     */
    private final byte[] data;

    public ControlPayload(byte[] data) {
        this.data = data;
    }

    public byte[] data() {
        return data;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
