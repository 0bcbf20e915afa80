// Stand-in for Minecraft's AnvilScreen: the anvil's rename box (renames on the server menu too) and cost label.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;

/**
 * A name change is written straight into the server player's open anvil menu, where Minecraft's
 * screen sends a rename packet; the cost label is always green.
 */
public class AnvilScreen extends AbstractContainerScreen<AnvilMenu> {
    protected EditBox name;

    public AnvilScreen(AnvilMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        titleLabelX = 60;
    }

    @Override
    protected void init() {
        super.init();
        subInit();
    }

    protected void subInit() {
        name = new EditBox(font, leftPos + 62, topPos + 24, 103, 12, Component.translatable("container.repair"));
        name.setMaxLength(50);
        name.setValue("");
        name.setResponder(this::onNameChanged);
        addRenderableWidget(name);
    }

    private void onNameChanged(String value) {
        if (menu.getSlot(0).hasItem() && menu.setItemName(value)
                && minecraft.player.serverPlayer.containerMenu instanceof AnvilMenu server && server.containerId == menu.containerId) {
            server.setItemName(value);
            server.broadcastChanges();
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        if (menu.getCost() > 0) graphics.drawString(font, Component.translatable("container.repair.cost", menu.getCost()), 8, 69, 0x80FF20, true);
    }
}
