// Stand-in for Minecraft's ForcedChunksSavedData as NeoForge extends it: the block-owned chunk tickets of every ticket controller.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.world.chunk.TicketSet;

/**
 * Keeps only block-owned tickets. The real class also stores the chunks forced by the forceload
 * command, and NeoForge keeps entity-owned tickets beside the block ones.
 */
public class ForcedChunksSavedData extends SavedData {
    public static final String FILE_ID = "chunks";

    /** controller id -> owner block -> chunks */
    private final Map<ResourceLocation, Map<BlockPos, TicketSet>> blockTickets = new HashMap<>();

    public static Factory<ForcedChunksSavedData> factory() {
        // Names no data-fix type, where Minecraft's factory names one, so stored data is never
        // upgraded on load.
        return new Factory<>(ForcedChunksSavedData::new, ForcedChunksSavedData::load, null);
    }

    public Map<ResourceLocation, Map<BlockPos, TicketSet>> getBlockTickets() {
        return blockTickets;
    }

    /** Every chunk some ticket forces. */
    public Set<Long> getForcedChunks() {
        Set<Long> out = new HashSet<>();
        blockTickets.values().forEach(m -> m.values().forEach(t -> {
            out.addAll(t.ticking());
            out.addAll(t.nonTicking());
        }));
        return out;
    }

    private static ForcedChunksSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ForcedChunksSavedData data = new ForcedChunksSavedData();
        for (Tag e : tag.getList("BlockTickets", Tag.TAG_COMPOUND)) {
            CompoundTag t = (CompoundTag) e;
            TicketSet set = data.blockTickets.computeIfAbsent(ResourceLocation.parse(t.getString("Controller")), k -> new HashMap<>())
                    .computeIfAbsent(NbtUtils.readBlockPos(t, "Owner").orElseThrow(), k -> new TicketSet());
            for (Tag c : t.getList("Ticking", Tag.TAG_LONG)) set.ticking().add(((NumericTag) c).getAsLong());
            for (Tag c : t.getList("NonTicking", Tag.TAG_LONG)) set.nonTicking().add(((NumericTag) c).getAsLong());
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        blockTickets.forEach((controller, owners) -> owners.forEach((owner, set) -> {
            CompoundTag t = new CompoundTag();
            t.putString("Controller", controller.toString());
            t.put("Owner", NbtUtils.writeBlockPos(owner));
            ListTag ticking = new ListTag();
            set.ticking().forEach(c -> ticking.add(LongTag.valueOf(c)));
            ListTag nonTicking = new ListTag();
            set.nonTicking().forEach(c -> nonTicking.add(LongTag.valueOf(c)));
            t.put("Ticking", ticking);
            t.put("NonTicking", nonTicking);
            list.add(t);
        }));
        tag.put("BlockTickets", list);
        return tag;
    }
}
