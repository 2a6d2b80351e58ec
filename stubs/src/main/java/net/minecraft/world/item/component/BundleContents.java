// Stand-in for Minecraft's BundleContents: the stacks in a bundle.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public record BundleContents(List<ItemStack> items) {
    public static final Codec<BundleContents> CODEC = ItemStack.CODEC.listOf().xmap(BundleContents::new, BundleContents::items);
    public static final StreamCodec<RegistryFriendlyByteBuf, BundleContents> STREAM_CODEC = StreamCodec.of((buf, b) -> {
        buf.writeVarInt(b.items.size());
        for (ItemStack s : b.items) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, s);
    }, buf -> {
        int n = buf.readVarInt();
        ItemStack[] a = new ItemStack[n];
        for (int i = 0; i < n; i++) a[i] = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        return new BundleContents(List.of(a));
    });

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BundleContents b) || b.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), b.items.get(i))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the list size, unlike Minecraft, which hashes each stack. Contents that are
        // equal still get the same hash.
        return items.size();
    }
}
