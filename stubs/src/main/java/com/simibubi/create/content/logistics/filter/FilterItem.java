// Stand-in for Create's FilterItem: a filter item whose use opens its menu (the held stack goes in the open buffer) and whose tooltip shows its summary.
package com.simibubi.create.content.logistics.filter;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public abstract class FilterItem extends Item implements MenuProvider {
    protected FilterItem(Properties properties) {
        super(properties);
    }

    public abstract List<Component> makeSummary(ItemStack filter);

    public abstract DataComponentType<?> getComponentType();

    public abstract FilterItemStack makeStackWrapper(ItemStack filter);

    public abstract ItemStack[] getFilterItems(ItemStack stack);

    @Override
    public Component getDisplayName() {
        return getDescription();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // This stub always adds the summary, with no spacer line; Create puts a blank line first
        // and skips the summary while shift is held or when it is empty.
        tooltip.addAll(makeSummary(stack));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (player.isShiftKeyDown() || hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.pass(held);
        if (!level.isClientSide) player.openMenu(this, buf -> ItemStack.STREAM_CODEC.encode(buf, held));
        return InteractionResultHolder.success(held);
    }
}
