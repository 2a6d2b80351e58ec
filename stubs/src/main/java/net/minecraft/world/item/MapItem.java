// Stand-in for Minecraft's MapItem: filled maps and their saved data (the canvas is not drawn).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(Level level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        MapId id = level.getFreeMapId();
        level.setMapData(id, MapItemSavedData.createFresh(x, z, scale, trackingPosition, unlimitedTracking, level.dimension()));
        stack.set(DataComponents.MAP_ID, id);
        return stack;
    }

    public static MapItemSavedData getSavedData(MapId id, Level level) {
        return id == null ? null : level.getMapData(id);
    }

    public static MapItemSavedData getSavedData(ItemStack stack, Level level) {
        return getSavedData(stack.get(DataComponents.MAP_ID), level);
    }

    /** Would paint the terrain around the holder onto the canvas; terrain colours are not rebuilt. */
    public void update(Level level, Entity viewer, MapItemSavedData data) {
    }
}
