// Stand-in for Create's CreateLang: components translated under the "create." namespace.
package com.simibubi.create.foundation.utility;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class CreateLang {
    public static MutableComponent translateDirect(String key, Object... args) {
        return Component.translatable("create." + key, args);
    }
}
