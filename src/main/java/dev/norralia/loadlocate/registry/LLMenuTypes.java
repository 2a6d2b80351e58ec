/*
 * Registers two menu types, each paired with a screen factory that sits behind a supplier so
 * screen classes are only reached when a screen is made.
 */
package dev.norralia.loadlocate.registry;

import com.tterrag.registrate.util.entry.MenuEntry;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.content.chartingtable.ChartingTableMenu;
import dev.norralia.loadlocate.content.chartingtable.ChartingTableScreen;
import dev.norralia.loadlocate.content.linkedfilter.LinkedFilterMenu;
import dev.norralia.loadlocate.content.linkedfilter.LinkedFilterScreen;

public class LLMenuTypes 
{
    /**
     * Uses a fromNetwork factory, while the filter menu below uses its constructor directly as the
     * factory.
     */
    public static final MenuEntry<ChartingTableMenu> CHARTING_TABLE =
        LoadLocate.REGISTRATE.menu("charting_table", 
                ChartingTableMenu::fromNetwork, 
                () -> ChartingTableScreen::new)
                .register();

    public static final MenuEntry<LinkedFilterMenu> LINKED_FILTER =
        LoadLocate.REGISTRATE.menu("linked_filter",
                LinkedFilterMenu::new,
                () -> LinkedFilterScreen::new)
                .register();

    /**
     * Empty; calling it only triggers the static registrations.
     */
    public static void register() { }
}
