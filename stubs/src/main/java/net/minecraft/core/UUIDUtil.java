// Stand-in for Minecraft's UUIDUtil: UUID codecs.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    private UUIDUtil() {}

    public static final Codec<UUID> CODEC = Codec.of(NbtUtils::createUUID, NbtUtils::loadUUID);
    public static final StreamCodec<FriendlyByteBuf, UUID> STREAM_CODEC = StreamCodec.of(FriendlyByteBuf::writeUUID, FriendlyByteBuf::readUUID);
}
