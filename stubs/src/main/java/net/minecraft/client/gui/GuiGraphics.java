// Stand-in for Minecraft's GuiGraphics: draws nothing, keeps every text (and item) it is asked to draw.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The fill, gradient and line methods do nothing, and renderItem only keeps a copy of each
 * non-empty stack, unlike Minecraft's GuiGraphics, which draws them; text and tooltip calls only
 * record their strings, with tooltip lines split at newlines.
 */
public class GuiGraphics {
    /** Host: the strings drawn, in order (tooltip lines included). */
    public final List<String> text = new ArrayList<>();
    /** Host: the tooltip lines drawn, in order. */
    public final List<String> tooltips = new ArrayList<>();
    /** Host: the items drawn, in order. */
    public final List<ItemStack> items = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width, height;

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void hLine(int x1, int x2, int y, int color) {
    }

    public void vLine(int x, int y1, int y2, int color) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) items.add(stack.copy());
    }

    public int drawString(Font font, String s, int x, int y, int color) {
        return drawString(font, s, x, y, color, true);
    }

    public int drawString(Font font, String s, int x, int y, int color, boolean shadow) {
        if (s == null) return x;
        text.add(s);
        return x + font.width(s);
    }

    public int drawString(Font font, Component c, int x, int y, int color) {
        return drawString(font, c.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component c, int x, int y, int color, boolean shadow) {
        return drawString(font, c.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String s, int x, int y, int color) {
        drawString(font, s, x - font.width(s) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component c, int x, int y, int color) {
        drawCenteredString(font, c.getString(), x, y, color);
    }

    public void drawWordWrap(Font font, Component c, int x, int y, int width, int color) {
        for (String line : font.wrap(c.getString(), width)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    public void renderTooltip(Font font, Component c, int x, int y) {
        renderComponentTooltip(font, List.of(c), x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) {
            for (String part : line.getString().split("\n")) {
                text.add(part);
                tooltips.add(part);
            }
        }
    }
}
