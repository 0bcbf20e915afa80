package com.selvitor.metinupgrade.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;

/**
 * A button drawn in the forge's colours. Primary marks the main action, violet the forge's own
 * controls, available a recipe that can be crafted now.
 */
public class ForgeButton extends Button {
    private static final int AVAILABLE = 0xFF7ADDA8;

    private boolean primary, violet, available;

    /**
     * The wrapper forwards presses to the original button, so its OnPress runs unchanged.
     * Narration uses the default.
     */
    private ForgeButton(Button button) {
        super(button.getX(), button.getY(), button.getWidth(), button.getHeight(), button.getMessage(),
                pressed -> button.onPress(), DEFAULT_NARRATION);
        setTooltip(button.getTooltip());
    }

    /**
     * Keeps the button's bounds, message, tooltip and action.
     */
    public static ForgeButton wrap(Button button) {
        return new ForgeButton(button);
    }

    public void setPrimary(boolean primary) { this.primary = primary; }
    public void setViolet(boolean violet) { this.violet = violet; }
    public void setAvailable(boolean available) { this.available = available; }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), right = x + getWidth(), bottom = y + getHeight();
        // The frame lights up violet for the main action and under the mouse; a disabled button
        // stays muted.
        int frame = !active ? 0xFF3A3546 : primary || isHoveredOrFocused() ? ForgeScreen.VIOLET : violet ? 0xFF6B3F8A : ForgeScreen.MUTED;
        graphics.fill(x, y, right, bottom, frame);
        // The 1 px inset leaves the frame colour as a border. The lighter fill is used only for an
        // active primary button.
        graphics.fill(x + 1, y + 1, right - 1, bottom - 1, primary && active ? 0xFF3B2250 : 0xFF16121F);
        int color = !active ? ForgeScreen.MUTED : available ? AVAILABLE : ForgeScreen.TEXT;
        // (height - 8) / 2 centres an 8 px text line. For example, a 20 px button draws its text
        // at y + 6.
        graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), x + getWidth() / 2, y + (getHeight() - 8) / 2, color);
    }
}
