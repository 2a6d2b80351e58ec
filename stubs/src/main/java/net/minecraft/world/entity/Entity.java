// Stand-in for Minecraft's Entity: a thing in a level with an id, a position, NeoForge data attachments and NBT.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    public int tickCount;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    /** Moves this entity into another level, keeping its id and data. */
    public Entity changeDimension(ServerLevel destination, Vec3 pos) {
        // The same object moves between levels here, whereas Minecraft copies a non-player entity
        // into the destination and removes the old one with CHANGED_DIMENSION.
        if (level instanceof ServerLevel from) from.removeEntityForMove(this);
        level = destination;
        setPos(pos);
        destination.addFreshEntity(this);
        return this;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Direction getDirection() {
        int i = Math.floorMod(Math.round(yRot / 90.0F), 4);
        return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[i];
    }

    public AABB getBoundingBox() {
        double w = type.width / 2;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + type.height, position.z + w);
    }

    public double distanceToSqr(Vec3 v) {
        return position.distanceToSqr(v);
    }

    public void tick() {
        tickCount++;
    }

    public boolean isAlive() {
        return removalReason == null;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    /**
     * A second call replaces the reason here; Minecraft keeps the first reason and also tells the
     * level's callback that the entity is gone.
     */
    public void remove(RemovalReason reason) {
        removalReason = reason;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public Component getName() {
        return Component.translatable(type.getDescriptionId());
    }

    public Component getDisplayName() {
        return getName();
    }

    /**
     * Only UUID, Pos, attachments and subclass data are written; rotation, motion and the other
     * fields Minecraft saves are lost on reload.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putUUID("UUID", uuid);
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(position.x));
        pos.add(DoubleTag.valueOf(position.y));
        pos.add(DoubleTag.valueOf(position.z));
        tag.put("Pos", pos);
        CompoundTag attachments = serializeAttachments(level.getServer() == null ? null : level.getServer().registryAccess());
        if (attachments != null) tag.put("neoforge:attachments", attachments);
        addAdditionalSaveData(tag);
        return tag;
    }

    /**
     * This always writes and returns the tag; Minecraft's save returns a boolean and skips
     * passengers and removed entities.
     */
    public CompoundTag save(CompoundTag tag) {
        tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        return saveWithoutId(tag);
    }

    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        ListTag pos = tag.getList("Pos", 6);
        if (pos.size() == 3)
            setPos(((DoubleTag) pos.get(0)).getAsDouble(), ((DoubleTag) pos.get(1)).getAsDouble(), ((DoubleTag) pos.get(2)).getAsDouble());
        if (tag.contains("neoforge:attachments")) deserializeAttachments(null, tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + position + "]";
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
