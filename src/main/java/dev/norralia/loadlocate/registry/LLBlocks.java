/*
 * Declares the mod's blocks through the shared Registrate, each starting from a vanilla block's
 * properties and registered with a matching block item.
 */
package dev.norralia.loadlocate.registry;

import com.tterrag.registrate.util.entry.BlockEntry;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.content.chartingtable.ChartingTableBlock;
import dev.norralia.loadlocate.content.chunkloader.ChunkLoaderBlock;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public class LLBlocks
{
    /**
     * Copies iron block properties, needs the correct tool to drop anything, and sets noOcclusion
     * so that neighbouring faces still render next to its partial model.
     */
    public static final BlockEntry<ChunkLoaderBlock> CHUNK_LOADER =
        LoadLocate.REGISTRATE.block("chunk_loader", ChunkLoaderBlock::new)
            .initialProperties(() -> Blocks.IRON_BLOCK)
            .properties(p -> p.mapColor(MapColor.TERRACOTTA_YELLOW)
                .requiresCorrectToolForDrops()
                .noOcclusion())
            .item().build()
            .register();
    

    /**
     * Starts from dirt properties and then swaps in wood map colour and wood sounds.
     */
    public static final BlockEntry<ChartingTableBlock> CHARTING_TABLE =
        LoadLocate.REGISTRATE.block("charting_table", ChartingTableBlock::new)
            .initialProperties(() -> Blocks.DIRT)
            .properties(p -> p.mapColor(MapColor.WOOD)
                .sound(SoundType.WOOD)
				.noOcclusion())
            .item()
            .build()
            .register();
    

    /**
     * Empty; calling it only loads the class so the static entries get registered.
     */
    public static void register() {}
}
