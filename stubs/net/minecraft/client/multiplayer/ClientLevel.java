// Stand-in for Minecraft's ClientLevel (no registry serves Minecraft): the world the client is in.
package net.minecraft.client.multiplayer;

public class ClientLevel {
    private final ClientChunkCache chunkSource = new ClientChunkCache();

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }
}
