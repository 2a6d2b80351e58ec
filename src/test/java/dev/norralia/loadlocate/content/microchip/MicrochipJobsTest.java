/*
 * Plays through microchips, binding compasses to chips, lodestones and radar tracks, and the chip
 * injector, as a server player would. Each action is followed by a check of the message key the
 * player was sent. Results are read from item data components, entity attachments, and tracker
 * positions resolved through TrackingManager.current. Radar blocks are looked up by name in the
 * create_radar namespace, and track caches on the filterer block entity are set by hand to stand
 * for tracked targets.
 */
package dev.norralia.loadlocate.content.microchip;

import static dev.norralia.loadlocate.registry.LLDataComponents.CHIP_ID;
import static dev.norralia.loadlocate.registry.LLDataComponents.TRACKER;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.happysg.radar.block.behavior.networks.NetworkData;
import com.happysg.radar.block.controller.networkcontroller.NetworkFiltererBlockEntity;
import com.happysg.radar.block.radar.track.RadarTrack;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.Play;
import dev.norralia.loadlocate.TestHost;
import dev.norralia.loadlocate.registry.LLAttachments;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.registry.LLItems;
import dev.norralia.loadlocate.tracking.Located;
import dev.norralia.loadlocate.tracking.TrackTarget;
import dev.norralia.loadlocate.tracking.TrackerData;
import dev.norralia.loadlocate.tracking.TrackingManager;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 4 to 8: microchips, binding compasses to chips, lodestones and radars, and the injector, as a player does them. */
class MicrochipJobsTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerPlayer p = TestHost.join(server);
    private final ServerLevel level = p.serverLevel();

    /**
     * Lists the target of every main-inventory stack with tracker data, in slot order. The off
     * hand is not in items, so a compass held there is not counted.
     */
    private static List<TrackTarget> bound(Player p) {
        return p.getInventory().items.stream().map(s -> s.get(TRACKER.get())).filter(Objects::nonNull).map(TrackerData::target).toList();
    }

    /**
     * Runs the action, then requires the player's last message, as Play.msg reads it, to equal the
     * given key.
     */
    private void act(Runnable action, String message) {
        action.run();
        assertEquals(message, Play.msg(p));
    }

    @Test
    void job4ChipGetsItsIdOnTickAndShowsLinked() {
        // Two chips are added as one stack but fill slots 0 and 1 with one each, since a chip
        // stack holds one.
        p.getInventory().add(new ItemStack(LLItems.MICROCHIP.get(), 2));
        ItemStack a = p.getInventory().getItem(0), b = p.getInventory().getItem(1);
        assertEquals(1, b.getCount(), "one chip a stack");
        assertNull(a.get(CHIP_ID));
        // Chips have no id until a server tick assigns one, and the two ids must differ.
        TestHost.tick(server, 1);
        assertNotNull(a.get(CHIP_ID));
        assertNotEquals(a.get(CHIP_ID), b.get(CHIP_ID));
        ResourceLocation linked = LoadLocate.asResource("linked");
        // The linked property is read from the client's copies. It is 0 for an unbound chip and
        // becomes 1 only on the chip a compass was bound to.
        assertEquals(0F, Play.prop(Minecraft.getInstance().player.getInventory().getItem(0), linked));
        p.setItemInHand(OFF_HAND, a);
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.COMPASS));
        Play.use(p);
        TestHost.tick(server, 1);
        assertEquals(1F, Play.prop(Minecraft.getInstance().player.getOffhandItem(), linked));
        assertEquals(0F, Play.prop(Minecraft.getInstance().player.getInventory().getItem(1), linked));
    }

    @Test
    void job5CompassAndChipBindInTheAirAndOnABlock() {
        // Three compasses in one stack. Each bind takes one, so two binds leave one.
        ItemStack compasses = new ItemStack(Items.COMPASS, 3);
        p.setItemInHand(MAIN_HAND, compasses);
        p.setItemInHand(OFF_HAND, Play.chip());
        act(() -> Play.use(p), "compass.bound_chip");
        UUID first = p.getOffhandItem().get(CHIP_ID);
        assertTrue(p.getOffhandItem().get(LLDataComponents.CHIP_LINKED));
        // The bound chip moves into the inventory and a fresh chip takes the off hand. The second
        // bind is done by using the compass on a block, not in the air.
        p.getInventory().add(p.getOffhandItem());
        p.setItemInHand(OFF_HAND, Play.chip());
        BlockPos stone = p.blockPosition().below();
        level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        act(() -> Play.useOn(p, stone), "compass.bound_chip");
        assertEquals(1, compasses.getCount(), "one compass of the stack each time");
        assertEquals(List.of(TrackTarget.microchip(first), TrackTarget.microchip(p.getOffhandItem().get(CHIP_ID))), bound(p));
        // After four ticks every bound tracker resolves to the player's position, because p
        // carries both chips.
        TestHost.tick(server, 4);
        p.getInventory().items.stream().map(s -> s.get(TRACKER.get())).filter(Objects::nonNull)
                .forEach(d -> assertEquals(p.position(), TrackingManager.current(server, d).orElseThrow().pos()));
    }

    @Test
    void job6CompassBindsToALodestone() {
        BlockPos lodestone = new BlockPos(5, 64, -3);
        level.setBlockAndUpdate(lodestone, Blocks.LODESTONE.defaultBlockState());
        // Binding takes one of the two compasses. The bound compass is put in slot 1, next to the
        // rest in hand at slot 0.
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.COMPASS, 2));
        act(() -> Play.useOn(p, lodestone), "compass.bound_lodestone");
        TrackerData data = p.getInventory().getItem(1).get(TRACKER.get());
        assertEquals(TrackTarget.Type.LODESTONE, data.target().type());
        assertEquals(Located.of(Level.OVERWORLD, lodestone), data.lastKnown().orElseThrow());
        assertNull(p.getMainHandItem().get(DataComponents.LODESTONE_TRACKER), "vanilla's own binding did not run on the rest");
    }

    @Test
    void job7CompassBindsToARadarTrackThroughFiltererOrDataLink() {
        // The data link is registered to the filterer in NetworkData, so binding through either
        // block resolves to the filterer's track.
        BlockPos filterer = new BlockPos(2, 64, 0), link = new BlockPos(4, 64, 0);
        level.setBlockAndUpdate(filterer, radarBlock("network_filterer"));
        level.setBlockAndUpdate(link, radarBlock("data_link"));
        NetworkData.get(level).setFiltererForDataLink(level.dimension(), link, filterer);
        NetworkFiltererBlockEntity controller = (NetworkFiltererBlockEntity) level.getBlockEntity(filterer);
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.COMPASS, 3));
        // With no active track, binding fails and no compass is bound.
        act(() -> Play.useOn(p, filterer), "compass.radar_no_target");
        assertEquals(List.of(), bound(p));
        controller.activeTrackCache = new RadarTrack("track-1", new Vec3(40, 70, 5));
        act(() -> Play.useOn(p, filterer), "compass.bound_radar");
        act(() -> Play.useOn(p, link), "compass.bound_radar");
        TrackTarget track = TrackTarget.radar(Level.OVERWORLD, filterer, "track-1");
        // Both binds give the same target, keyed by the filterer's position and the track id. The
        // two bound compasses stack in slot 1, so bound lists one target.
        assertEquals(List.of(track), bound(p));
        assertEquals(2, p.getInventory().getItem(1).getCount());
        // Moving the cached track changes the resolved position without binding again.
        controller.activeTrackCache = new RadarTrack("track-1", new Vec3(50, 70, 5));
        assertEquals(new Vec3(50, 70, 5), TrackingManager.current(server, TrackerData.of(track)).orElseThrow().pos());
        Pig pig = EntityType.PIG.spawn(level, new BlockPos(-5, 64, 9));
        // A track whose id is the pig's UUID string binds to the pig as an entity target, not as a
        // radar track.
        controller.activeTrackCache = new RadarTrack(pig.getUUID().toString(), pig.position());
        act(() -> Play.useOn(p, link), "compass.bound_radar");
        assertEquals(TrackTarget.entity(pig.getUUID(), Level.OVERWORLD), bound(p).get(0));
    }

    private static net.minecraft.world.level.block.state.BlockState radarBlock(String name) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create_radar", name)).defaultBlockState();
    }

    @Test
    void job8InjectorLoadsInjectsEjectsExtractsAndDropsOnDeath() {
        // One pig to be chipped, two blocks east, and one left empty to the north.
        Pig pig = EntityType.PIG.spawn(level, p.blockPosition().east(2));
        Pig empty = EntityType.PIG.spawn(level, p.blockPosition().north());
        ItemStack injector = LLItems.INJECTOR.asStack(), second = Play.chip();
        p.setItemInHand(MAIN_HAND, injector);
        p.setItemInHand(OFF_HAND, Play.chip());
        act(() -> Play.use(p), "injector.loaded");
        UUID first = InjectorItem.getLoadedChip(injector).get(CHIP_ID);
        p.setItemInHand(OFF_HAND, second);
        // A second chip is refused while one is loaded, and the very same off-hand stack remains.
        act(() -> Play.use(p), "injector.already_loaded");
        assertSame(second, p.getOffhandItem());
        // Attacking with a loaded injector moves its chip into the pig's INJECTED_CHIPS
        // attachment.
        act(() -> p.attack(pig), "injector.injected");
        assertEquals(List.of(first), pig.getData(LLAttachments.INJECTED_CHIPS).stream().map(c -> c.get(CHIP_ID)).toList());
        act(() -> Play.use(p), "injector.loaded");
        UUID secondId = InjectorItem.getLoadedChip(injector).get(CHIP_ID);
        // With a chip loaded, using in the air injects into the player. With the injector empty,
        // the next use takes the chip back out of the player.
        act(() -> Play.use(p), "injector.injected_self");
        assertEquals(1, p.getData(LLAttachments.INJECTED_CHIPS).size());
        act(() -> Play.use(p), "injector.extracted_self");
        assertTrue(p.getData(LLAttachments.INJECTED_CHIPS).isEmpty());
        p.setShiftKeyDown(true);
        // Sneak-use unloads the chip into the player's inventory, where it lands in slot 1.
        act(() -> Play.use(p), "injector.unloaded");
        p.setShiftKeyDown(false);
        assertFalse(InjectorItem.isLoaded(injector));
        assertEquals(secondId, p.getInventory().getItem(1).get(CHIP_ID), "ejected into the inventory");
        // Interacting with a pig that has no chips fails with a message. The chipped pig gives its
        // chip back into the injector.
        act(() -> p.interactOn(empty, MAIN_HAND), "injector.nothing_in_target");
        act(() -> p.interactOn(pig, MAIN_HAND), "injector.extracted");
        assertEquals(first, InjectorItem.getLoadedChip(injector).get(CHIP_ID));
        // The reloaded first chip is injected into the pig again by this attack. Further attacks
        // kill the pig, which must drop that chip as an item within one block of its body.
        p.attack(pig);
        while (pig.isAlive()) p.attack(pig);
        assertTrue(level.getEntities().stream().anyMatch(e -> e instanceof ItemEntity i
                && first.equals(i.getItem().get(CHIP_ID)) && i.position().distanceTo(pig.position()) < 1));
    }
}
