// Stand-in for Create Radars' RadarTrack: one thing a radar sees, by id (an entity's UUID for entities) and position.
package com.happysg.radar.block.radar.track;

import net.minecraft.world.phys.Vec3;

public record RadarTrack(String getId, Vec3 getPosition) {
}
