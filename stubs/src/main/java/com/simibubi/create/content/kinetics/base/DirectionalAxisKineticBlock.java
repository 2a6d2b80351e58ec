// Stand-in for Create's DirectionalAxisKineticBlock: faces a direction and turns about one of the two axes across it, with shafts on that axis.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Direction.Axis;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class DirectionalAxisKineticBlock extends DirectionalKineticBlock {
    public static final BooleanProperty AXIS_ALONG_FIRST_COORDINATE = BooleanProperty.create("axis_along_first");

    public DirectionalAxisKineticBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(AXIS_ALONG_FIRST_COORDINATE));
    }

    // The first of the two remaining axes in x, y, z order, or the second.
    @Override
    public Axis getRotationAxis(BlockState state) {
        Axis facing = state.getValue(FACING).getAxis();
        boolean first = state.getValue(AXIS_ALONG_FIRST_COORDINATE);
        return switch (facing) {
            case X -> first ? Axis.Y : Axis.Z;
            case Y -> first ? Axis.X : Axis.Z;
            default -> first ? Axis.X : Axis.Y;
        };
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis() == getRotationAxis(state);
    }
}
