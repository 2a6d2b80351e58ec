// Stand-in for Minecraft's ServerPlayerGameMode: using items in the air and on blocks, and breaking blocks, with NeoForge's events first.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        return useItem((Player) player, level, stack, hand);
    }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        return useItemOn((Player) player, level, stack, hand, hit);
    }

    /**
     * No BlockEvent.BreakEvent is posted and Minecraft's tool and harvest checks are skipped; the
     * level just removes the block, with drops unless the player is in creative.
     */
    public boolean destroyBlock(BlockPos pos) {
        return player.level().destroyBlock(pos, !player.getAbilities().instabuild);
    }

    /** Use in the air: RightClickItem, then the item's use unless the event was cancelled. Both sides run this. */
    public static InteractionResult useItem(Player player, Level level, ItemStack stack, InteractionHand hand) {
        // No cooldown or spectator check comes first here, as it does in Minecraft.
        InteractionResult cancel = CommonHooks.onItemRightClick(player, hand);
        if (cancel != null) return cancel;
        InteractionResultHolder<ItemStack> r = stack.use(level, player, hand);
        ItemStack result = r.getObject();
        if (result != stack) player.setItemInHand(hand, result);
        if (result.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return r.getResult();
    }

    /** Use on a block: RightClickBlock, then the block (unless setUseBlock says no), then the item's useOn. Both sides run this. */
    public static InteractionResult useItemOn(Player player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        PlayerInteractEvent.RightClickBlock event = CommonHooks.onRightClickBlock(player, hand, pos, hit);
        if (event.isCanceled()) return event.getCancellationResult();
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean sneakSkipsBlock = player.isShiftKeyDown() && holding;
        // NeoForge's Item.onItemUseFirst, which runs before the block, and the doesSneakBypassUse
        // check are both left out here.
        if (event.getUseBlock() == TriState.TRUE || event.getUseBlock() == TriState.DEFAULT && !sneakSkipsBlock) {
            ItemInteractionResult r = state.useItemOn(stack, level, player, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = state.useWithoutItem(level, player, hit);
                if (r2.consumesAction()) return r2;
            }
        }
        if (!stack.isEmpty() && event.getUseItem() != TriState.FALSE) {
            int count = stack.getCount();
            InteractionResult r = stack.useOn(new UseOnContext(level, player, hand, stack, hit));
            if (player.getAbilities().instabuild) stack.setCount(count);
            return r;
        }
        return InteractionResult.PASS;
    }
}
