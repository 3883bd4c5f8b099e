/*
 * Connects the protocol controller to a running Minecraft server through a single static instance
 * that start creates and stop clears. Network handlers call receive, disconnect and worldChanged.
 * The server tick drives the controller clock, a singleplayer command-permission check every 20
 * ticks and a config-file modification check every 100 ticks. The policy comes from a properties
 * file, except in singleplayer, where players with gamemaster commands get UNRESTRICTED. As Host
 * it sends through the supplied sender, admits entry only for online players who are not dead or
 * dying, and does nothing on exit.
 */
package com.calnotro.legacyfreecam.server;

import com.calnotro.legacyfreecam.api.ExitReason;
import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.api.Policy;
import com.calnotro.legacyfreecam.protocol.ServerConfig;
import com.calnotro.legacyfreecam.protocol.ServerController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ModServer implements ServerController.Host {
    private static final Logger LOG = Logger.getLogger("LegacyFreecam");
    private static final Path CONFIG =
            Paths.get("config", "legacyfreecam-server.properties");
    private static ModServer instance;
    private static final Policy UNRESTRICTED =
            new Policy(Feature.knownMask(), 0D, 10D);
    private final MinecraftServer server;
    private final BiConsumer<ServerPlayer, byte[]> sender;
    private final ServerController controller;
    /**
     * Holds the last command access that policy() recorded for each player; refreshCommandAccess
     * compares the current access against it.
     */
    private final Map<UUID, Boolean> commandAccess = new HashMap<>();
    private Policy policy;
    /**
     * Last-modified time of the config file in milliseconds, compared on each reload check.
     */
    private long modified;
    private int ticks;

    private ModServer(MinecraftServer server, BiConsumer<ServerPlayer, byte[]> sender) {
        this.server = server;
        this.sender = sender;
        try {
            this.policy = ServerConfig.load(CONFIG);
            this.modified = Files.getLastModifiedTime(CONFIG).toMillis();
        } catch (IOException ex) {
            // A missing or unreadable config makes start throw, so the previous instance value is
            // left unchanged.
            throw new UncheckedIOException("Cannot load LegacyFreecam server policy", ex);
        }
        this.controller = new ServerController(this);
    }

    public static void start(MinecraftServer server, BiConsumer<ServerPlayer, byte[]> sender) {
        instance = new ModServer(server, sender);
    }

    public static void receive(ServerPlayer player, byte[] payload) {
        if (instance != null
                && instance.server.getPlayerList().getPlayer(player.getUUID()) == player) {
            instance.controller.receive(player.getUUID(), payload);
        }
    }

    public static void disconnect(ServerPlayer player) {
        if (instance != null) {
            instance.controller.disconnect(player.getUUID(), ExitReason.DISCONNECT);
            instance.commandAccess.remove(player.getUUID());
        }
    }

    public static void worldChanged(ServerPlayer player) {
        // A world change ends the player's active free-cam.
        if (instance != null) {
            // Revoking with a freshly computed policy ends any active mode and bumps the revision,
            // even if the policy itself is unchanged.
            instance.controller.revoke(player.getUUID(), instance.policy(player.getUUID()),
                    ExitReason.WORLD_CHANGE);
        }
    }

    public static void tick() {
        if (instance != null) {
            instance.controller.tick();
            instance.ticks++;
            if (instance.ticks % 20 == 0) {
                if (instance.server.isSingleplayer()) instance.refreshCommandAccess();
            }
            if (instance.ticks % 100 == 0) instance.reloadIfChanged();
        }
    }

    private void refreshCommandAccess() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Boolean previous = commandAccess.get(player.getUUID());
            // Only players already recorded are checked. A revoke calls policy() again, which
            // stores the new access.
            if (previous != null && previous != ServerAccess.hasCommands(player)) {
                controller.revoke(player.getUUID(), policy(player.getUUID()),
                        ExitReason.POLICY_CHANGED);
            }
        }
    }

    private void reloadIfChanged() {
        try {
            long currentModified = Files.getLastModifiedTime(CONFIG).toMillis();
            if (currentModified == modified) return;
            // The timestamp is stored before loading, so an invalid edit is logged once and not
            // retried until the file changes again.
            modified = currentModified;
            policy = ServerConfig.load(CONFIG);
            // Every session is revoked with its freshly computed policy under a new revision.
            controller.reload();
            LOG.info("LegacyFreecam server policy reloaded");
        } catch (IOException | IllegalArgumentException ex) {
            // Keep the last known-good policy and surface the invalid edit.
            LOG.log(Level.WARNING,
                    "Cannot reload LegacyFreecam policy; retaining the previous policy", ex);
        }
    }

    public static void stop() {
        if (instance != null) { instance.controller.stop(); instance = null; }
    }

    @Override public Policy policy(UUID player) {
        if (server.isSingleplayer()) {
            ServerPlayer serverPlayer = server.getPlayerList().getPlayer(player);
            // A player not found online counts as having no command access and gets the file
            // policy.
            boolean allowed = serverPlayer != null && ServerAccess.hasCommands(serverPlayer);
            commandAccess.put(player, allowed);
            if (allowed) return UNRESTRICTED;
        }
        return policy;
    }
    @Override public void send(UUID player, byte[] payload) {
        ServerPlayer serverPlayer = server.getPlayerList().getPlayer(player);
        if (serverPlayer != null) sender.accept(serverPlayer, payload);
    }
    @Override public boolean entering(UUID player, int mode) {
        ServerPlayer serverPlayer = server.getPlayerList().getPlayer(player);
        return serverPlayer != null && !serverPlayer.isDeadOrDying();
    }
    @Override public void exited(UUID player, int mode, ExitReason reason) {
        // No server-side cleanup is needed.
    }
}
