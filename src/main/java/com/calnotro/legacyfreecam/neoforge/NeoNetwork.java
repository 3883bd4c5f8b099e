/*
 * Mod entry point that wires NeoForge events to the shared server and client runtimes. Payload
 * registration goes through the mod bus. Server start, stop, tick, logout, dimension change and
 * respawn go to ModServer, and client ticks and logout go to ClientRuntime. ModServer.start gets a
 * sender that pushes bytes to one player as a ControlPayload, so the server logic never calls the
 * platform networking directly.
 */
package com.calnotro.legacyfreecam.neoforge;

import com.calnotro.legacyfreecam.client.ClientRuntime;
import com.calnotro.legacyfreecam.server.ModServer;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("legacyfreecam")
public final class NeoNetwork {

    public NeoNetwork(IEventBus bus) {
        // Fails mod construction when a mod with the id freecam is also loaded, so the two can't
        // run side by side.
        if (ModList.get().isLoaded("freecam"))
            throw new IllegalStateException("Remove normal Freecam before installing LegacyFreecam");
        // Payload registration is a mod-bus event, while the game events below are on the NeoForge
        // bus.
        bus.addListener(NeoNetwork::register);
        NeoForge.EVENT_BUS.addListener(NeoNetwork::started);
        NeoForge.EVENT_BUS.addListener(NeoNetwork::stopping);
        NeoForge.EVENT_BUS.addListener(NeoNetwork::tick);
        NeoForge.EVENT_BUS.addListener(NeoNetwork::logout);
        NeoForge.EVENT_BUS.addListener(NeoNetwork::changedWorld);
        NeoForge.EVENT_BUS.addListener(NeoNetwork::respawn);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> ClientRuntime.tick());
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> ClientRuntime.disconnect());
    }

    private static void register(RegisterPayloadHandlersEvent event) {
        // Protocol version "1" on an optional registrar lets peers without the channel still
        // connect. Server-bound payloads go to ModServer together with the sending player, and
        // client-bound payloads go to NeoClient.
        event.registrar("1").optional().playBidirectional(ControlPayload.TYPE, ControlPayload.CODEC,
                (payload, ctx) -> ModServer.receive((ServerPlayer) ctx.player(), payload.data()),
                (payload, ctx) -> NeoClient.receive(payload.data()));
    }

    private static void started(ServerStartedEvent event) {
        // ModServer gets the running server plus a callback that wraps bytes in a ControlPayload
        // for a single player.
        ModServer.start(event.getServer(), (player, data) ->
                PacketDistributor.sendToPlayer(player, new ControlPayload(data)));
    }

    private static void stopping(ServerStoppingEvent event) {
        ModServer.stop();
    }

    private static void tick(ServerTickEvent.Post event) {
        ModServer.tick();
    }

    private static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The instanceof pattern skips any non-server player, so ModServer only ever sees
        // ServerPlayer instances.
        if (event.getEntity() instanceof ServerPlayer player) ModServer.disconnect(player);
    }

    private static void changedWorld(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) ModServer.worldChanged(player);
    }

    private static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawn goes through the same worldChanged path as a dimension change.
        if (event.getEntity() instanceof ServerPlayer player) ModServer.worldChanged(player);
    }
}
