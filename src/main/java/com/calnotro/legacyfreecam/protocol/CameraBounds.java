/*
 * Pure geometry checks used to validate camera positions. One tests whether a point lies within a
 * distance of the player's body; the other tests whether every chunk under a rectangle is loaded,
 * according to a lookup the caller supplies.
 */
package com.calnotro.legacyfreecam.protocol;

public final class CameraBounds {

    private CameraBounds() {}

    public static boolean withinRange(double x, double y, double z, double bodyX, double bodyY, double bodyZ, double limit) {
        var dx = x - bodyX;
        var dy = y - bodyY;
        var dz = z - bodyZ;
        // A limit of 0 means no distance cap, while NaN or infinite values and negative limits
        // always fail. Squared lengths avoid a square root; e.g. offset (3,4,0) with limit 5 gives
        // 25 <= 25, so it passes.
        return Double.isFinite(dx) && Double.isFinite(dy) && Double.isFinite(dz) &&
                Double.isFinite(limit) && limit >= 0 && (limit == 0 || dx * dx + dy * dy + dz * dz <= limit * limit);
    }

    public static boolean loaded(double minX, double minZ, double maxX, double maxZ, Chunks chunks) {
        // Coordinates beyond ±3.0E7 are refused before the int casts below, which keeps chunk
        // indices well inside int range.
        if (!Double.isFinite(minX) || !Double.isFinite(minZ) || !Double.isFinite(maxX) || !Double.isFinite(maxZ) ||
                minX > maxX || minZ > maxZ || minX < -3.0E7 || minZ < -3.0E7 || maxX > 3.0E7 || maxZ > 3.0E7) return false;
        // Floor rather than truncation maps negative positions correctly: x = -1 falls in chunk
        // -1, not chunk 0.
        var startX = (int) Math.floor(minX / 16.0);
        var startZ = (int) Math.floor(minZ / 16.0);
        var endX = (int) Math.floor(maxX / 16.0);
        var endZ = (int) Math.floor(maxZ / 16.0);
        // Caps the scan at 4096 chunks, e.g. a 64 by 64 area; the long cast keeps the product from
        // overflowing.
        if ((long) (endX - startX + 1) * (endZ - startZ + 1) > 4096L) return false;
        for (var x = startX; x <= endX; x++) for (var z = startZ; z <= endZ; z++)
            if (!chunks.loaded(x, z)) return false;
        return true;
    }

    public interface Chunks {
        boolean loaded(int x, int z);
    }
}
