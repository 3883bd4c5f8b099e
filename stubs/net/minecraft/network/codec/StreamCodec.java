// Stand-in for Minecraft's StreamCodec (no registry serves Minecraft): reads and writes a value on a buffer.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);
}
