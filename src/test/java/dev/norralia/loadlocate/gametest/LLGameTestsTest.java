/*
 * Turns every public @GameTest method of LLGameTests, sorted by name, into a JUnit dynamic test.
 * Each one gets a GameTestInfo in the overworld at (0, 64, 0) with the annotation's timeout, and
 * is invoked as a static method with that info's helper. Server and test then tick in step until
 * the test is done, and the server is stopped before the error check.
 */
package dev.norralia.loadlocate.gametest;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.norralia.loadlocate.TestHost;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** Runs every @GameTest of the mod's own LLGameTests on a fresh stand-in server. */
class LLGameTestsTest {

    @TestFactory
    Stream<DynamicTest> gametests() {
        Method[] tests = Arrays.stream(LLGameTests.class.getMethods())
                .filter(m -> m.isAnnotationPresent(GameTest.class))
                .sorted(Comparator.comparing(Method::getName)).toArray(Method[]::new);
        // Pins the count, so adding or removing a @GameTest in LLGameTests means changing 11 here
        // as well.
        assertTrue(tests.length == 11, "LLGameTests holds " + tests.length + " gametests");
        return Arrays.stream(tests).map(m -> DynamicTest.dynamicTest(m.getName(), () -> run(m)));
    }

    private static void run(Method method) throws Exception {
        MinecraftServer server = TestHost.server();
        GameTestInfo info = new GameTestInfo(server.overworld(), new BlockPos(0, 64, 0),
                method.getAnnotation(GameTest.class).timeoutTicks());
        method.invoke(null, info.getHelper());
        while (!info.isDone()) {
            server.tickServer();
            info.tick();
        }
        server.stopServer();
        // The message supplier runs only on failure, so getError() is non-null whenever it is
        // read.
        assertNull(info.getError(), () -> method.getName() + ": " + info.getError().getMessage());
    }
}
