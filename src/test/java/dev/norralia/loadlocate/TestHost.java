package dev.norralia.loadlocate;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoader;

/** Loads the mod once per JVM through the stand-in loader and starts fresh stand-in servers. */
public final class TestHost {
    private TestHost() {}

    /**
     * Each call returns a new server, so every test gets its own world.
     */
    public static MinecraftServer server() {
        ModLoader.load(LoadLocate.class);
        return new MinecraftServer();
    }

    /** A server with one player joined from the client. */
    public static ServerPlayer join(MinecraftServer server) {
        return Minecraft.getInstance().joinSingleplayer(server, "Player");
    }

    public static void tick(MinecraftServer server, int ticks) {
        // Alternates one server tick and one client tick; a count of zero does nothing.
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
    }
}
