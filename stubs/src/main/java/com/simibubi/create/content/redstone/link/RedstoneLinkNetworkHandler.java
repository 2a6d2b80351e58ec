// Stand-in for Create's RedstoneLinkNetworkHandler: per level, frequency pair -> its links; receivers get the strongest transmitter's power.
package com.simibubi.create.content.redstone.link;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.createmod.catnip.data.Couple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class RedstoneLinkNetworkHandler {
    private final Map<LevelAccessor, Map<Couple<Frequency>, Set<IRedstoneLinkable>>> connections = new WeakHashMap<>();

    public Map<Couple<Frequency>, Set<IRedstoneLinkable>> networksIn(LevelAccessor world) {
        return connections.computeIfAbsent(world, w -> new HashMap<>());
    }

    public Set<IRedstoneLinkable> getNetworkOf(LevelAccessor world, IRedstoneLinkable actor) {
        return networksIn(world).computeIfAbsent(actor.getNetworkKey(), k -> new LinkedHashSet<>());
    }

    public void addToNetwork(LevelAccessor world, IRedstoneLinkable actor) {
        getNetworkOf(world, actor).add(actor);
        updateNetworkOf(world, actor);
    }

    public void removeFromNetwork(LevelAccessor world, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = getNetworkOf(world, actor);
        network.remove(actor);
        if (network.isEmpty()) networksIn(world).remove(actor.getNetworkKey());
        else updateNetworkOf(world, actor);
    }

    /**
     * No range check here: every live transmitter on the pair in the level counts, while Create
     * joins only links within its configured range.
     */
    public void updateNetworkOf(LevelAccessor world, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = getNetworkOf(world, actor);
        int power = 0;
        for (Iterator<IRedstoneLinkable> it = network.iterator(); it.hasNext(); ) {
            IRedstoneLinkable link = it.next();
            if (!link.isAlive()) it.remove();
            else if (!link.isListening()) power = Math.max(power, link.getTransmittedStrength());
        }
        for (IRedstoneLinkable link : network) if (link.isListening()) link.setReceivedStrength(power);
    }

    // An item (with its components) naming one half of a channel; equal when the items and components are.
    public record Frequency(ItemStack stack) {
        public static final Frequency EMPTY = new Frequency(ItemStack.EMPTY);

        public static Frequency of(ItemStack stack) {
            return stack.isEmpty() ? EMPTY : new Frequency(stack.copyWithCount(1));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Frequency f && ItemStack.isSameItemSameComponents(stack, f.stack);
        }

        @Override
        public int hashCode() {
            return stack.isEmpty() ? 0 : stack.getItem().hashCode();
        }
    }
}
