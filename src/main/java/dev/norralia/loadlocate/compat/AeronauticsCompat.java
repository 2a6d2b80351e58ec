package dev.norralia.loadlocate.compat;

import com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.tracking.Located;
import dev.norralia.loadlocate.tracking.TrackerData;
import dev.norralia.loadlocate.tracking.TrackingManager;
import dev.simulated_team.simulated.content.blocks.nav_table.NavTableBlock;
import dev.simulated_team.simulated.content.blocks.nav_table.NavTableBlockEntity;
import dev.simulated_team.simulated.content.blocks.nav_table.navigation_target.NavigationTarget;
import dev.simulated_team.simulated.index.SimDataComponents;
import dev.simulated_team.simulated.index.SimRegistries;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Create Aeronautics integration: registers a custom navigation target with Simulated's
 * {@link SimRegistries#NAVIGATION_TARGET} registry, so a tracker held in a nav table points
 * the table at the tracker's location.
 */
public final class AeronauticsCompat {

    private static final ResourceLocation ID =
            LoadLocate.asResource("tracker");
    private static final TrackerNavTarget TARGET = new TrackerNavTarget();
    private static boolean registered = false;

    private AeronauticsCompat() {}

    /**
     * Subscribes the registry listeners on the mod bus and the deployer interaction listener
     * on the NeoForge bus.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(AeronauticsCompat::onRegister);
        modBus.addListener(AeronauticsCompat::onCommonSetup);
        NeoForge.EVENT_BUS.addListener(AeronauticsCompat::onDeployerRightClick);
        LoadLocate.LOGGER.info("Create Aeronautics navigation table integration enabled");
    }

    private static void onRegister(RegisterEvent event) {
        // Both the RegisterEvent listener and the common-setup fallback can reach registration, so
        // this flag keeps the target from being registered a second time.
        if (registered) return; // guard against registering twice
        // RegisterEvent fires once per registry, so only the navigation target registry gets the
        // entry.
        if (event.getRegistryKey().equals(SimRegistries.Keys.NAVIGATION_TARGET)) {
            event.register(SimRegistries.Keys.NAVIGATION_TARGET, ID, () -> TARGET);
            registered = true;
            LoadLocate.LOGGER.info("Registered navigation target {} with Create Aeronautics", ID);
        }
    }

    /**
     * Fallback: registers the target directly against Simulated's registry if the
     * {@link RegisterEvent} path did not register it.
     */
    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // The registry check also covers the case where the entry exists without this flag having
        // been set, so no duplicate-key registration is attempted.
        if (registered || SimRegistries.NAVIGATION_TARGET.containsKey(ID)) return;
        try {
            // Any failure here is logged and leaves the flag false, so tagStack keeps leaving
            // stacks untagged.
            Registry.register(SimRegistries.NAVIGATION_TARGET, ID, TARGET);
            registered = true;
            LoadLocate.LOGGER.info("Registered navigation target {} with Create Aeronautics (direct)", ID);
        } catch (Exception e) {
            LoadLocate.LOGGER.error("Could not register navigation target with Create Aeronautics", e);
        }
    }

    /** Tags a stack with the tracker navigation target, once the target is registered. */
    public static void tagStack(ItemStack stack) {
        // Until registration succeeds the stack is left untouched, so it never carries a target
        // value the registry does not contain.
        if (!registered) return;
        stack.set(SimDataComponents.TARGET, TARGET);
    }

    public static boolean isNavTable(BlockState state) {
        return state.getBlock() instanceof NavTableBlock;
    }

    /**
     * Stops an empty-handed deployer from using a nav table that holds an item, unless the
     * deployer's filter is set and matches that item.
     */
    public static void onDeployerRightClick(PlayerInteractEvent.RightClickBlock event) {
        // Only deployers are filtered here, so real players can still use nav tables normally.
        if (!(event.getEntity() instanceof DeployerFakePlayer)) return;
        Level level = event.getLevel();
        if (!isNavTable(level.getBlockState(event.getPos()))) return;
        // A deployer that holds an item is left alone; only an empty hand is allowed to pull the
        // table's item.
        if (!event.getItemStack().isEmpty()) return;

        ItemStack held = navTableHeldItem(level, event.getPos());
        if (held.isEmpty()) return;

        // The deployer block is taken to sit two blocks from the table along the clicked face, so
        // its filtering behaviour is looked up at that position.
        BlockPos deployerPos = event.getPos().relative(event.getFace(), 2);
        FilteringBehaviour filtering = BlockEntityBehaviour.get(
                level, deployerPos, FilteringBehaviour.TYPE);
        // A missing behaviour or an empty filter counts as not wanting the item, so an unfiltered
        // deployer cannot empty the table.
        boolean wantsIt = filtering != null && !filtering.getFilter().isEmpty()
                && filtering.test(held);
        if (!wantsIt) {
            // Only block use is denied; the event itself is not cancelled.
            event.setUseBlock(TriState.FALSE);
        }
    }

    /** The item held by the nav table at {@code pos}, or empty when there is none. */
    public static ItemStack navTableHeldItem(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof NavTableBlockEntity be
                ? be.getHeldItem() : ItemStack.EMPTY;
    }

    /**
     * The navigation target the table steers toward: reads the tracker component on the held
     * stack and returns the tracker's current position on a server level, or its last known
     * position otherwise. Returns {@code null} unless that position is in the table's own
     * dimension.
     */
    public static class TrackerNavTarget implements NavigationTarget {
        @Override
        public Vec3 getTarget(NavTableBlockEntity be, ItemStack stack) {
            TrackerData data = stack.get(LLDataComponents.TRACKER.get());
            Level level = be.getLevel();
            // A stack without tracker data, or a table not in a level, has no target.
            if (data == null || level == null) return null;
            // The server resolves the live position through the tracking manager, while other
            // sides fall back to the last position stored on the stack.
            Optional<Located> loc = level instanceof ServerLevel serverLevel
                    ? TrackingManager.current(serverLevel.getServer(), data)
                    : data.lastKnown();
            // A target in another dimension is dropped, because its coordinates would mean nothing
            // in the table's dimension.
            if (loc.isEmpty() || !loc.get().dimension().equals(level.dimension())) return null;
            return loc.get().pos();
        }
    }
}
