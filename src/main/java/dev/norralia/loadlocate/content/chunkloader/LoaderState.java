package dev.norralia.loadlocate.content.chunkloader;

import net.minecraft.util.StringRepresentable;

/**
 * Visual state of a loader block: off, loading a fixed area, or following a Sable sub-level.
 */
public enum LoaderState implements StringRepresentable {
    /**
     * The serialized names are the lowercase constant names. Renaming a constant changes the block
     * state value.
     */
    OFF, ON, SABLE;

    @Override
    public String getSerializedName() {
        return name().toLowerCase();
    }
}
