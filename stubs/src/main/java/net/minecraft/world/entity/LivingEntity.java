// Stand-in for Minecraft's LivingEntity: health, hands, hurting and death (which NeoForge's LivingDeathEvent may cancel).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    /**
     * Every living entity, players included, starts at 10 here; Minecraft starts it at the
     * max-health attribute.
     */
    private float health = 10.0F;
    private boolean dead;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public Iterable<ItemStack> getHandSlots() {
        List<ItemStack> out = new ArrayList<>();
        out.add(getMainHandItem());
        out.add(getOffhandItem());
        return out;
    }

    /**
     * There is no armour, invulnerability time or NeoForge damage event here; the amount comes
     * straight off health.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || dead || isRemoved()) return false;
        health -= amount;
        if (health <= 0) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless it is cancelled, the entity dies and is removed. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        // The entity is removed at once, with no loot; Minecraft keeps it for the death animation.
        remove(RemovalReason.KILLED);
    }

    @Override
    public void kill() {
        hurt(DamageSource.genericKill(), Float.MAX_VALUE);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putDouble("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) health = (float) tag.getDouble("Health");
    }
}
