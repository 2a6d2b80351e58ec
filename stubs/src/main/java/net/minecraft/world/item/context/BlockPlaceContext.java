// Stand-in for Minecraft's BlockPlaceContext: where a block item is being placed.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    /** The direction the player faces, projected on the horizontal plane. */
    public Direction getHorizontalDirection() {
        Player p = getPlayer();
        return p == null ? Direction.NORTH : p.getDirection();
    }

    /**
     * Always gives the block next to the clicked face. Minecraft places into the clicked block
     * itself when that block can be replaced, such as tall grass.
     */
    public BlockPos getClickedPos() {
        return super.getClickedPos().relative(getClickedFace());
    }
}
