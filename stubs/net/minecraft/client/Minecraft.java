// Stand-in for the Minecraft client (no registry serves Minecraft): its player, world, connection and tick.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins a server as its player: the server places the player, the client gets the connection and a world. */
    public void connect(MinecraftServer server, ServerPlayer serverPlayer) {
        connection = new ClientPacketListener(server, serverPlayer);
        serverPlayer.connection = connection;
        server.getPlayerList().placeNewPlayer(serverPlayer);
        player = new LocalPlayer(serverPlayer.getUUID());
        level = new ClientLevel();
    }

    /** Leaves the server: NeoForge's logging-out event, then the server removes the player. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        connection.server.getPlayerList().remove(connection.player);
        connection = null;
        player = null;
        level = null;
    }

    /** One tick: first the payloads that arrived from the server, then NeoForge's client tick event. */
    public void tick() {
        while (connection != null && !connection.toClient.isEmpty()) connection.toClient.poll().run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
