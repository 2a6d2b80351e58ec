// Stand-in for Simulated's NavTableBlockEntity: the held item and, each tick, the position it steers at.
package dev.simulated_team.simulated.content.blocks.nav_table;

import dev.simulated_team.simulated.content.blocks.nav_table.navigation_target.NavigationTarget;
import dev.simulated_team.simulated.index.*;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * tick recomputes the target from the held stack's TARGET component, or sets null without one;
 * only the held item is saved.
 */
public class NavTableBlockEntity extends BlockEntity {
    private ItemStack held = ItemStack.EMPTY;
    private Vec3 target;

    public NavTableBlockEntity(BlockPos pos, BlockState state) {
        super(SimRegistries.NAVIGATION_TABLE_BE, pos, state);
    }

    public ItemStack getHeldItem() {
        return held;
    }

    public void setHeldItem(ItemStack stack) {
        held = stack;
        setChanged();
    }

    // null: no target
    public Vec3 getTargetPosition() {
        return target;
    }

    public void tick() {
        NavigationTarget t = held.get(SimDataComponents.TARGET);
        target = t == null ? null : t.getTarget(this, held);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (!held.isEmpty()) tag.put("HeldItem", ItemStack.CODEC.write(held));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        held = tag.contains("HeldItem") ? ItemStack.CODEC.read(tag.get("HeldItem")) : ItemStack.EMPTY;
    }
}
