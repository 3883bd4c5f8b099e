/*
 * Encodes and decodes control packets as fixed-size big-endian byte arrays whose length depends
 * only on the kind. Every packet starts with the version byte and the kind's ordinal. HELLO stops
 * there; the other kinds carry a 4-byte revision followed by either the policy fields or a request
 * and a mode.
 */
package com.calnotro.legacyfreecam.protocol;

import com.calnotro.legacyfreecam.api.Policy;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Exact versioned wire format and all byte limits. */
public final class Wire {
    public static final String CHANNEL = "legacyfreecam:control";
    public static final int VERSION = 2;
    public static final int MAX_BYTES = 30;
    private Wire() {}

    public static byte[] encode(Packet packet) {
        // Sizes are: HELLO 2 bytes; POLICY 2+4+8+8+8 = 30 bytes; state packets 2+4+4+1 = 11 bytes.
        int size = packet.kind() == Packet.Kind.HELLO ? 2
                : packet.kind() == Packet.Kind.POLICY ? MAX_BYTES : 11;
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) VERSION).put((byte) packet.kind().ordinal());
        if (packet.kind() == Packet.Kind.HELLO) return buffer.array();
        buffer.putInt(packet.revision());
        if (packet.kind() == Packet.Kind.POLICY) {
            buffer.putLong(packet.policy().features())
                    .putDouble(packet.policy().maxDistance())
                    .putDouble(packet.policy().maxSpeed());
        } else buffer.putInt(packet.request()).put((byte) packet.mode());
        return buffer.array();
    }

    public static Packet decode(byte[] payload) {
        if (payload == null || payload.length < 2 || payload.length > MAX_BYTES)
            throw new IllegalArgumentException("Invalid payload size");
        ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN);
        // Bytes are masked to 0..255 so that a high byte does not read as negative.
        if ((buffer.get() & 255) != VERSION) throw new IllegalArgumentException("Unsupported protocol version");
        int ordinal = buffer.get() & 255;
        if (ordinal >= Packet.Kind.values().length) throw new IllegalArgumentException("Unknown packet kind");
        Packet.Kind kind = Packet.Kind.values()[ordinal];
        int expected = kind == Packet.Kind.HELLO ? 2 : kind == Packet.Kind.POLICY ? MAX_BYTES : 11;
        // The length is checked against the kind, so a 30-byte payload that names a state kind is
        // rejected.
        if (payload.length != expected) throw new IllegalArgumentException("Invalid packet length");
        if (kind == Packet.Kind.HELLO) return Packet.hello();
        int revision = buffer.getInt();
        if (kind == Packet.Kind.POLICY) {
            return Packet.policy(revision, new Policy(buffer.getLong(), buffer.getDouble(), buffer.getDouble()));
        }
        return Packet.state(kind, revision, buffer.getInt(), buffer.get() & 255);
    }
}
