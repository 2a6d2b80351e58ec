// Stand-in for Create's AllBlocks: the Create blocks the add-on places, registered straight into the block registry.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.deployer.DeployerBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class AllBlocks {
    public static final BlockEntry<CreativeMotorBlock> CREATIVE_MOTOR = block("creative_motor", new CreativeMotorBlock(Properties.of()));
    public static final BlockEntry<DeployerBlock> DEPLOYER = block("deployer", new DeployerBlock(Properties.of()));
    public static final BlockEntry<RedstoneLinkBlock> REDSTONE_LINK = block("redstone_link", new RedstoneLinkBlock(Properties.of()));

    /**
     * Blocks get plain Properties.of() and are registered while the class loads, unlike Create,
     * which builds them through Registrate.
     */
    private static <T extends Block> BlockEntry<T> block(String name, T block) {
        Registry.register(BuiltInRegistries.BLOCK, Create.asResource(name), block);
        return new BlockEntry<>(Create.asResource(name));
    }

    public static void register() {
    }
}
