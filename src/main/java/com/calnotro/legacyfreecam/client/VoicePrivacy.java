package com.calnotro.legacyfreecam.client;

import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.api.Policy;

/** Applies the same server-granted feature consent to optional voice integrations. */
public final class VoicePrivacy {
	/**
	 * True only between enter with a policy lacking VOICE_CAMERA and the next exit.
	 */
	private static volatile boolean bodyOnly;

	private VoicePrivacy() {
	}

	public static boolean bodyOnly() {
		return bodyOnly;
	}

	static void enter(Policy policy) {
		bodyOnly = !policy.allows(Feature.VOICE_CAMERA);
	}

	static void exit() {
		bodyOnly = false;
	}
}
