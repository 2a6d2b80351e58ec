// Stand-in for NeoForge's AttachmentType: a kind of data attached to entities, with its default and an optional codec for saving.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

public final class AttachmentType<T> {
    final Supplier<T> defaultValue;
    final Codec<T> serializer;

    private AttachmentType(Supplier<T> defaultValue, Codec<T> serializer) {
        this.defaultValue = defaultValue;
        this.serializer = serializer;
    }

    /**
     * Only a plain supplier here, while NeoForge also accepts a function of the holder.
     */
    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> serializer;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            serializer = codec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue, serializer);
        }
    }
}
