/*
 * Lists the radius settings offered while a loader sits on a sub-level: AUTO, plus one entry for
 * each ChunkRadius that maps to that radius and reuses its icon.
 */
package dev.norralia.loadlocate.content.chunkloader;

import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.gui.AllIcons;

import dev.norralia.loadlocate.registry.LLIcons;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/** AUTO follows the sub-levels AABB instead of a fixed radius. */
public enum SableRadius implements INamedIconOptions {
    /**
     * Order matters: the block entity stores this setting by ordinal, so inserting or reordering
     * entries changes what saved loaders read back; AUTO is index zero.
     */
    AUTO(null, LLIcons.RADIUS_AUTO),
    ONE(ChunkRadius.ONE, LLIcons.RADIUS_1),
    TWO(ChunkRadius.TWO, LLIcons.RADIUS_2),
    THREE(ChunkRadius.THREE, LLIcons.RADIUS_3),
    FOUR(ChunkRadius.FOUR, LLIcons.RADIUS_4),
    FIVE(ChunkRadius.FIVE, LLIcons.RADIUS_5);

    /** The fixed-mode radius this setting maps to. null = auto, follow the AABB. */
    @Nullable
    public final ChunkRadius radius;

    private final AllIcons icon;

    SableRadius(@Nullable ChunkRadius radius, AllIcons icon) {
        this.radius = radius;
        this.icon = icon;
    }

    public boolean isAuto() {
        return radius == null;
    }

    @Override
    public AllIcons getIcon() {
        return icon;
    }

    @Override
    public String getTranslationKey() {
        return "create_load_and_locate.chunk_loader.sable_radius." + name().toLowerCase(Locale.ROOT);
    }
}
