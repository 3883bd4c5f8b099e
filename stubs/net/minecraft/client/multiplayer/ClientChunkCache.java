// Stand-in for Minecraft's ClientChunkCache (no registry serves Minecraft): the chunks within the view distance of
// the player are loaded.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class ClientChunkCache {
    /** The view distance in chunks, which the host sets. */
    public int viewDistance = 8;

    public boolean hasChunk(int x, int z) {
        var player = Minecraft.getInstance().player;
        return player != null && Math.abs(x - Math.floor(player.getX() / 16D)) <= viewDistance
                && Math.abs(z - Math.floor(player.getZ() / 16D)) <= viewDistance;
    }
}
