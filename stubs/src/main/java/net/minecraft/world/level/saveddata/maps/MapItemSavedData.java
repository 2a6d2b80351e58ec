// Stand-in for Minecraft's MapItemSavedData: a map's centre, scale, dimension and markers, and which holders need an update. decorations and setDecorationsDirty are public, as the mod's access transformer makes them.
package net.minecraft.world.level.saveddata.maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    public final int centerX;
    public final int centerZ;
    public final ResourceKey<Level> dimension;
    public final byte scale;
    private final boolean trackingPosition;
    private final boolean unlimitedTracking;
    public final Map<String, MapDecoration> decorations = new LinkedHashMap<>();
    private final Map<Player, Boolean> holdersDirty = new HashMap<>();

    private MapItemSavedData(int x, int z, byte scale, boolean tracking, boolean unlimited, ResourceKey<Level> dimension) {
        this.centerX = x;
        this.centerZ = z;
        this.scale = scale;
        this.trackingPosition = tracking;
        this.unlimitedTracking = unlimited;
        this.dimension = dimension;
    }

    /** Centres the map on the grid cell of its scale that holds (x, z), as a new empty map does. */
    public static MapItemSavedData createFresh(double x, double z, byte scale, boolean tracking, boolean unlimited, ResourceKey<Level> dimension) {
        int size = 128 * (1 << scale);
        int cx = Mth.floor((x + 64.0) / size);
        int cz = Mth.floor((z + 64.0) / size);
        return new MapItemSavedData(cx * size + size / 2 - 64, cz * size + size / 2 - 64, scale, tracking, unlimited, dimension);
    }

    public static Factory<MapItemSavedData> factory() {
        return new Factory<>(() -> {
            throw new IllegalStateException("Map data is only created with createFresh");
        }, MapItemSavedData::load, null);
    }

    private static MapItemSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        return new MapItemSavedData(tag.getInt("xCenter"), tag.getInt("zCenter"), tag.getByte("scale"),
                tag.getBoolean("trackingPosition"), tag.getBoolean("unlimitedTracking"),
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("dimension"))));
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Minecraft also saves colours, banners, frames and the locked flag; this stub writes none
        // of them.
        tag.putString("dimension", dimension.location().toString());
        tag.putInt("xCenter", centerX);
        tag.putInt("zCenter", centerZ);
        tag.putByte("scale", scale);
        tag.putBoolean("trackingPosition", trackingPosition);
        tag.putBoolean("unlimitedTracking", unlimitedTracking);
        return tag;
    }

    /** Every holder gets the markers again with its next update. */
    public void setDecorationsDirty() {
        holdersDirty.replaceAll((p, d) -> true);
        setDirty();
    }

    /** Registers the player as a holder of this map; a new holder needs the full data. */
    public void tickCarriedBy(Player player, ItemStack stack) {
        // Unlike Minecraft, this stub adds no holder or frame markers and never drops a holder
        // that stopped carrying the map.
        holdersDirty.putIfAbsent(player, true);
    }

    public Packet<?> getUpdatePacket(MapId id, Player player) {
        if (!Boolean.TRUE.equals(holdersDirty.get(player))) return null;
        holdersDirty.put(player, false);
        return new ClientboundMapItemDataPacket(id, scale, new ArrayList<>(decorations.values()));
    }
}
