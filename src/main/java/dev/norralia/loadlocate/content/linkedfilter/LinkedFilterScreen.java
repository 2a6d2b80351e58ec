/*
 * Draws the Linked Filter menu and turns clicks into menu changes. Up to two cards are drawn,
 * starting at the entry given by menu.scroll, each with its power lamp and number read from
 * menu.powers and its filter item's name. Each button changes the client menu first and then sends
 * a LinkedFilterAction packet so the server menu makes the same change. containerTick keeps the
 * button states in line with the menu. Scrolling with the mouse wheel moves the window of cards,
 * and the menu lays its ghost slots out again.
 */
package dev.norralia.loadlocate.content.linkedfilter;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;
import com.simibubi.create.foundation.utility.CreateLang;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.network.LLPackets;
import dev.norralia.loadlocate.util.LLLang;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.gui.element.GuiGameElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Scrollable, live-powered GUI for the Linked Filter (214x128).
 *
 * Each card is 40px tall:
 *   header:  Link / Signal / Filter labels, trash button on the right
 *   row:     two frequency slots, power lamp and number, filter slot, item name
 *   status:  signal active / no signal
 */
public class LinkedFilterScreen extends AbstractSimiContainerScreen<LinkedFilterMenu> {

    /**
     * One 256x256 sheet: the 214x128 background sits at its origin, and the card and lamp sprites
     * sit below it.
     */
    private static final ResourceLocation SHEET = LoadLocate.asResource("textures/gui/linked_filter.png");

    /**
     * The card sprite starts at v 130, just under the 128-pixel-tall background, so the two
     * regions do not overlap.
     */
    private static final int CARD_U = 0, CARD_V = 130;       // 198x40 card
    /**
     * Both lamps are 10x10 sprites to the right of the 198-wide card sprite: lit at u 200, unlit
     * at u 212.
     */
    private static final int LAMP_ON_U = 200, LAMP_OFF_U = 212, LAMP_V = 130;

    private static final int TEXT_DARK = 0x3B3B3B;
    private static final int TEXT_FADED = 0x6E6152;
    private static final int GREEN = 0x2E7D32;
    private static final int RED = 0x8C3B34;
    /**
     * Used for the power number only when the channel is at full strength. RED is used for the
     * no-signal status line.
     */
    private static final int SIGNAL_RED = 0xE0342B;

    /**
     * These are kept as fields so that containerTick can update their highlight, active state and
     * tooltip.
     */
    private IconButton whitelist, blacklist, add, confirm;
    /**
     * Indexed by visible card position (0 or 1), not by entry index.
     */
    private final List<IconButton> removeButtons = new ArrayList<>();

    public LinkedFilterScreen(LinkedFilterMenu menu, Inventory inv, Component title) {
        // The title passed in is ignored; the screen always shows its own translated title.
        super(menu, inv, LLLang.component("gui.linked_filter.title"));
    }

    @Override
    protected void init() {
        // Room for the card stack plus the player inventory below it.
        setWindowSize(Math.max(LinkedFilterMenu.WIDTH, AllGuiTextures.PLAYER_INVENTORY.getWidth()),
                LinkedFilterMenu.HEIGHT + 4 + AllGuiTextures.PLAYER_INVENTORY.getHeight());
        // This has to come before super.init, which works out leftPos and topPos from the window
        // size and offset.
        setWindowOffset(-11, 5);
        super.init();

        int x = leftPos;
        int y = topPos;
        // The bottom bar sits below the cards: the second card starts at 62 and is 40 tall, so it
        // ends at 102.
        int barY = y + 104;

        whitelist = new IconButton(x + 34, barY + 3, AllIcons.I_WHITELIST);
        whitelist.withCallback(() -> {
            // The local flag is set right away so the highlight changes on the next tick without
            // waiting for the server.
            menu.blacklist = false;
            PacketDistributor.sendToServer(new LLPackets.LinkedFilterAction(LLPackets.LinkedFilterAction.WHITELIST, 0));
        });
        whitelist.setToolTip(CreateLang.translateDirect("gui.filter.allow_list"));

        blacklist = new IconButton(x + 54, barY + 3, AllIcons.I_BLACKLIST);
        blacklist.withCallback(() -> {
            menu.blacklist = true;
            PacketDistributor.sendToServer(new LLPackets.LinkedFilterAction(LLPackets.LinkedFilterAction.BLACKLIST, 0));
        });
        blacklist.setToolTip(CreateLang.translateDirect("gui.filter.deny_list"));

        add = new IconButton(x + LinkedFilterMenu.WIDTH - 62, barY + 3, AllIcons.I_ADD);
        add.withCallback(() -> {
            // The packet is only sent when the client copy had room, so a click at the cap sends
            // nothing.
            if (menu.addEntry())
                PacketDistributor.sendToServer(new LLPackets.LinkedFilterAction(LLPackets.LinkedFilterAction.ADD, 0));
        });
        add.setToolTip(LLLang.component("gui.linked_filter.add"));

        confirm = new IconButton(x + LinkedFilterMenu.WIDTH - 33, barY + 3, AllIcons.I_CONFIRM);
        confirm.withCallback(() -> minecraft.player.closeContainer());

        addRenderableWidgets(whitelist, blacklist, add, confirm);

        // One trash button over the right edge of each visible card.
        removeButtons.clear();
        for (int v = 0; v < LinkedFilterMenu.VISIBLE_CARDS; v++) {
            final int visible = v;
            // x offset 8 + 198 - 21 = 185; y offset is cardY(v) + 11, so 29 for the top card and
            // 73 for the second.
            IconButton remove = new IconButton(x + LinkedFilterMenu.CARD_X + LinkedFilterMenu.CARD_W - 21,
                    y + LinkedFilterMenu.cardY(v) + 11, AllIcons.I_TRASH);
            remove.withCallback(() -> {
                // The index is worked out at click time from the current scroll. For example, with
                // scroll 3 the second card removes entry 4, and that same index is sent to the
                // server.
                int index = menu.scroll + visible;
                menu.removeEntry(index);
                PacketDistributor.sendToServer(new LLPackets.LinkedFilterAction(LLPackets.LinkedFilterAction.REMOVE, index));
            });
            remove.setToolTip(LLLang.component("gui.linked_filter.remove"));
            removeButtons.add(remove);
            addRenderableWidget(remove);
        }

        // Places the slots for the current scroll, which init may be re-run with, for example
        // after a resize.
        menu.layoutSlots();
    }

    @Override
    protected void containerTick() {
        // Closes the screen once the main-hand stack no longer matches the filter being edited,
        // for example after switching hotbar slots.
        if (!ItemStack.matches(menu.player.getMainHandItem(), menu.contentHolder))
            menu.player.closeContainer();
        super.containerTick();

        whitelist.green = !menu.blacklist;
        blacklist.green = menu.blacklist;

        // Greys out the add button at MAX_ENTRIES and gives it the "full" tooltip in place of the
        // "add" one.
        add.active = menu.entries < LinkedListFilterItem.MAX_ENTRIES;
        add.setToolTip(LLLang.component(add.active ? "gui.linked_filter.add" : "gui.linked_filter.full"));

        for (int v = 0; v < LinkedFilterMenu.VISIBLE_CARDS; v++) {
            // A card position with no entry behind it loses its trash button. For example, with
            // one entry and scroll 0, only the top button stays.
            boolean shown = menu.scroll + v < menu.entries;
            removeButtons.get(v).visible = shown;
            removeButtons.get(v).active = shown;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only scrolling over the card area (rows 14 to 104) moves the list; anywhere else falls
        // through to the default handling.
        if (mouseX >= leftPos && mouseX < leftPos + LinkedFilterMenu.WIDTH
                && mouseY >= topPos + 14 && mouseY < topPos + 104) {
            // signum turns any wheel delta into a single step, so trackpad fractions like 0.3 also
            // move one card. Scrolling up (positive) lowers the scroll, and setScroll clamps the
            // value to 0..maxScroll.
            menu.setScroll(menu.scroll - (int) Math.signum(scrollY));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        // Player inventory below the card stack, centered over the widened window.
        int invX = getLeftOfCentered(AllGuiTextures.PLAYER_INVENTORY.getWidth());
        // Same 4-pixel gap below the 128-pixel card area that init reserved in the window height.
        int invY = topPos + LinkedFilterMenu.HEIGHT + 4;
        renderPlayerInventory(graphics, invX, invY);

        int x = leftPos;
        int y = topPos;

        // Card stack background.
        graphics.blit(SHEET, x, y, 0, 0, LinkedFilterMenu.WIDTH, LinkedFilterMenu.HEIGHT, 256, 256);

        // Title.
        graphics.drawString(font, title, x + 8, y + 3, 0xEAEAEA, true);

        // Visible cards.
        for (int v = 0; v < LinkedFilterMenu.VISIBLE_CARDS; v++) {
            int e = menu.scroll + v;
            // Entries follow each other, so once one is past the count, every later card position
            // is empty too.
            if (e >= menu.entries)
                break;
            int cx = x + LinkedFilterMenu.CARD_X;
            int cy = y + LinkedFilterMenu.cardY(v);
            graphics.blit(SHEET, cx, cy, CARD_U, CARD_V, LinkedFilterMenu.CARD_W, LinkedFilterMenu.CARD_H, 256, 256);

            // Headers: LINK [freq slots]   SIGNAL On/Off   FILTER [item slot]
            graphics.drawString(font, LLLang.component("gui.linked_filter.link"), cx + 6, cy + 3, TEXT_DARK, false);
            graphics.drawString(font, LLLang.component("gui.linked_filter.signal"), cx + 52, cy + 3, TEXT_DARK, false);
            graphics.drawString(font, LLLang.component("gui.linked_filter.filter"), cx + 88, cy + 3, TEXT_DARK, false);

            // Guards the array read even though entries is capped at the array length.
            int power = e < menu.powers.length ? menu.powers[e] : 0;
            // Only full strength (15) counts as active, the same rule the filter uses when
            // matching. A power of 14 still shows its number but with an unlit lamp.
            boolean active = power >= LinkSignal.MAX;

            // Power lamp + number.
            graphics.blit(SHEET, cx + 52, cy + 15, active ? LAMP_ON_U : LAMP_OFF_U, LAMP_V, 10, 10, 256, 256);
            graphics.drawString(font, String.valueOf(power), cx + 66, cy + 16, active ? SIGNAL_RED : TEXT_FADED, false);

            // Name of the filter item, truncated to fit the card.
            ItemStack target = menu.ghostInventory.getStackInSlot(e * LinkedListFilterItem.SLOTS_PER_ENTRY + 2);
            Component name = target.isEmpty()
                    ? LLLang.component("gui.linked_filter.empty_entry")
                    : target.getHoverName();
            // Cuts the name to 64 pixels so it stays inside the card.
            String shown = font.plainSubstrByWidth(name.getString(), 64);
            graphics.drawString(font, shown, cx + 110, cy + 15, active ? TEXT_DARK : TEXT_FADED, false);

            // Status line.
            graphics.drawString(font,
                    LLLang.component(active ? "gui.linked_filter.active" : "gui.linked_filter.no_signal"),
                    cx + 110, cy + 26, active ? GREEN : RED, false);
        }

        // Scroll range indicator in the title row.
        if (menu.entries > LinkedFilterMenu.VISIBLE_CARDS) {
            // Shown 1-based. For example, 5 entries at scroll 3 give first 4 and last min(5, 5) =
            // 5.
            int first = menu.scroll + 1;
            int last = Math.min(menu.entries, menu.scroll + LinkedFilterMenu.VISIBLE_CARDS);
            Component range = LLLang.component("gui.linked_filter.scroll", first, last, menu.entries);
            graphics.drawString(font, range,
                    x + LinkedFilterMenu.WIDTH - 8 - font.width(range), y + 3, 0xC6C6C6, true);
        }

        // The filter item itself in the bottom bar.
        GuiGameElement.of(menu.contentHolder).at(x + 8, y + 108, 0).render(graphics);
    }
}
