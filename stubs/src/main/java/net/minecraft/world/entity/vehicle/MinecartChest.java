// Stand-in for Minecraft's MinecartChest: a 27-slot container entity that players open.
package net.minecraft.world.entity.vehicle;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class MinecartChest extends Entity implements ContainerEntity {
    private final SimpleContainer items = new SimpleContainer(27);

    public MinecartChest(EntityType<? extends MinecartChest> type, Level level) {
        super(type, level);
    }

    @Override
    public int getContainerSize() {
        return items.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Minecraft also unpacks any loot table, emits the container-open game event and angers
        // nearby piglins; this stub only opens the menu.
        player.openMenu(this);
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return ChestMenu.threeRows(id, inventory, this);
    }

    @Override
    public Component getDisplayName() {
        return getName();
    }
}
