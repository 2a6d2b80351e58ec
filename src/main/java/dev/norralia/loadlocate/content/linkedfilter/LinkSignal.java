package dev.norralia.loadlocate.content.linkedfilter;

import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.Couple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

/**
 * Reads a single Create redstone-link channel's power by querying the global
 * RedstoneLinkNetworkHandler for the network of the given frequency pair.
 */
public class LinkSignal {

    public static final int MAX = 15;

    /** Power (0..MAX) of the channel a filter is tuned to, or 0 if none. */
    public static int strength(LevelAccessor level, ItemStack c1, ItemStack c2) {
        // A null level reads as no signal, the same as an unknown channel.
        if (level == null) return 0;
        try {
            RedstoneLinkNetworkHandler handler = Create.REDSTONE_LINK_NETWORK_HANDLER;
            Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                    handler.networksIn(level);
            Set<IRedstoneLinkable> network = networks.get(Couple.create(
                    RedstoneLinkNetworkHandler.Frequency.of(c1),
                    RedstoneLinkNetworkHandler.Frequency.of(c2)));
            if (network == null) return 0;
            int power = 0;
            for (IRedstoneLinkable link : network) {
                // Only live transmitters count; receivers on the same channel are skipped so they
                // cannot feed their own value back in.
                if (link.isAlive() && !link.isListening()) {
                    power = Math.max(power, link.getTransmittedStrength());
                    // Stops early once full power is seen, since no transmitter can raise the
                    // result further.
                    if (power >= MAX) return power;
                }
            }
            return power;
        } catch (Exception ignored) {
            // Any failure reads as no signal.
            return 0;
        }
    }

    public static boolean isActive(LevelAccessor level, ItemStack c1, ItemStack c2) {
        // Active means fully powered; any weaker signal, e.g. 14, leaves the entry out of
        // matching.
        return strength(level, c1, c2) >= MAX;
    }
}
