// Stand-in for Minecraft's ItemStack: an item, a count and data components, with NeoForge's Supplier overloads.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::save, ItemStack::load);
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(
            s -> s.isEmpty() ? new CompoundTag() : save(s),
            t -> ((CompoundTag) t).isEmpty() ? EMPTY : load(t));
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(ItemStack::write, ItemStack::read);
    /**
     * STREAM_CODEC is the same codec as the optional one, so it writes and reads empty stacks. In
     * Minecraft, STREAM_CODEC rejects an empty stack.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;

    private final Item item;
    private int count;
    /**
     * Holds only the components set on this stack. A Minecraft stack starts from its item's
     * default components, but here nothing is preloaded, so has and get see no defaults.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    /**
     * Reads the item's default size and ignores any max stack size component. Minecraft reads that
     * component from the stack.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty() || n <= 0) return EMPTY;
        ItemStack c = new ItemStack(item, n);
        c.components.putAll(components);
        return c;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T get(Supplier<? extends DataComponentType<? extends T>> type) {
        return get(type.get());
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v == null ? fallback : v;
    }

    public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T fallback) {
        return getOrDefault(type.get(), fallback);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public boolean has(Supplier<? extends DataComponentType<?>> type) {
        return has(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> T set(Supplier<? extends DataComponentType<? super T>> type, T value) {
        return set(type.get(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public <T> T remove(Supplier<? extends DataComponentType<? extends T>> type) {
        return remove(type.get());
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    /**
     * Gives only the hover name and the item's own appendHoverText lines, and the player argument
     * is unused. Minecraft also adds lines for components and, with advanced tooltips, the item
     * id.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    /**
     * Passes straight to the item. Minecraft first checks whether the player may build there and
     * afterwards counts the use in the player's stats.
     */
    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components);
    }

    private static CompoundTag save(ItemStack s) {
        if (s.isEmpty()) throw new IllegalArgumentException("Empty stack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(s.item).toString());
        tag.putInt("count", s.count);
        CompoundTag comps = new CompoundTag();
        s.components.forEach((type, value) -> {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (id != null && type.codec() != null) comps.put(id.toString(), encode(type, value));
        });
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> net.minecraft.nbt.Tag encode(DataComponentType<T> type, Object value) {
        return type.codec().write((T) value);
    }

    private static ItemStack load(net.minecraft.nbt.Tag t) {
        CompoundTag tag = (CompoundTag) t;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (item == null) throw new IllegalArgumentException("Unknown item " + tag.getString("id"));
        ItemStack s = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag comps = tag.getCompound("components");
        for (String key : comps.getAllKeys()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type == null || type.codec() == null) throw new IllegalArgumentException("Unknown component " + key);
            s.components.put(type, type.codec().read(comps.get(key)));
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    private static void write(RegistryFriendlyByteBuf buf, ItemStack s) {
        buf.writeVarInt(s.getCount());
        if (s.isEmpty()) return;
        buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(s.item));
        List<DataComponentType<?>> synced = s.components.keySet().stream()
                .filter(t -> t.streamCodec() != null && BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(t) != null).toList();
        buf.writeVarInt(synced.size());
        for (DataComponentType<?> type : synced) {
            buf.writeResourceLocation(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            ((StreamCodec<? super RegistryFriendlyByteBuf, Object>) type.streamCodec()).encode(buf, s.components.get(type));
        }
    }

    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        ItemStack s = new ItemStack(Objects.requireNonNull(BuiltInRegistries.ITEM.get(buf.readResourceLocation())), count);
        int n = buf.readVarInt();
        for (int i = 0; i < n; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(buf.readResourceLocation());
            s.components.put(type, type.streamCodec().decode(buf));
        }
        return s;
    }
}
