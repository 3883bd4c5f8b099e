/*
 * Names one free camera mode and nine tripod modes; isTripod is true for every value except
 * FREECAM.
 */
package com.calnotro.legacyfreecam.api;

public enum CameraMode {
	FREECAM, TRIPOD_ONE, TRIPOD_TWO, TRIPOD_THREE, TRIPOD_FOUR, TRIPOD_FIVE,
	TRIPOD_SIX, TRIPOD_SEVEN, TRIPOD_EIGHT, TRIPOD_NINE;

	public boolean isTripod() {
		return this != FREECAM;
	}
}
