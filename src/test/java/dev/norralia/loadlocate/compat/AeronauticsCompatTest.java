/*
 * Binds a compass to a chip by use, then uses an injector with the chip still held and hits a pig
 * with the injector. After that, a navigation table from Simulated given the compass reports the
 * pig's position. The table stops reporting once the pig leaves for the nether, while the table
 * stays in the overworld.
 */
package dev.norralia.loadlocate.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.Play;
import dev.norralia.loadlocate.TestHost;
import dev.norralia.loadlocate.registry.LLItems;
import dev.simulated_team.simulated.content.blocks.nav_table.NavTableBlockEntity;
import dev.simulated_team.simulated.index.SimDataComponents;
import dev.simulated_team.simulated.index.SimRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Job 13: a tracker in a navigation table steers it at the tracked chip, in the table's own dimension. */
class AeronauticsCompatTest {

    @Test
    void navTableSteersAtChipCarriedByMob() {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = TestHost.join(server);
        ServerLevel level = server.overworld();
        InteractionHand main = InteractionHand.MAIN_HAND;
        // Bind: a compass in one hand, a chip in the other, use.
        player.setItemInHand(main, new ItemStack(Items.COMPASS));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(LLItems.MICROCHIP.get()));
        // Binding must set Simulated's navigation target component to the tracker target this mod
        // registers.
        Play.use(player);
        ItemStack compass = player.getMainHandItem();
        // assertSame demands the registered entry itself, not an equal copy.
        assertSame(SimRegistries.NAVIGATION_TARGET.get(LoadLocate.asResource("tracker")),
                compass.get(SimDataComponents.TARGET));
        // Load the injector with the chip and hit a pig with it.
        player.setItemInHand(main, new ItemStack(LLItems.INJECTOR.get()));
        // A second use, now with the injector in the main hand and the chip still in the off hand.
        Play.use(player);
        Pig pig = EntityType.PIG.spawn(level, new BlockPos(20, 64, 5));
        // The attack happens with the injector held; the later position check needs the pig to be
        // what the compass tracks.
        player.attack(pig);
        // Put the tracker into a navigation table.
        BlockPos table = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(table, SimRegistries.NAVIGATION_TABLE.defaultBlockState());
        player.setItemInHand(main, compass);
        // Using the table with the compass in hand hands the compass to the table.
        Play.useOn(player, table);
        NavTableBlockEntity be = (NavTableBlockEntity) level.getBlockEntity(table);
        // Twenty ticks give the table time to read the target.
        TestHost.tick(server, 20);
        // The table reports the pig's exact position.
        assertEquals(pig.position(), be.getTargetPosition());

        pig.changeDimension(server.getLevel(Level.NETHER), pig.position());
        TestHost.tick(server, 20);
        // Once the pig is in another dimension, the table reports no target at all rather than a
        // position.
        assertNull(be.getTargetPosition());
    }
}
