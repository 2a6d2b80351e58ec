// Stand-in for Minecraft's LevelReader: a level that blocks can be read from (kinetic shaft checks).
package net.minecraft.world.level;

public interface LevelReader extends LevelAccessor {
}
