// Stand-in for DataFixerUpper's Codec: encodes values to NBT tags and decodes them back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    /** Writes the value; throws when it cannot be written. */
    Tag write(A value);

    /** Reads a value; throws when the tag does not hold one. */
    A read(Tag tag);

    Codec<String> STRING = of(StringTag::valueOf, t -> ((StringTag) t).getAsString());
    Codec<Boolean> BOOL = of(b -> ByteTag.valueOf(b), t -> ((NumericTag) t).getAsByte() != 0);
    Codec<Integer> INT = of(IntTag::valueOf, t -> ((NumericTag) t).getAsInt());
    Codec<Long> LONG = of(LongTag::valueOf, t -> ((NumericTag) t).getAsLong());
    Codec<Double> DOUBLE = of(DoubleTag::valueOf, t -> ((NumericTag) t).getAsDouble());

    static <A> Codec<A> of(Function<A, Tag> writer, Function<Tag, A> reader) {
        return new Codec<>() {
            @Override
            public Tag write(A value) {
                return writer.apply(value);
            }

            @Override
            public A read(Tag tag) {
                if (tag == null) throw new IllegalArgumentException("missing value");
                return reader.apply(tag);
            }
        };
    }

    /**
     * Ignores ops in this stub and always gives the NBT tag from write, turning a runtime
     * exception into an error, unlike DataFixerUpper, which encodes through the given DynamicOps.
     */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        try {
            @SuppressWarnings("unchecked")
            T out = (T) write(input);
            return DataResult.success(out);
        } catch (RuntimeException e) {
            return DataResult.error(e.toString());
        }
    }

    /**
     * Also ignores ops here and casts the input to an NBT tag, where DataFixerUpper decodes
     * whatever format the ops describe.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(read((Tag) input));
        } catch (RuntimeException e) {
            return DataResult.error(e.toString());
        }
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> write(from.apply(s)), t -> to.apply(read(t)));
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            ListTag out = new ListTag();
            for (A a : list) out.add(write(a));
            return out;
        }, t -> {
            List<A> out = new ArrayList<>();
            for (Tag e : (ListTag) t) out.add(read(e));
            return out;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(
                (value, tag) -> tag.put(name, write(value)),
                tag -> {
                    if (!tag.contains(name)) throw new IllegalArgumentException("no key " + name);
                    return read(tag.get(name));
                });
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(
                (value, tag) -> value.ifPresent(v -> tag.put(name, write(v))),
                tag -> tag.contains(name) ? Optional.of(read(tag.get(name))) : Optional.empty());
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of(
                (value, tag) -> {
                    if (!value.equals(defaultValue)) tag.put(name, write(value));
                },
                tag -> tag.contains(name) ? read(tag.get(name)) : defaultValue);
    }

    /** A codec over a compound tag, as built by RecordCodecBuilder. */
    static <A> Codec<A> of(MapCodec<A> map) {
        return of(v -> {
            CompoundTag tag = new CompoundTag();
            map.write(v, tag);
            return tag;
        }, t -> map.read((CompoundTag) t));
    }
}
