// Stand-in for Minecraft's LevelStorageSource: the save folder of a world, kept in memory (chunks, entities, saved data, players).
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelStorageSource {
    public static class LevelStorageAccess {
        private final Map<ResourceKey<Level>, DimensionSave> dimensions = new HashMap<>();
        public final Map<UUID, CompoundTag> players = new HashMap<>();

        public DimensionSave dimension(ResourceKey<Level> key) {
            return dimensions.computeIfAbsent(key, k -> new DimensionSave());
        }
    }

    /** One dimension's saved blocks (states as they are), block entity and entity NBT, and saved data. */
    public static class DimensionSave {
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final List<CompoundTag> blockEntities = new ArrayList<>();
        public final List<CompoundTag> entities = new ArrayList<>();
        public final Map<String, CompoundTag> data = new HashMap<>();
    }
}
