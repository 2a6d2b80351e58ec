// Stand-in for Create's DeployerFakePlayer: the server player a deployer acts through (not in the level's player list).
package com.simibubi.create.content.kinetics.deployer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class DeployerFakePlayer extends ServerPlayer {
    public DeployerFakePlayer(ServerLevel level) {
        super(level.getServer(), level, "[Deployer]");
    }
}
