// Stand-in for Blaze3D's RenderTarget: the frame buffer (nothing is drawn).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
}
