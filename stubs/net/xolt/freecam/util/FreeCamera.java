// Stand-in for the Freecam mod's camera entity (no registry serves Freecam): a client player at the camera's position,
// with the 0.6-wide box around it.
package net.xolt.freecam.util;

import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.AABB;

public class FreeCamera extends LocalPlayer {
    public FreeCamera(double x, double y, double z) {
        super(UUID.randomUUID());
        setPos(x, y, z);
    }

    public AABB getBoundingBox() {
        // Centred here; Minecraft boxes start at y.
        return new AABB(getX() - 0.3D, getY() - 0.3D, getZ() - 0.3D, getX() + 0.3D, getY() + 0.3D, getZ() + 0.3D);
    }
}
