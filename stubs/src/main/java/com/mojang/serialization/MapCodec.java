// Stand-in for DataFixerUpper's MapCodec: one or more fields of a compound tag.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;

public interface MapCodec<A> {
    /**
     * Writes straight into an NBT compound, unlike DataFixerUpper, whose MapCodec encodes through
     * any DynamicOps and returns a DataResult.
     */
    void write(A value, CompoundTag tag);

    A read(CompoundTag tag);

    static <A> MapCodec<A> of(BiConsumer<A, CompoundTag> writer, Function<CompoundTag, A> reader) {
        return new MapCodec<>() {
            @Override
            public void write(A value, CompoundTag tag) {
                writer.accept(value, tag);
            }

            @Override
            public A read(CompoundTag tag) {
                return reader.apply(tag);
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    default Codec<A> codec() {
        return Codec.of(this);
    }
}
