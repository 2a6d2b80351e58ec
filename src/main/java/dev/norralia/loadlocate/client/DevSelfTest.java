package dev.norralia.loadlocate.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.content.chartingtable.ChartingTableBlockEntity;
import dev.norralia.loadlocate.content.linkedfilter.LinkedFilterMenu;
import dev.norralia.loadlocate.network.LLPackets;
import dev.norralia.loadlocate.registry.LLCreativeTab;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Opt-in automated walkthrough: launched with {@code -Dloadlocate.selftest=true} this places a
 * charting table and a chunk loader tower near the player, then steps through each feature — charting
 * table generation, chunk loader goggle view, the linked-list filter UI and the creative tab —
 * capturing screenshots along the way. Exceptions in a step are logged (not thrown) so one broken
 * step doesn't stop the rest from being exercised.
 */
public class DevSelfTest {
    /**
     * Counts ticks since the player entered a world; reset to 0 whenever there is no level or
     * player.
     */
    private static int ticksInWorld;
    /**
     * Index of the next step to run; never reset, so the walkthrough runs once per game session.
     */
    private static int step;
    private static final List<Runnable> STEPS = new ArrayList<>();

    private static BlockPos tablePos;

    public static void init(IEventBus modBus) {
        // Reads a JVM system property; without it no tick listener is added and nothing here runs.
        if (!Boolean.getBoolean("loadlocate.selftest")) return;
        LoadLocate.LOGGER.warn("Load & Locate self-test enabled");
        NeoForge.EVENT_BUS.addListener(DevSelfTest::onTick);
    }

    /**
     * Runs the command on the integrated server thread with output suppressed; does nothing when
     * not in singleplayer.
     */
    private static void cmd(String command) {
        var server = Minecraft.getInstance().getSingleplayerServer();
        if (server == null) return;
        server.execute(() -> server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack().withSuppressedOutput(), command));
    }

    private static void screenshot(String name) {
        Minecraft mc = Minecraft.getInstance();
        // The pause screen would cover the capture, so it is closed first.
        if (mc.screen instanceof PauseScreen) {
            mc.setScreen(null);
        }
        // Screenshot capture must run on the render thread, so it is queued rather than called
        // directly.
        RenderSystem.recordRenderCall(() -> Screenshot.grab(mc.gameDirectory, name + ".png",
                mc.getMainRenderTarget(), c -> LoadLocate.LOGGER.info("Screenshot {}: {}", name, c.getString())));
    }

    private static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            ticksInWorld = 0;
            return;
        }
        ticksInWorld++;
        // Keeps the game running if the window loses focus, since a paused game would stall the
        // step timer.
        mc.options.pauseOnLostFocus = false;
        // Steps are built once, after the player position is settled, since they are placed
        // relative to it.
        if (ticksInWorld == 60 && STEPS.isEmpty()) buildSteps();
        // One step every 40 ticks, starting 60 ticks after joining.
        if (ticksInWorld >= 60 && (ticksInWorld - 60) % 40 == 0 && step < STEPS.size()) {
            LoadLocate.LOGGER.info("Self-test step {}", step);
            try {
                STEPS.get(step).run();
            } catch (Exception e) {
                LoadLocate.LOGGER.error("Self-test step {} failed", step, e);
            }
            step++;
        }
    }

    private static void buildSteps() {
        Minecraft mc = Minecraft.getInstance();
        BlockPos p = mc.player.blockPosition();
        // Table two blocks north and tower three blocks east of where the player stood at tick 60.
        tablePos = p.north(2);
        BlockPos loaderBase = p.east(3);

        String ns = LoadLocate.MODID;
        STEPS.add(() -> {
            // World prep, test blocks and a starting kit.
            cmd("gamemode creative @a");
            cmd("time set noon");
            cmd("weather clear");

            cmd("setblock " + tablePos.getX() + " " + tablePos.getY() + " " + tablePos.getZ()
                    + " " + ns + ":charting_table[facing=south]");

            // Chunk-loader tower: creative motor -> chunk loader -> shaft, plus a second loader beside it.
            cmd("setblock " + loaderBase.getX() + " " + loaderBase.getY() + " " + loaderBase.getZ()
                    + " create:creative_motor[facing=up]");
            cmd("setblock " + loaderBase.getX() + " " + (loaderBase.getY() + 1) + " " + loaderBase.getZ()
                    + " " + ns + ":chunk_loader[facing=west]");
            cmd("setblock " + loaderBase.getX() + " " + (loaderBase.getY() + 2) + " " + loaderBase.getZ()
                    + " create:shaft[axis=y]");
            cmd("setblock " + (loaderBase.getX() + 2) + " " + loaderBase.getY() + " " + loaderBase.getZ()
                    + " " + ns + ":chunk_loader[facing=west]");
            cmd("clear @a");
            cmd("give @a minecraft:map 3");
            cmd("give @a minecraft:compass");
            cmd("give @a " + ns + ":microchip");
            cmd("give @a " + ns + ":injector");
            cmd("give @a " + ns + ":chunk_loader");
            cmd("give @a " + ns + ":charting_table");
            cmd("give @a " + ns + ":microchip_base");
            cmd("give @a minecraft:lodestone");
        });

        // Face the loader tower and screenshot the world.
        STEPS.add(() -> {
            // Yaw -90 faces east, toward the tower.
            mc.player.setYRot(-90f); // face the loader tower (east)
            mc.player.setXRot(20f);
        });
        STEPS.add(() -> screenshot("selftest_world"));

        // Open the charting table by using it on its top face.
        STEPS.add(() -> {
            // Yaw 180 faces north, toward the table.
            mc.player.setYRot(180f); // face the table (north)
            mc.player.setXRot(10f);
            // Aims at the middle of the top face: block centre plus half a block up.
            Vec3 hit = Vec3.atCenterOf(tablePos).add(0, 0.5, 0);
            mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(hit, Direction.UP, tablePos, false));
        });
        STEPS.add(() -> screenshot("selftest_charting_table"));

        // Insert an empty map into the charting table on the server, then generate a chart.
        STEPS.add(() -> {
            var server = mc.getSingleplayerServer();
            if (server == null) return;
            BlockPos tp = tablePos;
            // The block entity is changed on the server thread, since the integrated server owns
            // world state.
            server.execute(() -> {
                var be = server.overworld().getBlockEntity(tp);
                if (be instanceof ChartingTableBlockEntity t) {
                    // Slot 0 receives the blank map that chart generation needs.
                    t.inventory.setStackInSlot(ChartingTableBlockEntity.SLOT_MAP, new ItemStack(Items.MAP));
                }
            });
        });
        STEPS.add(() -> {
            // Chart a spot offset from the player.
            BlockPos pp = mc.player.blockPosition();
            // Asks the server to chart a spot 20 blocks east and 30 blocks north of the player's
            // current position.
            PacketDistributor.sendToServer(
                    new LLPackets.ChartingGenerate(tablePos,
                            pp.getX() + 20, pp.getY(), pp.getZ() - 30));
        });
        STEPS.add(() -> screenshot("selftest_charting_generated"));

        // Chunk-loader tower seen through goggles.
        STEPS.add(() -> {
            // Closes the charting table screen so it does not cover the world screenshots.
            if (mc.screen != null) mc.screen.onClose();
            cmd("item replace entity @a armor.head with create:goggles");
            // Glass block west of the loader.
            cmd("setblock " + (loaderBase.getX() - 3) + " " + (loaderBase.getY() + 1) + " " + loaderBase.getZ()
                    + " minecraft:glass");
            // Stand west of the tower, looking down at it.
            cmd("tp @a " + (loaderBase.getX() - 2.5) + " " + (loaderBase.getY() + 2)
                    + " " + (loaderBase.getZ() + 0.5) + " -90 32");
        });
        STEPS.add(() -> screenshot("selftest_loader_top"));

        // Step down and level the view at the tower.
        STEPS.add(() -> cmd("tp @a " + (loaderBase.getX() - 2.5) + " " + loaderBase.getY()
                + " " + (loaderBase.getZ() + 0.5) + " -90 0"));
        STEPS.add(() -> screenshot("selftest_loader_goggles"));

        // Give the linked-list filter and some items to put into it.
        STEPS.add(() -> {
            if (mc.screen != null) mc.screen.onClose();
            // Clears the inventory so only the filter and the two test stacks are present.
            cmd("clear @a");
            cmd("item replace entity @a hotbar.0 with " + ns + ":linked_list_filter");
            cmd("item replace entity @a hotbar.1 with minecraft:iron_ingot 16");
            cmd("item replace entity @a hotbar.2 with minecraft:redstone_torch 4");
        });
        STEPS.add(() -> {
            // Use the filter from hotbar slot 0 to open its menu.
            mc.player.getInventory().selected = 0;
            mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        });
        STEPS.add(() -> screenshot("selftest_filter_empty"));

        // Add three blank entries, both locally and through the server action.
        STEPS.add(() -> {
            var open = mc.player.containerMenu;
            if (open instanceof LinkedFilterMenu menu) {
                // Each entry is added on the client for the screen and sent to the server so both
                // menus stay in step.
                for (int i = 0; i < 3; i++) {
                    menu.addEntry();
                    PacketDistributor.sendToServer(
                            new LLPackets.LinkedFilterAction(LLPackets.LinkedFilterAction.ADD, 0));
                }
                // Scroll back to the top so the new entries are visible in the next screenshot.
                menu.setScroll(0);
            }
        });
        STEPS.add(() -> screenshot("selftest_filter_entries"));

        // Drive the ghost slots with real menu clicks: carry items from player slots onto them
        // and put the rest back, logging the menu state before and after.
        STEPS.add(() -> {
            LoadLocate.LOGGER.info("Filter debug menu class={} screen={}",
                    mc.player.containerMenu.getClass().getSimpleName(), mc.screen);
            var open = mc.player.containerMenu;
            if (open instanceof LinkedFilterMenu menu) {
                LoadLocate.LOGGER.info("Filter debug before: carried={} hotbar0={} slot27={} slot28={}",
                        menu.getCarried(), mc.player.getInventory().getItem(0),
                        menu.getSlot(27).getItem(), menu.getSlot(28).getItem());
                // Each pair of clicks picks up a stack from a player slot and places it on a ghost
                // slot; the clicks in between put the carried stack back into a player slot.
                mc.gameMode.handleInventoryMouseClick(menu.containerId, 28, 0, ClickType.PICKUP, mc.player);
                mc.gameMode.handleInventoryMouseClick(menu.containerId, 38, 0, ClickType.PICKUP, mc.player);
                mc.gameMode.handleInventoryMouseClick(menu.containerId, 28, 0, ClickType.PICKUP, mc.player);
                mc.gameMode.handleInventoryMouseClick(menu.containerId, 29, 0, ClickType.PICKUP, mc.player);
                mc.gameMode.handleInventoryMouseClick(menu.containerId, 36, 0, ClickType.PICKUP, mc.player);
                mc.gameMode.handleInventoryMouseClick(menu.containerId, 29, 0, ClickType.PICKUP, mc.player);
                LoadLocate.LOGGER.info("Filter debug after: carried={} ghost36={} ghost38={}",
                        menu.getCarried(),
                        menu.ghostInventory.getStackInSlot(0),
                        menu.ghostInventory.getStackInSlot(2));
            }
        });
        STEPS.add(() -> screenshot("selftest_filter_filled"));

        STEPS.add(() -> {
            if (mc.screen != null) mc.screen.onClose();
            mc.setScreen(new CreativeModeInventoryScreen(
                    mc.player, mc.player.connection.enabledFeatures(), false));
        });
        STEPS.add(() -> {
            // Lists the tab's items, or logs "no tab" when the key is not registered.
            var tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(LLCreativeTab.KEY);
            LoadLocate.LOGGER.info("Creative tab items: {}", tab == null ? "no tab"
                    : tab.getDisplayItems().stream().map(st -> st.getItem().toString()).toList());
            screenshot("selftest_creative");
        });
        STEPS.add(() -> {
            if (mc.screen != null) mc.screen.onClose();
            LoadLocate.LOGGER.info("Self-test finished");
        });
    }
}
