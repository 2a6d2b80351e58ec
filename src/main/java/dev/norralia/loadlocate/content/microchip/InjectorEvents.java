/*
 * Handles two server-side events that move chips between an injector and living entities. A
 * main-hand melee hit with a loaded injector hands off to InjectorItem.injectInto. A death turns
 * each stack in the entity's INJECTED_CHIPS attachment into a dropped item, then empties that
 * list.
 */
package dev.norralia.loadlocate.content.microchip;

import dev.norralia.loadlocate.registry.LLAttachments;
import dev.norralia.loadlocate.registry.LLItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

/**
 * Injector melee: hitting a living target with a LOADED injector
 * injects the chip.
 * On death, every injected chip pops out as an item at the corpse.
 */
public class InjectorEvents {

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        // Client side returns early, so injection happens once, on the server.
        if (player.level().isClientSide) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        ItemStack held = player.getMainHandItem();
        // Only the main-hand stack counts, and the attack itself is never cancelled, so the hit
        // still deals its normal damage.
        if (!held.is(LLItems.INJECTOR.get()) || !InjectorItem.isLoaded(held)) return;

        InjectorItem.injectInto(player, target, held);
    }

    /** Injected chips drop as physical items when the target dies. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.level() instanceof ServerLevel level)) return;
        // With LOWEST priority, this check means chips drop only if no earlier handler cancelled
        // the death.
        if (event.isCanceled()) return;
        // Checking hasData first keeps getData from attaching a fresh empty list to every dying
        // entity.
        if (!entity.hasData(LLAttachments.INJECTED_CHIPS)) return;

        List<ItemStack> chips = entity.getData(LLAttachments.INJECTED_CHIPS);
        if (chips.isEmpty()) return;

        // Iterates over a copy, so the loop does not depend on the attachment list, which is
        // replaced afterwards.
        for (ItemStack chip : new ArrayList<>(chips)) {
            // Each chip spawns as its own copy, half a block above the corpse's position.
            ItemEntity item = new ItemEntity(level, entity.getX(), entity.getY() + 0.5D, entity.getZ(), chip.copy());
            item.setDefaultPickUpDelay();
            level.addFreshEntity(item);
        }
        // Emptying the list after spawning keeps a later death event from dropping the same chips
        // again.
        entity.setData(LLAttachments.INJECTED_CHIPS, new ArrayList<>());
    }
}
