// Stand-in for Create's KineticNetwork: a source and the block entities it turns; stress Σ impact·|speed| against capacity·|speed|.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * There is a single source per network here, unlike Create, where one network can be driven by
 * several sources.
 */
public class KineticNetwork {
    public final KineticBlockEntity source;
    private final Map<KineticBlockEntity, Float> members = new LinkedHashMap<>();

    public KineticNetwork(KineticBlockEntity source) {
        this.source = source;
        source.network = this;
    }

    // Finds what the source turns through connected shafts, gives it the speed, and drops what is no longer reached.
    public void propagate(float speed) {
        Level level = source.getLevel();
        Set<KineticBlockEntity> found = new HashSet<>();
        Deque<KineticBlockEntity> todo = new ArrayDeque<>();
        todo.add(source);
        while (!todo.isEmpty()) {
            KineticBlockEntity be = todo.poll();
            for (Direction d : Direction.values()) {
                if (!hasShaft(be, d) || !(level.getBlockEntity(be.getBlockPos().relative(d)) instanceof KineticBlockEntity next)) continue;
                if (next != source && hasShaft(next, d.getOpposite()) && found.add(next)) todo.add(next);
            }
        }
        for (KineticBlockEntity m : new ArrayList<>(members.keySet()))
            if (!found.contains(m)) {
                members.remove(m);
                if (m.network == this) m.detachKinetics();
            }
        for (KineticBlockEntity m : found) {
            m.network = this;
            if (m.getTheoreticalSpeed() != speed) {
                float previous = m.getTheoreticalSpeed();
                // Every reached block gets the source's speed unchanged, with no gear ratios and
                // no reversed directions, unlike Create's rotation propagation.
                m.setSpeed(speed);
                m.onSpeedChanged(previous);
            }
            if (!members.containsKey(m)) members.put(m, m.calculateStressApplied());
        }
        updateStress();
    }

    private static boolean hasShaft(KineticBlockEntity be, Direction d) {
        return be.getBlockState().getBlock() instanceof IRotate r && r.hasShaftTowards(be.getLevel(), be.getBlockPos(), be.getBlockState(), d);
    }

    public void updateStressFor(KineticBlockEntity be, float stress) {
        if (be == source) return;
        members.put(be, stress);
        updateStress();
    }

    public void updateStress() {
        float stress = 0;
        for (Map.Entry<KineticBlockEntity, Float> e : members.entrySet()) stress += e.getValue() * Math.abs(e.getKey().getTheoreticalSpeed());
        // Capacity comes from this one source alone, unlike Create, where a network adds up the
        // capacity of all its sources.
        float capacity = source.calculateAddedStressCapacity() * Math.abs(source.getTheoreticalSpeed());
        for (KineticBlockEntity m : members.keySet()) m.updateFromNetwork(capacity, stress);
    }

    // A removed source stops everything it turned; a removed member just leaves.
    public void remove(KineticBlockEntity be) {
        if (be == source) {
            for (KineticBlockEntity m : members.keySet()) if (m.network == this) m.detachKinetics();
            members.clear();
        } else {
            members.remove(be);
            updateStress();
        }
    }
}
