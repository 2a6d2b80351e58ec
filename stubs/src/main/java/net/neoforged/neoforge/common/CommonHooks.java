// Stand-in for NeoForge's CommonHooks: posts the interaction events that ServerPlayerGameMode runs first.
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class CommonHooks {
    /** The result to return instead of using the item, or null when the event was not cancelled. */
    public static InteractionResult onItemRightClick(Player player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem e = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        return e.isCanceled() ? e.getCancellationResult() : null;
    }

    public static PlayerInteractEvent.RightClickBlock onRightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
    }
}
