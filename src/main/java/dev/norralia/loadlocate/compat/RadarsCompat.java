package dev.norralia.loadlocate.compat;

import com.happysg.radar.block.behavior.networks.NetworkData;
import com.happysg.radar.block.controller.networkcontroller.NetworkFiltererBlockEntity;
import com.happysg.radar.block.datalink.DataLinkBlockEntity;
import com.happysg.radar.block.radar.track.RadarTrack;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.tracking.Located;
import dev.norralia.loadlocate.tracking.TrackTarget;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Create: Radars integration. Everything that references {@code com.happysg.radar.*} lives
 * here. The data-link lookup goes through {@code NetworkData.getFiltererForDataLink}.
 */
public final class RadarsCompat {

    private static final ResourceLocation NETWORK_CONTROLLER =
            ResourceLocation.fromNamespaceAndPath("create_radar", "network_filterer");
    private static final ResourceLocation DATA_LINK =
            ResourceLocation.fromNamespaceAndPath("create_radar", "data_link");

    private RadarsCompat() {}

    public static void init() {
        LoadLocate.LOGGER.info("Create: Radars integration enabled");
    }

    public static boolean isRadarLinkBlock(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Blocks are matched by registry id, so this check does not need the radar block classes
        // to be loaded.
        return NETWORK_CONTROLLER.equals(id) || DATA_LINK.equals(id);
    }

    /**
     * Resolves the controller from either a data link or the controller itself and returns a
     * track handle for the controller's currently active {@code RadarTrack}. Null when no
     * track is active or the lookup fails.
     */
    @Nullable
    public static TrackTarget bind(ServerLevel level, BlockPos clicked) {
        try {
            BlockPos controllerPos = clicked;
            // A clicked data link is redirected to the filterer it belongs to; any other block is
            // treated as the controller itself.
            if (level.getBlockEntity(clicked) instanceof DataLinkBlockEntity) {
                controllerPos = NetworkData.get(level).getFiltererForDataLink(
                        level.dimension(), clicked);
                if (controllerPos == null) return null;
            }
            if (!(level.getBlockEntity(controllerPos) instanceof NetworkFiltererBlockEntity controller)) {
                return null;
            }
            RadarTrack track = controller.activeTrackCache;
            if (track == null) return null;
            String id = track.getId();
            // Track ids that parse as a UUID of an entity present in this level bind to the
            // entity, so tracking follows it directly.
            try {
                UUID uuid = UUID.fromString(id);
                if (level.getEntity(uuid) != null) {
                    return TrackTarget.entity(uuid, level.dimension());
                }
            } catch (IllegalArgumentException ignored) {
                // Not a UUID: fall back to a radar track handle.
            }
            // Non-UUID ids, and UUIDs whose entity is not found here, bind to the controller and
            // track id instead and are resolved later through resolve.
            return TrackTarget.radar(level.dimension(), controllerPos, id);
        } catch (Exception e) {
            LoadLocate.LOGGER.warn("Radar binding failed", e);
            return null;
        }
    }

    /**
     * Resolves a recorded controller to the position of its active track, or null when the
     * controller is not loaded or is no longer on the given track.
     */
    @Nullable
    public static Located resolve(MinecraftServer server, ResourceKey<Level> dim,
                                  BlockPos controllerPos, String trackId) {
        ServerLevel level = server.getLevel(dim);
        // The isLoaded check comes first so that resolving never loads the controller's chunk.
        if (level == null || !level.isLoaded(controllerPos)) return null;
        if (!(level.getBlockEntity(controllerPos) instanceof NetworkFiltererBlockEntity controller)) {
            return null;
        }
        RadarTrack track = controller.activeTrackCache;
        // If the controller has switched to a different track, the old handle counts as lost
        // rather than following the new track.
        if (track == null || !trackId.equals(track.getId())) return null;
        return new Located(dim, track.getPosition());
    }
}
