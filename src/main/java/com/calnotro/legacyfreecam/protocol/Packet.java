/*
 * Immutable message of the camera protocol, built only through three factories that enforce which
 * fields each kind may carry. HELLO has every field zero, POLICY carries a revision and a policy,
 * and the state kinds carry a revision, a request and a mode.
 */
package com.calnotro.legacyfreecam.protocol;

import com.calnotro.legacyfreecam.api.Policy;

public final class Packet {

    private final Kind kind;
    private final int revision;
    private final int request;
    private final int mode;
    private final Policy policy;

    private Packet(Kind kind, int revision, int request, int mode, Policy policy) {
        // These checks apply to every kind: no negative counters, and a mode between 0 and 10.
        if (revision < 0 || request < 0 || mode < 0 || mode > 10) throw new IllegalArgumentException("Invalid packet fields");
        this.kind = kind;
        this.revision = revision;
        this.request = request;
        this.mode = mode;
        this.policy = policy;
    }

    public static Packet hello() {
        return new Packet(Kind.HELLO, 0, 0, 0, null);
    }

    public static Packet policy(int revision, Policy policy) {
        // ClientSession treats revision 0 as "no policy yet", so a policy must carry a positive
        // revision.
        if (policy == null || revision == 0) throw new IllegalArgumentException("Policy requires a positive revision and a value");
        return new Packet(Kind.POLICY, revision, 0, 0, policy);
    }

    public static Packet state(Kind kind, int revision, int request, int mode) {
        // This leaves ENTER, RESULT, EXIT and HEARTBEAT, and each needs a nonzero revision and
        // request.
        if (kind == Kind.HELLO || kind == Kind.POLICY || revision == 0 || request == 0)
            throw new IllegalArgumentException("Invalid state packet");
        // RESULT may carry mode 0, which ClientSession reads as a refusal or revocation.
        if ((kind == Kind.ENTER || kind == Kind.HEARTBEAT) && mode == 0)
            throw new IllegalArgumentException("Active state requires a camera mode");
        if (kind == Kind.EXIT && mode != 0) throw new IllegalArgumentException("Exit requires mode zero");
        return new Packet(kind, revision, request, mode, null);
    }

    public Kind kind() {
        return kind;
    }

    public int revision() {
        return revision;
    }

    public int request() {
        return request;
    }

    public int mode() {
        return mode;
    }

    public Policy policy() {
        return policy;
    }

    public enum Kind {
        HELLO, POLICY, ENTER, RESULT, EXIT, HEARTBEAT
    }
}
