/*
 * Follows a bound compass from server to client needle. A compass and a chip are bound by a
 * client-side use, and the chip is handed to a pig. After each tick phase the client cache and the
 * compass needle are checked against a vanilla lodestone compass aimed at the pig's block, through
 * a move, a trip to the nether and a disconnect. A second test shows moves under half a block are
 * not resent, a larger move is, and a reconnect refills the cache.
 */
package dev.norralia.loadlocate.client;

import static dev.norralia.loadlocate.registry.LLDataComponents.TRACKER;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.*;

import dev.norralia.loadlocate.Play;
import dev.norralia.loadlocate.TestHost;
import dev.norralia.loadlocate.tracking.TrackTarget;
import dev.norralia.loadlocate.tracking.TrackingManager;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 10: the tracked position reaches the client, whose compass points at it. */
class ClientCompassTest {
    private static final ResourceLocation ANGLE = ResourceLocation.withDefaultNamespace("angle");
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * JUnit 5 creates a new test instance per method by default, so each test gets its own server,
     * player and pig.
     */
    private final MinecraftServer server = TestHost.server();
    private final ServerPlayer p = TestHost.join(server);
    /**
     * The pig starts at x=20, so the first needle reading points along the x axis.
     */
    private final Pig pig = EntityType.PIG.spawn(p.serverLevel(), new BlockPos(20, 64, 0));

    /** The needle of a vanilla lodestone compass pointing at the pig's block. */
    private float vanillaAngleAtPig() {
        // A vanilla compass tracking the pig's block serves as the reference; the mod's needle
        // must equal it exactly.
        ItemStack lodestone = new ItemStack(Items.COMPASS);
        lodestone.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(Optional.of(GlobalPos.of(Level.OVERWORLD, pig.blockPosition())), true));
        return Play.prop(lodestone, ANGLE);
    }

    private Vec3 cached(TrackTarget target) {
        // Null when the client cache has no entry for the target.
        return ClientTrackerCache.get(target).map(l -> l.pos()).orElse(null);
    }

    @Test
    void job10CompassPointsAtTheSyncedChipSpinsInAnotherDimensionAndForgetsOnLogout() {
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.COMPASS));
        p.setItemInHand(OFF_HAND, Play.chip());
        // One tick lets the hand changes made on the server reach the client player, which
        // performs the use below.
        TestHost.tick(server, 1);
        // This use goes through the client game mode, unlike Play.use.
        mc.gameMode.useItem(mc.player, MAIN_HAND);
        // The target is read from the server-side stack that the use just bound.
        TrackTarget target = p.getMainHandItem().get(TRACKER.get()).target();
        // The chip moves to the pig and leaves the player's off hand, so only the pig can be the
        // source of the tracked position.
        pig.setItemInHand(MAIN_HAND, p.getOffhandItem());
        p.setItemInHand(OFF_HAND, ItemStack.EMPTY);
        TestHost.tick(server, 20);
        // The cache holds the pig's exact position, not its block position.
        assertEquals(pig.position(), cached(target));
        float east = Play.prop(mc.player.getMainHandItem(), ANGLE);
        assertEquals(vanillaAngleAtPig(), east);
        // This moves the pig to x=-19.5, z=7.5, on the opposite side from the player, so the
        // needle angle has to change.
        pig.teleportTo(-19.5, 64, 7.5);
        TestHost.tick(server, 20);
        assertEquals(vanillaAngleAtPig(), Play.prop(mc.player.getMainHandItem(), ANGLE));
        assertNotEquals(east, Play.prop(mc.player.getMainHandItem(), ANGLE));
        pig.changeDimension(server.getLevel(Level.NETHER), pig.position());
        TestHost.tick(server, 20);
        // The cache keeps the target's dimension as well as its position.
        assertEquals(Level.NETHER, ClientTrackerCache.get(target).orElseThrow().dimension());
        float before = Play.prop(mc.player.getMainHandItem(), ANGLE);
        TestHost.tick(server, 1);
        // With the target in the nether and the client in the overworld, the needle changes
        // between single ticks.
        assertNotEquals(before, Play.prop(mc.player.getMainHandItem(), ANGLE), "spins");
        mc.disconnect();
        // Disconnecting empties the cache.
        assertNull(cached(target));
    }

    @Test
    void syncIsNotResentForMovesUnderHalfABlockButIsAfterLogout() {
        // Built directly from the pig's UUID and bound on the server, with no client use involved.
        TrackTarget target = TrackTarget.entity(pig.getUUID(), Level.OVERWORLD);
        ItemStack compass = new ItemStack(Items.COMPASS);
        TrackingManager.bind(server, compass, target);
        // The compass sits in the inventory rather than a hand and still drives the sync.
        p.getInventory().add(compass);
        TestHost.tick(server, 4);
        Vec3 first = pig.position();
        assertEquals(first, cached(target));
        // A 0.4 block move stays under the half-block threshold, so the cache keeps the first
        // position.
        pig.teleportTo(first.x + 0.4, first.y, first.z);
        TestHost.tick(server, 4);
        assertEquals(first, cached(target));
        // A 0.6 block move exceeds it, so the new x arrives, compared within 1e-4.
        pig.teleportTo(first.x + 0.6, first.y, first.z);
        TestHost.tick(server, 4);
        assertEquals(first.x + 0.6, cached(target).x, 1e-4);
        mc.disconnect();
        // The disconnect emptied the cache. After rejoining it holds x+0.6 again without the pig
        // moving, so the position was resent on the new connection.
        TestHost.join(server);
        TestHost.tick(server, 4);
        assertEquals(first.x + 0.6, cached(target).x, 1e-4);
    }
}
