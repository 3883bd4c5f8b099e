// Stand-in for Minecraft's Player entity (no registry serves Minecraft): an id, a position and its health.
package net.minecraft.world.entity.player;

import java.util.UUID;

public abstract class Player {
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private float health = 20F;

    protected Player(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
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

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isDeadOrDying() {
        return health <= 0F;
    }

    /**
     * Stores any value as given, unlike Minecraft's LivingEntity, which clamps health between zero
     * and maximum health.
     */
    public void setHealth(float health) {
        this.health = health;
    }
}
