// Stand-in for FML's ModContainer: a loaded mod, known by its id.
package net.neoforged.fml;

public class ModContainer {
    /**
     * The id is dropped here; FML's ModContainer keeps it for getModId.
     */
    public ModContainer(String modId) {
    }
}
