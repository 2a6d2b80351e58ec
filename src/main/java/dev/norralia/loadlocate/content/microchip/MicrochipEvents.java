/*
 * Turns a right-clicked vanilla compass into a bound tracking compass. Clicking a lodestone binds
 * it to that lodestone. If the Radars integration is loaded, clicking a radar link block binds it
 * to the radar's target. Otherwise a compass held together with a chip binds to that chip's UUID.
 * Block clicks are tested in the order lodestone, radar, chip. Every successful path ends in
 * giveBoundCompass, which attaches the target through TrackingManager.bind and hands the compass
 * back. Each match cancels the event on both client and server, so vanilla compass handling does
 * not run.
 */
package dev.norralia.loadlocate.content.microchip;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.compat.RadarsCompat;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.tracking.ChipHelper;
import dev.norralia.loadlocate.tracking.LodestoneRegistry;
import dev.norralia.loadlocate.tracking.TrackTarget;
import dev.norralia.loadlocate.tracking.TrackingManager;
import dev.norralia.loadlocate.util.Notify;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Microchip-driven compass interactions:
 *  • Lodestone binding (compass + vanilla lodestone)
 *  • Radars compat binding (compass on a Radar's link block)
 *  • Compass + chip in the other hand → bind that chip's UUID
 */
public class MicrochipEvents {

    /** Compass + a chip in the OTHER hand → bind the compass to that chip. */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // tryBindCompassToChip inspects both hands itself, so an off-hand event would only repeat
        // the same check.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (tryBindCompassToChip(event.getEntity())) {
            // The event is cancelled only after a bind, so other right-clicks keep their normal
            // item behaviour.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /** Compass + lodestone / Radars-compatible block, or compass + chip in hand. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        ItemStack held = event.getItemStack();

        // Compass + lodestone → bind location-lodestone target
        if (held.is(Items.COMPASS) && state.is(Blocks.LODESTONE)) {
            // The bind runs only on the server, where the level is a ServerLevel. The event is
            // still cancelled on the client, so neither side applies vanilla lodestone tracking.
            if (!level.isClientSide) bindToLodestone(player, event.getHand(), (ServerLevel) level, pos);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        // Compass + Radars link block → bind Radars target
        if (held.is(Items.COMPASS) && LoadLocate.RADARS_LOADED && RadarsCompat.isRadarLinkBlock(state)) {
            // RADARS_LOADED is tested before isRadarLinkBlock, so RadarsCompat is called only when
            // the integration is flagged as loaded.
            if (!level.isClientSide) bindToRadar(player, event.getHand(), (ServerLevel) level, pos);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        // Compass + chip in the other hand → bind to chip
        if (event.getHand() == InteractionHand.MAIN_HAND && !player.isShiftKeyDown()) {
            if (tryBindCompassToChip(player)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
        }
    }

    /** If main hand is compass and off-hand is a chip (or vice versa), bind. Returns true on bind. */
    public static boolean tryBindCompassToChip(Player player) {
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();

        InteractionHand compassHand;
        // Example: a compass in the main hand with a chip in the off hand picks MAIN_HAND. A chip
        // in the main hand with the compass in the off hand picks OFF_HAND. Any other pairing
        // binds nothing.
        if (main.is(Items.COMPASS) && ChipHelper.isChip(off)) {
            compassHand = InteractionHand.MAIN_HAND;
        } else if (off.is(Items.COMPASS) && ChipHelper.isChip(main)) {
            compassHand = InteractionHand.OFF_HAND;
        } else {
            return false;
        }

        // On the client, true only lets callers cancel the event; the real bind happens on the
        // server.
        if (player.level().isClientSide) return true; // suppress vanilla on client too
        ItemStack compass = player.getItemInHand(compassHand);
        ItemStack chip = player.getItemInHand(compassHand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        UUID chipId = ChipHelper.chipId(chip);

        // Mark the chip as linked.
        chip.set(LLDataComponents.CHIP_LINKED, true);

        // compassHand is passed so the bound compass replaces the hand that actually holds the
        // compass.
        giveBoundCompass(player, compassHand, compass, TrackTarget.microchip(chipId));
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.LODESTONE_COMPASS_LOCK, SoundSource.PLAYERS, 1.0F, 1.0F);
        Notify.success(player, "compass.bound_chip");
        return true;
    }

    private static void bindToLodestone(Player player, InteractionHand hand, ServerLevel level, BlockPos pos) {
        // The position is registered with the server-wide lodestone registry, and the compass
        // stores the returned id rather than raw coordinates.
        var registry = LodestoneRegistry.get(level.getServer());
        UUID id = registry.register(level, pos);
        giveBoundCompass(player, hand, player.getItemInHand(hand), TrackTarget.lodestone(id));
        level.playSound(null, pos, SoundEvents.LODESTONE_COMPASS_LOCK, SoundSource.PLAYERS, 1.0F, 1.0F);
        Notify.success(player, "compass.bound_lodestone");
    }

    private static void bindToRadar(Player player, InteractionHand hand, ServerLevel level, BlockPos pos) {
        TrackTarget target = RadarsCompat.bind(level, pos);
        // A null result means the radar has nothing to track; the player is told, and the compass
        // stays unchanged.
        if (target == null) {
            Notify.fail(player, "compass.radar_no_target");
            return;
        }
        giveBoundCompass(player, hand, player.getItemInHand(hand), target);
        level.playSound(null, pos, SoundEvents.LODESTONE_COMPASS_LOCK, SoundSource.PLAYERS, 1.0F, 1.2F);
        Notify.success(player, "compass.bound_radar");
    }

    /** Returns a single bound compass — replaces {@code hand} if single, else inserts into inventory. */
    public static void giveBoundCompass(Player player, InteractionHand hand,
                                        ItemStack compassStack, TrackTarget target) {
        // Works on a one-item copy, so a stack is split. Holding 3 compasses, the hand keeps 2 and
        // the bound one goes to the inventory, or drops at the player if the inventory is full.
        // Holding 1, the copy replaces the hand stack.
        ItemStack bound = compassStack.copyWithCount(1);
        TrackingManager.bind(player.getServer(), bound, target);
        if (compassStack.getCount() == 1) {
            player.setItemInHand(hand, bound);
        } else {
            compassStack.shrink(1);
            if (!player.getInventory().add(bound)) player.drop(bound, false);
        }
        // Pushes the changed slots to the client immediately.
        if (player instanceof ServerPlayer sp) sp.containerMenu.broadcastChanges();
    }
}
