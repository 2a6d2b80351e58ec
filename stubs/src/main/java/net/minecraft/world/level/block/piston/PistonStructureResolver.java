// Stand-in for Minecraft's PistonStructureResolver: the line of blocks a piston would push (at most 12; air ends it, a block entity or the piston or its head makes it fail).
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class PistonStructureResolver {
    public static final int MAX_PUSH_DEPTH = 12;

    private final Level level;
    private final BlockPos start, piston;
    private final Direction pushDirection;
    private final List<BlockPos> toPush = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
        this.level = level;
        this.piston = pistonPos;
        this.pushDirection = extending ? pistonDirection : pistonDirection.getOpposite();
        this.start = extending ? pistonPos.relative(pistonDirection) : pistonPos.relative(pistonDirection, 2);
    }

    /** Collects the blocks in front; false when too many or one cannot move. */
    public boolean resolve() {
        toPush.clear();
        BlockPos pos = start;
        for (BlockState state = level.getBlockState(pos); !state.isAir(); state = level.getBlockState(pos)) {
            // No push reactions here: blocks Minecraft destroys or never moves, like obsidian, are
            // pushed.
            if (state.hasBlockEntity() || state.is(Blocks.PISTON_HEAD) || pos.equals(piston) || toPush.size() >= MAX_PUSH_DEPTH) return false;
            toPush.add(pos);
            pos = pos.relative(pushDirection);
        }
        return true;
    }

    public List<BlockPos> getToPush() {
        return toPush;
    }
}
