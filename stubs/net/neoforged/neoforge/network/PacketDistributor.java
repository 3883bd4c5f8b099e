// Stand-in for NeoForge's PacketDistributor (no registry serves NeoForge): sends a payload to a player's client.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.toClient.add(NetworkRegistry.transfer(payload, false, Minecraft.getInstance().player));
    }
}
