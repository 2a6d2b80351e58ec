// Stand-in for Minecraft's NBT Tag: the tag types, copying, and the binary form used on the wire.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    /**
     * Reads with no size or depth limit, unlike the game's reader.
     */
    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case TAG_INT: return IntTag.valueOf(in.readInt());
            case TAG_LONG: return LongTag.valueOf(in.readLong());
            case TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case TAG_STRING: return StringTag.valueOf(in.readUTF());
            case TAG_LIST: {
                ListTag list = new ListTag();
                byte type = in.readByte();
                int n = in.readInt();
                for (int i = 0; i < n; i++) list.add(read(type, in));
                return list;
            }
            case TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != TAG_END; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.put(key, read(t, in));
                }
                return tag;
            }
            case TAG_INT_ARRAY: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            // Short, float, byte-array and long-array tags, which the game reads, land here and
            // throw.
            default: throw new IOException("unknown tag type " + id);
        }
    }
}
