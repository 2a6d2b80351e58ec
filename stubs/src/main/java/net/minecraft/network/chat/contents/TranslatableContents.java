// Stand-in for Minecraft's TranslatableContents: a lang key with its arguments, filled in from the lang files.
package net.minecraft.network.chat.contents;

import java.util.Arrays;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String key, Object[] args) implements ComponentContents {
    public String getKey() {
        return key;
    }

    @Override
    public String text() {
        String pattern = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(++i);
            int index = -1;
            if (Character.isDigit(d) && i + 2 < pattern.length() && pattern.charAt(i + 1) == '$') {
                index = d - '1';
                i += 2;
                d = pattern.charAt(i);
            }
            if (d == '%') {
                out.append('%');
            } else {
                int arg = index >= 0 ? index : next++;
                // A missing argument becomes empty text here; in Minecraft an index out of range
                // leaves the whole pattern shown unformatted.
                Object a = arg < args.length ? args[arg] : "";
                out.append(a instanceof Component comp ? comp.getString() : String.valueOf(a));
            }
        }
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + Arrays.hashCode(args);
    }
}
