// Stand-in for Create's ItemDescription: adds an item's "<id>.tooltip.summary" line when the lang files have one.
package com.simibubi.create.foundation.item;

import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemDescription {
    public static class Modifier implements TooltipModifier {
        private final Item item;
        private final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        @Override
        public void modify(ItemStack stack, List<Component> tooltip) {
            String key = item.getDescriptionId() + ".tooltip.summary";
            // This adds just the summary, always shown, while Create's shows the summary and
            // behaviour lines only while Shift is held.
            if (Language.getInstance().has(key)) tooltip.add(Component.translatable(key).withStyle(palette.primary()));
        }
    }
}
