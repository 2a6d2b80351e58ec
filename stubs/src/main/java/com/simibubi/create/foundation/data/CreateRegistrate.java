// Stand-in for Create's CreateRegistrate: builders whose entries are made and registered on their registry's RegisterEvent.
package com.simibubi.create.foundation.data;

import com.simibubi.create.foundation.item.TooltipModifier;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.entry.ItemEntry;
import com.tterrag.registrate.util.entry.MenuEntry;

import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class CreateRegistrate {
    private final String modid;
    private ResourceKey<CreativeModeTab> tab;
    private Function<Item, TooltipModifier> tooltips;
    private final Map<ResourceKey<?>, List<Consumer<RegisterEvent>>> registrations = new HashMap<>();
    private final List<ItemEntry<?>> items = new ArrayList<>();
    private final List<Runnable> screens = new ArrayList<>();

    private CreateRegistrate(String modid) {
        this.modid = modid;
    }

    public static CreateRegistrate create(String modid) {
        return new CreateRegistrate(modid);
    }

    public CreateRegistrate defaultCreativeTab(ResourceKey<CreativeModeTab> tab) {
        this.tab = tab;
        return this;
    }

    public CreateRegistrate setTooltipModifierFactory(Function<Item, TooltipModifier> factory) {
        tooltips = factory;
        return this;
    }

    public void registerEventListeners(IEventBus bus) {
        bus.addListener(RegisterEvent.class, e -> registrations.getOrDefault(e.getRegistryKey(), List.of()).forEach(r -> r.accept(e)));
        bus.addListener(BuildCreativeModeTabContentsEvent.class, e -> {
            if (e.getTabKey().equals(tab)) items.forEach(i -> e.accept(i.get()));
        });
        bus.addListener(FMLClientSetupEvent.class, e -> screens.forEach(Runnable::run));
    }

    private ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath(modid, name);
    }

    private <R> void add(ResourceKey<? extends Registry<R>> key, String name, Supplier<? extends R> factory) {
        registrations.computeIfAbsent(key, k -> new ArrayList<>()).add(e -> e.register(key, id(name), factory::get));
    }

    private <T extends Item> ItemEntry<T> addItem(String name, Supplier<T> factory) {
        add(Registries.ITEM, name, () -> {
            T item = factory.get();
            if (tooltips != null) TooltipModifier.REGISTRY.put(item, tooltips.apply(item));
            return item;
        });
        ItemEntry<T> entry = new ItemEntry<>(id(name));
        items.add(entry);
        return entry;
    }

    public <T extends Block> BlockBuilder<T> block(String name, Function<BlockBehaviour.Properties, T> factory) {
        return new BlockBuilder<>(name, factory);
    }

    public <T extends Item> ItemBuilder<T> item(String name, Function<Item.Properties, T> factory) {
        return new ItemBuilder<>(name, factory);
    }

    public <T extends BlockEntity> BlockEntityBuilder<T> blockEntity(String name, BlockEntityFactory<T> factory) {
        return new BlockEntityBuilder<>(name, factory);
    }

    public <T extends AbstractContainerMenu, S extends Screen & MenuAccess<T>> MenuBuilder<T, S> menu(String name,
            ForgeMenuFactory<T> factory, Supplier<MenuScreens.ScreenConstructor<T, S>> screen) {
        return new MenuBuilder<>(name, factory, screen);
    }

    public class BlockBuilder<T extends Block> {
        private final String name;
        private final Function<BlockBehaviour.Properties, T> factory;
        private Supplier<? extends Block> initial;
        private Function<BlockBehaviour.Properties, BlockBehaviour.Properties> properties = p -> p;
        private boolean hasItem;

        BlockBuilder(String name, Function<BlockBehaviour.Properties, T> factory) {
            this.name = name;
            this.factory = factory;
        }

        public BlockBuilder<T> initialProperties(Supplier<? extends Block> block) {
            initial = block;
            return this;
        }

        public BlockBuilder<T> properties(UnaryOperator<BlockBehaviour.Properties> func) {
            properties = properties.andThen(func);
            return this;
        }

        /**
         * This item step takes no settings, so the item is always a plain BlockItem with default
         * properties. Registrate's item() instead returns a full item builder with its own
         * properties and model.
         */
        public BlockItemBuilder item() {
            hasItem = true;
            return new BlockItemBuilder();
        }

        /**
         * Nothing is added for data generation here, unlike Registrate's block builder, which by
         * default adds block state, loot table and lang data.
         */
        public BlockEntry<T> register() {
            add(Registries.BLOCK, name, () -> factory.apply(properties.apply(initial == null
                    ? BlockBehaviour.Properties.of() : BlockBehaviour.Properties.ofFullCopy(initial.get()))));
            BlockEntry<T> entry = new BlockEntry<>(id(name));
            if (hasItem) addItem(name, () -> new BlockItem(entry.get(), new Item.Properties()));
            return entry;
        }

        public class BlockItemBuilder {
            public BlockBuilder<T> build() {
                return BlockBuilder.this;
            }
        }
    }

    public class ItemBuilder<T extends Item> {
        private final String name;
        private final Function<Item.Properties, T> factory;
        private Function<Item.Properties, Item.Properties> properties = p -> p;

        ItemBuilder(String name, Function<Item.Properties, T> factory) {
            this.name = name;
            this.factory = factory;
        }

        public ItemBuilder<T> properties(UnaryOperator<Item.Properties> func) {
            properties = properties.andThen(func);
            return this;
        }

        public ItemEntry<T> register() {
            return addItem(name, () -> factory.apply(properties.apply(new Item.Properties())));
        }
    }

    public interface BlockEntityFactory<T extends BlockEntity> {
        T create(BlockEntityType<T> type, BlockPos pos, BlockState state);
    }

    public class BlockEntityBuilder<T extends BlockEntity> {
        private final String name;
        private final BlockEntityFactory<T> factory;
        private final List<Supplier<? extends Block>> blocks = new ArrayList<>();

        BlockEntityBuilder(String name, BlockEntityFactory<T> factory) {
            this.name = name;
            this.factory = factory;
        }

        // Visuals and renderers draw nothing here, so they are taken and not kept.
        public BlockEntityBuilder<T> visual(Supplier<SimpleBlockEntityVisualizer.Factory<T>> visual, boolean renderNormally) {
            return this;
        }

        public BlockEntityBuilder<T> renderer(Supplier<BlockEntityRendererProvider<T>> renderer) {
            return this;
        }

        public BlockEntityBuilder<T> validBlock(Supplier<? extends Block> block) {
            blocks.add(block);
            return this;
        }

        public BlockEntityEntry<T> register() {
            BlockEntityEntry<T> entry = new BlockEntityEntry<>(id(name));
            add(Registries.BLOCK_ENTITY_TYPE, name, () -> {
                Set<Block> valid = new HashSet<>();
                blocks.forEach(b -> valid.add(b.get()));
                return new BlockEntityType<T>((pos, state) -> factory.create(entry.get(), pos, state), valid);
            });
            return entry;
        }
    }

    public interface ForgeMenuFactory<T extends AbstractContainerMenu> {
        T create(MenuType<T> type, int windowId, Inventory inv, RegistryFriendlyByteBuf buf);
    }

    public class MenuBuilder<T extends AbstractContainerMenu, S extends Screen & MenuAccess<T>> {
        private final String name;
        private final ForgeMenuFactory<T> factory;
        private final Supplier<MenuScreens.ScreenConstructor<T, S>> screen;

        MenuBuilder(String name, ForgeMenuFactory<T> factory, Supplier<MenuScreens.ScreenConstructor<T, S>> screen) {
            this.name = name;
            this.factory = factory;
            this.screen = screen;
        }

        public MenuEntry<T> register() {
            MenuEntry<T> entry = new MenuEntry<>(id(name));
            add(Registries.MENU, name, () -> new MenuType<T>((id, inv, buf) -> factory.create(entry.get(), id, inv, buf)));
            screens.add(() -> MenuScreens.register(entry.get(), screen.get()));
            return entry;
        }
    }
}
