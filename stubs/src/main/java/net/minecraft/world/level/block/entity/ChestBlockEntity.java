// Stand-in for Minecraft's ChestBlockEntity: 27 slots, saved with the chunk.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container, MenuProvider {
    public static final BlockEntityType<ChestBlockEntity> TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("chest"), new BlockEntityType<>(ChestBlockEntity::new, Set.of(Blocks.CHEST)));

    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        setChanged();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.chest");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return ChestMenu.threeRows(id, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) continue;
            CompoundTag t = new CompoundTag();
            t.putInt("Slot", i);
            // Here the slot is an int and the item sits under its own Item key, whereas Minecraft
            // stores a byte slot with the item's fields in the same compound.
            t.put("Item", ItemStack.CODEC.write(items[i]));
            list.add(t);
        }
        tag.put("Items", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        for (Tag e : tag.getList("Items", Tag.TAG_COMPOUND)) {
            CompoundTag t = (CompoundTag) e;
            // Slots missing from the tag keep their old stacks and an out-of-range slot throws,
            // unlike Minecraft, which empties the chest first and skips bad slots.
            items[t.getInt("Slot")] = ItemStack.CODEC.read(t.get("Item"));
        }
    }
}
