package dev.norralia.loadlocate.content.microchip;

import dev.norralia.loadlocate.registry.LLAttachments;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.tracking.ChipHelper;
import dev.norralia.loadlocate.util.Notify;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

/**
 * Chip injector. Interactions:
 *  • chip in the other hand + empty injector → load
 *  • right-click (unloaded) → extract your own chip back
 *  • right-click (loaded) → inject the loaded chip into yourself
 *  • shift-right-click (loaded) → eject loaded chip into inventory
 *  • melee a living target while LOADED → inject loaded chip into target (handled in InjectorEvents)
 *  • right-click a target entity while EMPTY → extract one of THEIR chips
 */
public class InjectorItem extends Item {

    public InjectorItem(Item.Properties properties) {
        super(properties.stacksTo(1));
    }

    // ---- Static helpers (also used by InjectorEvents) ----

    public static boolean isLoaded(ItemStack injector) {
        return !getLoadedChip(injector).isEmpty();
    }

    public static ItemStack getLoadedChip(ItemStack injector) {
        ItemContainerContents contents = injector.get(LLDataComponents.LOADED_CHIP);
        // A missing component or one with no slots both mean "not loaded" and give the empty
        // stack.
        if (contents == null || contents.getSlots() == 0) return ItemStack.EMPTY;
        // Returns a copy, so changing the result never alters the chip stored on the injector.
        return contents.getStackInSlot(0).copy();
    }

    public static void load(ItemStack injector, ItemStack chip) {
        // Stores exactly one chip even when the given stack holds more; the caller must shrink the
        // source itself.
        injector.set(LLDataComponents.LOADED_CHIP,
                ItemContainerContents.fromItems(List.of(chip.copyWithCount(1))));
    }

    /**
     * Reads the chip before removing the component; swapping these two steps would always return
     * empty.
     */
    public static ItemStack unload(ItemStack injector) {
        ItemStack chip = getLoadedChip(injector);
        injector.remove(LLDataComponents.LOADED_CHIP);
        return chip;
    }

    private static InteractionHand other(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    // ---- Right-click on AIR ----

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack injector = player.getItemInHand(hand);
        ItemStack otherStack = player.getItemInHand(other(hand));

        // The client reports success without changing anything; the server decides the outcome.
        if (level.isClientSide) return InteractionResultHolder.success(injector);

        // Chip in the other hand + empty injector → load.
        if (ChipHelper.isChip(otherStack)) {
            if (isLoaded(injector)) {
                Notify.fail(player, "injector.already_loaded");
                return InteractionResultHolder.fail(injector);
            }
            // Assigns the id before loading, so the stored copy already carries it.
            ChipHelper.chipId(otherStack); // ensures the chip has an id
            load(injector, otherStack);
            // Shrinking after load is what removes the chip from the other hand; load keeps only a
            // copy.
            otherStack.shrink(1);
            level.playSound(null, player.blockPosition(), SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.PLAYERS, 0.7f, 1.4f);
            Notify.success(player, "injector.loaded");
            return InteractionResultHolder.success(injector);
        }

        // Empty injector + right-click self → extract own chip back.
        if (!isLoaded(injector)) {
            if (extractFrom(player, player, injector)) return InteractionResultHolder.success(injector);
            return InteractionResultHolder.fail(injector);
        }

        // Loaded injector + right-click self → inject into self
        if (player.isShiftKeyDown()) {
            // Shift + right click → return the loaded chip to the inventory
            ItemStack chip = unload(injector);
            // If the inventory is full, the chip is dropped at the player instead of being lost.
            if (!player.getInventory().add(chip)) player.drop(chip, false);
            Notify.info(player, "injector.unloaded");
            return InteractionResultHolder.success(injector);
        }
        injectInto(player, player, injector);
        return InteractionResultHolder.success(injector);
    }

    // ---- Right-click on ENTITY ----

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target,
                                                  InteractionHand hand) {
        ItemStack injector = player.getItemInHand(hand);
        // PASS, not SUCCESS, so a loaded injector lets the attack go ahead and InjectorEvents
        // injects on hit.
        if (isLoaded(injector)) return InteractionResult.PASS; // melee strike handles injection
        if (player.level().isClientSide) return InteractionResult.SUCCESS;

        // Empty injector + right-click any living entity → extract their first chip.
        if (extractFrom(player, target, injector)) {
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    /** Pull the first injected chip off {@code target} into the injector. */
    public static boolean extractFrom(Player player, LivingEntity target, ItemStack injector) {
        List<ItemStack> chips = target.getData(LLAttachments.INJECTED_CHIPS);
        if (chips.isEmpty()) {
            Notify.fail(player,
                    target == player ? "injector.nothing_in_you" : "injector.nothing_in_target",
                    target.getDisplayName());
            return false;
        }
        // Writes a new list back rather than changing the attached one, so setData records the
        // change.
        List<ItemStack> remaining = new ArrayList<>(chips);
        ItemStack chip = remaining.remove(0);
        target.setData(LLAttachments.INJECTED_CHIPS, remaining);
        load(injector, chip);
        target.level().playSound(null, target.blockPosition(),
                SoundEvents.BOTTLE_FILL, SoundSource.PLAYERS, 0.8f, 1.2f);
        Notify.success(player,
                target == player ? "injector.extracted_self" : "injector.extracted",
                target.getDisplayName());
        return true;
    }

    /** Push the loaded chip into {@code target}'s chip list. */
    public static boolean injectInto(Player player, LivingEntity target, ItemStack injector) {
        ItemStack chip = unload(injector);
        // Returns false with no message when nothing is loaded.
        if (chip.isEmpty()) return false;
        // Makes sure the chip has an id before it goes into the target.
        ChipHelper.chipId(chip);
        List<ItemStack> chips = new ArrayList<>(target.getData(LLAttachments.INJECTED_CHIPS));
        chips.add(chip);
        target.setData(LLAttachments.INJECTED_CHIPS, chips);
        target.level().playSound(null, target.blockPosition(),
                SoundEvents.BOTTLE_EMPTY, SoundSource.PLAYERS, 0.8f, 1.3f);
        Notify.success(player,
                target == player ? "injector.injected_self" : "injector.injected",
                target.getDisplayName());
        return true;
    }
}
