// Stand-in for Minecraft's client connection to a server (no registry serves Minecraft). A payload travels as the bytes
// its registered codec writes, and waits in a queue until the receiving side's next tick.
package net.minecraft.client.multiplayer;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Queue<Runnable> toServer = new ArrayDeque<>();
    public final Queue<Runnable> toClient = new ArrayDeque<>();

    public ClientPacketListener(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void send(ServerboundCustomPayloadPacket packet) {
        toServer.add(NetworkRegistry.transfer(packet.payload(), true, player));
    }
}
