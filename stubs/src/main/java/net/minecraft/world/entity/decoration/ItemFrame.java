// Stand-in for Minecraft's ItemFrame: shows one item; a player puts the held item in.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * The stack is stored as given, whatever its count; Minecraft's frame keeps a one-item copy.
     */
    public void setItem(ItemStack stack) {
        item = stack;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // A filled frame passes here; Minecraft's frame turns its item one step.
        if (!item.isEmpty() || held.isEmpty()) return InteractionResult.PASS;
        if (!level().isClientSide) {
            setItem(held.copyWithCount(1));
            if (!player.getAbilities().instabuild) held.shrink(1);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (!item.isEmpty()) tag.put("Item", ItemStack.CODEC.write(item));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        item = tag.contains("Item") ? ItemStack.CODEC.read(tag.get("Item")) : ItemStack.EMPTY;
    }
}
