// Stand-in for Create's BehaviourType: the key a behaviour is found by on its block entity.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
}
