// Stand-in for Minecraft's EntityType: makes entities of a kind, also from saved NBT.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9F, 0.9F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", ItemFrame::new, 0.5F, 0.5F);
    public static final EntityType<MinecartChest> CHEST_MINECART = register("chest_minecart", MinecartChest::new, 0.98F, 0.7F);

    private final EntityFactory<T> factory;
    public final float width, height;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), new EntityType<>(factory, width, height));
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    /** Spawns a new entity standing on the block at pos. */
    public T spawn(ServerLevel level, BlockPos pos) {
        // Minecraft's finalizeSpawn and spawn reason are not applied here.
        T e = create(level);
        e.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(e);
        return e;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public static Optional<Entity> create(CompoundTag tag, Level level) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
        if (type == null) return Optional.empty();
        Entity e = type.create(level);
        e.load(tag);
        return Optional.of(e);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
