// Stand-in for NeoForge's FluidStack: only named in filter signatures; no fluids are simulated here.
package net.neoforged.neoforge.fluids;

public class FluidStack {
}
