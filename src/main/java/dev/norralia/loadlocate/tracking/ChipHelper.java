package dev.norralia.loadlocate.tracking;

import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.registry.LLItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;

import org.jetbrains.annotations.Nullable;

/**
 * A microchip's identity lives on its item stack (CHIP_ID component). Chips nested inside
 * containers, bundles, or another item's loaded chip still count.
 */
public class ChipHelper {

    public static boolean isChip(ItemStack stack) {
        // Only the microchip item counts; containers holding chips are handled by collect, not
        // here.
        return stack.is(LLItems.MICROCHIP.get());
    }

    /** The stack's id, assigned on first use. */
    public static UUID chipId(ItemStack chip) {
        UUID id = chip.get(LLDataComponents.CHIP_ID);
        // Assigning the id mutates the stack, so callers that only want to read should use
        // peekChipId.
        if (id == null) {
            id = UUID.randomUUID();
            chip.set(LLDataComponents.CHIP_ID, id);
        }
        return id;
    }

    /** The stack's id without assigning one; null if none has been assigned yet. */
    @Nullable
    public static UUID peekChipId(ItemStack chip) {
        return chip.get(LLDataComponents.CHIP_ID);
    }

    public static boolean isLinked(ItemStack chip) {
        // Null or false both read as not linked.
        return Boolean.TRUE.equals(chip.get(LLDataComponents.CHIP_LINKED));
    }

    /** All chip ids in the stack, including chips nested in its contents. */
    public static List<UUID> chipIdsIn(ItemStack stack) {
        // Sized for the usual single chip; duplicates are kept if the same id appears twice in the
        // contents.
        List<UUID> out = new ArrayList<>(1);
        collect(stack, out, 0);
        return out;
    }

    /** Cheap gate: should anything upstream care about this stack at all? */
    public static boolean carriesChips(ItemStack stack) {
        // Quick check on the top-level stack only; it can return true for a container that holds
        // no chips, so callers still need chipIdsIn.
        if (stack.isEmpty()) return false;
        if (isChip(stack)) return true;
        if (stack.has(LLDataComponents.LOADED_CHIP)) return true;
        return stack.has(DataComponents.CONTAINER) || stack.has(DataComponents.BUNDLE_CONTENTS);
    }

    // Nesting is followed at most three levels deep.
    private static void collect(ItemStack stack, List<UUID> out, int depth) {
        // Depth starts at 0, so the stack plus three nested levels are searched; anything deeper
        // is ignored without an error.
        if (stack.isEmpty() || depth > 3) return;
        if (isChip(stack)) {
            // A chip that has never been given an id has nothing to report and is skipped rather
            // than assigned one.
            UUID id = peekChipId(stack);
            if (id != null) out.add(id);
            return;
        }
        ItemContainerContents loaded = stack.get(LLDataComponents.LOADED_CHIP);
        // All three sources are checked independently, so a stack carrying both a loaded chip and
        // contents contributes ids from both.
        if (loaded != null) loaded.nonEmptyItems().forEach(s -> collect(s, out, depth + 1));
        ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
        if (contents != null) contents.nonEmptyItems().forEach(s -> collect(s, out, depth + 1));
        BundleContents bundle = stack.get(DataComponents.BUNDLE_CONTENTS);
        if (bundle != null) bundle.items().forEach(s -> collect(s, out, depth + 1));
    }
}
