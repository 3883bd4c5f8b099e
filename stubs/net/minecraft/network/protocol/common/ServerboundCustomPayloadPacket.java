// Stand-in for Minecraft's ServerboundCustomPayloadPacket (no registry serves Minecraft): a payload for the server.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ServerboundCustomPayloadPacket(CustomPacketPayload payload) {
}
