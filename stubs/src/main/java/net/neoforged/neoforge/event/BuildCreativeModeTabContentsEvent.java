// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: posted per creative tab; accepted stacks join the tab's display items.
package net.neoforged.neoforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey) {
        this.tab = tab;
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    /**
     * Adds to the display items only; NeoForge also fills the search tab, by visibility.
     */
    public void accept(ItemStack stack) {
        tab.getDisplayItems().add(stack);
    }

    public void accept(ItemLike item) {
        accept(new ItemStack(item));
    }
}
