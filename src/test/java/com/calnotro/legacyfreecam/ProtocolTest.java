/*
 * Checks the protocol without a game. It covers the byte layout of each packet and the inputs
 * Wire.decode refuses, ServerSession's request, heartbeat and revision rules with explicit tick
 * numbers, and ClientSession's sent packets and timeouts. It also covers ServerConfig's refusals
 * and range edges, and the CameraBounds distance and chunk checks. In Packet.state the arguments
 * are kind, revision, request id and mode.
 */
package com.calnotro.legacyfreecam;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.api.Policy;
import com.calnotro.legacyfreecam.protocol.CameraBounds;
import com.calnotro.legacyfreecam.protocol.ClientSession;
import com.calnotro.legacyfreecam.protocol.Packet;
import com.calnotro.legacyfreecam.protocol.Packet.Kind;
import com.calnotro.legacyfreecam.protocol.ServerConfig;
import com.calnotro.legacyfreecam.protocol.ServerSession;
import com.calnotro.legacyfreecam.protocol.Wire;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the mod rests on: the wire format, both state machines, the policy file and the camera bounds. */
class ProtocolTest {

    /**
     * Changes a copy so the shared encoding stays intact for the other cases.
     */
    private static byte[] with(byte[] data, int index, int value) {
        var copy = data.clone();
        copy[index] = (byte) value;
        return copy;
    }

    @Test
    void wireLayoutAndRefusals() {
        assertArrayEquals(new byte[] {2, 0}, Wire.encode(Packet.hello()));
        var enter = Wire.encode(Packet.state(Kind.ENTER, 7, 9, 3));
        // After two header bytes come 7 and 9 as big-endian ints, then mode 3 as a single byte.
        assertArrayEquals(new byte[] {2, 2, 0, 0, 0, 7, 0, 0, 0, 9, 3}, enter);
        var policy = Wire.encode(Packet.policy(5, new Policy(Feature.VOICE_CAMERA.bit(), 16D, 0.5D)));
        var fields = ByteBuffer.wrap(policy);
        // A policy holds the int revision at offset 2, the long feature mask at 6, and the two
        // doubles at 14 and 22.
        assertEquals(30, policy.length);
        assertEquals(5, fields.getInt(2));
        assertEquals(1L << 20, fields.getLong(6));
        assertEquals(16D, fields.getDouble(14));
        assertEquals(0.5D, fields.getDouble(22));
        assertEquals(1L << 20, Wire.decode(policy).policy().features());

        var exit = Wire.encode(Packet.state(Kind.EXIT, 1, 1, 0));
        // Refused inputs: wrong lengths, a changed first or second byte, a truncated state, mode
        // 11, ENTER with mode 0, EXIT with mode 1, request id 0, revision 0, a stray high feature
        // bit, and max-distance changed in its top byte.
        for (var bad : List.of(new byte[1], new byte[31], with(enter, 0, 1), with(enter, 1, 6),
                new byte[] {2, 2, 0}, with(enter, 10, 11), with(enter, 10, 0), with(exit, 10, 1), with(enter, 9, 0),
                with(policy, 5, 0), with(policy, 6, 1), with(policy, 14, 0x7F)))
            assertThrows(IllegalArgumentException.class, () -> Wire.decode(bad));
    }

    @Test
    void serverSessionRequestsAndRevisions() {
        var session = new ServerSession(Policy.DEFAULT.withFeature(Feature.TRIPOD, false), 0L);
        assertEquals(Kind.POLICY, session.receive(Packet.hello(), 0L, mode -> true).kind());
        // Mode 2 asks for the tripod, which this policy denies.
        assertEquals(0, session.receive(Packet.state(Kind.ENTER, 1, 1, 2), 0L, mode -> true).mode(), "tripod denied");
        // Tick 4 is within five ticks of the request at 0.
        assertEquals(0, session.receive(Packet.state(Kind.ENTER, 1, 2, 1), 4L, mode -> true).mode(), "within 5 ticks");
        // Tick 9 passes the rate limit, but the host predicate says no.
        assertEquals(0, session.receive(Packet.state(Kind.ENTER, 1, 3, 1), 9L, mode -> false).mode(), "host refuses");
        assertEquals(1, session.receive(Packet.state(Kind.ENTER, 1, 4, 1), 14L, mode -> true).mode());
        // Request id 4 was already used, so it is refused.
        assertEquals(0, session.receive(Packet.state(Kind.ENTER, 1, 4, 1), 20L, mode -> true).mode(), "old request");
        assertEquals(0, session.receive(Packet.state(Kind.ENTER, 1, 5, 1), 20L, mode -> true).mode(), "already active");

        // A heartbeat with id 4 is refused; id 5, from the last ENTER, keeps mode 1.
        assertEquals(0, session.receive(Packet.state(Kind.HEARTBEAT, 1, 4, 1), 40L, mode -> true).mode(), "wrong request");
        assertEquals(1, session.receive(Packet.state(Kind.HEARTBEAT, 1, 5, 1), 40L, mode -> true).mode());
        // The heartbeat at tick 40 lasts until tick 160, which is 120 ticks.
        assertFalse(session.expired(159L));
        assertTrue(session.expired(160L));
        // An EXIT with id 4 is older than 5.
        session.receive(Packet.state(Kind.EXIT, 1, 4, 0), 41L, mode -> true);
        assertEquals(1, session.mode(), "an older EXIT is ignored");

        // A new policy raises the revision from 1 to 2 and ends the camera.
        assertEquals(2, session.update(Policy.DEFAULT).revision());
        assertEquals(0, session.mode());
        var stale = session.receive(Packet.state(Kind.ENTER, 1, 6, 1), 60L, mode -> true);
        // A request with the old revision gets the current policy back.
        assertEquals(Kind.POLICY, stale.kind());
        assertEquals(2, stale.revision());
        // RESULT is only sent by the server.
        assertThrows(IllegalArgumentException.class,
                () -> session.receive(Packet.state(Kind.RESULT, 2, 6, 0), 60L, mode -> true));
    }

    @Test
    void clientSessionRules() {
        var sent = new ArrayList<Packet>();
        var session = new ClientSession(sent::add);
        session.connect(true, 0L);
        assertFalse(session.enter(1, 0L), "nothing before the policy");
        session.receive(Packet.policy(3, Policy.DEFAULT.withFeature(Feature.TRIPOD, false)), 1L);
        session.receive(Packet.policy(2, Policy.DENY), 1L);
        // Revision 2 is below 3, so DENY is ignored.
        assertTrue(session.policy().allows(Feature.CAMERA), "an older policy is ignored");
        assertFalse(session.enter(2, 1L));
        // The single packet sent so far is the one from connect.
        assertEquals(1, sent.size(), "a denied tripod is not asked for");
        // This sends ENTER but returns false, because the grant is still pending.
        assertFalse(session.enter(1, 1L));
        assertFalse(session.enter(1, 1L));
        assertEquals(2, sent.size(), "one request at a time");

        session.receive(Packet.state(Kind.RESULT, 3, 2, 1), 2L);
        assertEquals(1, session.pending(), "a reply to another request is ignored");
        // Mode 5 is refused as an invalid reply.
        assertThrows(IllegalArgumentException.class, () -> session.receive(Packet.state(Kind.RESULT, 3, 1, 5), 2L));
        session.receive(Packet.state(Kind.RESULT, 3, 1, 1), 2L);
        assertEquals(1, session.granted());
        session.tick(40L);
        session.tick(41L);
        // The heartbeat is due in the 40–41 window.
        assertEquals(Kind.HEARTBEAT, sent.get(2).kind());
        // Tick 122 is 120 ticks after the reply at tick 2, so the client sends EXIT, clears the
        // grant and drops the policy.
        session.tick(122L);
        assertEquals(Kind.EXIT, sent.get(sent.size() - 1).kind());
        assertEquals(4, sent.size());
        assertEquals(0, session.granted());
        assertFalse(session.policy().allows(Feature.CAMERA));
    }

    @Test
    void policyFileRefusalsAndBounds(@TempDir Path dir) throws IOException {
        var file = dir.resolve("policy.properties");
        var refusals = Map.of("fly=true", "Unknown policy setting: fly",
                "max-distance=4096.5", "max-distance must be between 0 and 4096; 0 disables the distance cap",
                "max-speed=0.09", "max-speed must be between 0.1 and 10",
                "max-speed=NaN", "max-speed must be between 0.1 and 10");
        for (var refusal : refusals.entrySet()) {
            Files.writeString(file, refusal.getKey());
            assertEquals(refusal.getValue(),
                    assertThrows(IllegalArgumentException.class, () -> ServerConfig.load(file)).getMessage());
        }
        // Both upper limits are inclusive, and with no feature lines the default mask applies.
        Files.writeString(file, "max-distance=4096\nmax-speed=10\n");
        assertEquals(Feature.defaultMask(), ServerConfig.load(file).features());
        assertThrows(IllegalArgumentException.class, () -> new Policy(1L << 21, 0D, 2D));
    }

    @Test
    void cameraBoundsRules() {
        // A 3-4-5 triangle lies exactly on a limit of 5, so the check is inclusive; 0.1 more on
        // another axis puts it past.
        assertTrue(CameraBounds.withinRange(3D, 4D, 0D, 0D, 0D, 0D, 5D));
        assertFalse(CameraBounds.withinRange(3D, 4D, 0.1D, 0D, 0D, 0D, 5D));
        assertTrue(CameraBounds.withinRange(1E6D, 0D, 0D, 0D, 0D, 0D, 0D), "0 is no cap");
        assertFalse(CameraBounds.withinRange(Double.NaN, 0D, 0D, 0D, 0D, 0D, 0D));

        Set<List<Integer>> asked = new HashSet<>();
        // Coordinates from -0.5 to 15.5 fall in chunks -1 and 0 on each axis, so four chunks are
        // asked about.
        assertTrue(CameraBounds.loaded(-0.5D, -0.5D, 0.5D, 15.5D, (x, z) -> asked.add(List.of(x, z))));
        assertEquals(Set.of(List.of(-1, -1), List.of(-1, 0), List.of(0, -1), List.of(0, 0)), asked);
        // 0 to 1024 spans chunks 0 to 64, which makes 65 × 65 = 4225 chunks, more than 4096.
        assertFalse(CameraBounds.loaded(0D, 0D, 1024D, 1024D, (x, z) -> true), "more than 4096 chunks");
        assertFalse(CameraBounds.loaded(3E7D, 0D, 3.1E7D, 1D, (x, z) -> true), "outside the world");
        // The span covers chunks 0 and 1, and chunk 1 is reported as not loaded.
        assertFalse(CameraBounds.loaded(0D, 0D, 20D, 0D, (x, z) -> x == 0));
    }
}
