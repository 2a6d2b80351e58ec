// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent ITEM_FRAME_ADD_ITEM = of("entity.item_frame.add_item");
    public static final SoundEvent BOTTLE_FILL = of("item.bottle.fill");
    public static final SoundEvent BOTTLE_EMPTY = of("item.bottle.empty");
    public static final SoundEvent LODESTONE_COMPASS_LOCK = of("item.lodestone_compass.lock");
    public static final SoundEvent UI_CARTOGRAPHY_TABLE_TAKE_RESULT = of("ui.cartography_table.take_result");

    /**
     * The sound is not registered, unlike Minecraft, which registers each sound event.
     */
    private static SoundEvent of(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
