// Stand-in for Minecraft's LevelAccessor: a level as the redstone link network sees it.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
}
