// Stand-in for Create's DeployerBlockEntity: while turning, every 1000/(|RPM|/2, 8..512) ticks its fake player uses the block two ahead with the held item.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;

public class DeployerBlockEntity extends KineticBlockEntity {
    public final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    protected FilteringBehaviour filtering;
    protected DeployerFakePlayer player;
    protected int timer = 1000;

    public DeployerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        filtering = new FilteringBehaviour(this);
        behaviours.add(filtering);
    }

    /**
     * Acts at once when the timer runs out, with no extending or retracting stages and no punch
     * mode, unlike Create, whose deployer moves its hand out, acts, then pulls it back.
     */
    @Override
    public void tick() {
        super.tick();
        if (!(level instanceof ServerLevel server) || getSpeed() == 0) return;
        timer -= (int) Math.max(8, Math.min(512, Math.abs(getSpeed()) / 2));
        if (timer > 0) return;
        timer = 1000;
        activate(server);
    }

    // Right-clicks the face of the block two ahead that looks back at the deployer: events first, then block, then item.
    protected void activate(ServerLevel server) {
        ItemStack held = inventory.getStackInSlot(0);
        if (!held.isEmpty() && !filtering.test(held)) return;
        Direction facing = getBlockState().getValue(DirectionalKineticBlock.FACING);
        BlockPos target = worldPosition.relative(facing, 2);
        if (player == null) player = new DeployerFakePlayer(server);
        player.setPos(Vec3.atCenterOf(worldPosition.relative(facing)));
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        Vec3 face = Vec3.atCenterOf(target).add(facing.getStepX() * -.5, facing.getStepY() * -.5, facing.getStepZ() * -.5);
        // Only the target block is used; entities in front are never touched, unlike Create's
        // deployer, which also interacts with entities.
        player.gameMode.useItemOn(player, server, held, InteractionHand.MAIN_HAND, new BlockHitResult(face, facing.getOpposite(), target, false));
        inventory.setStackInSlot(0, player.getMainHandItem());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.putInt("Timer", timer);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        timer = tag.contains("Timer") ? tag.getInt("Timer") : 1000;
    }
}
