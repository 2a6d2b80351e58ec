// Stand-in for Minecraft's ItemContainerContents: the stacks held inside an item, with NeoForge's slot view.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /**
     * Sets no upper bound on slots. A large slot number pads the list with empty stacks up to it.
     * Minecraft caps a container at 256 slots and rejects slot numbers outside 0 to 255, in both
     * codecs.
     */
    public static final Codec<ItemContainerContents> CODEC = Codec.of(c -> {
        ListTag list = new ListTag();
        for (int i = 0; i < c.items.size(); i++) {
            if (c.items.get(i).isEmpty()) continue;
            CompoundTag t = new CompoundTag();
            t.putInt("slot", i);
            t.put("item", ItemStack.CODEC.write(c.items.get(i)));
            list.add(t);
        }
        return list;
    }, tag -> {
        List<ItemStack> items = new ArrayList<>();
        for (Tag e : (ListTag) tag) {
            CompoundTag t = (CompoundTag) e;
            int slot = t.getInt("slot");
            while (items.size() <= slot) items.add(ItemStack.EMPTY);
            items.set(slot, ItemStack.CODEC.read(t.get("item")));
        }
        return new ItemContainerContents(items);
    });
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = StreamCodec.of((buf, c) -> {
        buf.writeVarInt(c.items.size());
        for (ItemStack s : c.items) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, s);
    }, buf -> {
        int n = buf.readVarInt();
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < n; i++) items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        return new ItemContainerContents(items);
    });

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    /** Copies of the stacks, without the empty slots at the end. */
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int last = items.size() - 1;
        while (last >= 0 && items.get(last).isEmpty()) last--;
        List<ItemStack> copy = new ArrayList<>();
        for (int i = 0; i <= last; i++) copy.add(items.get(i).copy());
        return new ItemContainerContents(copy);
    }

    public int getSlots() {
        return items.size();
    }

    public ItemStack getStackInSlot(int slot) {
        return items.get(slot).copy();
    }

    public Iterable<ItemStack> nonEmptyItems() {
        return items.stream().filter(s -> !s.isEmpty()).toList();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents c) || c.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), c.items.get(i))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the slot count, where Minecraft hashes the stacks themselves.
        return items.size();
    }
}
