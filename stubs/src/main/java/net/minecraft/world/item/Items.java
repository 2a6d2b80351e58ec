// Stand-in for Minecraft's Items: the vanilla items the mod and its tests use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only these nine items, while Minecraft's Items declares every vanilla item.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item COMPASS = register("compass", new CompassItem(new Item.Properties()));
    public static final Item MAP = register("map", new Item(new Item.Properties()));
    public static final Item FILLED_MAP = register("filled_map", new MapItem(new Item.Properties()));
    public static final Item REDSTONE_TORCH = register("redstone_torch", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
