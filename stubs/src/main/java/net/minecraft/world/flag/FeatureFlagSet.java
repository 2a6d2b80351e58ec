// Stand-in for Minecraft's FeatureFlagSet: the enabled features (none are told apart here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
