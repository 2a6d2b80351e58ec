/*
 * Declares the mod's items through the shared Registrate; the static fields register when the
 * class loads.
 */
package dev.norralia.loadlocate.registry;

import com.simibubi.create.content.processing.sequenced.SequencedAssemblyItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.content.linkedfilter.LinkedListFilterItem;
import dev.norralia.loadlocate.content.microchip.InjectorItem;
import dev.norralia.loadlocate.content.microchip.MicrochipItem;

import net.minecraft.world.item.Item;

public class LLItems
{
    /**
     * A plain Item with no behaviour of its own.
     */
    public static final ItemEntry<Item> MICROCHIP_BASE =
        LoadLocate.REGISTRATE.item("microchip_base", Item::new).register();

    /**
     * A SequencedAssemblyItem, the partly finished item that Create's sequenced assembly passes
     * between steps.
     */
    public static final ItemEntry<SequencedAssemblyItem> INCOMPLETE_MICROCHIP =
        LoadLocate.REGISTRATE.item("incomplete_microchip", SequencedAssemblyItem::new)
            .register();

    public static final ItemEntry<MicrochipItem> MICROCHIP =
        LoadLocate.REGISTRATE.item("microchip", MicrochipItem::new)
            .register();
    
    public static final ItemEntry<InjectorItem> INJECTOR =
        LoadLocate.REGISTRATE.item("injector", InjectorItem::new)
            .register();

    /**
     * Limited to one per stack, so every filter sits in its own slot.
     */
    public static final ItemEntry<LinkedListFilterItem> LINKED_LIST_FILTER =
        LoadLocate.REGISTRATE.item("linked_list_filter", LinkedListFilterItem::new)
            .properties(p -> p.stacksTo(1))
            .register();

    /**
     * Empty; calling it forces class loading so the entries above get registered.
     */
    public static void register() { }
}
