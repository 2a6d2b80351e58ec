// Stand-in for Blaze3D's RenderSystem: render state calls do nothing; queued render calls run at once.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {
    }

    public static void recordRenderCall(Runnable call) {
        call.run();
    }
}
