// Stand-in for Create Radars' NetworkFiltererBlockEntity: a network's controller and its picked track.
package com.happysg.radar.block.controller.networkcontroller;

import com.happysg.radar.CreateRadar;
import com.happysg.radar.block.radar.track.RadarTrack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class NetworkFiltererBlockEntity extends BlockEntity {
    public RadarTrack activeTrackCache;

    public NetworkFiltererBlockEntity(BlockPos pos, BlockState state) {
        super(CreateRadar.NETWORK_FILTERER_BE, pos, state);
    }
}
