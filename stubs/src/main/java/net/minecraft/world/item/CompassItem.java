// Stand-in for Minecraft's CompassItem: where a plain compass points, and binding to a lodestone it is used on.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class CompassItem extends Item {
    public CompassItem(Properties properties) {
        super(properties);
    }

    /** Used on a lodestone: vanilla binds the compass to it (a tracked lodestone compass). */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.getBlockState(pos).is(Blocks.LODESTONE)) return super.useOn(context);
        // Binds the held stack itself; vanilla does that only for a lone compass outside creative.
        if (!level.isClientSide) context.getItemInHand().set(DataComponents.LODESTONE_TRACKER,
                new LodestoneTracker(Optional.of(GlobalPos.of(level.dimension(), pos)), true));
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The world spawn in the overworld; null elsewhere, where a compass spins. */
    public static GlobalPos getSpawnPosition(Level level) {
        return level.dimension() == Level.OVERWORLD ? GlobalPos.of(level.dimension(), level.getSharedSpawnPos()) : null;
    }
}
