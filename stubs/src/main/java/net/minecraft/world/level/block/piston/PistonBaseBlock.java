// Stand-in for Minecraft's (non-sticky) PistonBaseBlock: powered from a side it posts NeoForge's PistonEvent.Pre, then pushes the blocks in front.
package net.minecraft.world.level.block.piston;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.PistonEvent;

public class PistonBaseBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty EXTENDED = BlockStateProperties.EXTENDED;

    public PistonBaseBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(EXTENDED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, EXTENDED);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        if (!oldState.is(this)) checkIfExtend(level, pos, state);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos from, boolean moved) {
        checkIfExtend(level, pos, state);
    }

    private void checkIfExtend(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        boolean powered = false;
        // Power from the front face is ignored, as in Minecraft, but the check of the space above
        // that Minecraft also makes is not done here.
        for (Direction d : Direction.values())
            if (d != facing && level.getSignal(pos.relative(d), d) > 0) powered = true;
        boolean extended = state.getValue(EXTENDED);
        if (powered == extended) return;
        PistonEvent.PistonMoveType type = powered ? PistonEvent.PistonMoveType.EXTEND : PistonEvent.PistonMoveType.RETRACT;
        if (NeoForge.EVENT_BUS.post(new PistonEvent.Pre(level, pos, facing, type)).isCanceled()) return;
        if (powered) {
            PistonStructureResolver resolver = new PistonStructureResolver(level, pos, facing, true);
            if (!resolver.resolve()) return;
            List<BlockPos> moving = resolver.getToPush();
            // Blocks move at once here, with no moving-piston block entity, animation or block
            // event as in Minecraft.
            for (int i = moving.size() - 1; i >= 0; i--) {
                BlockPos from = moving.get(i);
                BlockState moved = level.getBlockState(from);
                level.setBlock(from, Blocks.AIR.defaultBlockState(), 2 | 64);
                level.setBlock(from.relative(facing), moved, 3 | 64);
            }
            level.setBlock(pos, state.setValue(EXTENDED, true), 2);
            level.setBlock(pos.relative(facing), Blocks.PISTON_HEAD.defaultBlockState(), 3);
        } else {
            level.setBlock(pos, state.setValue(EXTENDED, false), 2);
            if (level.getBlockState(pos.relative(facing)).is(Blocks.PISTON_HEAD))
                level.setBlock(pos.relative(facing), Blocks.AIR.defaultBlockState(), 3);
        }
    }
}
