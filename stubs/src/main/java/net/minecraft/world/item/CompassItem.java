// Stand-in for Minecraft's CompassItem: where a plain compass points.
package net.minecraft.world.item;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.Level;

public class CompassItem extends Item {
    public CompassItem(Properties properties) {
        super(properties);
    }

    /** The world spawn in the overworld; null elsewhere, where a compass spins. */
    public static GlobalPos getSpawnPosition(Level level) {
        return level.dimension() == Level.OVERWORLD ? GlobalPos.of(level.dimension(), level.getSharedSpawnPos()) : null;
    }
}
