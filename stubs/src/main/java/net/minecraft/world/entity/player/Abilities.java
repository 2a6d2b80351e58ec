// Stand-in for Minecraft's Abilities: creative building and the like.
package net.minecraft.world.entity.player;

/**
 * Vanilla's flight and speed fields are left out.
 */
public class Abilities {
    public boolean instabuild;
    public boolean invulnerable;
    public boolean mayBuild = true;
}
