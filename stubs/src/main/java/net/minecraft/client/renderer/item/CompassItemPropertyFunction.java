// Stand-in for Minecraft's CompassItemPropertyFunction: the needle angle (0..1) towards the target it is given, spinning without one.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class CompassItemPropertyFunction implements ClampedItemPropertyFunction {
    private final CompassTarget compassTarget;

    public CompassItemPropertyFunction(CompassTarget compassTarget) {
        this.compassTarget = compassTarget;
    }

    @Override
    public float unclampedCall(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        // A null entity gives 0 here, while Minecraft falls back to the entity showing the stack,
        // such as an item frame.
        if (entity == null) return 0.0F;
        if (level == null && entity.level() instanceof ClientLevel cl) level = cl;
        if (level == null) return 0.0F;
        GlobalPos target = compassTarget.getPos(level, stack, entity);
        if (target == null || !target.dimension().equals(level.dimension())) {
            // No target here: the needle turns with time.
            return (float) Math.floorMod(level.getGameTime() + seed, 40L) / 40.0F;
        }
        Vec3 to = Vec3.atCenterOf(target.pos());
        double bearing = Math.atan2(to.z - entity.getZ(), to.x - entity.getX()) / (Math.PI * 2);
        double yaw = entity.getYRot() / 360.0;
        return (float) (((0.5 - (yaw - 0.25 - bearing)) % 1.0 + 1.0) % 1.0);
    }

    public interface CompassTarget {
        GlobalPos getPos(ClientLevel level, ItemStack stack, Entity entity);
    }
}
