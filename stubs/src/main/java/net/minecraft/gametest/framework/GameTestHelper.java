// Stand-in for Minecraft's GameTestHelper: what a gametest does, in coordinates relative to its origin.
package net.minecraft.gametest.framework;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private final GameTestInfo info;

    GameTestHelper(GameTestInfo info) {
        this.info = info;
    }

    public ServerLevel getLevel() {
        return info.level;
    }

    /**
     * Only adds the origin; the game's helper also turns the position by the test's rotation.
     */
    public BlockPos absolutePos(BlockPos relative) {
        return info.origin.offset(relative);
    }

    /**
     * Like absolutePos, this only shifts by the origin, without the game's rotation.
     */
    public Vec3 absoluteVec(Vec3 relative) {
        return Vec3.atLowerCornerOf(info.origin).add(relative);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        getLevel().setBlock(absolutePos(pos), state, 3);
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos) {
        BlockEntity be = getLevel().getBlockEntity(absolutePos(pos));
        if (be == null) throw new GameTestAssertException("Missing block entity at " + pos);
        return (T) be;
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
        return type.spawn(getLevel(), absolutePos(pos));
    }

    /** A server player in the test's level, with no client; not in the player list, so not ticked. */
    public ServerPlayer makeMockPlayer(GameType gameType) {
        ServerPlayer player = new ServerPlayer(getLevel().getServer(), getLevel(), UUID.randomUUID(), "test-mock-player");
        // Only creative is mapped, to instabuild; the game's mock player reports the given game
        // type, such as spectator or adventure.
        player.getAbilities().instabuild = gameType == GameType.CREATIVE;
        getLevel().addFreshEntity(player);
        return player;
    }

    public void runAfterDelay(long ticks, Runnable task) {
        info.runAtTick(ticks, task);
    }

    public void succeed() {
        info.succeed();
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void assertBlockPresent(Block block, BlockPos pos) {
        BlockState state = getLevel().getBlockState(absolutePos(pos));
        assertTrue(state.is(block), "Expected " + block.getName().getString() + " at " + pos + ", got " + state.getBlock().getName().getString());
    }

    public <T extends Comparable<T>> void assertBlockProperty(BlockPos pos, Property<T> property, T value) {
        T actual = getLevel().getBlockState(absolutePos(pos)).getValue(property);
        assertTrue(value.equals(actual), "Expected " + property.getName() + " " + value + " at " + pos + ", got " + actual);
    }
}
