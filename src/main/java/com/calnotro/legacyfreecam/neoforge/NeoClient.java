/*
 * Client side of the transport: incoming payload bytes go straight to ClientRuntime, and outgoing
 * bytes are wrapped in a ControlPayload and sent as a serverbound custom packet on the current
 * connection.
 */
package com.calnotro.legacyfreecam.neoforge;

import com.calnotro.legacyfreecam.client.ClientRuntime;
import com.calnotro.legacyfreecam.client.ClientTransport;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class NeoClient implements ClientTransport {

    public void initialize() {}

    public static void receive(byte[] data) {
        ClientRuntime.receive(data);
    }

    /**
     * True only when connected and the server has negotiated the control channel, since the
     * channel is registered as optional.
     */
    public boolean available() {
        return Minecraft.getInstance().getConnection() != null &&
                NetworkRegistry.hasChannel(Minecraft.getInstance().getConnection(), ControlPayload.TYPE.id());
    }

    /**
     * Assumes a live connection; a null connection throws here, so callers should check
     * available() first.
     */
    public void send(byte[] data) {
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(new ControlPayload(data)));
    }
}
