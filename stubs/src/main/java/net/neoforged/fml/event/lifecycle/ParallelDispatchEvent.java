// Stand-in for FML's ParallelDispatchEvent: a setup event whose enqueued work runs at once (one thread here).
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    /**
     * Returns nothing here; FML's enqueueWork returns a CompletableFuture and runs the work after
     * the parallel dispatch.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
