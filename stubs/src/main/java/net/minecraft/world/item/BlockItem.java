// Stand-in for Minecraft's BlockItem: the item of a block, which places it on the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    // Places on the server only: the stand-in client level writes to the server's chunks.
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().isClientSide) return InteractionResult.SUCCESS;
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = place.getLevel();
        BlockPos pos = place.getClickedPos();
        BlockState state = block.getStateForPlacement(place);
        if (state == null || !level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        level.setBlock(pos, state, 11);
        // Shrinks even in creative, where vanilla keeps the stack.
        place.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
