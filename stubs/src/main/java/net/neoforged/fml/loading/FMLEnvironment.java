// Stand-in for FML's FMLEnvironment: the side, always the client (singleplayer: client and integrated server in one JVM).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Not final here, unlike FML's field, so it can be reassigned.
     */
    public static Dist dist = Dist.CLIENT;
}
