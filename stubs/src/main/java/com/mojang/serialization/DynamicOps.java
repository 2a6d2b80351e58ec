// Stand-in for DataFixerUpper's DynamicOps: names the format a codec writes; NBT is the only one here.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
