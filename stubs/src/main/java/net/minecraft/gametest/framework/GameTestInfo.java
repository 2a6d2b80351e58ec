// Stand-in for Minecraft's GameTestInfo: one running gametest at an origin in a level; counts its ticks, runs due tasks, ends by success, failure or timeout.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestInfo {
    final ServerLevel level;
    final BlockPos origin;
    private final int timeoutTicks;
    private final GameTestHelper helper = new GameTestHelper(this);
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private boolean done;
    private Throwable error;

    private record Task(long due, Runnable run) {
    }

    public GameTestInfo(ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
    }

    public GameTestHelper getHelper() {
        return helper;
    }

    void runAtTick(long delay, Runnable task) {
        tasks.add(new Task(tick + delay, task));
    }

    void succeed() {
        done = true;
    }

    private void fail(Throwable t) {
        error = t;
        done = true;
    }

    /** Call once after each server tick. */
    public void tick() {
        if (done) return;
        tick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (done) return;
            if (task.due > tick) continue;
            tasks.remove(task);
            try {
                task.run.run();
            } catch (RuntimeException | AssertionError e) {
                fail(e);
            }
        }
        if (!done && tick >= timeoutTicks) fail(new GameTestAssertException("Didn't succeed or fail within " + timeoutTicks + " ticks"));
    }

    public boolean isDone() {
        return done;
    }

    /** Null when the test succeeded (or is still running). */
    public Throwable getError() {
        return error;
    }
}
