// Stand-in for Simulated's NavTableBlock: takes one item from a hand, gives it back to an empty hand; ticks its steering.
package dev.simulated_team.simulated.content.blocks.nav_table;

import dev.simulated_team.simulated.index.SimRegistries;
import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Holds at most one item: a non-empty hand on an empty table hands over one item of its stack.
 * Otherwise vanilla may go on to useWithoutItem, which returns the item only to an empty main
 * hand; the ticker is given on both sides.
 */
public class NavTableBlock extends Block implements EntityBlock {
    public NavTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NavTableBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == SimRegistries.NAVIGATION_TABLE_BE ? (l, p, s, be) -> ((NavTableBlockEntity) be).tick() : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof NavTableBlockEntity be) || !be.getHeldItem().isEmpty())
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide) be.setHeldItem(stack.split(1));
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof NavTableBlockEntity be) || be.getHeldItem().isEmpty()
                || !player.getMainHandItem().isEmpty())
            return InteractionResult.PASS;
        if (!level.isClientSide) {
            player.setItemInHand(InteractionHand.MAIN_HAND, be.getHeldItem());
            be.setHeldItem(ItemStack.EMPTY);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
