// Stand-in for Minecraft's Permissions (no registry serves Minecraft): the permission the mod asks about.
package net.minecraft.server.permissions;

public enum Permissions {
    COMMANDS_GAMEMASTER
}
