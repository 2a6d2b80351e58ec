/*
 * A horizontally facing block whose data lives in a ChartingTableBlockEntity, reached through
 * Create's IBE helpers. On placement it turns to face the placer. A use on the server opens the
 * block entity as a menu, and the block position is written into the opening buffer. When the
 * block is replaced by a different block, every stored stack is dropped before IBE removes the
 * block entity.
 */
package dev.norralia.loadlocate.content.chartingtable;

import com.simibubi.create.foundation.block.IBE;

import dev.norralia.loadlocate.registry.LLBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Opens the table's menu; the block position goes in the buffer for ChartingTableMenu.fromNetwork.
 */
public class ChartingTableBlock extends Block implements IBE<ChartingTableBlockEntity> {

    /**
     * Vanilla horizontal facing, so only north, south, east and west are valid values.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public ChartingTableBlock(Properties properties) {
        super(properties);
        // North is only the fallback; getStateForPlacement picks the real facing when a player
        // places the table.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be declared here, or the setValue calls in the constructor and on
        // placement would name a property the state does not have.
        super.createBlockStateDefinition(builder.add(FACING));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces back toward the placer: a player looking east gets a table facing west.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the server opens the menu and the client screen follows
        // from that.
        if (level.isClientSide)
            return InteractionResult.SUCCESS;
        // The table passed to openMenu is the block entity itself. Its position goes into the
        // buffer so the client side can find the same table.
        withBlockEntityDo(level, pos, table -> player.openMenu(table, buf -> buf.writeBlockPos(pos)));
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Drops happen only when the block type changes, so a state change that keeps the block,
        // such as a new facing, keeps the inventory.
        if (!state.is(newState.getBlock()))
            withBlockEntityDo(level, pos, table -> {
                for (int i = 0; i < table.inventory.getSlots(); i++)
                    Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), table.inventory.getStackInSlot(i));
            });
        // This runs after the drop loop, which still needs the block entity present to read its
        // slots.
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    public Class<ChartingTableBlockEntity> getBlockEntityClass() {
        return ChartingTableBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ChartingTableBlockEntity> getBlockEntityType() {
        return LLBlockEntities.CHARTING_TABLE.get();
    }
}
