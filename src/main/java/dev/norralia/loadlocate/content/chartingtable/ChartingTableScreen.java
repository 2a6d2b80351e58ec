/*
 * Client screen for the charting table menu: three coordinate boxes, a map preview marked with a
 * red X, and a generate button. Each tick, containerTick locks and clears the boxes while slot 1
 * holds an item, and enables the button only while slot 0 holds one. The preview draws a filled
 * map's canvas when the client has its data, and otherwise works out the centre a blank map would
 * get; the X position comes from previewTarget, which prefers the compass and falls back to the
 * boxes. Pressing the button sends the table pos plus the typed coordinates, with the table's own
 * coordinate replacing any empty or unparseable box.
 */
package dev.norralia.loadlocate.content.chartingtable;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.client.ClientTrackerCache;
import dev.norralia.loadlocate.network.LLPackets;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.tracking.Located;
import dev.norralia.loadlocate.tracking.TrackerData;
import dev.norralia.loadlocate.util.LLLang;

import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Charting table UI over the panel texture {@code textures/gui/charting_table.png}:
 * coordinate fields, a map preview with the target marked, and a generate button.
 *
 * <p>The button sends the typed coordinates (or the table's position for empty fields);
 * the server resolves the actual target.
 */
public class ChartingTableScreen extends AbstractContainerScreen<ChartingTableMenu> {
    /**
     * Drawn from a 256×256 sheet, of which the panel uses the top-left 229×240.
     */
    private static final ResourceLocation PANEL = LoadLocate.asResource("textures/gui/charting_table.png");

    // map preview placement and scale, text colour
    private static final int MAP_X = 90;
    private static final int MAP_Y = 27;
    private static final int MAP_SIZE = 100;
    /**
     * 100 / 128 = 0.78125, which shrinks the 128-pixel map canvas to 100 screen pixels.
     */
    private static final float MAP_SCALE = MAP_SIZE / 128.0F;
    private static final int TEXT_COLOR = 0xFFE596;

    private EditBox xBox;
    private EditBox yBox;
    private EditBox zBox;

    private GenerateButton generate;

    /**
     * Last seen compass presence; the boxes are reset only when it changes, and after removing a
     * compass they stay empty rather than refilling with the table pos.
     */
    private boolean lockedByCompass;

    public ChartingTableScreen(ChartingTableMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel size comes from the menu so the menu's slot coordinates line up with the texture.
        this.imageWidth = ChartingTableMenu.WIDTH;
        this.imageHeight = ChartingTableMenu.HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        // Arguments are the panel-relative field rectangle; the x field at (98, 7), 30 wide,
        // becomes an edit box at leftPos + 101, topPos + 11, 25 wide.
        xBox = coordBox(98, 7, 30, "x");
        yBox = coordBox(140, 7, 16, "y");
        zBox = coordBox(168, 7, 34, "z");

        BlockPos pos = menu.table.getBlockPos();
        xBox.setValue(String.valueOf(pos.getX()));
        yBox.setValue(String.valueOf(pos.getY()));
        zBox.setValue(String.valueOf(pos.getZ()));

        // The button's face is part of the panel texture; only overlays are drawn by the widget.
        generate = addRenderableWidget(new GenerateButton(leftPos + 90, topPos + 134, 99, 17));
    }

    private EditBox coordBox(int x, int y, int w, String name) {
        // borderless coordinate field drawn over the panel; accepts an optional minus and up to 8 digits
        EditBox box = new EditBox(font, leftPos + x + 3, topPos + y + 4, w - 5, 12,
                LLLang.component("gui.charting_table." + name));
        box.setBordered(false);
        box.setTextColor(TEXT_COLOR);
        box.setTextColorUneditable(0x80FFE79D);
        box.setMaxLength(9);
        // Allows "" and a lone "-" so typing can begin with a minus; both fail parse and count as
        // empty. Nine characters fit a minus plus 8 digits, and 99,999,999 stays within int range.
        box.setFilter(s -> s.matches("-?\\d{0,8}"));
        return addRenderableWidget(box);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Any item in slot 1 counts, not only a compass.
        boolean compass = menu.getSlot(ChartingTableBlockEntity.SLOT_COMPASS).hasItem();
        if (compass != lockedByCompass) {
            lockedByCompass = compass;
            for (EditBox box : new EditBox[]{xBox, yBox, zBox}) {
                box.setEditable(!compass);
                if (compass) {
                    box.setValue("");
                    box.setFocused(false);
                }
            }
        }
        // The server still refuses to generate when the map slot is empty or holds a non-map.
        generate.active = menu.getSlot(ChartingTableBlockEntity.SLOT_MAP).hasItem();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // while a coordinate box is focused, keys other than Escape go only to it, so
        // e.g. the inventory key doesn't close the menu
        if (xBox.isFocused() || yBox.isFocused() || zBox.isFocused()) {
            // Escape still reaches the superclass so the screen can close.
            if (keyCode == InputConstants.KEY_ESCAPE) {
                return super.keyPressed(keyCode, scanCode, modifiers);
            }
            // When several boxes report focus, x wins over y, and y over z; the key is consumed
            // either way.
            EditBox focused = xBox.isFocused() ? xBox : (yBox.isFocused() ? yBox : zBox);
            focused.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after the superclass render so tooltips sit above the panel and slots.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.enableBlend();
        // Blending is enabled first, so translucent texture pixels blend over the world behind.
        graphics.blit(PANEL, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
        renderMapPreview(graphics);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // no title or inventory labels
    }

    /** renders a filled map's texture and marks the target with a red X (clamped to the map's edge) */
    private void renderMapPreview(GuiGraphics graphics) {
        ItemStack mapStack = menu.getSlot(ChartingTableBlockEntity.SLOT_MAP).getItem();
        if (mapStack.isEmpty() || minecraft == null || minecraft.level == null) {
            return;
        }

        int x0 = leftPos + MAP_X;
        int y0 = topPos + MAP_Y;
        // Scale stays 0 when there is no map data, matching a blank map.
        MapItemSavedData data = null;
        MapId mapId = null;
        int scale = 0;
        int centerX;
        int centerZ;

        // Only filled maps draw a canvas; a blank map, a missing id, or data the client lacks goes
        // to the computed-centre branch.
        if (mapStack.is(Items.FILLED_MAP)) {
            mapId = mapStack.get(DataComponents.MAP_ID);
            data = mapId == null ? null : MapItem.getSavedData(mapId, minecraft.level);
        }

        Optional<Located> target = previewTarget();
        if (data != null) {
            graphics.pose().pushPose();
            graphics.pose().translate(x0, y0, 1.0F);
            graphics.pose().scale(MAP_SCALE, MAP_SCALE, 1.0F);
            // 0xF000F0 is full-bright packed light, so the canvas ignores world lighting.
            minecraft.gameRenderer.getMapRenderer().render(graphics.pose(), graphics.bufferSource(), mapId, data, true, 0xF000F0);
            // Submits the buffered map geometry now, before the pose pops, so the X drawn later
            // lands above it.
            graphics.flush();
            graphics.pose().popPose();
            centerX = data.centerX;
            centerZ = data.centerZ;
            scale = data.scale;
        } else {
            if (target.isEmpty()) {
                return;
            }
            // centre an empty map would get at scale 0
            int size = 128;
            // Target x = 200: floor(264 / 128) = 2, giving a centre of 2·128 + 64 − 64 = 256; x =
            // −10: floor(54 / 128) = 0, giving a centre of 0.
            int cx = Mth.floor((target.get().pos().x + 64.0D) / size);
            int cz = Mth.floor((target.get().pos().z + 64.0D) / size);
            centerX = cx * size + size / 2 - 64;
            centerZ = cz * size + size / 2 - 64;
        }

        // A filled map from another dimension gets no X; the blank-map branch never checks
        // dimension.
        if (target.isEmpty() || data != null && !data.dimension.equals(target.get().dimension())) {
            return;
        }

        // Blocks per map pixel; with scale 1, centre 0 and target x = 100, fx = 50 and px = 114,
        // while x = 300 gives 214, clamped to 128.
        int step = 1 << scale;
        float fx = (float) (target.get().pos().x - centerX) / step;
        float fz = (float) (target.get().pos().z - centerZ) / step;
        float px = Mth.clamp(64.0F + fx, 0.0F, 128.0F);
        float pz = Mth.clamp(64.0F + fz, 0.0F, 128.0F);
        // For px = 114, the X lands at x0 + 114 × 0.78125 ≈ x0 + 89.
        drawX(graphics, x0 + px * MAP_SCALE, y0 + pz * MAP_SCALE);
    }

    private void drawX(GuiGraphics graphics, float cx, float cy) {
        // the vanilla red X map decoration sprite
        TextureAtlasSprite sprite = minecraft.getMapDecorationTextures()
                .get(new MapDecoration(
                        MapDecorationTypes.RED_X,
                        (byte) 0, (byte) 0, (byte) 8, Optional.empty()));
        graphics.pose().pushPose();
        // Shifting by 4 centres the 8×8 sprite, and z 5 places it above the map drawn at z 1.
        graphics.pose().translate(cx - 4, cy - 4, 5.0F);
        graphics.blit(0, 0, 0, 8, 8, sprite);
        graphics.pose().popPose();
    }

    /** target shown in the preview: the compass in slot 1 if any, otherwise the coordinate boxes */
    private Optional<Located> previewTarget() {
        // A tracked compass whose target the client cache doesn't currently hold falls through to
        // the lodestone and spawn cases.
        ItemStack compass = menu.getSlot(ChartingTableBlockEntity.SLOT_COMPASS).getItem();
        if (compass.is(Items.COMPASS)) {
            TrackerData data = compass.get(LLDataComponents.TRACKER.get());
            if (data != null) {
                Optional<Located> live = ClientTrackerCache.current(data);
                if (live.isPresent()) {
                    return live;
                }
            }
            LodestoneTracker lodestone = compass.get(DataComponents.LODESTONE_TRACKER);
            if (lodestone != null && lodestone.target().isPresent()) {
                // lodestone compass: its remembered position
                GlobalPos gp = lodestone.target().get();
                return Optional.of(Located.of(gp));
            }
            // a plain compass points at the world spawn
            return Optional.of(Located.of(minecraft.level.dimension(),
                    minecraft.level.getSharedSpawnPos()));
        }
        Integer x = parse(xBox);
        Integer y = parse(yBox);
        Integer z = parse(zBox);
        // x and z are required, while a missing y defaults to 64; 0.5 is added to each to reach
        // the block centre.
        if (x == null || z == null) {
            return Optional.empty();
        }
        return Optional.of(new Located(minecraft.level.dimension(),
                new Vec3(x + 0.5, (y == null ? 64 : y) + 0.5, z + 0.5)));
    }

    @Nullable
    private static Integer parse(EditBox box) {
        try {
            // Surrounding whitespace is ignored; an empty string, "-" or another non-integer gives
            // null.
            return Integer.parseInt(box.getValue().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * While a compass is in slot 1 the boxes are empty, so the table pos is sent, and the server
     * then resolves the target from the compass.
     */
    private void onGenerate() {
        // empty boxes fall back to the table's own position; the server resolves the actual target
        Integer x = parse(xBox);
        Integer y = parse(yBox);
        Integer z = parse(zBox);
        BlockPos pos = menu.table.getBlockPos();
        PacketDistributor.sendToServer(new LLPackets.ChartingGenerate(pos,
                x == null ? pos.getX() : x,
                y == null ? pos.getY() : y,
                z == null ? pos.getZ() : z));
    }

    /** GENERATE button: drawn by the panel texture; darkened when inactive, lightened on hover */
    private class GenerateButton extends AbstractButton {
        GenerateButton(int x, int y, int w, int h) {
            super(x, y, w, h, LLLang.component("gui.charting_table.generate"));
        }

        @Override
        public void onPress() {
            onGenerate();
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // 0x66000000 is a translucent black darkening an inactive button, and 0x30FFFFFF a
            // faint white when hovered; no label is drawn because the text is in the texture.
            if (!active) {
                graphics.fill(getX(), getY(), getX() + width, getY() + height, 0x66000000);
            } else if (isHovered()) {
                graphics.fill(getX(), getY(), getX() + width, getY() + height, 0x30FFFFFF);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            // Narration reads the button's message component.
            defaultButtonNarrationText(output);
        }
    }
}
