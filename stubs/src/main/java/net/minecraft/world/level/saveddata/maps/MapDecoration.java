// Stand-in for Minecraft's MapDecoration: a marker at map coordinates (half pixels from the centre).
package net.minecraft.world.level.saveddata.maps;

import java.util.Optional;

import net.minecraft.network.chat.Component;

/**
 * The type is held directly here; Minecraft's record holds a Holder of it.
 */
public record MapDecoration(MapDecorationType type, byte x, byte y, byte rot, Optional<Component> name) {
}
