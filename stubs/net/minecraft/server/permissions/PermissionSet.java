// Stand-in for Minecraft's PermissionSet (no registry serves Minecraft): the permissions a player holds, which the
// host grants and takes away.
package net.minecraft.server.permissions;

import java.util.HashSet;

public class PermissionSet extends HashSet<Permissions> {
    public boolean hasPermission(Permissions permission) {
        return contains(permission);
    }
}
