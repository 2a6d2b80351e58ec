// Stand-in for Minecraft's MapColor: the map colours a block's properties name.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor WOOD = new MapColor(13);
    public static final MapColor TERRACOTTA_YELLOW = new MapColor(40);
    public static final MapColor METAL = new MapColor(6);
    public static final MapColor STONE = new MapColor(11);

    /**
     * Only the id is kept here; Minecraft's MapColor also holds the colour value.
     */
    public final int id;

    private MapColor(int id) {
        this.id = id;
    }
}
