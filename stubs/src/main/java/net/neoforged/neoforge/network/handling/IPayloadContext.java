// Stand-in for NeoForge's IPayloadContext: the receiving side's player; work runs at once (one thread here).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {
    Player player();

    /**
     * Returns nothing here; NeoForge returns a CompletableFuture for the work.
     */
    default void enqueueWork(Runnable work) {
        work.run();
    }
}
