/*
 * Decides whether the free camera may sit at or move to a position. The position must be within
 * the policy's max distance of the player. Unless UNLOADED_CHUNKS is allowed, the chunks under the
 * camera's horizontal footprint must also be loaded.
 */
package com.calnotro.legacyfreecam.client;

import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.protocol.CameraBounds;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.xolt.freecam.Freecam;
import net.xolt.freecam.util.FreeCamera;

public final class CameraGuard {
	private CameraGuard() {
	}

	public static boolean canPlace(double x, double y, double z) {
		// Without a level or player there is nothing to measure against, so placement is refused.
		if (Freecam.MC.level == null || Freecam.MC.player == null || !CameraBounds.withinRange(
			x, y, z, Freecam.MC.player.getX(), Freecam.MC.player.getY(), Freecam.MC.player.getZ(),
			ClientRuntime.policy().maxDistance()))
			return false;

		// Checks a square footprint 0.6 wide, reaching 0.3 on each side of the centre on x and z.
		return ClientRuntime.allows(Feature.UNLOADED_CHUNKS) || CameraBounds.loaded(
			x - 0.3D, z - 0.3D, x + 0.3D, z + 0.3D,
			(chunkX, chunkZ) -> Freecam.MC.level.getChunkSource().hasChunk(chunkX, chunkZ));
	}

	public static boolean canMove(FreeCamera camera, Vec3 delta) {
		// First checks the destination point, then the box swept from the current position along
		// delta, so a long step is checked over every chunk it crosses.
		if (!canPlace(camera.getX() + delta.x, camera.getY() + delta.y, camera.getZ() + delta.z))
			return false;
		if (ClientRuntime.allows(Feature.UNLOADED_CHUNKS))
			return true;

		AABB box = camera.getBoundingBox().expandTowards(delta);
		return CameraBounds.loaded(box.minX, box.minZ, box.maxX, box.maxZ,
			(chunkX, chunkZ) -> Freecam.MC.level.getChunkSource().hasChunk(chunkX, chunkZ));
	}
}
