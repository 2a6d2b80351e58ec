// Stand-in for Create's AllBlockEntityTypes: the block entity types of AllBlocks; the deployer exposes its held item as an item handler.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import com.simibubi.create.foundation.data.CreateRegistrate.BlockEntityFactory;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.Capabilities;

public class AllBlockEntityTypes {
    public static final BlockEntityEntry<CreativeMotorBlockEntity> MOTOR = type("motor", CreativeMotorBlockEntity::new, AllBlocks.CREATIVE_MOTOR);
    public static final BlockEntityEntry<DeployerBlockEntity> DEPLOYER = type("deployer", DeployerBlockEntity::new, AllBlocks.DEPLOYER);
    public static final BlockEntityEntry<RedstoneLinkBlockEntity> REDSTONE_LINK = type("redstone_link", RedstoneLinkBlockEntity::new, AllBlocks.REDSTONE_LINK);

    static {
        Capabilities.ItemHandler.BLOCK.registerBlockEntity(DEPLOYER.get(), (be, side) -> be.inventory);
    }

    /**
     * Registers the type straight into the built-in registry while the class loads, unlike Create,
     * which declares its block entity types through Registrate.
     */
    private static <T extends BlockEntity> BlockEntityEntry<T> type(String name, BlockEntityFactory<T> factory, BlockEntry<?> block) {
        BlockEntityEntry<T> entry = new BlockEntityEntry<>(Create.asResource(name));
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Create.asResource(name),
                new BlockEntityType<T>((pos, state) -> factory.create(entry.get(), pos, state), Set.of(block.get())));
        return entry;
    }

    public static void register() {
    }
}
