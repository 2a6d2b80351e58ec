// Stand-in for Minecraft's StringRepresentable: enums saved by name.
package net.minecraft.util;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        return Codec.STRING.xmap(name -> {
            for (E e : all) if (e.getSerializedName().equals(name)) return e;
            // An unknown name throws here; Minecraft's codec gives an error result instead.
            throw new IllegalArgumentException("Unknown value " + name);
        }, StringRepresentable::getSerializedName);
    }
}
