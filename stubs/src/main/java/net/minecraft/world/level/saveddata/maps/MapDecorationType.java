// Stand-in for Minecraft's MapDecorationType: the kind of a map marker.
package net.minecraft.world.level.saveddata.maps;

public record MapDecorationType(String assetId, boolean showOnItemFrame) {
}
