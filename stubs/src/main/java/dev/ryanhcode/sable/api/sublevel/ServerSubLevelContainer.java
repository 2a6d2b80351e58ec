// Stand-in for Sable's ServerSubLevelContainer: plots, sub-levels and their force-load tickets, saved with the level.
package dev.ryanhcode.sable.api.sublevel;

import com.mojang.serialization.Codec;
import dev.ryanhcode.sable.api.sublevel.ticket.SubLevelLoadingTicketType;
import dev.ryanhcode.sable.companion.math.*;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final ServerLevel level;
    private int nextPlot;

    ServerSubLevelContainer(ServerLevel level) {
        this.level = level;
    }

    public LevelPlot newPlot() {
        setDirty();
        return new LevelPlot(level, nextPlot++);
    }

    public ServerSubLevel add(ServerSubLevel sub) {
        subLevels.put(sub.getUniqueId(), sub);
        setDirty();
        return sub;
    }

    public <T> boolean addForceLoadTicket(ServerSubLevel sub, SubLevelLoadingTicketType<T> type, T key) {
        setDirty();
        return sub.tickets.computeIfAbsent(type, k -> new HashSet<>()).add(key);
    }

    public <T> boolean removeForceLoadTicket(ServerSubLevel sub, SubLevelLoadingTicketType<T> type, T key) {
        Set<Object> s = sub.tickets.get(type);
        if (s == null || !s.remove(key)) return false;
        if (s.isEmpty()) sub.tickets.remove(type);
        setDirty();
        return true;
    }

    public boolean isForceLoaded(ServerSubLevel sub) {
        return !sub.tickets.isEmpty();
    }

    @SuppressWarnings("unchecked")
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag all = new CompoundTag();
        for (ServerSubLevel s : subLevels.values()) {
            CompoundTag t = new CompoundTag();
            t.putInt("Plot", s.getPlot().index);
            t.put("Box", BoundingBox3i.CODEC.write(s.plotBounds()));
            t.put("Pose", Pose3d.CODEC.write(s.logicalPose()));
            CompoundTag tickets = new CompoundTag();
            s.tickets.forEach((type, keys) -> tickets.put(type.id().toString(), ((Codec<Object>) type.codec()).listOf().write(List.copyOf(keys))));
            t.put("Tickets", tickets);
            all.put(s.getUniqueId().toString(), t);
        }
        tag.put("SubLevels", all);
        tag.putInt("NextPlot", nextPlot);
        return tag;
    }

    static ServerSubLevelContainer load(ServerLevel level, CompoundTag tag) {
        ServerSubLevelContainer c = new ServerSubLevelContainer(level);
        c.nextPlot = tag.getInt("NextPlot");
        CompoundTag all = tag.getCompound("SubLevels");
        for (String id : all.getAllKeys()) {
            CompoundTag t = all.getCompound(id);
            ServerSubLevel s = new ServerSubLevel(UUID.fromString(id), new LevelPlot(level, t.getInt("Plot")),
                    BoundingBox3i.CODEC.read(t.get("Box")), Pose3d.CODEC.read(t.get("Pose")));
            CompoundTag tickets = t.getCompound("Tickets");
            for (String k : tickets.getAllKeys()) {
                SubLevelLoadingTicketType<?> type = SubLevelLoadingTicketType.TYPES.get(ResourceLocation.parse(k));
                if (type != null) s.tickets.put(type, new HashSet<>(type.codec().listOf().read(tickets.get(k))));
            }
            c.subLevels.put(s.getUniqueId(), s);
        }
        return c;
    }
}
