// Stand-in for Minecraft's DataFixTypes: names the data fixer of saved data (there is no data fixing here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, SAVED_DATA_MAP_DATA
}
