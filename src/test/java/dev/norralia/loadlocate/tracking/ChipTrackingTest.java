/*
 * Checks where ChipRegistry and TrackingManager place microchips on a TestHost server with one
 * joined player. The first test scatters chips into a cursor, a chest, the ground, a frame, a pig,
 * a cart and a contraption. The others cover chips left in a menu, a chip moved to a nearby chest
 * past the search budget, and the order current picks a location from. JUnit makes a new instance
 * per test, so each test gets its own server, player and registry.
 */
package dev.norralia.loadlocate.tracking;

import static dev.norralia.loadlocate.registry.LLDataComponents.CHIP_ID;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.OrientedContraptionEntity;

import dev.norralia.loadlocate.Play;
import dev.norralia.loadlocate.TestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;

/** Job 9, chips followed wherever they go on server ticks, and the rules of where a chip is taken to be. */
class ChipTrackingTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerPlayer p = TestHost.join(server);
    private final ServerLevel level = p.serverLevel();
    private final ChipRegistry registry = ChipRegistry.get(server);

    /** Chips in the first n hotbar slots, with the ids their first tick gives them, once a player scan has seen them. */
    private UUID[] chips(int n) {
        // Fills hotbar slots 0 to n-1, and the ids are read only after the ticks, so entry i is
        // the id on the chip in slot i.
        for (int i = 0; i < n; i++) p.getInventory().items.set(i, Play.chip());
        TestHost.tick(server, 4);
        return p.getInventory().items.subList(0, n).stream().map(s -> s.get(CHIP_ID)).toArray(UUID[]::new);
    }

    /** Moves what is in one slot of the open menu into another, with the cursor. */
    private void move(int from, int to) {
        // The first PICKUP click lifts the stack onto the cursor and the second sets it down, so
        // the target slot should be empty, or the stacks would swap or merge.
        p.containerMenu.clicked(from, 0, ClickType.PICKUP, p);
        p.containerMenu.clicked(to, 0, ClickType.PICKUP, p);
    }

    private ItemStack take(int slot) {
        // List.set gives back the old element, so this empties the slot and returns the chip that
        // was there.
        return p.getInventory().items.set(slot, ItemStack.EMPTY);
    }

    @Test
    void job9ChipsAreFollowedWhereverTheyGo() {
        // chip 0 stays, 1 ends on the cursor, 2 in a chest, 3 dropped, 4 framed, 5 in a pig's hand, 6 in a cart, 7 on a contraption
        UUID[] id = chips(8);
        Pig pig = EntityType.PIG.spawn(level, new BlockPos(6, 64, 0));
        pig.setItemInHand(MAIN_HAND, take(5));
        Contraption contraption = new Contraption();
        ItemStackHandler storage = new ItemStackHandler(9);
        storage.setStackInSlot(3, take(7));
        contraption.getStorage().getAllItemStorages().put(new BlockPos(1, 0, 0), storage);
        Entity moving = OrientedContraptionEntity.create(level, contraption);
        // With the entity at (10, 64, 10) and the storage at local (1, 0, 0), chip 7 is expected
        // at the block centre 10 + 1 + 0.5 = 11.5, 64.5, 10.5.
        moving.setPos(10, 64, 10);
        level.addFreshEntity(moving);
        ItemFrame frame = EntityType.ITEM_FRAME.spawn(level, new BlockPos(0, 64, 6));
        // Makes chip 4 the main-hand item that the frame interaction takes.
        p.getInventory().selected = 4;
        p.interactOn(frame, MAIN_HAND);
        MinecartChest cart = EntityType.CHEST_MINECART.spawn(level, new BlockPos(-6, 64, 0));
        p.interactOn(cart, MAIN_HAND);
        // In a three-row chest menu, slots 0 to 26 are the container and 54 to 62 the hotbar, so
        // 54 + k is hotbar slot k; chip 6 goes to the cart's first slot.
        move(54 + 6, 0);
        p.containerMenu.clicked(54 + 3, 0, ClickType.PICKUP, p);
        // Slot -999 lies outside the window, so clicking there with chip 3 on the cursor throws it
        // into the world.
        p.containerMenu.clicked(-999, 0, ClickType.PICKUP, p);
        BlockPos chest = new BlockPos(0, 64, -6);
        level.setBlockAndUpdate(chest, Blocks.CHEST.defaultBlockState());
        Play.useOn(p, chest);
        move(54 + 2, 0);
        // Chip 1 is picked up and left on the cursor, where it is expected to count as held by the
        // player.
        p.containerMenu.clicked(54 + 1, 0, ClickType.PICKUP, p);
        TestHost.tick(server, 40);

        // The first ItemEntity is taken as chip 3's drop, so no other loose item may be in the
        // level here.
        UUID dropped = level.getEntities().stream().filter(e -> e instanceof ItemEntity).findFirst().orElseThrow().getUUID();
        List<UUID> holders = Arrays.asList(p.getUUID(), p.getUUID(), null, dropped, frame.getUUID(), pig.getUUID(),
                cart.getUUID(), moving.getUUID());
        for (int i = 0; i < 8; i++) {
            assertEquals(holders.get(i), registry.get(id[i]).entity, "chip " + i);
            // Chip 2 is in a block and is checked by position below; every chip held by an entity
            // must show lastSeen above 20 after the 40 ticks.
            assertTrue(i == 2 || registry.get(id[i]).lastSeen > 20, "chip " + i + " still seen");
        }
        assertEquals(chest, registry.get(id[2]).block);
        assertEquals(new Vec3(11.5, 64.5, 10.5), registry.get(id[7]).rawPos, "at its storage on the contraption");
    }

    @Test
    void chipLeftInAMenuIsAtItsBlockEntityElseTheLastContainerUsedElseThePlayer() {
        UUID[] id = chips(3);
        MenuProvider enderChest = new MenuProvider() {
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
                return ChestMenu.threeRows(containerId, inventory);
            }

            public Component getDisplayName() {
                return Component.literal("Ender Chest");
            }
        };
        p.openMenu(enderChest);
        move(54, 0);
        TestHost.tick(server, 4);
        assertEquals(ChipRegistry.Kind.NONE, registry.get(id[0]).kind);
        // Nothing has been opened or used yet, so the chip falls back to the player's position.
        assertEquals(p.position(), registry.get(id[0]).rawPos);
        BlockPos used = new BlockPos(3, 64, 3), opened = new BlockPos(-3, 64, 3);
        level.setBlockAndUpdate(used, Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(opened, Blocks.CHEST.defaultBlockState());
        p.openMenu((MenuProvider) level.getBlockEntity(opened));
        move(55, 0);
        TestHost.tick(server, 4);
        assertEquals(opened, registry.get(id[1]).block);
        // Using this chest records it, and the menu opened next has no block behind it, so chip 2
        // is expected at this used chest rather than at the player.
        Play.useOn(p, used);
        p.openMenu(enderChest);
        move(56, 0);
        TestHost.tick(server, 4);
        assertEquals(used, registry.get(id[2]).block);
    }

    @Test
    void blockChipIsFoundAgainNearbyWithinTheScanBudget() {
        BlockPos was = new BlockPos(0, 70, 8), now = new BlockPos(2, 70, 8);
        List<BlockPos> before = new ArrayList<>();
        // Places chests at x = -1, -2 and so on, all within distance 12 of was and on the side
        // away from now at x = +2, until 890 exist.
        for (int x = -1; before.size() < 890; x--)
            for (int y = -12; y <= 12; y++)
                for (int z = -12; z <= 12; z++)
                    if (x * x + y * y + z * z <= 144 && before.size() < 890) before.add(was.offset(x, y, z));
        before.add(was);
        before.add(now);
        before.forEach(pos -> level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState()));
        UUID id = UUID.randomUUID();
        ItemStack chip = Play.chip();
        chip.set(CHIP_ID, id);
        // The registry is told the chip sits at was, but the chip is put in now, so the record is
        // wrong from the start.
        registry.seenInBlock(id, level, was);
        ((net.minecraft.world.Container) level.getBlockEntity(now)).setItem(0, chip);
        // 890 chests of 27 slots, searched before the chip's new one, spend the 24,000 slots of a search
        for (int i = 0; i < 41; i++) TrackingManager.resolve(server, TrackTarget.microchip(id));
        assertEquals(was, registry.get(id).block);
        // Removing 10 leaves 880 chests, 880 × 27 = 23,760 slots, which is under 24,000, so a
        // search can now reach the chip's chest.
        before.subList(0, 10).forEach(pos -> level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()));
        for (int i = 0; i < 40; i++) TrackingManager.resolve(server, TrackTarget.microchip(id));
        assertEquals(was, registry.get(id).block, "verified only every 41st resolve");
        TrackingManager.resolve(server, TrackTarget.microchip(id));
        assertEquals(now, registry.get(id).block);
    }

    @Test
    void currentIsTheLostPlaceThenLiveThenRememberedThenStored() {
        Pig pig = EntityType.PIG.spawn(level, new BlockPos(9, 64, 9));
        TrackTarget target = TrackTarget.entity(pig.getUUID(), Level.OVERWORLD);
        Located stored = new Located(Level.OVERWORLD, new Vec3(1, 2, 3));
        // With the third component set to true, the stored place wins even though the pig is
        // alive.
        assertEquals(Optional.of(stored), TrackingManager.current(server, new TrackerData(target, Optional.of(stored), true)));
        Located live = TrackingManager.current(server, TrackerData.of(target, stored)).orElseThrow();
        assertEquals(pig.position(), live.pos());
        pig.discard();
        // After the discard, current gives the last live position rather than the stored one.
        assertEquals(Optional.of(live), TrackingManager.current(server, TrackerData.of(target, stored)));
        TrackTarget unseen = TrackTarget.entity(UUID.randomUUID(), Level.OVERWORLD);
        assertEquals(Optional.of(stored), TrackingManager.current(server, TrackerData.of(unseen, stored)));
    }
}
