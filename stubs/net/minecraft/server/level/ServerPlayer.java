// Stand-in for Minecraft's ServerPlayer (no registry serves Minecraft): a player on the server and its connection.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final PermissionSet permissions = new PermissionSet();
    /** The connection to this player's client, set when the client joins. */
    public ClientPacketListener connection;

    public ServerPlayer(UUID uuid) {
        super(uuid);
    }

    public PermissionSet permissions() {
        return permissions;
    }
}
