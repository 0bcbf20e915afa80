/*
 * Draws the custom container screen for RpgMenu: framed panels, one socket per equipment slot with
 * its tier label, the player's inventory and hotbar grid, and a right-hand summary of the bonuses
 * read from menu.bonuses() on every frame. Before a slot click is passed on, the screen asks
 * menu.rejection whether the stack would be refused and shows the answer on the action bar.
 * Hovering a summary row adds a tooltip that repeats that bonus in a longer translated text.
 */
package com.selvitor.metinupgrade.client.screen;

import com.selvitor.metinupgrade.item.RpgAccessoryItem;
import com.selvitor.metinupgrade.menu.RpgMenu;
import com.selvitor.metinupgrade.rpg.RpgEquipment;

import java.math.BigDecimal;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public final class RpgScreen extends AbstractContainerScreen<RpgMenu> {
    /**
     * ARGB colours with full alpha; TEXT is for titles, MUTED for labels and GREEN for values
     * above zero.
     */
    private static final int TEXT = 0xFFE9D7FF, MUTED = 0xFFB6A6C6, GREEN = 0xFF79E8AD;

    public RpgScreen(RpgMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The size is wider than the vanilla container background so the summary panel, from x 179
        // to 293, fits beside the slots; a label y of 93 sits just above the inventory grid at y
        // 104.
        imageWidth = 300;
        imageHeight = 207;
        inventoryLabelY = 93;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partial, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        graphics.fill(x - 2, y - 2, x + imageWidth + 2, y + imageHeight + 2, 0xFF37263F);
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xFF110E19);
        graphics.fillGradient(x + 1, y + 1, x + imageWidth - 1, y + 26, 0xFF382147, 0xFF21162E);
        graphics.fill(x + 8, y + 25, x + imageWidth - 8, y + 26, 0xFF8E55AB);
        panel(graphics, x + 7, y + 32, x + 169, y + 86);
        panel(graphics, x + 179, y + 32, x + 293, y + 182);

        // Equipment sockets start at x 52 and are 26 px apart (slot 0 at 52, slot 1 at 78, and so
        // on); the 2-px frame around each one turns purple once the slot holds an item.
        for (int index = 0; index < RpgEquipment.SIZE; index++) {
            int leftSlot = x + 52 + index * 26, topSlot = y + 42;
            graphics.fill(leftSlot - 2, topSlot - 2, leftSlot + 20, topSlot + 20,
                    menu.getSlot(index).hasItem() ? 0xFF9B68C5 : 0xFF44334F);
            socket(graphics, leftSlot, topSlot);
            // The tier is drawn above the socket, in purple for tiers above 1 and in cyan
            // otherwise.
            if (menu.getSlot(index).getItem().getItem() instanceof RpgAccessoryItem accessory)
                graphics.drawCenteredString(font, "T" + accessory.tier, leftSlot + 9, y + 33,
                        accessory.tier > 1 ? 0xFFCC85EF : 0xFF8CDDDC);
            if (!menu.getSlot(index).hasItem())
                graphics.drawCenteredString(font, Component.literal("+"), leftSlot + 9, topSlot + 5, 0xFF665376);
        }

        // Sockets for the 27 main inventory slots start at y 104; the hotbar row at 162 leaves a
        // 4-px gap after the third row, which ends at 158.
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                socket(graphics, x + 7 + column * 18, y + 104 + row * 18);
        for (int column = 0; column < 9; column++) socket(graphics, x + 7 + column * 18, y + 162);

        graphics.drawCenteredString(font, Component.translatable("rpg.forgeborn.unique"), x + 88, y + 70, MUTED);
        var bonus = menu.bonuses();
        graphics.drawString(font, Component.translatable("rpg.forgeborn.summary"), x + 187, y + 39, TEXT, false);
        metric(graphics, x + 187, y + 54, "damage", bonus.damage(), false);
        metric(graphics, x + 187, y + 75, "health", bonus.health(), false);
        // Fractional bonuses are scaled to percent before display, so a lifesteal of 0.25 shows as
        // "+25 %".
        metric(graphics, x + 187, y + 96, "lifesteal", bonus.lifesteal() * 100.0, true);
        metric(graphics, x + 187, y + 117, "attack_speed", bonus.attackSpeed() * 100.0, true);
        metric(graphics, x + 187, y + 138, "armor", bonus.armor(), false);
        metric(graphics, x + 187, y + 159, "critical", bonus.critical() * 100.0, true);
        graphics.drawCenteredString(font, Component.translatable("rpg.forgeborn.equipped", bonus.equipped(), RpgEquipment.SIZE), x + 150, y + 192, MUTED);
    }

    /**
     * BigDecimal.valueOf works from the double's shortest decimal text, so trailing zeros can be
     * dropped without binary noise: 2.0 gives "2" and 12.50 gives "12.5", and toPlainString keeps
     * 100.0 as "100" instead of "1E+2".
     */
    private static String number(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * The value is drawn 11 px below its label; only values above zero are shown in green, and all
     * others in grey.
     */
    private void metric(GuiGraphics graphics, int x, int y, String key, double value, boolean percent) {
        graphics.drawString(font, Component.translatable("rpg.forgeborn.stat." + key), x, y, MUTED, false);
        graphics.drawString(font, Component.literal("+" + number(value) + (percent ? " %" : "")),
                x, y + 11, value > 0 ? GREEN : 0xFF766780, false);
    }

    private void panel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.fill(left, top, right, bottom, 0xFF493353);
        graphics.fillGradient(left + 1, top + 1, right - 1, bottom - 1, 0xFF22192E, 0xFF191321);
    }

    /**
     * Each socket is 18 by 18 px, the vanilla slot size, with a 1-px lighter border around a dark
     * inside.
     */
    private void socket(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 18, y + 18, 0xFF725386);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF0D0B14);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here are relative to leftPos and topPos; the equipment heading is
        // right-aligned to end 10 px before the panel's right edge.
        graphics.drawString(font, Component.literal("FORGEBORN"), 10, 10, TEXT, false);
        var label = Component.translatable("rpg.forgeborn.equipment");
        graphics.drawString(font, label, imageWidth - 10 - font.width(label), 10, MUTED, false);
        graphics.drawString(font, playerInventoryTitle, 8, inventoryLabelY, MUTED, false);
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
        // Show the player why an accessory would be refused before the click goes through.
        Component rejection = null;
        // Only equipment slots (ids below RpgEquipment.SIZE) are checked when a carried stack is
        // placed or a hotbar key swaps in an item, with button 0 to 8 naming the hotbar slot. A
        // shift-click from the player inventory is checked with -1, meaning no particular target
        // slot.
        if (slot != null && slotId >= 0) {
            if (slotId < RpgEquipment.SIZE && type == ClickType.PICKUP && !menu.getCarried().isEmpty())
                rejection = menu.rejection(menu.getCarried(), slotId);
            else if (slotId < RpgEquipment.SIZE && type == ClickType.SWAP && minecraft != null
                    && minecraft.player != null && button >= 0 && button < 9) {
                var carried = minecraft.player.getInventory().getItem(button);
                if (!carried.isEmpty()) rejection = menu.rejection(carried, slotId);
            } else if (slotId >= RpgEquipment.SIZE && type == ClickType.QUICK_MOVE && slot.hasItem())
                rejection = menu.rejection(slot.getItem(), -1);
        }
        if (rejection != null && minecraft != null && minecraft.player != null)
            minecraft.player.displayClientMessage(rejection, true);
        // The click is forwarded in every case, so the message only explains the refusal and does
        // not block the click.
        super.slotClicked(slot, slotId, button, type);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        super.render(graphics, mouseX, mouseY, partial);
        renderTooltip(graphics, mouseX, mouseY);
        // Tooltip for the hovered row of the bonus summary panel.
        if (mouseX < leftPos + 179 || mouseX >= leftPos + 293) return;
        // Rows are 21 px tall from y 54, so a mouse at topPos + 80 gives (26) / 21 = 1, the health
        // row. The bounds check below limits the index to 0 to 5, and row 5 falls to the default
        // (critical).
        int rowIndex = (mouseY - topPos - 54) / 21;
        if (mouseY < topPos + 54 || mouseY >= topPos + 180) return;
        var bonus = menu.bonuses();
        Component tooltip = switch (rowIndex) {
            case 0 -> Component.translatable("rpg.forgeborn.summary.attack", number(bonus.damage()));
            // The second argument is half the health bonus, so a health of 6 passes "6" and "3".
            case 1 -> Component.translatable("rpg.forgeborn.summary.vitality",
                    number(bonus.health()), number(bonus.health() / 2.0));
            case 2 -> Component.translatable("rpg.forgeborn.summary.lifesteal",
                    number(bonus.lifesteal() * 100.0));
            case 3 -> Component.translatable("rpg.forgeborn.summary.attack_speed",
                    number(bonus.attackSpeed() * 100.0));
            case 4 -> Component.translatable("rpg.forgeborn.summary.armor", number(bonus.armor()));
            default -> Component.translatable("rpg.forgeborn.summary.critical",
                    number(bonus.critical() * 100.0));
        };
        graphics.renderTooltip(font, tooltip, mouseX, mouseY);
    }
}
