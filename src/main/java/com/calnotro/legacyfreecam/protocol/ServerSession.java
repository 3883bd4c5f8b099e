/*
 * Tracks one player's free-cam mode against a numbered policy revision and a rising request
 * counter, using ticks passed in by the controller. A client packet with a stale revision is
 * answered with a POLICY packet. Other packets get a RESULT carrying the granted mode, where 0
 * means none. update swaps the policy, bumps the revision and clears the mode, which makes every
 * older client packet stale.
 */
package com.calnotro.legacyfreecam.protocol;

import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.api.Policy;

import java.util.function.IntPredicate;

/** Pure per-player state machine. */
public final class ServerSession {
    private Policy policy;
    private int revision = 1;
    private int request;
    private int mode;
    private long lastSeen;
    private long lastRequest = Long.MIN_VALUE;
    public ServerSession(Policy policy, long now) { this.policy = policy; this.lastSeen = now; }
    public Packet policyPacket() { return Packet.policy(revision, policy); }

    /** Applies a new policy, ending the current mode and incrementing the revision. */
    public Packet update(Policy next) {
        if (revision == Integer.MAX_VALUE) throw new IllegalStateException("Policy revision exhausted");
        policy = next; revision++; mode = 0; return policyPacket();
    }

    public Packet receive(Packet packet, long now, IntPredicate enter) {
        if (packet.kind() == Packet.Kind.HELLO) return policyPacket();
        if (packet.kind() != Packet.Kind.ENTER && packet.kind() != Packet.Kind.EXIT
                && packet.kind() != Packet.Kind.HEARTBEAT) throw new IllegalArgumentException("Unexpected client packet");
        if (packet.revision() != revision) return policyPacket();
        if (packet.kind() == Packet.Kind.ENTER) {
            // Request numbers must rise, so a repeated or older ENTER is refused without changing
            // state.
            if (packet.request() <= request) return Packet.state(Packet.Kind.RESULT, revision, packet.request(), 0);
            request = packet.request();
            // Entries less than 5 ticks apart are refused. For example, with lastRequest 10, tick
            // 14 is refused and tick 15 is allowed. Refused attempts still restart the window.
            boolean rateLimited = lastRequest != Long.MIN_VALUE
                    && now - lastRequest < 5L;
            lastRequest = now;
            // Modes above 1 also need TRIPOD. A refusal still uses up the request number.
            if (mode != 0 || rateLimited || !policy.allows(Feature.CAMERA)
                    || packet.mode() > 1 && !policy.allows(Feature.TRIPOD)) return Packet.state(Packet.Kind.RESULT, revision, request, 0);
            boolean accepted = enter.test(packet.mode());
            // If the entering callback changed the revision or request, the client gets the
            // current policy instead of a result.
            if (revision != packet.revision() || request != packet.request()) return policyPacket();
            if (!accepted) return Packet.state(Packet.Kind.RESULT, revision, request, 0);
            mode = packet.mode(); lastSeen = now; return Packet.state(Packet.Kind.RESULT, revision, request, mode);
        }
        if (packet.kind() == Packet.Kind.EXIT) {
            if (packet.request() >= request) { request = packet.request(); mode = 0; }
            return null;
        }
        // A HEARTBEAT keeps an active mode alive only when it matches the granted request and
        // mode. Otherwise the reply tells the client its mode is 0.
        if (packet.request() == request && packet.mode() == mode && mode != 0) {
            lastSeen = now; return Packet.state(Packet.Kind.RESULT, revision, request, mode);
        }
        return Packet.state(Packet.Kind.RESULT, revision, packet.request(), 0);
    }
    public boolean expired(long now) {
        // lastSeen moves only on entry and on matching heartbeats, so 120 ticks without either
        // lets the controller end the mode.
        return mode != 0 && now - lastSeen >= 120L;
    }
    public int mode() { return mode; }
}
