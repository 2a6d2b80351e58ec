// Stand-in for NeoForge's IAttachmentHolder: get, set and test attached data, by type or by its registry supplier.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    /** The attached value; the type's default is attached first when there is none. */
    <T> T getData(AttachmentType<T> type);

    /** Attaches the value; returns the one it replaces, or null. */
    <T> T setData(AttachmentType<T> type, T data);

    default boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return hasData(type.get());
    }

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    default <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }
}
