// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its tests use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    private Blocks() {}

    /**
     * Each block here gets plain default properties, and the piston head and moving piston are
     * plain blocks, unlike Minecraft, which gives them their own types and settings.
     */
    public static final Block AIR = register("air", new Block(Properties.of()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of()));
    public static final Block GLASS = register("glass", new Block(Properties.of()));
    public static final Block LODESTONE = register("lodestone", new Block(Properties.of()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new RedstoneBlock(Properties.of()));
    public static final Block PISTON = register("piston", new PistonBaseBlock(Properties.of()));
    public static final Block PISTON_HEAD = register("piston_head", new Block(Properties.of()));
    public static final Block MOVING_PISTON = register("moving_piston", new Block(Properties.of()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
