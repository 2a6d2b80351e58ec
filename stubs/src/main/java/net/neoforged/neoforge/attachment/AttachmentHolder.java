// Stand-in for NeoForge's AttachmentHolder: keeps an object's attachments and saves those whose type has a codec, keyed by the type's registry id.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue.get());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    /** The saved attachments, or null when none is saved. */
    @SuppressWarnings("unchecked")
    public CompoundTag serializeAttachments(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (type.serializer != null && id != null) tag.put(id.toString(), ((Codec<Object>) type.serializer).write(value));
        });
        return tag.isEmpty() ? null : tag;
    }

    public void deserializeAttachments(HolderLookup.Provider registries, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            // Unknown types are skipped silently, where NeoForge logs an error for each.
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type != null && type.serializer != null) attachments.put(type, type.serializer.read(tag.get(key)));
        }
    }
}
