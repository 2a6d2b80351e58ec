// Stand-in for Minecraft's Screenshot: there is no renderer, so nothing is captured and the callback says so.
package net.minecraft.client;

import java.io.File;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {}

    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> callback) {
        callback.accept(Component.literal("not captured (no renderer): " + name));
    }
}
