// Stand-in for Create's main class: the redstone link network, and Create's own blocks and components registered when the class loads.
package com.simibubi.create;

import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import net.minecraft.resources.ResourceLocation;

public class Create {
    public static final String ID = "create";
    public static final RedstoneLinkNetworkHandler REDSTONE_LINK_NETWORK_HANDLER = new RedstoneLinkNetworkHandler();

    static {
        AllDataComponents.register();
        AllBlocks.register();
        AllBlockEntityTypes.register();
    }

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }
}
