package dev.norralia.loadlocate.client;

import dev.norralia.loadlocate.tracking.Located;
import dev.norralia.loadlocate.tracking.TrackTarget;
import dev.norralia.loadlocate.tracking.TrackerData;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Client-side cache of received tracked positions, read by the compass renderer.
 */
public class ClientTrackerCache {
    /**
     * Keyed by target; an entry exists only while a position is known, so a missing key means no
     * live position.
     */
    private static final Map<TrackTarget, Located> POSITIONS = new HashMap<>();

    /**
     * An empty Optional removes the entry, so a target that went out of range stops pointing at an
     * old spot.
     */
    public static void put(TrackTarget target, Optional<Located> pos) {
        if (pos.isPresent()) {
            POSITIONS.put(target, pos.get());
        } else {
            POSITIONS.remove(target);
        }
    }

    /** Last synced position for a live target, if any. */
    public static Optional<Located> get(TrackTarget target) {
        return Optional.ofNullable(POSITIONS.get(target));
    }

    /**
     * The position a compass should point at: a lost tracker points at its stored last-known
     * location, otherwise the live cached position (falling back to last-known if none is cached).
     */
    public static Optional<Located> current(TrackerData data) {
        // A lost tracker ignores any live entry that may still be cached.
        if (data.lost()) return data.lastKnown();
        Optional<Located> live = get(data.target());
        return live.isPresent() ? live : data.lastKnown();
    }

    public static void clear() {
        POSITIONS.clear();
    }
}
