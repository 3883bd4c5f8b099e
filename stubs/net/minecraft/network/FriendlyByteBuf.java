// Stand-in for Minecraft's FriendlyByteBuf (no registry serves Minecraft): the byte calls the mod makes, over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public void readBytes(byte[] data) {
        source.readBytes(data);
    }

    public void writeBytes(byte[] data) {
        source.writeBytes(data);
    }
}
