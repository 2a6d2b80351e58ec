// Stand-in for Create Radars' NetworkData: which network filterer each data link is linked to, saved with the server.
package com.happysg.radar.block.behavior.networks;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class NetworkData extends SavedData {
    private static final Factory<NetworkData> FACTORY = new Factory<>(NetworkData::new, NetworkData::load, null);
    private final Map<GlobalPos, BlockPos> filterers = new HashMap<>();

    public static NetworkData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, "create_radar_networks");
    }

    public BlockPos getFiltererForDataLink(ResourceKey<Level> dim, BlockPos link) {
        return filterers.get(GlobalPos.of(dim, link));
    }

    // What linking a data link to a filterer in game does
    public void setFiltererForDataLink(ResourceKey<Level> dim, BlockPos link, BlockPos filterer) {
        filterers.put(GlobalPos.of(dim, link.immutable()), filterer.immutable());
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        filterers.forEach((link, f) -> {
            CompoundTag t = new CompoundTag();
            t.put("Link", GlobalPos.CODEC.write(link));
            t.putLong("Filterer", f.asLong());
            list.add(t);
        });
        tag.put("Links", list);
        return tag;
    }

    private static NetworkData load(CompoundTag tag, HolderLookup.Provider registries) {
        NetworkData d = new NetworkData();
        for (Tag e : tag.getList("Links", Tag.TAG_COMPOUND)) {
            CompoundTag t = (CompoundTag) e;
            d.filterers.put(GlobalPos.CODEC.read(t.get("Link")), BlockPos.of(t.getLong("Filterer")));
        }
        return d;
    }
}
