/*
 * Declares block entity types through the shared Registrate. Each type is tied to its block from
 * LLBlocks by validBlock.
 */
package dev.norralia.loadlocate.registry;

import com.simibubi.create.content.kinetics.base.ShaftRenderer;
import com.simibubi.create.content.kinetics.base.SingleAxisRotatingVisual;
import com.tterrag.registrate.util.entry.BlockEntityEntry;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.content.chartingtable.ChartingTableBlockEntity;
import dev.norralia.loadlocate.content.chunkloader.ChunkLoaderBlockEntity;

public class LLBlockEntities
{
    /**
     * Given a shaft visual and a ShaftRenderer, so the chunk loader draws a rotating shaft like
     * other kinetic blocks.
     */
    public static final BlockEntityEntry<ChunkLoaderBlockEntity> CHUNK_LOADER =
        LoadLocate.REGISTRATE.blockEntity("chunk_loader", ChunkLoaderBlockEntity::new)
            .visual(() -> SingleAxisRotatingVisual::shaft, false)
            .validBlock(LLBlocks.CHUNK_LOADER)
            .renderer(() -> ShaftRenderer::new)
            .register();

    /**
     * No visual or renderer is set, so only the block's own model is drawn.
     */
    public static final BlockEntityEntry<ChartingTableBlockEntity> CHARTING_TABLE =
        LoadLocate.REGISTRATE.blockEntity("charting_table", ChartingTableBlockEntity::new)
            .validBlock(LLBlocks.CHARTING_TABLE)
            .register(); 

    /**
     * Empty on purpose: calling it only forces this class to load, which runs the static
     * registrations above.
     */
    public static void register() { }
}
