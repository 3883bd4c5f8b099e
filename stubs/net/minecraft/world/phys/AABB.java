// Stand-in for Minecraft's AABB (no registry serves Minecraft): an axis-aligned box.
package net.minecraft.world.phys;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    /** The box stretched along a movement: the space it sweeps. */
    public AABB expandTowards(Vec3 delta) {
        return new AABB(minX + Math.min(delta.x, 0D), minY + Math.min(delta.y, 0D), minZ + Math.min(delta.z, 0D),
                maxX + Math.max(delta.x, 0D), maxY + Math.max(delta.y, 0D), maxZ + Math.max(delta.z, 0D));
    }
}
