// Stand-in for Minecraft's InputConstants: the key codes that screens compare against.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_ESCAPE = 256;
}
