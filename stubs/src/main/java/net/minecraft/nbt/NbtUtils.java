// Stand-in for Minecraft's NbtUtils: UUIDs and block positions as int arrays.
package net.minecraft.nbt;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag createUUID(UUID id) {
        long m = id.getMostSignificantBits();
        long l = id.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public static UUID loadUUID(Tag tag) {
        // A tag that is not an int array throws ClassCastException here; the game throws
        // IllegalArgumentException.
        int[] a = ((IntArrayTag) tag).getAsIntArray();
        if (a.length != 4) throw new IllegalArgumentException("UUID needs 4 ints");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public static Tag writeBlockPos(BlockPos pos) {
        return new IntArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        if (tag.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 3) {
            int[] p = a.getAsIntArray();
            return Optional.of(new BlockPos(p[0], p[1], p[2]));
        }
        return Optional.empty();
    }
}
