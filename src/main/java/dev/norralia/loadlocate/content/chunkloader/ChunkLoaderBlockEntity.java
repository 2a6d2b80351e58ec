package dev.norralia.loadlocate.content.chunkloader;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollOptionBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import dev.norralia.loadlocate.compat.SableCompat;
import dev.norralia.loadlocate.util.LLLang;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ChunkLoaderBlockEntity extends KineticBlockEntity {

    /** Stress units charged per chunk kept loaded in Sable auto mode. */
    public static final int SU_PER_SABLE_CHUNK = 165;

    /** Ticks between evaluations of the loaded area. */
    private static final int EVALUATE_INTERVAL = 10;

    public static final BehaviourType<ScrollValueBehaviour> SABLE_RADIUS_TYPE = new BehaviourType<>();

    /** Radius used when not on a sub-level. */
    private ScrollOptionBehaviour<ChunkRadius> radius;
    /** Radius setting used while on a sub-level, AUTO follows its bounds. */
    private ScrollOptionBehaviour<SableRadius> sableRadius;

    /** Chunks we currently hold forced tickets for. */
    private final Set<ChunkPos> loaded = new HashSet<>();
    private UUID forcedSubLevel;
    private boolean onSubLevel;

    /** SU currently applied for this loader, synced so the goggles show the real value. */
    private int currentStress;
    /** Number of chunks in the current area, synced for the goggles. */
    private int chunkCount;
    /** Whether the last pricing was in Sable auto mode, so switching AUTO and a fixed radius is priced again. */
    private boolean pricedSableMode;

    /**
     * The speed under which {@link #lastStressApplied} was computed, so a speed change
     * the network does not notice gets priced on the next tick.
     */
    private float stressSpeed = Float.NaN;
    private int cooldown;

    public ChunkLoaderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        setLazyTickRate(20);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);

        radius = new ScrollOptionBehaviour<>(ChunkRadius.class,
                Component.translatable("create_load_and_locate.chunk_loader.radius"), this, new RadiusSlot()) {
            @Override
            public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
                // A tag without the key leaves the current value as it is, so the default of THREE
                // survives instead of being reset to zero.
                if (nbt.contains("ScrollValue")) {
                    super.read(nbt, registries, clientPacket);
                }
            }
        };
        radius.setValue(ChunkRadius.THREE.ordinal());
        radius.withCallback(v -> {
            cooldown = 0;
            setChanged();
        });
        radius.onlyActiveWhen(() -> !onSubLevel);
        behaviours.add(radius);

        sableRadius = new ScrollOptionBehaviour<>(SableRadius.class,
                Component.translatable("create_load_and_locate.chunk_loader.radius"), this, new RadiusSlot()) {
            // The behaviour gets its own type and netId 1 so it does not clash with the radius
            // behaviour, which has the same class.
            @Override
            public BehaviourType<?> getType() {
                return SABLE_RADIUS_TYPE;
            }

            @Override
            public int netId() {
                return 1;
            }

            @Override
            public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
                // A separate key keeps this value from overwriting the radius behaviour's
                // "ScrollValue" in the same tag.
                nbt.putInt("SableScrollValue", value);
            }

            @Override
            public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
                // A missing key reads as 0, which is AUTO.
                value = nbt.getInt("SableScrollValue");
            }
        };
        sableRadius.setValue(SableRadius.AUTO.ordinal());
        sableRadius.withCallback(v -> {
            cooldown = 0;
            setChanged();
        });
        sableRadius.onlyActiveWhen(() -> onSubLevel);
        behaviours.add(sableRadius);
    }

    public ChunkRadius getRadius() {
        return onSubLevel && !sableRadius.get().isAuto() ? sableRadius.get().radius : radius.get();
    }

    public SableRadius getSableRadius() {
        return sableRadius.get();
    }

    public void setSableRadius(SableRadius value) {
        sableRadius.setValue(value.ordinal());
        cooldown = 0;
    }

    public boolean isOnSubLevel() {
        return onSubLevel;
    }

    public boolean isSableMode() {
        return onSubLevel && sableRadius.get().isAuto();
    }


    public int getCurrentStress() {
        return currentStress;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    /** Switches the sub-level setting between AUTO and a fixed radius of three. */
    public void toggleSableAuto() {
        sableRadius.setValue(sableRadius.get().isAuto() ? SableRadius.THREE.ordinal() : SableRadius.AUTO.ordinal());
        cooldown = 0;
        notifyUpdate();
    }

    /** Whether the loader is turning and not overstressed. */
    public boolean isPowered() {
        return getSpeed() != 0 && !isOverStressed();
    }

    /**
     * Sable auto mode is priced at {@link #SU_PER_SABLE_CHUNK} per chunk in the area.
     * Everything else uses the flat figure of the selected radius.
     */
    public float calculateStressApplied() {
        // At least one chunk is charged, so an empty area still costs 165 SU rather than nothing.
        int su = isSableMode() ? Math.max(1, chunkCount) * SU_PER_SABLE_CHUNK : getRadius().stressUnits;
        currentStress = su;
        float speed = Math.abs(getTheoreticalSpeed());
        // Create multiplies the impact by speed, so dividing by it here keeps the network total at
        // su. With 2455 SU at 32 RPM the impact is about 76.7. Below 0.01 RPM the raw figure is
        // used to avoid dividing by zero.
        float impact = speed < 0.01F ? su : (float) su / speed;
        lastStressApplied = impact;
        // Remembering the speed lets tick() spot a speed change the network never reported and
        // price it again.
        stressSpeed = getTheoreticalSpeed();
        return impact;
    }

    @Override
    public void onSpeedChanged(float previousSpeed) {
        super.onSpeedChanged(previousSpeed);
        // Re-evaluate promptly on the next tick.
        cooldown = 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide)
            return;

        // A speed change the network does not notify about still needs pricing, see stressSpeed
        if (hasNetwork() && getTheoreticalSpeed() != stressSpeed)
            getOrCreateNetwork().updateStressFor(this, calculateStressApplied());

        // The pre-decrement means a cooldown of 0, set by callbacks and speed changes, runs
        // evaluate on this same tick.
        if (--cooldown > 0)
            return;
        cooldown = EVALUATE_INTERVAL;
        evaluate((ServerLevel) level);
    }

    private void evaluate(ServerLevel serverLevel) {
        SableCompat.SubLevelInfo sub = SableCompat.available() ? SableCompat.subLevelAt(serverLevel, worldPosition) : null;
        boolean wasOnSubLevel = onSubLevel;
        onSubLevel = sub != null;

        boolean powered = isPowered();
        boolean sableMode = isSableMode();

        // Sable auto mode covers every chunk the sub-level's bounds touch
        Set<ChunkPos> area = new HashSet<>();
        if (sableMode) {
            // sub is never null here, because sableMode is only true while onSubLevel is set.
            area.addAll(chunksTouching(sub.worldBounds()));
        } else {
            // On a sub-level in fixed mode the square is centred on the sub-level's world
            // position, not on the block's own stored position.
            Vec3 centre = sub != null ? sub.worldPos() : Vec3.atCenterOf(worldPosition);
            ChunkPos c = new ChunkPos(BlockPos.containing(centre));
            ChunkRadius r = getRadius();
            for (int dx = r.minOffset(); dx <= r.maxOffset(); dx++)
                for (int dz = r.minOffset(); dz <= r.maxOffset(); dz++)
                    area.add(new ChunkPos(c.x + dx, c.z + dz));
        }
        int newChunkCount = area.size();

        // When not powered every ticket is dropped, but the area is still counted, so the goggles
        // and the stress price stay right.
        Set<ChunkPos> wanted = powered ? area : Set.of();
        UUID wantForced = powered && sableMode ? sub.id() : null;

        // Keep the sub-level itself force loaded while in powered auto mode
        if (!Objects.equals(wantForced, forcedSubLevel)) {
            if (forcedSubLevel != null)
                SableCompat.setForceLoaded(serverLevel, forcedSubLevel, worldPosition, false);
            if (wantForced != null)
                SableCompat.setForceLoaded(serverLevel, wantForced, worldPosition, true);
            forcedSubLevel = wantForced;
            setChanged(); // saved so it can be released after a restart
        }

        // Only the difference is sent to the ticket controller, so chunks that stay wanted are
        // never unforced and forced again.
        if (!wanted.equals(loaded)) {
            Set<ChunkPos> remove = new HashSet<>(loaded);
            remove.removeAll(wanted);
            Set<ChunkPos> add = new HashSet<>(wanted);
            add.removeAll(loaded);
            ChunkLoaderTickets.apply(serverLevel, worldPosition, remove, add);
            loaded.clear();
            loaded.addAll(wanted);
            setChanged();
        }

        // A mode switch alone (on or off a sub-level, AUTO or a fixed radius) can change the price
        // without changing the count, so it also triggers pricing.
        if (newChunkCount != chunkCount || wasOnSubLevel != onSubLevel || sableMode != pricedSableMode) {
            chunkCount = newChunkCount;
            pricedSableMode = sableMode;
            // Re-price when the chunk count or the mode changes
            if (hasNetwork())
                getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
            else
                calculateStressApplied();
            sendData(); // chunk count and goggles mode for the client
        }

        LoaderState visual = !powered ? LoaderState.OFF
                : sableMode ? LoaderState.SABLE
                : LoaderState.ON;
        BlockState state = getBlockState();
        if (state.getBlock() instanceof ChunkLoaderBlock && state.getValue(ChunkLoaderBlock.STATE) != visual) {
            level.setBlock(worldPosition, state.setValue(ChunkLoaderBlock.STATE, visual), Block.UPDATE_ALL);
        }
    }

    /** The chunks a world box overlaps, clamping the exclusive max edge so a ship ending exactly on a boundary does not grab the chunk past it. */
    private static Set<ChunkPos> chunksTouching(AABB box) {
        Set<ChunkPos> set = new HashSet<>();
        // Flooring before the shift keeps negative coordinates in the right chunk, e.g. -0.5
        // floors to -1 and -1 >> 4 is chunk -1, where a plain cast would give 0.
        int minX = (int) Math.floor(box.minX) >> 4;
        // The max edge is pulled in by 1.0E-6 before flooring, so a box ending at exactly 32.0
        // gives 31 >> 4 = chunk 1 and not chunk 2.
        int maxX = (int) Math.floor(box.maxX - 1.0E-6) >> 4;
        int minZ = (int) Math.floor(box.minZ) >> 4;
        int maxZ = (int) Math.floor(box.maxZ - 1.0E-6) >> 4;
        for (int x = minX; x <= maxX; x++)
            for (int z = minZ; z <= maxZ; z++)
                set.add(new ChunkPos(x, z));
        return set;
    }

    /**
     * Every chunk ticket and the sub-level force are dropped, so a removed loader leaves nothing
     * behind. This only runs on the server.
     */
    private void releaseEverything() {
        if (!(level instanceof ServerLevel serverLevel))
            return;
        if (!loaded.isEmpty()) {
            ChunkLoaderTickets.apply(serverLevel, worldPosition, new HashSet<>(loaded), Set.of());
            loaded.clear();
        }
        // The stored id is only released while Sable is loaded; otherwise it is kept as it is.
        if (forcedSubLevel != null && SableCompat.available()) {
            SableCompat.setForceLoaded(serverLevel, forcedSubLevel, worldPosition, false);
            forcedSubLevel = null;
        }
    }

    @Override
    public void destroy() {
        releaseEverything();
        super.destroy();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putBoolean("OnSubLevel", onSubLevel);
        tag.putInt("ChunkCount", chunkCount);
        tag.putInt("Stress", currentStress);

        // not sent to client
        if (clientPacket)
            return;

        ListTag list = new ListTag();
        for (ChunkPos c : loaded) {
            CompoundTag ct = new CompoundTag();
            ct.putInt("x", c.x);
            ct.putInt("z", c.z);
            list.add(ct);
        }
        tag.put("Loaded", list);
        if (forcedSubLevel != null)
            tag.put("ForcedSubLevel", NbtUtils.createUUID(forcedSubLevel));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        onSubLevel = tag.getBoolean("OnSubLevel");
        chunkCount = tag.getInt("ChunkCount");
        currentStress = tag.getInt("Stress");

        // not sent to client
        if (clientPacket)
            return;

        loaded.clear();
        for (Tag t : tag.getList("Loaded", Tag.TAG_COMPOUND)) {
            CompoundTag ct = (CompoundTag) t;
            loaded.add(new ChunkPos(ct.getInt("x"), ct.getInt("z")));
        }
        // Reading the set back after a restart lets the next evaluate release chunks that are no
        // longer wanted.
        forcedSubLevel = tag.hasUUID("ForcedSubLevel") ? tag.getUUID("ForcedSubLevel") : null;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        String mode = isSableMode() ? "sable" : "normal";
        LLLang.translate("goggles.mode." + mode).forGoggles(tooltip);
        if (isSableMode())
            LLLang.translate("goggles.chunks", chunkCount).style(ChatFormatting.AQUA).forGoggles(tooltip, 1);
        else
            LLLang.translate("goggles.radius", getRadius().size, getRadius().size).style(ChatFormatting.AQUA).forGoggles(tooltip, 1);
        LLLang.translate("goggles.status." + (isPowered() ? "on" : "off"))
                .style(isPowered() ? ChatFormatting.GREEN : ChatFormatting.RED)
                .forGoggles(tooltip, 1);
        return true;
    }

    private static class RadiusSlot extends ValueBoxTransform.Sided {
        @Override
        protected Vec3 getSouthLocation() {
            return VecHelper.voxelSpace(8.0, 12.5, 15.5);
        }

        @Override
        protected boolean isSideActive(BlockState state, Direction direction) {
            // The value box only shows on the top and bottom faces.
            return direction.getAxis() == Direction.Axis.Y;
        }
    }
}
