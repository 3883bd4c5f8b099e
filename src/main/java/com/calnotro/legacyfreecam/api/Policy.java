/*
 * Immutable bundle of an allowed-feature bitmask, a distance cap and a speed cap, all checked in
 * the constructor. withFeature returns a new instance instead of changing this one.
 */
package com.calnotro.legacyfreecam.api;

public final class Policy {
	/**
	 * DEFAULT allows the ten default-on features with no distance cap and a speed cap of 2; DENY
	 * clears every feature.
	 */
	public static final Policy DEFAULT = new Policy(Feature.defaultMask(), 0D, 2D);
	public static final Policy DENY = new Policy(0L, 0D, 2D);

	private final long features;
	private final double maxDistance;
	private final double maxSpeed;

	public Policy(long features, double maxDistance, double maxSpeed) {
		// Rejects any bit outside Feature.knownMask, such as bit 21.
		if ((features & ~Feature.knownMask()) != 0L)
			throw new IllegalArgumentException("Unknown feature bits");
		// Double.isFinite also rejects NaN, which would otherwise pass both range comparisons.
		if (!Double.isFinite(maxDistance) || maxDistance < 0D || maxDistance > 4096D)
			throw new IllegalArgumentException("max-distance must be between 0 and 4096; 0 disables the distance cap");
		if (!Double.isFinite(maxSpeed) || maxSpeed < 0.1D || maxSpeed > 10D)
			throw new IllegalArgumentException("max-speed must be between 0.1 and 10");

		this.features = features;
		this.maxDistance = maxDistance;
		this.maxSpeed = maxSpeed;
	}

	public long features() {
		return features;
	}

	public boolean allows(Feature feature) {
		return (features & feature.bit()) != 0L;
	}

	public double maxDistance() {
		return maxDistance;
	}

	public double maxSpeed() {
		return maxSpeed;
	}

	public Policy withFeature(Feature feature, boolean enabled) {
		// Goes back through the constructor, so the result is revalidated; enabling ORs the bit
		// in, disabling ANDs with its complement.
		return new Policy(enabled ? features | feature.bit() : features & ~feature.bit(),
			maxDistance, maxSpeed);
	}
}
