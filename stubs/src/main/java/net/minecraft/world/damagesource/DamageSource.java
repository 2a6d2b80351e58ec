// Stand-in for Minecraft's DamageSource: what hurt an entity, and who.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity attacker) {
    public static DamageSource genericKill() {
        return new DamageSource("genericKill", null);
    }

    public Entity getEntity() {
        return attacker;
    }
}
