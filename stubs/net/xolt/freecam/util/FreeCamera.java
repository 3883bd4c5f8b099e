// Stand-in for the Freecam mod's camera entity (no registry serves Freecam): a position and the 0.6-wide box around it.
package net.xolt.freecam.util;

import net.minecraft.world.phys.AABB;

public class FreeCamera {
    private final double x;
    private final double y;
    private final double z;

    public FreeCamera(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public AABB getBoundingBox() {
        return new AABB(x - 0.3D, y - 0.3D, z - 0.3D, x + 0.3D, y + 0.3D, z + 0.3D);
    }
}
