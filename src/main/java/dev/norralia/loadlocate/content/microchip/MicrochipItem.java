package dev.norralia.loadlocate.content.microchip;

import dev.norralia.loadlocate.tracking.ChipHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Single-stack microchip item; no enchant glint.
 */
public class MicrochipItem extends Item {

    public MicrochipItem(Properties properties) {
        // Each chip has its own id, so one chip per stack keeps ids from being shared.
        super(properties.stacksTo(1));
    }

    /** No enchant glint on the chip itself. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    /**
     * Any chip held in an inventory gets its id assigned on the server tick, before it is loaded
     * or bound.
     */
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.isClientSide) {
            ChipHelper.chipId(stack); // ensures UUID is allocated
        }
    }
}
