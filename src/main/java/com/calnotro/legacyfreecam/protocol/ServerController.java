/*
 * Routes each player's control packets between the network Host and a per-player ServerSession,
 * keyed by UUID. Incoming bytes are throttled, decoded by Wire and handed to the session, and any
 * response is encoded and sent back through Host. Decode or protocol errors revoke the player to a
 * deny policy. tick() advances the shared clock that sessions use for rate limits and timeouts,
 * and resets the message throttle every 20 ticks.
 */
package com.calnotro.legacyfreecam.protocol;

import com.calnotro.legacyfreecam.api.ExitReason;
import com.calnotro.legacyfreecam.api.Policy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Owns every per-player session. */
public final class ServerController {
    public interface Host {
        Policy policy(UUID player);
        void send(UUID player, byte[] payload);
        boolean entering(UUID player, int mode);
        void exited(UUID player, int mode, ExitReason reason);
    }
    private final Host host;
    private final Map<UUID, ServerSession> sessions = new HashMap<>();
    private final Map<UUID, Integer> messageCounts = new HashMap<>();
    private long tick;
    public ServerController(Host host) { this.host = host; }

    public void connect(UUID player) {
        if (sessions.containsKey(player)) return;
        ServerSession session = new ServerSession(host.policy(player), tick);
        sessions.put(player, session);
        host.send(player, Wire.encode(session.policyPacket()));
    }
    public void receive(UUID player, byte[] payload) {
        // At most 20 messages per player are handled between the clears in tick(); the 21st and
        // later are dropped without being decoded.
        int count = messageCounts.getOrDefault(player, 0) + 1;
        messageCounts.put(player, count);
        if (count > 20) return;
        try {
            Packet packet = Wire.decode(payload);
            ServerSession session = sessions.get(player);
            if (session == null) {
                // A client without a session must ask for policy first.
                if (packet.kind() != Packet.Kind.HELLO) return;
                session = new ServerSession(host.policy(player), tick);
                sessions.put(player, session);
            }
            int old = session.mode();
            Packet response = session.receive(packet, tick, mode -> host.entering(player, mode));
            // The session does not report exits itself, so an EXIT is detected by the mode going
            // from non-zero to zero.
            if (old != 0 && session.mode() == 0) {
                host.exited(player, old, ExitReason.CLIENT);
            }
            if (response != null) host.send(player, Wire.encode(response));
        } catch (IllegalArgumentException ex) {
            revoke(player, Policy.DENY, ExitReason.INVALID_PACKET);
        }
    }
    public void tick() {
        tick++;
        if (tick % 20 == 0) messageCounts.clear();
        // Iterates over a snapshot of the connected players.
        for (UUID player : new ArrayList<>(sessions.keySet())) {
            ServerSession session = sessions.get(player);
            if (session != null && session.expired(tick)) {
                // A timeout reissues the player's current policy under a new revision, so the
                // client must resync before entering again.
                revoke(player, host.policy(player), ExitReason.TIMEOUT);
            }
        }
    }
    public void reload() {
        for (UUID player : new ArrayList<>(sessions.keySet())) {
            revoke(player, host.policy(player), ExitReason.POLICY_CHANGED);
        }
    }
    public void revoke(UUID player, Policy policy, ExitReason reason) {
        ServerSession session = sessions.get(player); if (session == null) return;
        int old = session.mode();
        // update bumps the revision, so stale client packets still in flight are answered with a
        // fresh policy packet instead of acting on old state.
        Packet packet = session.update(policy);
        if (old != 0) host.exited(player, old, reason);
        host.send(player, Wire.encode(packet));
    }
    public void disconnect(UUID player, ExitReason reason) {
        ServerSession session = sessions.remove(player);
        messageCounts.remove(player);
        if (session != null && session.mode() != 0) host.exited(player, session.mode(), reason);
    }
    public void stop() {
        for (UUID player : new ArrayList<>(sessions.keySet())) {
            // revoke first resets the mode to zero, so disconnect finds nothing active and exited
            // fires at most once per player.
            revoke(player, Policy.DENY, ExitReason.SERVER_STOP);
            disconnect(player, ExitReason.SERVER_STOP);
        }
    }
    public boolean isActive(UUID player) {
        ServerSession session = sessions.get(player); return session != null && session.mode() != 0;
    }
}
