// Stand-in for Minecraft's SoundEvent: a named sound (sound is not played).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
