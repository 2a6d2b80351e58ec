package dev.norralia.loadlocate.content.chunkloader;

import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.gui.AllIcons;

import dev.norralia.loadlocate.registry.LLIcons;

import java.util.Locale;

public enum ChunkRadius implements INamedIconOptions {
    /**
     * The stress figures grow roughly in step with size, about 818 per step, with FIVE at 4096.
     */
    ONE(1, 818, LLIcons.RADIUS_1),    TWO(2, 1636, LLIcons.RADIUS_2),   THREE(3, 2455, LLIcons.RADIUS_3),
    FOUR(4, 3274, LLIcons.RADIUS_4),  FIVE(5, 4096, LLIcons.RADIUS_5);

    /** Side length in chunks. */
    public final int size;

    /** The stress impact this radius applies, used by calculateStressApplied and shown on the goggles. */
    public final int stressUnits;

    private final AllIcons icon;

    ChunkRadius(int size, int stressUnits, AllIcons icon) {
        this.size = size;
        this.stressUnits = stressUnits;
        this.icon = icon;
    }

    /**
     * The offset range, centred on the loader's chunk. For even sizes the extra chunk goes
     * on the positive side.
     */
    public int minOffset() {
        // For size 4 this gives -1..2 and for size 3 it gives -1..1, so there are always exactly
        // size offsets.
        return -((size - 1) / 2);
    }

    public int maxOffset() {
        return size / 2;
    }

    @Override
    public AllIcons getIcon() {
        return icon;
    }

    @Override
    public String getTranslationKey() {
        return "create_load_and_locate.chunk_loader.radius." + name().toLowerCase(Locale.ROOT);
    }
}
