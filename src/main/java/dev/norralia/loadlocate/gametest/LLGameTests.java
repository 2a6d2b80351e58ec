/*
 * Runs in-world game tests for the chunk loader, microchip and compass tracking, the injector,
 * lodestone compasses, the optional Sable and Aeronautics integrations, the linked list filter and
 * the charting table. Each test builds its setup in an empty template and then schedules checks
 * with runAfterDelay at fixed tick offsets from the test start. A failed assertion throws and
 * fails the test, and the last scheduled step calls succeed. Server-wide registries for chips,
 * lodestones and tracked maps are reached through the level's server, so all tests share them. The
 * Sable test passes its sub-level id between scheduled steps through two static maps keyed by the
 * motor's absolute position.
 */
package dev.norralia.loadlocate.gametest;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.simibubi.create.foundation.item.ItemHelper;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.compat.AeronauticsCompat;
import dev.norralia.loadlocate.compat.SableCompat;
import dev.norralia.loadlocate.content.chartingtable.ChartingTableBlockEntity;
import dev.norralia.loadlocate.content.chunkloader.ChunkLoaderBlock;
import dev.norralia.loadlocate.content.chunkloader.ChunkLoaderBlockEntity;
import dev.norralia.loadlocate.content.chunkloader.ChunkRadius;
import dev.norralia.loadlocate.content.chunkloader.LoaderState;
import dev.norralia.loadlocate.content.chunkloader.SableRadius;
import dev.norralia.loadlocate.content.linkedfilter.LinkSignal;
import dev.norralia.loadlocate.content.microchip.InjectorItem;
import dev.norralia.loadlocate.content.microchip.MicrochipEvents;
import dev.norralia.loadlocate.registry.LLAttachments;
import dev.norralia.loadlocate.registry.LLBlocks;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.registry.LLItems;
import dev.norralia.loadlocate.tracking.ChipHelper;
import dev.norralia.loadlocate.tracking.ChipRegistry;
import dev.norralia.loadlocate.tracking.Located;
import dev.norralia.loadlocate.tracking.LodestoneRegistry;
import dev.norralia.loadlocate.tracking.TrackTarget;
import dev.norralia.loadlocate.tracking.TrackedMaps;
import dev.norralia.loadlocate.tracking.TrackerData;
import dev.norralia.loadlocate.tracking.TrackingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Test templates are looked up under this namespace, and because prefixing is turned off, each
 * test names its template directly instead of getting the class name prepended.
 */
@GameTestHolder("create_load_and_locate")
@PrefixGameTestTemplate(false)
public class LLGameTests {

    /**
     * Template name shared by every test here, so each one starts from the same empty structure
     * and places all of its blocks itself.
     */
    private static final String EMPTY = "empty";

    // ---- Chunk loader ------------------------------------------------------------------

    /**
     * A chunk loader with a rotation source turns on, uses the expected Create stress and
     * the correct number of chunks, and can be resized at runtime.
     */
    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void chunkLoaderPowersOn(GameTestHelper helper) {
        // The motor sits one block above the template floor, and the loader goes directly on top
        // of it so the upward-facing motor shaft drives it.
        BlockPos motor = new BlockPos(4, 1, 4);
        BlockPos loader = motor.above();

        // A creative motor facing UP outputs rotation into the block above it, which is how the
        // loader gets a nonzero speed without any gearing.
        helper.setBlock(motor, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.UP));
        helper.setBlock(loader, LLBlocks.CHUNK_LOADER.getDefaultState());

        // Sixty ticks gives the kinetic network time to propagate speed and for the loader to
        // update its state before anything is checked.
        helper.runAfterDelay(60, () -> {
            ChunkLoaderBlockEntity be = helper.getBlockEntity(loader);

            // Speed is checked first so that a missing rotation source is reported on its own,
            // before the power and stress checks would fail with less helpful messages.
            helper.assertTrue(be.getSpeed() != 0,
                    "Chunk loader received no rotation (speed=" + be.getSpeed() + ")");
            helper.assertTrue(!be.isOverStressed(), "Chunk loader is overstressed");
            helper.assertTrue(be.isPowered(), "Chunk loader not powered");
            helper.assertBlockProperty(loader, ChunkLoaderBlock.STATE, LoaderState.ON);

            // Exact stress expected for the default radius. The test only pins the value and does
            // not derive it.
            int expectedSu = 2455;
            // getCurrentStress is compared with ==, so this is an exact integer check. The float
            // check further down allows a tolerance instead.
            helper.assertTrue(be.getCurrentStress() == expectedSu,
                    "Default 3x3 stress should be " + expectedSu + " but was " + be.getCurrentStress());
            // The default radius is 3x3, so 3 × 3 = 9 chunks.
            helper.assertTrue(be.getChunkCount() == 9,
                    "3x3 should load 9 chunks but loads " + be.getChunkCount());

            // Per-RPM stress impact times the absolute theoretical speed should give the same
            // total SU that getCurrentStress reports. Math.abs keeps the check independent of the
            // motor's rotation direction.
            float inStressUnits = be.calculateStressApplied() * Math.abs(be.getTheoreticalSpeed());
            // A tolerance of 1 absorbs float rounding in the product, since the stress impact is a
            // float while the expected total is an integer.
            helper.assertTrue(Math.abs(inStressUnits - expectedSu) < 1,
                    "Stress at speed should be " + expectedSu + " SU but is " + inStressUnits);

            // Off a sub-level only the normal radius selector is usable; the Sable one is hidden.
            ScrollValueBehaviour normal = be.getBehaviour(ScrollValueBehaviour.TYPE);
            // The Sable selector is a second ScrollValueBehaviour registered under its own
            // behaviour type, so both lookups succeed even off a sub-level. Only their isActive
            // flags differ.
            ScrollValueBehaviour sable = be.getBehaviour(ChunkLoaderBlockEntity.SABLE_RADIUS_TYPE);
            helper.assertTrue(normal != null, "Normal radius selector missing");
            helper.assertTrue(sable != null, "Sable radius selector missing");
            helper.assertTrue(normal.isActive(), "Normal radius selector should be usable off a sub-level");
            helper.assertTrue(!sable.isActive(), "Sable radius selector should be hidden off a sub-level");

            // The scroll behaviour stores an int, so the enum ordinal is written. The resulting
            // radius change is only checked at tick 100, after the loader has had time to
            // recompute its chunks and stress.
            normal.setValue(ChunkRadius.FIVE.ordinal());
        });

        // Forty ticks after the resize, the loader should have taken the new radius into both its
        // chunk count and its stress.
        helper.runAfterDelay(100, () -> {
            ChunkLoaderBlockEntity be = helper.getBlockEntity(loader);
            helper.assertTrue(be.getRadius() == ChunkRadius.FIVE, "Radius should now be 5x5");

            // Exact stress expected for the 5x5 radius. The test only pins the value.
            int expectedSu = 4096;
            helper.assertTrue(be.getCurrentStress() == expectedSu,
                    "5x5 should cost " + expectedSu + " su, costs " + be.getCurrentStress());
            // 5 × 5 = 25 chunks for the FIVE radius.
            helper.assertTrue(be.getChunkCount() == 25,
                    "5x5 should load 25 chunks, loads " + be.getChunkCount());
            helper.succeed();
        });
    }

    /** Breaking the rotation source drops the loader out of the power state. */
    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void chunkLoaderTurnsOffWithoutPower(GameTestHelper helper) {
        // Same motor-under-loader layout as the power-on test, so the first check can rely on the
        // loader reaching ON.
        BlockPos motor = new BlockPos(4, 1, 4);
        BlockPos loader = motor.above();

        helper.setBlock(motor, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.UP));
        helper.setBlock(loader, LLBlocks.CHUNK_LOADER.getDefaultState());

        // At tick 40 the loader must already be ON. This proves that the OFF seen later is caused
        // by removing the motor and not by never powering up.
        helper.runAfterDelay(40, () -> {
            helper.assertBlockProperty(loader, ChunkLoaderBlock.STATE, LoaderState.ON);
            // Replacing the motor with air cuts the only rotation source feeding the loader.
            helper.setBlock(motor, Blocks.AIR);
        });

        // Forty ticks after the motor is removed, both the block state and the block entity's
        // powered flag must have dropped.
        helper.runAfterDelay(80, () -> {
            helper.assertBlockProperty(loader, ChunkLoaderBlock.STATE, LoaderState.OFF);
            ChunkLoaderBlockEntity be = helper.getBlockEntity(loader);
            helper.assertTrue(!be.isPowered(), "Loader should be unpowered");
            helper.succeed();
        });
    }

    // ---- Microchip + compass tracker ---------------------------------------------------

    /**
     * A compass in the main hand (a stack of 3, to check that exactly one is used) and a
     * microchip in the off-hand link together, and the resulting MICROCHIP tracker points
     * at the chip's current holder.
     */
    @GameTest(template = EMPTY, timeoutTicks = 100)
    public static void compassBindsToMicrochip(GameTestHelper helper) {
        // A survival mock player makes sure the compass stack is really consumed and not kept as
        // it would be in creative mode.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setPos(helper.absoluteVec(new Vec3(4.5, 1, 4.5)));

        // Three compasses make the consumption count visible: binding must leave exactly 2 in the
        // hand.
        ItemStack compass = new ItemStack(Items.COMPASS, 3);
        ItemStack chip = new ItemStack(LLItems.MICROCHIP.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, compass);
        player.setItemInHand(InteractionHand.OFF_HAND, chip);

        // Binding reads the player's hands directly, with the compass in the main hand and the
        // chip in the off hand.
        helper.assertTrue(MicrochipEvents.tryBindCompassToChip(player), "Binding should succeed");

        // The chip is read back from the off hand after binding, because binding may have replaced
        // the stack with one that carries the chip's id and link data.
        ItemStack chipAfter = player.getOffhandItem();
        UUID chipId = ChipHelper.peekChipId(chipAfter);
        helper.assertTrue(chipId != null, "Chip got no id");
        helper.assertTrue(ChipHelper.isLinked(chipAfter), "Chip should be linked");
        // One compass is taken from the stack of 3, leaving 2. The bound compass therefore has to
        // be found elsewhere in the inventory.
        helper.assertTrue(player.getMainHandItem().getCount() == 2,
                "Stack of 3 compasses should shrink to 2");

        // The main-hand compasses carry no tracker, so the inventory scan skips them and finds the
        // newly bound one.
        ItemStack bound = findBoundCompass(player);
        helper.assertTrue(bound != null, "No bound compass in inventory");
        TrackerData data = bound.get(LLDataComponents.TRACKER.get());
        // The tracker's target must be of MICROCHIP type and hold the same UUID that was read from
        // the chip.
        helper.assertTrue(data.target().type() == TrackTarget.Type.MICROCHIP,
                "Compass should track a microchip");
        // Comparing chipId to orElse(null) makes the check fail cleanly if the target carries no
        // id.
        helper.assertTrue(chipId.equals(data.target().id().orElse(null)),
                "Compass tracks the wrong chip");

        // Tracking must not modify the bound compass stack; the resolved position is checked after the sighting.
        var server = helper.getLevel().getServer();
        // The copy is taken before any sighting or update, so ItemStack.matches below compares
        // item, count and components against the state right after binding.
        ItemStack snapshot = bound.copy();

        // Recording a sighting of the chip in the player gives the tracking system a position to
        // resolve. Without it, current() would have nothing to return.
        ChipRegistry.get(server).seenInEntity(chipId, player);
        TrackingManager.updateStack(server, bound);

        helper.assertTrue(ItemStack.matches(snapshot, bound),
                "Tracking must not modify the compass stack after binding");

        // The position is resolved from the server-side tracking state and not from the stack.
        // This is consistent with the stack being required to stay unchanged.
        Optional<Located> now = TrackingManager.current(server, bound.get(LLDataComponents.TRACKER.get()));
        // The resolved block position must equal the player's block position, because the chip was
        // last seen in the player.
        helper.assertTrue(now.isPresent() && now.get().blockPos().equals(player.blockPosition()),
                "Compass should resolve to the chip holder");
        helper.succeed();
    }

    /**
     * Linear scan over every inventory slot. It returns the first compass that carries a tracker
     * component, or null if none does, and the caller asserts that null is not returned.
     */
    private static ItemStack findBoundCompass(Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(Items.COMPASS) && s.has(LLDataComponents.TRACKER.get())) return s;
        }
        return null;
    }

    // ---- Injector ----------------------------------------------------------------------

    /**
     * Injecting into a mob transfers the chip and starts tracking it; the chip can be
     * extracted again, and killing the carrier drops the chip on the ground.
     */
    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void injectorInjectsTracksAndDropsOnDeath(GameTestHelper helper) {
        // A survival mock player is the one performing the injection and extraction calls.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setPos(helper.absoluteVec(new Vec3(1.5, 1, 1.5)));

        // The pig is spawned at relative (6,1,6). AI is turned off so it stays put and the tracked
        // position can be compared within 1.5 blocks.
        Pig pig = helper.spawn(EntityType.PIG, new BlockPos(6, 1, 6));
        pig.setNoAi(true);

        ItemStack injector = new ItemStack(LLItems.INJECTOR.get());
        ItemStack chip = new ItemStack(LLItems.MICROCHIP.get());
        // chipId, unlike peekChipId, is used on a fresh chip, which suggests it gives the chip an
        // id. The id is captured before the chip is loaded so it can be looked up after the chip
        // has moved into the pig.
        UUID chipId = ChipHelper.chipId(chip);

        // Loading puts the chip into the injector. Injecting then moves it into the pig's
        // INJECTED_CHIPS attachment and leaves the injector empty.
        InjectorItem.load(injector, chip);
        helper.assertTrue(InjectorItem.isLoaded(injector), "Injector should be loaded");
        helper.assertTrue(InjectorItem.injectInto(player, pig, injector), "Injection failed");
        helper.assertTrue(!InjectorItem.isLoaded(injector), "Injector should be empty after injecting");
        helper.assertTrue(pig.getData(LLAttachments.INJECTED_CHIPS).size() == 1,
                "Pig should carry one chip");

        MinecraftServer server = helper.getLevel().getServer();

        // Thirty ticks gives the tracking system time to sight the chip inside the pig through the
        // entity's attachment.
        helper.runAfterDelay(30, () -> {
            // The chip is resolved by target, without any compass, which checks the registry's
            // view of the chip directly.
            Optional<Located> loc = TrackingManager.resolve(server, TrackTarget.microchip(chipId));
            helper.assertTrue(loc.isPresent(), "Chip inside pig was never sighted");
            helper.assertTrue(loc.get().pos().distanceTo(pig.position()) < 1.5,
                    "Chip position should match the pig");

            // Pull the chip back out as well, exercising the reverse direction.
            ItemStack empty = new ItemStack(LLItems.INJECTOR.get());
            // A fresh empty injector is used for extraction, so a success can only mean the chip
            // came from the pig.
            helper.assertTrue(InjectorItem.extractFrom(player, pig, empty), "Extraction failed");
            helper.assertTrue(InjectorItem.isLoaded(empty), "Injector should hold the extracted chip");
            helper.assertTrue(pig.getData(LLAttachments.INJECTED_CHIPS).isEmpty(), "Pig should be empty after extraction");
            helper.assertTrue(chipId.equals(ChipHelper.peekChipId(InjectorItem.getLoadedChip(empty))),
                    "Extracted the wrong chip");
            // The chip is put back into the pig so that killing it in the next step can show the
            // chip drops on death.
            InjectorItem.injectInto(player, pig, empty);

            // Killing the pig at tick 30 leaves 20 ticks for the death drops to spawn before the
            // check at tick 50.
            pig.kill();
        });

        helper.runAfterDelay(50, () -> {
            // The search box spans relative (0,0,0) to (9,9,9) in absolute coordinates, which
            // covers the pig's position at (6,1,6).
            List<ItemEntity> items = helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                    AABB.encapsulatingFullBlocks(helper.absolutePos(BlockPos.ZERO), helper.absolutePos(new BlockPos(9, 9, 9))));
            // Item entities are matched by the chip ids they contain and not by item type, so only
            // the specific chip counts.
            boolean found = items.stream()
                    .anyMatch(i -> ChipHelper.chipIdsIn(i.getItem()).contains(chipId));
            helper.assertTrue(found, "Chip did not drop when the pig died");
            helper.succeed();
        });
    }

    /**
     * In creative mode the injector must still load when clicking a mob and inject when
     * used on the player itself.
     */
    @GameTest(template = EMPTY, timeoutTicks = 100)
    public static void injectorWorksInCreativeAndInjectsSelf(GameTestHelper helper) {
        // A creative-mode mock player is used to check the injector's behaviour when the player
        // can build instantly.
        Player player = helper.makeMockPlayer(GameType.CREATIVE);
        // Give the mock player creative abilities explicitly.
        player.getAbilities().instabuild = true;
        player.setPos(helper.absoluteVec(new Vec3(4.5, 1, 4.5)));

        Pig pig = helper.spawn(EntityType.PIG, new BlockPos(4, 1, 6));
        pig.setNoAi(true);

        ItemStack chip = new ItemStack(LLItems.MICROCHIP.get());
        UUID chipId = ChipHelper.chipId(chip);
        // The chip is placed directly into the pig's attachment, so this test does not depend on
        // injection working. The ArrayList wrapper gives a mutable list that extraction can remove
        // from.
        pig.setData(LLAttachments.INJECTED_CHIPS, new ArrayList<>(List.of(chip)));

        // Right-click the pig with an empty injector: it must load in creative mode.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(LLItems.INJECTOR.get()));
        // Interacting with the pig goes through the normal entity-interaction path, and that path
        // must load the held injector with the pig's chip.
        player.interactOn(pig, InteractionHand.MAIN_HAND);

        // The main-hand stack is read again after the interaction, in case the interaction
        // replaced the held stack.
        ItemStack held = player.getMainHandItem();
        helper.assertTrue(InjectorItem.isLoaded(held), "Injector in hand should be loaded after extracting in creative mode");
        helper.assertTrue(chipId.equals(ChipHelper.peekChipId(InjectorItem.getLoadedChip(held))), "Wrong chip extracted");
        helper.assertTrue(pig.getData(LLAttachments.INJECTED_CHIPS).isEmpty(), "Pig should be empty");

        // Use it on yourself: the chip goes into the player and the injector empties.
        held.getItem().use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
        // The main-hand item is read fresh, because use may have swapped the stack in the hand.
        helper.assertTrue(!InjectorItem.isLoaded(player.getMainHandItem()), "Injector should be empty after self-injection");
        helper.assertTrue(player.getData(LLAttachments.INJECTED_CHIPS).size() == 1, "Player should now carry the chip");
        helper.succeed();
    }

    // ---- Lodestones --------------------------------------------------------------------

    /**
     * A compass bound to a lodestone follows it when it is piston-moved, freezes at the
     * last-known position when the block is broken, and does not revive when a lodestone
     * is placed there again.
     */
    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void lodestoneFollowsPistonAndFreezesWhenBroken(GameTestHelper helper) {
        // The piston at z=2 facing south pushes the lodestone from z=3 to z=4.
        BlockPos piston = new BlockPos(4, 1, 2);   // facing south
        BlockPos lodestone = new BlockPos(4, 1, 3);
        BlockPos pushedTo = new BlockPos(4, 1, 4);

        helper.setBlock(lodestone, Blocks.LODESTONE);
        helper.setBlock(piston, Blocks.PISTON.defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.SOUTH));

        MinecraftServer server = helper.getLevel().getServer();
        // The lodestone is registered at its absolute position, and the returned UUID is what the
        // compass tracks. The compass follows the registry entry and not a fixed coordinate.
        UUID id = LodestoneRegistry.get(server).register(helper.getLevel(), helper.absolutePos(lodestone));

        ItemStack compass = new ItemStack(Items.COMPASS);
        // Binding sets the tracker component on the compass and should record the lodestone's
        // current position as lastKnown.
        TrackingManager.bind(server, compass, TrackTarget.lodestone(id));

        TrackerData before = compass.get(LLDataComponents.TRACKER.get());
        helper.assertTrue(before.lastKnown().isPresent()
                        && before.lastKnown().get().blockPos().equals(helper.absolutePos(lodestone)),
                "Initial lodestone position wrong");

        // The redstone block goes on the piston's north side, directly behind it, so it powers the
        // piston and it extends south.
        helper.setBlock(piston.north(), Blocks.REDSTONE_BLOCK);     // power the piston
        // Twenty ticks covers the piston extension. updateStack then refreshes the compass against
        // the lodestone's new position.
        helper.runAfterDelay(20, () -> {
            helper.assertBlockPresent(Blocks.LODESTONE, pushedTo);
            TrackingManager.updateStack(server, compass);
            Located after = TrackingManager.current(server, compass.get(LLDataComponents.TRACKER.get())).orElseThrow();
            helper.assertTrue(after.blockPos().equals(helper.absolutePos(pushedTo)),
                    "Compass should follow the pushed lodestone, but points at " + after.blockPos());

            // Breaking the lodestone has to mark the compass lost while keeping lastKnown at the
            // position the lodestone was pushed to.
            helper.setBlock(pushedTo, Blocks.AIR);
            TrackingManager.updateStack(server, compass);
            TrackerData lost = compass.get(LLDataComponents.TRACKER.get());
            helper.assertTrue(lost.lost(), "Compass should be marked lost");
            helper.assertTrue(lost.lastKnown().get().blockPos().equals(helper.absolutePos(pushedTo)),
                    "Frozen position should be kept");

            // A new lodestone at the same spot is not linked to the registered UUID, so the
            // compass must stay lost.
            helper.setBlock(pushedTo, Blocks.LODESTONE);             // a new lodestone in the same place
            TrackingManager.updateStack(server, compass);
            helper.assertTrue(compass.get(LLDataComponents.TRACKER.get()).lost(),
                    "Replacing the lodestone must not revive the compass");
            helper.succeed();
        });
    }

    // ---- Sable integration (only meaningful when Sable is loaded) ----------------------

    /**
     * Assembling a chunk loader onto a sub-level switches it to Sable mode: it loads the
     * chunks the sub-level touches at 165 su per chunk, and can switch to a fixed 3x3
     * loading area.
     */
    @GameTest(template = EMPTY, timeoutTicks = 400)
    public static void chunkLoaderOnSableSubLevel(GameTestHelper helper) {
        // Without Sable the test passes immediately, so the suite still runs when the optional mod
        // is missing.
        if (!LoadLocate.SABLE_LOADED) {
            // Sable is an optional dependency -- nothing to verify without it.
            helper.succeed();
            return;
        }

        BlockPos motor = new BlockPos(4, 1, 4);
        BlockPos loader = motor.above();

        // Same motor-under-loader layout as the plain chunk loader test. The loader must be ON
        // before assembly.
        helper.setBlock(motor, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.UP));
        helper.setBlock(loader, LLBlocks.CHUNK_LOADER.getDefaultState());

        // A plank floor under the motor, assembled together with it.
        for (int x = 3; x <= 5; x++)
            for (int z = 3; z <= 5; z++)
                helper.setBlock(new BlockPos(x, 0, z), Blocks.OAK_PLANKS);

        // At tick 40 the loader is running in the plain world. Assembly happens only after that.
        helper.runAfterDelay(40, () -> {
            helper.assertBlockProperty(loader, ChunkLoaderBlock.STATE, LoaderState.ON);

            // Collect the floor, motor and loader for assembly.
            List<BlockPos> blocks = new ArrayList<>();
            // The block list holds the 9 floor blocks plus the motor and loader, 11 absolute
            // positions in all.
            for (int x = 3; x <= 5; x++)
                for (int z = 3; z <= 5; z++)
                    blocks.add(helper.absolutePos(new BlockPos(x, 0, z)));
            blocks.add(helper.absolutePos(motor));
            blocks.add(helper.absolutePos(loader));

            // The bounds run from the floor corner (3,0,3) to (5,2,5), which covers the floor, the
            // motor at y=1 and the loader at y=2.
            UUID id = SableCompat.assembleForTest(
                    helper.getLevel(), helper.absolutePos(motor), blocks,
                    helper.absolutePos(new BlockPos(3, 0, 3)),
                    helper.absolutePos(new BlockPos(5, 2, 5)));
            helper.assertTrue(id != null, "Sable did not assemble a sub-level");
            // The id is stored in both maps, because each later step removes its own entry. Keying
            // by absolute motor position keeps parallel instances of this test, which sit at
            // different origins, apart.
            SABLE_ID.put(helper.absolutePos(motor), id);
            SABLE_ID2.put(helper.absolutePos(motor), id);
        });

        // Re-read the loader state from the sub-level.
        helper.runAfterDelay(160, () -> {
            // remove reads the id and clears this step's entry in one call.
            UUID id = SABLE_ID.remove(helper.absolutePos(motor));
            // After assembly the loader no longer lives at its old world position, so it is found
            // through the sub-level id.
            ChunkLoaderBlockEntity be = SableCompat
                    .findOnSubLevel(helper.getLevel(), id, ChunkLoaderBlockEntity.class);
            helper.assertTrue(be != null, "Chunk loader not found on the sub-level");
            helper.assertTrue(be.isOnSubLevel(), "Loader should know it is on a sub-level");
            helper.assertTrue(be.isSableMode(), "Loader should be in sable mode");
            // In Sable mode the chunk count comes from the chunks the sub-level touches, so at
            // least one is required.
            helper.assertTrue(be.getChunkCount() >= 1, "Sub-level should touch at least one chunk");
            // Stress must be exactly 165 SU per touched chunk. For example, 4 touched chunks must
            // cost 660 SU.
            helper.assertTrue(be.getCurrentStress() == be.getChunkCount() * 165,
                    "Sable stress should be 165 per chunk, was "
                            + be.getCurrentStress() + " for " + be.getChunkCount());
            // The state check passes either when the block shows SABLE or when the loader is
            // unpowered. A loader that lost rotation during assembly therefore fails only the
            // checks above, not this one.
            helper.assertTrue(be.getBlockState().getValue(ChunkLoaderBlock.STATE) == LoaderState.SABLE
                            || !be.isPowered(),
                    "Loader texture should switch to sable when powered (state="
                            + be.getBlockState().getValue(ChunkLoaderBlock.STATE) + ", powered="
                            + be.isPowered() + ")");
            // The values are logged so the actual numbers from a run can be seen even when the
            // asserts pass.
            LoadLocate.LOGGER.info(
                    "Sable test: powered={} chunks={} stress={} state={}",
                    be.isPowered(), be.getChunkCount(), be.getCurrentStress(),
                    be.getBlockState().getValue(ChunkLoaderBlock.STATE));

            // Switch to a fixed 3x3 loading area.
            be.setSableRadius(SableRadius.THREE);
        });

        // Sixty ticks after the radius switch, the loader should have moved to a fixed 3x3 area.
        helper.runAfterDelay(220, () -> {
            // The second map holds its own copy of the id, because the previous step already
            // removed its entry from the first map.
            UUID id = SABLE_ID2.remove(helper.absolutePos(motor));
            ChunkLoaderBlockEntity be = SableCompat
                    .findOnSubLevel(helper.getLevel(), id, ChunkLoaderBlockEntity.class);
            helper.assertTrue(be != null, "Chunk loader vanished from the sub-level");
            // Choosing a fixed radius must leave Sable auto mode, so isSableMode turns false.
            helper.assertTrue(!be.isSableMode(), "3x3 should leave Auto mode");
            helper.assertTrue(be.getRadius() == ChunkRadius.THREE,
                    "Radius should be 3x3, was " + be.getRadius());

            // 3x3 loads a fixed 3x3 on the sub-level as well.
            helper.assertTrue(be.getChunkCount() == 9,
                    "3x3 on a sub-level should load 9 chunks, loads " + be.getChunkCount());
            // The stress must match the plain-world 3x3 value, so fixed mode is priced the same on
            // and off a sub-level.
            helper.assertTrue(be.getCurrentStress() == 2455,
                    "3x3 on a sub-level should cost 2455 su, costs " + be.getCurrentStress());
            helper.assertTrue(be.getBlockState().getValue(ChunkLoaderBlock.STATE) != LoaderState.SABLE,
                    "Texture should not be sable in fixed mode");
            helper.succeed();
        });
    }

    /**
     * Static maps shared by every run of the Sable test in the same JVM. Entries are removed by
     * the scheduled steps that read them.
     */
    private static final Map<BlockPos, UUID> SABLE_ID = new HashMap<>();
    private static final Map<BlockPos, UUID> SABLE_ID2 = new HashMap<>();

    // ---- Aeronautics navigation table deployer path ------------------------------------

    /**
     * A compass fed into an Aeronautics navigation table by a deployer stays in the table,
     * and an empty deployer filtered for compasses on the other side pulls it back out.
     */
    @GameTest(template = EMPTY, timeoutTicks = 500)
    public static void deployerFeedsNavigationTable(GameTestHelper helper) {
        // Without Aeronautics the test passes immediately, because the navigation table block
        // would not exist.
        if (!LoadLocate.AERONAUTICS_LOADED) {
            helper.succeed();
            return;
        }

        // The navigation table is looked up by registry id, because its class comes from the
        // optional mod.
        Block navBlock = BuiltInRegistries.BLOCK
                .get(ResourceLocation.fromNamespaceAndPath("simulated", "navigation_table"));

        // The in-side layout is at x=2 and the out-side at x=6, with the table between them at
        // x=4. Each deployer sits on its own motor.
        BlockPos motorIn = new BlockPos(2, 1, 4);
        BlockPos deployerIn = new BlockPos(2, 2, 4);
        BlockPos table = new BlockPos(4, 2, 4);
        BlockPos motorOut = new BlockPos(6, 1, 4);
        BlockPos deployerOut = new BlockPos(6, 2, 4);

        helper.setBlock(motorIn, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.UP));
        // The in-deployer faces east, towards the table.
        helper.setBlock(deployerIn, AllBlocks.DEPLOYER.getDefaultState()
                .setValue(DirectionalAxisKineticBlock.FACING, Direction.EAST)
                .setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, true));
        // Placing the table before the deployer starts gives the deployer a target as soon as it
        // is powered.
        helper.setBlock(table, navBlock.defaultBlockState());

        // The deployer's block item handler is used to hand it the compass, the way an automated
        // input would.
        IItemHandler handler = helper.getLevel().getCapability(
                Capabilities.ItemHandler.BLOCK,
                helper.absolutePos(deployerIn), null);
        helper.assertTrue(handler != null, "Deployer has no item handler");
        // insertItem with simulate=false returns the remainder, and an empty remainder means the
        // deployer accepted the whole compass.
        helper.assertTrue(handler.insertItem(0, new ItemStack(Items.COMPASS), false).isEmpty(),
                "Could not insert compass into deployer");

        // Wait for the deployer to push the compass into the table.
        helper.runAfterDelay(200, () -> {
            ItemStack held = AeronauticsCompat
                    .navTableHeldItem(helper.getLevel(), helper.absolutePos(table));
            helper.assertTrue(held.is(Items.COMPASS),
                    "Compass should stay in the navigation table (table holds " + held + ")");

            // Wire up the out-side: a motor, a deployer facing the table, and a filter on that deployer.
            helper.setBlock(motorOut, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                    .setValue(DirectionalKineticBlock.FACING, Direction.UP));
            // The out-deployer faces west, back towards the table, and is built only once the
            // compass is in the table, so the first deployer cannot take it from the out-side.
            helper.setBlock(deployerOut, AllBlocks.DEPLOYER.getDefaultState()
                    .setValue(DirectionalAxisKineticBlock.FACING, Direction.WEST)
                    .setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, true));

            // The filtering behaviour is read from the new block entity right after placement. The
            // assert guards against it not being ready yet.
            FilteringBehaviour filtering = BlockEntityBehaviour.get(
                    helper.getLevel(), helper.absolutePos(deployerOut), FilteringBehaviour.TYPE);
            helper.assertTrue(filtering != null, "Out-deployer has no filtering behaviour");
            // A compass filter on an empty deployer is the condition under which the compass
            // should be pulled out of the table.
            filtering.setFilter(new ItemStack(Items.COMPASS));
        });

        // Two hundred ticks after the out-side is wired up, the table should be empty and the
        // compass should be somewhere observable.
        helper.runAfterDelay(400, () -> {
            ItemStack held = AeronauticsCompat
                    .navTableHeldItem(helper.getLevel(), helper.absolutePos(table));

            IItemHandler h = helper.getLevel().getCapability(
                    Capabilities.ItemHandler.BLOCK,
                    helper.absolutePos(deployerOut), null);
            // got becomes true if any slot of the out-deployer holds a compass. It stays false
            // when the deployer exposes no item handler.
            boolean got = false;
            if (h != null)
                for (int i = 0; i < h.getSlots(); i++)
                    if (h.getStackInSlot(i).is(Items.COMPASS)) got = true;

            // Compasses that may have dropped as item entities are searched for in the same
            // 10×10×10 test area, in case the extracted compass was ejected instead of held.
            List<ItemEntity> items =
                    helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                            AABB.encapsulatingFullBlocks(
                                    helper.absolutePos(BlockPos.ZERO),
                                    helper.absolutePos(new BlockPos(9, 9, 9))));
            boolean dropped = items.stream().anyMatch(i -> i.getItem().is(Items.COMPASS));

            LoadLocate.LOGGER.info(
                    "Nav table test: table={} outDeployerHas={} dropped={}", held, got, dropped);
            helper.assertTrue(held.isEmpty(),
                    "Filtered empty deployer should have pulled the compass out (table=" + held + ")");
            // Either outcome counts, held in the out-deployer or dropped in the area, as long as
            // the compass left the table and did not vanish.
            helper.assertTrue(got || dropped, "Extracted compass went nowhere");
            helper.succeed();
        });
    }

    // ---- Linked list filter ------------------------------------------------------------

    /**
     * An entry only lets items through while its pair of redstone link frequencies carry a
     * signal; the deny-list setting inverts that.
     */
    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void linkedListFilterFollowsRedstoneLink(GameTestHelper helper) {
        // The link sits on a stone block, with the powering block placed on its east side later.
        BlockPos linkPos = new BlockPos(4, 1, 4);

        // A solid support for the link.
        helper.setBlock(linkPos.below(), Blocks.STONE);
        helper.setBlock(linkPos, AllBlocks.REDSTONE_LINK.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.UP));

        ItemStack freqA = new ItemStack(Items.REDSTONE_TORCH);
        ItemStack freqB = new ItemStack(Items.EMERALD);

        // Set the frequency pair on the placed link once its block entity is running.
        helper.runAfterDelay(5, () -> {
            LinkBehaviour link = BlockEntityBehaviour.get(
                    helper.getLevel(), helper.absolutePos(linkPos), LinkBehaviour.TYPE);
            helper.assertTrue(link != null, "Redstone link has no link behaviour");
            // The boolean picks which of the two frequency slots is set. Torch and emerald form
            // the pair that the filter entry must match.
            link.setFrequency(true, freqA);
            link.setFrequency(false, freqB);
        });

        // The filter's first three slots form one entry: two frequency items followed by the item
        // it allows.
        ItemStack filter = new ItemStack(LLItems.LINKED_LIST_FILTER.get());
        ItemStackHandler handler =
                LLItems.LINKED_LIST_FILTER.get()
                        .getFilterItemHandler(filter);
        // Copies are stored so the filter holds its own stacks and not the ones handed to the
        // link.
        handler.setStackInSlot(0, freqA.copy());
        handler.setStackInSlot(1, freqB.copy());
        handler.setStackInSlot(2, new ItemStack(Items.IRON_INGOT));
        // The handler contents are written back into the FILTER_ITEMS component, because the
        // FilterItemStacks built later read the filter from the stack's components.
        filter.set(AllDataComponents.FILTER_ITEMS,
                ItemHelper.containerContentsFromHandler(handler));
        // The entry count of 1 tells the filter to read only the one three-slot entry above.
        filter.set(LLDataComponents.LINKED_FILTER_ENTRIES.get(), 1);

        // Without a signal the entry lets nothing through.
        helper.runAfterDelay(10, () -> {
            // A fresh FilterItemStack is built from a copy each time, so every check reads the
            // current link signal and not a cached result.
            FilterItemStack inactive = FilterItemStack.of(filter.copy());
            helper.assertTrue(!inactive.test(helper.getLevel(), new ItemStack(Items.IRON_INGOT)),
                    "Entry must be inactive without a signal");

            // The link is powered at tick 10, right after the unpowered check.
            helper.setBlock(linkPos.east(), Blocks.REDSTONE_BLOCK);     // power the link
        });

        helper.runAfterDelay(40, () -> {
            // Checking the signal strength directly separates a link that fails to transmit from a
            // filter that fails to read it.
            int strength = LinkSignal
                    .strength(helper.getLevel(), freqA, freqB);
            helper.assertTrue(strength == 15, "Link should transmit 15, transmits " + strength);

            FilterItemStack active = FilterItemStack.of(filter.copy());
            helper.assertTrue(active.test(helper.getLevel(), new ItemStack(Items.IRON_INGOT)),
                    "Powered entry should allow iron");
            // Gold is not the entry's item, so it must be rejected even while the link is powered.
            helper.assertTrue(!active.test(helper.getLevel(), new ItemStack(Items.GOLD_INGOT)),
                    "Powered entry must not allow gold");

            // The deny-list flag is set on a copy, so the original filter stays an allow-list for
            // the unpowered check at tick 70.
            ItemStack deny = filter.copy();
            deny.set(AllDataComponents.FILTER_ITEMS_BLACKLIST, true);
            FilterItemStack denied = FilterItemStack.of(deny);
            helper.assertTrue(!denied.test(helper.getLevel(), new ItemStack(Items.IRON_INGOT)),
                    "Deny-list should block iron while powered");
            helper.assertTrue(denied.test(helper.getLevel(), new ItemStack(Items.GOLD_INGOT)),
                    "Deny-list should let gold through");

            // Removing the power source at tick 40 leaves 30 ticks for the link to drop its signal
            // before the final check.
            helper.setBlock(linkPos.east(), Blocks.AIR);
        });

        helper.runAfterDelay(70, () -> {
            // After the signal stops the entry is inactive again, so even iron is rejected.
            FilterItemStack off = FilterItemStack.of(filter.copy());
            helper.assertTrue(!off.test(helper.getLevel(), new ItemStack(Items.IRON_INGOT)),
                    "Entry should go inactive once the signal stops");
            helper.succeed();
        });
    }

    // ---- Charting table: static x + live finder maps -----------------------------------

    /**
     * Charting a coordinate triple turns one empty map into a filled map centred on it,
     * with a static tracker, the "x" marker in its map data, and the map registered as
     * tracked.
     */
    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void chartingTableStampsStaticX(GameTestHelper helper) {
        BlockPos tablePos = new BlockPos(4, 1, 4);
        helper.setBlock(tablePos, LLBlocks.CHARTING_TABLE.getDefaultState());
        ChartingTableBlockEntity table =
                helper.getBlockEntity(tablePos);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        var server = helper.getLevel().getServer();

        // A stack of two empty maps shows that one generate call converts only one map.
        table.inventory.setStackInSlot(ChartingTableBlockEntity.SLOT_MAP, new ItemStack(Items.MAP, 2));
        // The target is given in absolute coordinates, because generate and the stored tracker
        // work in world positions.
        BlockPos target = helper.absolutePos(new BlockPos(100, 64, -50));

        // The coordinate triple given directly is the target, since no compass has been placed in
        // the table.
        table.generate(player, target.getX(), target.getY(), target.getZ());

        // The map slot is read again after generate, because the table replaces its content with
        // the filled map.
        ItemStack map = table.inventory.getStackInSlot(ChartingTableBlockEntity.SLOT_MAP);
        helper.assertTrue(map.is(Items.FILLED_MAP), "Empty map should become a filled map");
        // 2 empty maps in, 1 filled map left in the slot. The test does not check where the other
        // map goes.
        helper.assertTrue(map.getCount() == 1, "Only one map should be converted");
        TrackerData data = map.get(LLDataComponents.TRACKER.get());
        helper.assertTrue(data != null && data.target().type() == TrackTarget.Type.STATIC,
                "Map should carry a static tracker");
        helper.assertTrue(data.target().anchor().get().equals(target), "Static target coordinates wrong");

        // The map id is used to fetch the saved map data from the overworld, where the test reads
        // it back.
        MapId id =
                map.get(DataComponents.MAP_ID);
        MapItemSavedData mapData =
                server.overworld().getMapData(id);
        helper.assertTrue(mapData != null, "Map data missing");
        // The marker is stored in the map's decorations under the tracking system's fixed marker
        // id.
        helper.assertTrue(mapData.decorations.containsKey(TrackingManager.MAP_MARKER_ID),
                "X marker missing from map data");
        // The map must be registered in TrackedMaps, because that registration is how the map can
        // later be updated.
        helper.assertTrue(TrackedMaps.get(server).get(id) != null,
                "Map should be registered as tracked");

        // The map centre must lie within 64 blocks of the target.
        helper.assertTrue(Math.abs(mapData.centerX - target.getX()) <= 64
                        && Math.abs(mapData.centerZ - target.getZ()) <= 64,
                "Map not centred on target");
        helper.succeed();
    }

    /**
     * A map charted with a bound compass in the second slot follows the compass's target,
     * and its marker moves when the tracked thing does. The compass is not consumed.
     */
    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void chartingTableMapFollowsCompassTarget(GameTestHelper helper) {
        // Same table setup as the static test. This time a bound compass in the second slot
        // supplies the target.
        BlockPos tablePos = new BlockPos(4, 1, 4);
        helper.setBlock(tablePos, LLBlocks.CHARTING_TABLE.getDefaultState());
        ChartingTableBlockEntity table =
                helper.getBlockEntity(tablePos);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        var server = helper.getLevel().getServer();

        // The pig is spawned with AI turned off, so only the teleport below moves it.
        Pig pig = helper.spawn(EntityType.PIG, new BlockPos(2, 1, 2));
        pig.setNoAi(true);
        ItemStack chip = new ItemStack(LLItems.MICROCHIP.get());
        UUID chipId = ChipHelper.chipId(chip);
        // The chip is registered as seen in the pig without being put into it. The pig's position
        // therefore becomes the chip's tracked location.
        ChipRegistry.get(server).seenInEntity(chipId, pig);

        // A tracking compass bound to the chip, and an empty map in slot 0.
        ItemStack compass = new ItemStack(Items.COMPASS);
        // The compass is bound to the chip through the tracking manager, and the table then copies
        // this target to the map.
        TrackingManager.bind(server, compass, TrackTarget.microchip(chipId));
        table.inventory.setStackInSlot(ChartingTableBlockEntity.SLOT_MAP, new ItemStack(Items.MAP));
        table.inventory.setStackInSlot(ChartingTableBlockEntity.SLOT_COMPASS, compass);

        table.generate(player, 0, 0, 0);     // the compass supplies the target in this mode

        ItemStack map = table.inventory.getStackInSlot(ChartingTableBlockEntity.SLOT_MAP);
        helper.assertTrue(map.is(Items.FILLED_MAP), "Map should be filled");
        // The compass slot must still hold a stack after generate.
        helper.assertTrue(!table.inventory.getStackInSlot(ChartingTableBlockEntity.SLOT_COMPASS).isEmpty(), "Compass must not be consumed");

        TrackerData data = map.get(LLDataComponents.TRACKER.get());
        helper.assertTrue(data.target().type() == TrackTarget.Type.MICROCHIP,
                "Map should follow the chip");

        MapId id =
                map.get(DataComponents.MAP_ID);
        MapItemSavedData mapData =
                server.overworld().getMapData(id);
        // MapDecoration is a record, so marker1 keeps the old x after the map data is later
        // updated with a new marker.
        MapDecoration marker1 =
                mapData.decorations.get(TrackingManager.MAP_MARKER_ID);
        helper.assertTrue(marker1 != null, "Marker missing");

        // Move the pig along x; the marker should follow.
        pig.teleportTo(helper.absoluteVec(new Vec3(30, 1, 2)).x, pig.getY(), pig.getZ());
        // Thirty ticks gives tracking time to notice the pig's new position and update the map
        // decoration.
        helper.runAfterDelay(30, () -> {
            MapDecoration marker2 =
                    mapData.decorations.get(TrackingManager.MAP_MARKER_ID);
            helper.assertTrue(marker2 != null, "Marker vanished");
            // Only x is compared, because the teleport changes only the pig's x coordinate.
            helper.assertTrue(marker2.x() != marker1.x(),
                    "Marker should have moved with the pig (" + marker1.x() + " -> " + marker2.x() + ")");
            helper.succeed();
        });
    }
}
