/*
 * Reports whether a player holds the gamemaster command permission, which decides the singleplayer
 * unrestricted policy.
 */
package com.calnotro.legacyfreecam.server;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

final class ServerAccess {
    private ServerAccess() {}

    static boolean hasCommands(ServerPlayer player) {
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }
}
