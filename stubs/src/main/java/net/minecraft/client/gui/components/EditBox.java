// Stand-in for Minecraft's EditBox: a one-line text field with a length limit, a filter, a cursor and editing keys.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Text that would go past the length limit is dropped whole in this stub, while Minecraft's field
 * inserts as much of it as fits.
 */
public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259, KEY_DELETE = 261, KEY_RIGHT = 262, KEY_LEFT = 263;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean editable = true;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0, textColorUneditable = 0x707070;
    private Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int max) {
        maxLength = max;
        if (value.length() > max) setValue(value.substring(0, max));
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextColorUneditable(int color) {
        textColorUneditable = color;
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    /** Inserts at the cursor, as far as the length limit allows; the filter must accept the result. */
    public void insertText(String text) {
        String next = value.substring(0, cursor) + text + value.substring(cursor);
        if (next.length() > maxLength || !filter.test(next)) return;
        value = next;
        cursor += text.length();
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        // Any character is inserted here, while Minecraft inserts only characters allowed in chat
        // and returns false for the rest.
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only these four keys are handled here, while Minecraft's field also handles home, end,
        // selection, copy, cut and paste.
        switch (keyCode) {
            case KEY_BACKSPACE -> deleteAt(cursor - 1);
            case KEY_DELETE -> deleteAt(cursor);
            case KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            default -> {
                return false;
            }
        }
        return true;
    }

    private void deleteAt(int i) {
        if (i < 0 || i >= value.length()) return;
        String next = value.substring(0, i) + value.substring(i + 1);
        if (!filter.test(next)) return;
        value = next;
        cursor = i;
    }

    @Override
    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= getX() && my >= getY() && mx < getX() + width && my < getY() + height;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        return isMouseOver(mx, my) && button == 0;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, value, getX(), getY(), editable ? textColor : textColorUneditable, bordered);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add("title", getMessage());
    }
}
