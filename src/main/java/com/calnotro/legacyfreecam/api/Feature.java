/*
 * Defines features that each own one bit of a 64-bit mask and carry a default-on flag. The static
 * helpers fold those bits into masks, which Policy uses to validate feature sets and to build its
 * DEFAULT policy.
 */
package com.calnotro.legacyfreecam.api;

import java.util.Locale;

public enum Feature {
	CAMERA(0, true), TRIPOD(1, true), PLAYER_CONTROL(2, true),
	CUSTOM_SPEED(3, true), CREATIVE_FLIGHT(4, true), CUSTOM_PERSPECTIVE(5, true),
	HIDE_PLAYER(6, true), SHOW_HAND(7, true), DISABLE_ON_DAMAGE(8, true),
	NOTIFICATIONS(9, true), NOCLIP(10, false), IGNORE_TRANSPARENT(11, false),
	IGNORE_OPENABLE(12, false), IGNORE_CUSTOM(13, false), FREEZE_PLAYER(14, false),
	INTERACTION(15, false), FULL_BRIGHT(16, false), HIDE_SUBMERSION_FOG(17, false),
	OUTLINE_PLAYER(18, false), UNLOADED_CHUNKS(19, false), VOICE_CAMERA(20, false);

	private final long bit;
	private final boolean enabledByDefault;

	Feature(int bit, boolean enabledByDefault) {
		// Stores the shifted mask rather than the index: index 3 becomes 1L << 3 = 8, and using
		// long keeps indices up to 63 valid.
		this.bit = 1L << bit;
		this.enabledByDefault = enabledByDefault;
	}

	public long bit() {
		return bit;
	}

	public boolean enabledByDefault() {
		return enabledByDefault;
	}

	public String key() {
		// For example, CUSTOM_SPEED becomes "custom-speed"; Locale.ROOT keeps the lowercasing
		// independent of the default locale.
		return name().toLowerCase(Locale.ROOT).replace('_', '-');
	}

	/**
	 * ORs every constant's bit; with indices 0 through 20 this sets the low 21 bits.
	 */
	public static long knownMask() {
		long mask = 0L;
		for (Feature feature : values())
			mask |= feature.bit;
		return mask;
	}

	/**
	 * Only CAMERA through NOTIFICATIONS (bits 0 to 9) default on, so this yields 1023.
	 */
	public static long defaultMask() {
		long mask = 0L;
		for (Feature feature : values())
			if (feature.enabledByDefault)
				mask |= feature.bit;
		return mask;
	}
}
