// Stand-in for NeoForge's IPayloadContext (no registry serves NeoForge): who sent or receives a payload.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
