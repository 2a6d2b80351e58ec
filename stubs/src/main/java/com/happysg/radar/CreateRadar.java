// Stand-in for Create Radars' CreateRadar: registers the network filterer and data link blocks with their block entity types.
package com.happysg.radar;

import com.happysg.radar.block.controller.networkcontroller.NetworkFiltererBlockEntity;
import com.happysg.radar.block.datalink.DataLinkBlockEntity;
import java.util.Set;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.entity.BlockEntityType.BlockEntitySupplier;
import net.minecraft.world.level.block.state.*;

public final class CreateRadar {
    public static final BlockEntityType<NetworkFiltererBlockEntity> NETWORK_FILTERER_BE = register("network_filterer",
            NetworkFiltererBlockEntity::new);
    public static final BlockEntityType<DataLinkBlockEntity> DATA_LINK_BE = register("data_link", DataLinkBlockEntity::new);

    // The block and its block entity type, under the same id
    private static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntitySupplier<T> factory) {
        class B extends Block implements EntityBlock {
            B() {
                super(BlockBehaviour.Properties.of());
            }

            @Override
            public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
                return factory.create(pos, state);
            }
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("create_radar", name);
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id,
                new BlockEntityType<>(factory, Set.of(Registry.register(BuiltInRegistries.BLOCK, id, new B()))));
    }
}
