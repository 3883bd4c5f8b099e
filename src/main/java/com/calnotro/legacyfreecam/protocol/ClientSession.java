/*
 * Client-side state machine for the camera permission handshake. connect sends a hello and holds
 * DENY until a POLICY packet arrives. enter requests a camera mode and returns true only once a
 * matching RESULT has granted it. exit, the tick timeout and reject all drop the grant. The
 * revision ties replies to the current policy and the request number ties them to the latest
 * enter, so stale replies are ignored. Without server support the session stays unmanaged and
 * grants modes locally against the default policy.
 */
package com.calnotro.legacyfreecam.protocol;

import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.api.Policy;

import java.util.function.Consumer;

public final class ClientSession {

    private final Consumer<Packet> send;
    /**
     * Holds DEFAULT while unmanaged, and DENY after connect or a timeout until the server sends a
     * policy.
     */
    private Policy policy = Policy.DEFAULT;
    private boolean managed;
    private int revision;
    /**
     * Counts ENTER requests; only a RESULT that echoes the latest value is accepted.
     */
    private int request;
    /**
     * Holds the mode awaiting a server answer, or 0 if none; granted holds the mode currently
     * allowed, or 0 if none.
     */
    private int pending;
    private int granted;
    /**
     * Tick of the last server reply or request, used by the 120-tick timeout.
     */
    private long lastReply;

    public ClientSession(Consumer<Packet> send) {
        this.send = send;
    }

    public void connect(boolean supported, long tick) {
        reset();
        if (!supported) return;
        managed = true;
        policy = Policy.DENY;
        lastReply = tick;
        send.accept(Packet.hello());
    }

    public void reset() {
        policy = Policy.DEFAULT;
        managed = false;
        revision = 0;
        request = 0;
        pending = 0;
        granted = 0;
        lastReply = 0;
    }

    public void receive(Packet packet, long tick) {
        if (packet.kind() == Packet.Kind.POLICY) {
            // A newer policy replaces the old one and cancels any grant. Once managed, an equal or
            // older revision is dropped, while an unmanaged session accepts any revision.
            if (managed && packet.revision() <= revision) return;
            managed = true;
            revision = packet.revision();
            policy = packet.policy();
            granted = 0;
            pending = 0;
            lastReply = tick;
            return;
        }
        if (packet.kind() != Packet.Kind.RESULT) throw new IllegalArgumentException("Unexpected server packet");
        // Results from another revision or an older request are ignored without error.
        if (!managed || packet.revision() != revision || packet.request() != request) return;
        // A reply that arrives with nothing pending or granted, such as after exit, changes
        // nothing.
        if (pending == 0 && granted == 0) return;
        // The server may only grant the pending mode, confirm the current one, or revoke with 0;
        // e.g. pending 3 and granted 0 accept only modes 0 or 3.
        if (packet.mode() != 0 && packet.mode() != pending && packet.mode() != granted)
            throw new IllegalArgumentException("Unexpected camera grant");
        granted = packet.mode();
        pending = 0;
        lastReply = tick;
    }

    public boolean enter(int mode, long tick) {
        // Modes run from 1 to 10, and any mode above 1 needs TRIPOD as well as CAMERA.
        if (mode < 1 || mode > 10 || !policy.allows(Feature.CAMERA) ||
                (mode > 1 && !policy.allows(Feature.TRIPOD))) return false;
        // Without a server, a grant takes effect immediately.
        if (!managed) {
            granted = mode;
            return true;
        }
        if (granted == mode) return true;
        // No request is sent before the first policy, while another is in flight, or when the
        // counter would overflow. After sending, enter returns false until a RESULT grants the
        // mode.
        if (revision == 0 || pending != 0 || request == Integer.MAX_VALUE) return false;
        request++;
        pending = mode;
        lastReply = tick;
        send.accept(Packet.state(Packet.Kind.ENTER, revision, request, mode));
        return false;
    }

    public void exit() {
        // EXIT is sent only after a request under a known revision, because Packet.state rejects a
        // zero revision or request.
        if (managed && revision != 0 && request != 0 && (granted != 0 || pending != 0))
            send.accept(Packet.state(Packet.Kind.EXIT, revision, request, 0));
        granted = 0;
        pending = 0;
    }

    public void tick(long tick) {
        if (!managed) return;
        // No reply from the server for too long while waiting or active: drop the camera
        if ((revision == 0 || pending != 0 || granted != 0) && tick - lastReply >= 120) {
            exit();
            policy = Policy.DENY;
            return;
        }
        // While a mode is granted, a heartbeat goes out every 40 ticks; heartbeats do not reset
        // lastReply, so only server replies hold off the timeout.
        if (granted != 0 && tick % 40 == 0)
            send.accept(Packet.state(Packet.Kind.HEARTBEAT, revision, request, granted));
    }

    /**
     * Leaves the session managed and denied until connect, reset or a newer POLICY packet arrives.
     */
    public void reject() {
        exit();
        managed = true;
        policy = Policy.DENY;
    }

    public Policy policy() {
        return policy;
    }

    public int granted() {
        return granted;
    }

    public int pending() {
        return pending;
    }

    public boolean managed() {
        return managed;
    }
}
