// Stand-in for Minecraft's MapDecorationTypes.
package net.minecraft.world.level.saveddata.maps;

public final class MapDecorationTypes {
    private MapDecorationTypes() {}

    /**
     * Minecraft's types are registry holders instead.
     */
    public static final MapDecorationType PLAYER = new MapDecorationType("player", false);
    public static final MapDecorationType RED_X = new MapDecorationType("red_x", true);
}
