// Stand-in for Minecraft's Language: the en_us lang files of every loaded mod, read from the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.ModList;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    private static Language load() {
        Language lang = new Language();
        for (String ns : ModList.get().ids()) {
            try (InputStream in = Language.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
                if (in == null) continue;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                json.entrySet().forEach(e -> lang.entries.put(e.getKey(), e.getValue().getAsString()));
            } catch (Exception e) {
                throw new IllegalStateException("Bad lang file of " + ns, e);
            }
        }
        return lang;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
