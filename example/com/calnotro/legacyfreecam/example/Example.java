// The host's part, played as NeoForge and Minecraft would on the stand-ins in stubs/; not part of the mod jar.
package com.calnotro.legacyfreecam.example;

import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.client.ClientRuntime;
import com.calnotro.legacyfreecam.neoforge.NeoNetwork;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.xolt.freecam.Freecam;

public final class Example {
    /**
     * Set only after the payload registration event has been posted, so later calls to load() from
     * startServer do nothing.
     */
    private static boolean loaded;

    private Example() {
    }

    /** NeoForge loads the mod once: constructs it with the mod bus, then asks for its payloads. */
    public static void load() {
        if (loaded) return;
        var modBus = BusBuilder.builder().build();
        // NeoNetwork is built on the mod bus before the registration event is posted, since a
        // listener added after the post would miss it.
        new NeoNetwork(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        loaded = true;
    }

    /** Starts a server with the mod in the working folder, where ModServer keeps config/. */
    public static MinecraftServer startServer(boolean singleplayer) {
        load();
        // The second argument marks the server as running the mods, so it has their channels;
        // whether it is singleplayer is left to the caller.
        var server = new MinecraftServer(singleplayer, true);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** A player joins the server: the client connects to it. */
    public static ServerPlayer join(MinecraftServer server) {
        // A fresh random UUID makes each joining player a separate entry in PlayerList, which keys
        // players by UUID.
        var player = new ServerPlayer(UUID.randomUUID());
        Minecraft.getInstance().connect(server, player);
        return player;
    }

    /**
     * Each round runs the server first and then the client, so a payload the client queues in
     * round n is run by the server at the start of round n+1; zero or negative ticks do nothing.
     */
    public static void tick(MinecraftServer server, int ticks) {
        for (var i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
    }

    public static void main(String[] args) {
        var server = startServer(false);
        System.out.println("Server started with " + Paths.get("config", "legacyfreecam-server.properties").toAbsolutePath());
        join(server);
        // Two rounds give the payloads queued on joining time to cross both ways and run before
        // the policy is read.
        tick(server, 2);
        var policy = ClientRuntime.policy();
        // Joins, with spaces, the keys of the features the policy allows, giving an empty list if
        // it allows none.
        System.out.println("Policy received: max-distance " + policy.maxDistance() + ", max-speed " + policy.maxSpeed()
                + ", features " + Arrays.stream(Feature.values()).filter(policy::allows).map(Feature::key)
                .collect(Collectors.joining(" ")));

        Freecam.toggle();
        System.out.println("Freecam key pressed: camera requested, Freecam on: " + Freecam.isEnabled());
        var ticks = 0;
        // Waits at most 20 rounds; ticks ends as the number of rounds until Freecam came on, or 20
        // if it never did.
        while (!Freecam.isEnabled() && ticks < 20) {
            tick(server, 1);
            ticks++;
        }
        System.out.println("Grant arrived " + ticks + " tick(s) later, Freecam on: " + Freecam.isEnabled());

        var sent = 0;
        for (var i = 0; i < 130; i++) {
            tick(server, 1);
            // The server empties this queue at the start of each round, so the size read here
            // counts only what the client sent during this round's tick.
            sent += Minecraft.getInstance().getConnection().toServer.size();
        }
        System.out.println("130 ticks later, after " + sent + " heartbeats, Freecam on: " + Freecam.isEnabled());

        Freecam.toggle();
        System.out.println("Freecam key pressed again: Freecam on: " + Freecam.isEnabled());
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }
}
