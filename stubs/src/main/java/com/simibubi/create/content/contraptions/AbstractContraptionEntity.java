// Stand-in for Create's AbstractContraptionEntity: an entity carrying a contraption; local positions are offsets from the entity (no rotation).
package com.simibubi.create.content.contraptions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractContraptionEntity extends Entity {
    protected Contraption contraption;

    protected AbstractContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Contraption getContraption() {
        return contraption;
    }

    /**
     * partialTicks is ignored here. Create interpolates the position with it.
     */
    public Vec3 toGlobalVector(Vec3 localVec, float partialTicks) {
        return localVec.add(position());
    }
}
