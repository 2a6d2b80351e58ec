/*
 * Turns keys into translated text in two ways. translate goes through catnip's LangBuilder with
 * the mod id as namespace, while component builds a plain vanilla translatable component.
 */
package dev.norralia.loadlocate.util;

import dev.norralia.loadlocate.LoadLocate;

import net.createmod.catnip.lang.LangBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The mod's translations: every key is looked up under create_load_and_locate.
 */
public class LLLang {

    public static LangBuilder translate(String key, Object... args) {
        return new LangBuilder(LoadLocate.MODID).translate(key, args);
    }

    public static MutableComponent component(String key, Object... args) {
        // The key gets the mod id and a dot prefixed; for example,
        // "notify.charting_table.generated" becomes the mod id followed by
        // ".notify.charting_table.generated".
        return Component.translatable(LoadLocate.MODID + "." + key, args);
    }
}
