/*
 * A Create kinetic block that turns about the Y axis and takes shafts only through its top and
 * bottom faces, backed by a ChunkLoaderBlockEntity. Its state carries a horizontal FACING and a
 * LoaderState STATE, starting at north and OFF. An empty-hand use toggles a mode on the block
 * entity, but only when that entity reports being on a sub-level; otherwise the use passes.
 * Removal only runs IBE cleanup.
 */
package dev.norralia.loadlocate.content.chunkloader;

import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import dev.norralia.loadlocate.registry.LLBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Kinetic block with a shaft along Y through it; its block entity does the loading.
 */
public class ChunkLoaderBlock extends KineticBlock implements IBE<ChunkLoaderBlockEntity> {

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Saved under the name "state", with one value per LoaderState constant.
     */
    public static final EnumProperty<LoaderState> STATE = EnumProperty.create("state", LoaderState.class);

    public ChunkLoaderBlock(Properties properties) {
        super(properties);
        // STATE starts at OFF here, and placement leaves it there.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(STATE, LoaderState.OFF));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added for the defaults in the constructor to be settable.
        super.createBlockStateDefinition(builder.add(FACING, STATE));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Only FACING is set on placement, so a fresh loader always starts with STATE at OFF.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // Matches hasShaftTowards: rotation runs vertically through the block.
        return Direction.Axis.Y;
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the UP and DOWN faces answer true, so shafts attached to a side face never connect.
        return face.getAxis() == Direction.Axis.Y;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only a loader on a sub-level has a mode to switch.
        if (!(level.getBlockEntity(pos) instanceof ChunkLoaderBlockEntity be) || !be.isOnSubLevel())
            return InteractionResult.PASS;
        // The toggle runs on the server only; the client just answers.
        if (!level.isClientSide)
            be.toggleSableAuto();
        // This gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only the block entity cleanup runs; no contents are dropped here.
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    public Class<ChunkLoaderBlockEntity> getBlockEntityClass() {
        return ChunkLoaderBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ChunkLoaderBlockEntity> getBlockEntityType() {
        return LLBlockEntities.CHUNK_LOADER.get();
    }
}
