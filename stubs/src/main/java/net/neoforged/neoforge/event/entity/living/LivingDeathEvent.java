// Stand-in for NeoForge's LivingDeathEvent: a living entity is about to die; cancelling keeps it alive.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingDeathEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;

    /**
     * The source is dropped here; NeoForge's event keeps it for getSource.
     */
    public LivingDeathEvent(LivingEntity entity, DamageSource source) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
