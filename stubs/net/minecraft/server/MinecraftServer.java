// Stand-in for Minecraft's server (no registry serves Minecraft): its players and its tick.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final boolean singleplayer;
    /** Whether this server runs the mods, and so has the channels they registered. */
    public final boolean modded;
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(boolean singleplayer, boolean modded) {
        this.singleplayer = singleplayer;
        this.modded = modded;
    }

    public boolean isSingleplayer() {
        return singleplayer;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** One tick: first the payloads that arrived from the clients, then the tick event. */
    public void tickServer() {
        for (var player : playerList.getPlayers())
            while (!player.connection.toServer.isEmpty()) player.connection.toServer.poll().run();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }
}
