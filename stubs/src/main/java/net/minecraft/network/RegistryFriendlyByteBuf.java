// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer play packets are written to.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * Unlike Minecraft's, this buffer carries no RegistryAccess.
     */
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** A fresh, empty buffer. */
    public RegistryFriendlyByteBuf() {
        this(Unpooled.buffer());
    }
}
