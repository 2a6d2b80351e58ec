// Stand-in for Create's MountedStorageManager: a contraption's item storages by local block position.
package com.simibubi.create.content.contraptions;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class MountedStorageManager {
    private final Map<BlockPos, IItemHandlerModifiable> itemStorages = new LinkedHashMap<>();

    public Map<BlockPos, IItemHandlerModifiable> getAllItemStorages() {
        return itemStorages;
    }
}
