/*
 * Sets up two compass trackers, a chip injected into a pig, a lodestone and a tracked map on one
 * server, then stops it and appends a spoiled copy of an entry to two saved-data lists. A new
 * MinecraftServer opened on the same storage must give everything back equal, with the spoiled map
 * entry left out. The second test saves a microchip map target under the root locale and loads it
 * under Turkish, whose case rules for the letter i differ.
 */
package dev.norralia.loadlocate.tracking;

import static org.junit.jupiter.api.Assertions.*;

import dev.norralia.loadlocate.Play;
import dev.norralia.loadlocate.TestHost;
import dev.norralia.loadlocate.registry.LLAttachments;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.registry.LLItems;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.maps.MapId;
import org.junit.jupiter.api.Test;

/** The trackers' saved data, injected chips and a tracker compass come back after a server restart. */
class SaveLoadTest {

    static List<TrackerData> trackers(ServerPlayer player) {
        List<TrackerData> list = new ArrayList<>();
        // Walks the main inventory in slot order, so lists from two servers compare equal only if
        // the trackers sit in the same slots.
        for (ItemStack s : player.getInventory().items)
            if (s.has(LLDataComponents.TRACKER.get())) list.add(s.get(LLDataComponents.TRACKER.get()));
        return list;
    }

    /** Adds a copy of the first stored entry of a saved-data list, spoiled by the given edit. */
    static void addSpoiled(MinecraftServer server, String name, String list, java.util.function.Consumer<CompoundTag> spoil) {
        // 10 is the compound tag type, so getList yields only compound entries.
        ListTag entries = server.getStorage().dimension(Level.OVERWORLD).data.get(name).getCompound("data").getList(list, 10);
        // Copied so the original entry stays valid beside the spoiled one.
        CompoundTag bad = entries.getCompound(0).copy();
        spoil.accept(bad);
        entries.add(bad);
    }

    @Test
    void savedStateComesBackAfterARestart() {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = TestHost.join(server);
        ServerLevel level = server.overworld();
        BlockPos lodestone = player.blockPosition().east(3);
        level.setBlock(lodestone, Blocks.LODESTONE.defaultBlockState(), 3);
        Pig pig = EntityType.PIG.spawn(level, player.blockPosition().offset(0, 0, 2));
        player.getInventory().items.set(0, new ItemStack(Items.COMPASS));
        player.getInventory().items.set(1, new ItemStack(Items.COMPASS));
        player.getInventory().items.set(2, LLItems.INJECTOR.asStack());
        player.setItemInHand(InteractionHand.OFF_HAND, LLItems.MICROCHIP.asStack());

        // The selected slot is still 0 here, so the first compass is the one used on the
        // lodestone.
        Play.useOn(player, lodestone);
        player.getInventory().selected = 1;
        // The second compass is used with the microchip in the offhand, and the chip's id is read
        // while the chip is still there.
        Play.use(player);
        UUID chip = ChipHelper.peekChipId(player.getOffhandItem());
        player.getInventory().selected = 2;
        Play.use(player);
        // Attacking with the injector selected is expected to put exactly one chip into the pig.
        player.attack(pig);
        assertEquals(1, pig.getData(LLAttachments.INJECTED_CHIPS).size());
        TrackerData map = TrackerData.of(TrackTarget.fixed(Level.NETHER, new BlockPos(1, 2, 3)));
        TrackedMaps.get(server).put(new MapId(5), map);
        TestHost.tick(server, 40);
        List<TrackerData> compasses = trackers(player);
        assertEquals(2, compasses.size());
        // The first compass's target id is the lodestone's key, which is looked up again after the
        // restart.
        UUID lode = compasses.get(0).target().id().orElseThrow();
        // The server is stopped first, so the spoiled entries are added to what it left in
        // storage.
        server.stopServer();
        addSpoiled(server, "create_load_and_locate_maps", "maps", t -> {
            // Gives the spoiled entry its own map id of 9 and an unknown target type; only map 5
            // may come back.
            t.putInt("id", 9);
            t.getCompound("data").getCompound("target").putString("type", "bogus");
        });
        addSpoiled(server, "create_load_and_locate_targets", "targets", t -> t.getCompound("target").putString("type", "bogus"));

        MinecraftServer again = new MinecraftServer(server.getStorage());
        ServerPlayer back = TestHost.join(again);
        // Equal lists mean each compass kept its TrackerData through the save.
        assertEquals(compasses, trackers(back));
        ChipRegistry.Record record = ChipRegistry.get(again).get(chip);
        assertEquals(ChipRegistry.Kind.ENTITY, record.kind);
        assertEquals(pig.getUUID(), record.entity);
        Pig pigBack = (Pig) again.overworld().getEntity(pig.getUUID());
        assertEquals(List.of(chip), pigBack.getData(LLAttachments.INJECTED_CHIPS).stream().map(ChipHelper::peekChipId).toList());
        assertEquals(lodestone, LodestoneRegistry.get(again).get(lode).pos);
        assertEquals(Map.of(5, map), TrackedMaps.get(again).all());
        TargetMemory memory = TargetMemory.get(again);
        for (TrackerData c : compasses) assertTrue(memory.recall(c.target()).isPresent(), c.toString());
        again.stopServer();
    }

    @Test
    void targetsSavedInOneLocaleLoadInAnother() {
        // Kept so the default locale is restored in finally and no later test runs under Turkish
        // rules.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ROOT);
            MinecraftServer server = TestHost.server();
            TrackerData map = TrackerData.of(TrackTarget.microchip(UUID.randomUUID()));
            TrackedMaps.get(server).put(new MapId(1), map);
            server.stopServer();
            Locale.setDefault(Locale.forLanguageTag("tr"));
            assertEquals(Map.of(1, map), TrackedMaps.get(new MinecraftServer(server.getStorage())).all());
        } finally {
            Locale.setDefault(before);
        }
    }
}
