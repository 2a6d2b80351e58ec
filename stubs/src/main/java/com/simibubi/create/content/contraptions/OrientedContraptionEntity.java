// Stand-in for Create's OrientedContraptionEntity: an entity of its own type carrying an assembled contraption.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.Create;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class OrientedContraptionEntity extends AbstractContraptionEntity {
    public static final EntityType<OrientedContraptionEntity> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            Create.asResource("contraption"), new EntityType<>(OrientedContraptionEntity::new, 1.0F, 1.0F));

    public OrientedContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Takes no initial orientation, unlike Create's create, which also takes a facing direction
     * for the contraption.
     */
    public static OrientedContraptionEntity create(Level level, Contraption contraption) {
        OrientedContraptionEntity e = TYPE.create(level);
        e.contraption = contraption;
        return e;
    }
}
