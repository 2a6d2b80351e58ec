// Stand-in for Minecraft's StateDefinition: every state of a block, one per combination of property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final List<Property<?>> properties;
    private final BlockState first;

    private StateDefinition(Block owner, List<Property<?>> properties) {
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos)
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> c : combos)
            states.put(c, new BlockState(owner, Collections.unmodifiableMap(c), this));
        first = states.get(combos.get(0));
    }

    public BlockState any() {
        return first;
    }

    BlockState lookup(Map<Property<?>, Comparable<?>> values) {
        return states.get(values);
    }

    public static class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            // Duplicate properties are not rejected here, unlike Minecraft's builder, which
            // throws.
            Collections.addAll(properties, props);
            return this;
        }

        public StateDefinition<Block, BlockState> create() {
            return new StateDefinition<>(owner, properties);
        }
    }
}
