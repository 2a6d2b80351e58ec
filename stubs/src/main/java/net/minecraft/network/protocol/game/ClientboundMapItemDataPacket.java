// Stand-in for Minecraft's ClientboundMapItemDataPacket: a map's markers sent to a holder.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapId;

/**
 * Has no locked flag or color patch, unlike Minecraft's packet.
 */
public record ClientboundMapItemDataPacket(MapId mapId, byte scale, List<MapDecoration> decorations) implements Packet<Object> {
}
