// Stand-in for Create Radars' DataLinkBlockEntity: a data link; NetworkData knows its filterer.
package com.happysg.radar.block.datalink;

import com.happysg.radar.CreateRadar;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DataLinkBlockEntity extends BlockEntity {
    public DataLinkBlockEntity(BlockPos pos, BlockState state) {
        super(CreateRadar.DATA_LINK_BE, pos, state);
    }
}
