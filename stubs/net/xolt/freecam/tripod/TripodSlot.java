// Stand-in for the Freecam mod's TripodSlot (no registry serves Freecam).
package net.xolt.freecam.tripod;

public enum TripodSlot {
    NONE, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE
}
