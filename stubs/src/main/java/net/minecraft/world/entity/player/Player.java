// Stand-in for Minecraft's Player: inventory, menus and the player actions (use on an entity, attack), with NeoForge's openMenu.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>((t, l) -> null, 0.6F, 1.8F);

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final String name;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private boolean shiftKeyDown;

    protected Player(Level level, UUID uuid, String name) {
        super(TYPE, level);
        this.uuid = uuid;
        this.name = name;
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    /** Throws a stack out in front of the player. */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty() || level().isClientSide) return null;
        // Unlike Minecraft, this ignores randomly, gives the item no throw motion and uses the
        // short default pickup delay.
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack.copy());
        item.setDefaultPickUpDelay();
        level().addFreshEntity(item);
        stack.setCount(0);
        return item;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {});
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    /** Use on an entity: the entity first, then the held item; in creative a copy of the held stack is used. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        ItemStack copy = stack.copy();
        // Unlike NeoForge's Player, this posts no PlayerInteractEvent.EntityInteract and has no
        // spectator check before the entity is asked.
        InteractionResult r = entity.interact(this, hand);
        if (r.consumesAction()) return r;
        if (!stack.isEmpty() && entity instanceof LivingEntity living) {
            if (abilities.instabuild) stack = copy;
            InteractionResult r2 = stack.interactLivingEntity(this, living, hand);
            if (r2.consumesAction()) {
                if (stack.isEmpty() && !abilities.instabuild) setItemInHand(hand, ItemStack.EMPTY);
                return r2;
            }
        }
        return InteractionResult.PASS;
    }

    /** Melee: NeoForge's AttackEntityEvent first, then one point of damage unless it was cancelled. */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        // Minecraft works out the damage from attack attributes, enchantments, attack charge and
        // critical hits; this stub has none of that.
        if (target instanceof LivingEntity living) living.hurt(new DamageSource("player", this), 1.0F);
    }

    @Override
    public void tick() {
        super.tick();
        inventory.tick();
        // NeoForge's Player also posts PlayerTickEvent.Pre before the tick; this stub posts only
        // Post, after the inventory has ticked.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new net.minecraft.nbt.ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", 10));
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
