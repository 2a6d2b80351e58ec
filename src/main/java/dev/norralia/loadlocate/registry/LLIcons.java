/*
 * Adds the mod's icons to Create's AllIcons by pointing getLocation at the mod's own sheet. The
 * constants are cells in row 0, columns 0 to 5: five numbered radius icons followed by an auto
 * icon.
 */
package dev.norralia.loadlocate.registry;

import com.simibubi.create.foundation.gui.AllIcons;

import dev.norralia.loadlocate.LoadLocate;

import net.minecraft.resources.ResourceLocation;

public class LLIcons extends AllIcons
{
    /**
     * The mod's own icon sheet; the radius icons sit side by side in its first row.
     */
    public static final ResourceLocation ICON_ATLAS = LoadLocate.asResource("textures/gui/icons.png");

    /**
     * Arguments are the column and row of the cell in the sheet, counted in cells rather than
     * pixels.
     */
    public static final LLIcons RADIUS_1 = new LLIcons(0, 0);
    public static final LLIcons RADIUS_2 = new LLIcons(1, 0);
    public static final LLIcons RADIUS_3 = new LLIcons(2, 0);
    public static final LLIcons RADIUS_4 = new LLIcons(3, 0);
    public static final LLIcons RADIUS_5 = new LLIcons(4, 0);
    public static final LLIcons RADIUS_AUTO = new LLIcons(5, 0);

    public LLIcons(int x, int y)
    {
        super(x, y);
    }

    /**
     * Overriding this makes every LLIcons cell read from ICON_ATLAS instead of Create's own sheet.
     */
    @Override
    protected ResourceLocation getLocation()
    {
        return ICON_ATLAS;
    }
}
