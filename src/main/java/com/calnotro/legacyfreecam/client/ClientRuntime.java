/*
 * Drives the client side of the camera session once per tick. It lazily initializes the first
 * ServiceLoader transport and resets the session when the connection object changes. It stops the
 * camera when the level changes or the grant drops to 0, and it starts a requested camera once the
 * server grants that mode. enter records a pending request, tick completes it, and receive feeds
 * decoded packets in. All state is static and shared by these calls.
 */
package com.calnotro.legacyfreecam.client;

import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.api.Policy;
import com.calnotro.legacyfreecam.protocol.ClientSession;
import com.calnotro.legacyfreecam.protocol.Wire;

import java.util.ServiceLoader;

import net.xolt.freecam.Freecam;
import net.xolt.freecam.tripod.TripodSlot;

public final class ClientRuntime {
	/**
	 * Takes the first ClientTransport provider; if none is registered, iterator().next() throws
	 * NoSuchElementException during class initialization.
	 */
	private static final ClientTransport transport = loadTransport();
	/**
	 * Outgoing packets are encoded with Wire and handed to the transport as bytes.
	 */
	private static final ClientSession session = new ClientSession(
		packet -> transport.send(Wire.encode(packet)));
	/**
	 * Kept only for identity comparison with the current connection.
	 */
	private static Object connection;
	/**
	 * Kept only for identity comparison with the current level.
	 */
	private static Object world;
	/**
	 * Increasing counter passed to the session as its clock on every call.
	 */
	private static long tick;
	/**
	 * Mode awaiting a grant, 0 when none; 1 means the free camera, and higher values select
	 * TripodSlot at mode - 1.
	 */
	private static int requested;
	private static boolean initialized;

	private ClientRuntime() {
	}

	private static ClientTransport loadTransport() {
		return ServiceLoader.load(ClientTransport.class).iterator().next();
	}

	public static void tick() {
		if (!initialized) {
			transport.initialize();
			initialized = true;
		}
		tick++;
		Object current = Freecam.MC.getConnection();
		if (connection != current) {
			stop();
			session.reset();
			connection = current;
			requested = 0;
		}
		if (world != Freecam.MC.level) {
			stop();
			world = Freecam.MC.level;
		}
		if (current == null || Freecam.MC.player == null || Freecam.MC.level == null)
			return;

		// Connects when the session is unmanaged and the transport is available, stopping any
		// active camera first.
		if (!session.managed() && transport.available()) {
			stop();
			session.connect(true, tick);
		}
		session.tick(tick);
		if (Freecam.isEnabled() && session.granted() == 0)
			stop();
		// Completes a deferred enter once the granted mode matches the request and the camera is
		// off. requested is cleared before toggling so the next tick cannot toggle again; for
		// example, requested 3 toggles TripodSlot.values()[2].
		if (requested != 0 && session.granted() == requested && !Freecam.isEnabled()) {
			int mode = requested;
			requested = 0;
			if (mode == 1)
				Freecam.toggle();
			else
				Freecam.toggleTripod(TripodSlot.values()[mode - 1]);
		}
		// Drops a leftover request once nothing is pending or granted.
		if (session.pending() == 0 && session.granted() == 0)
			requested = 0;
	}

	public static boolean enter(int mode) {
		if (Freecam.MC.player == null || Freecam.MC.level == null || Freecam.MC.player.isDeadOrDying())
			return false;
		// A second enter while a request is pending cancels it instead of queuing another.
		if (requested != 0) {
			exit();
			return false;
		}
		if (session.enter(mode, tick)) {
			VoicePrivacy.enter(session.policy());
			requested = 0;
			return true;
		}
		// Remembers the mode the session is now waiting on, so tick can enter it when the grant
		// arrives.
		requested = session.pending();
		return false;
	}

	public static void exit() {
		VoicePrivacy.exit();
		session.exit();
		requested = 0;
	}

	public static void disconnect() {
		stop();
		session.reset();
		connection = null;
		world = null;
		requested = 0;
	}

	public static void receive(byte[] data) {
		try {
			session.receive(Wire.decode(data), tick);
		} catch (IllegalArgumentException ex) {
			session.reject();
		}
		// A packet that removes the grant turns the camera off at once rather than on the next
		// tick.
		if (Freecam.isEnabled() && session.granted() == 0)
			stop();
	}

	private static void stop() {
		if (Freecam.isEnabled())
			Freecam.forceDisable();
		VoicePrivacy.exit();
		session.exit();
		requested = 0;
	}

	public static boolean allows(Feature feature) {
		return session.policy().allows(feature);
	}

	public static boolean canEdit(Feature feature) {
		// With no level loaded every option is editable; otherwise both CAMERA and the feature
		// itself must be allowed.
		return Freecam.MC.level == null
			|| (allows(Feature.CAMERA) && allows(feature));
	}

	public static String policyHint(Feature feature) {
		// Outside a world the hint only says whether the feature is on by default; in a world it
		// is null when editable.
		if (Freecam.MC.level == null)
			return feature.enabledByDefault() ? "legacyfreecam.policy.optional"
				: "legacyfreecam.policy.required";
		return canEdit(feature) ? null : "legacyfreecam.policy.denied";
	}

	public static Policy policy() {
		return session.policy();
	}

	public static double speed(double requestedSpeed) {
		// Without CUSTOM_SPEED the request becomes 1. NaN, infinite or negative speeds give 0, and
		// the rest are capped, so a request of 5 with maxSpeed 2 gives 2.
		double speed = allows(Feature.CUSTOM_SPEED) ? requestedSpeed : 1D;
		if (!Double.isFinite(speed) || speed < 0D)
			return 0D;
		return Math.min(speed, policy().maxSpeed());
	}
}
