/*
 * Adds a "FORGEBORN" button to the vanilla anvil screen, 24 pixels above the anvil's top-left
 * corner; clicking it asks the game mode to send button id 0 for this menu's container id to the
 * server.
 */
package com.selvitor.metinupgrade.client.screen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;

/** Vanilla anvil screen with an extra FORGEBORN button mounted above it. */
public class ForgeVanillaScreen extends AnvilScreen
{
    public ForgeVanillaScreen(AnvilMenu menu, Inventory inventory, Component title)
    {
        super(menu, inventory, title);
    }

    @Override
    protected void subInit()
    {
        // The parent call comes first so the anvil's own widgets stay in place; the new button is
        // only added on top of them.
        super.subInit();
        addRenderableWidget(Button.builder(Component.literal("FORGEBORN →"), button ->
        {
            // Skipping the send when the client or its game mode is absent makes a click do
            // nothing in that case.
            if (minecraft != null && minecraft.gameMode != null)
            {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
            }
        }).bounds(leftPos, topPos - 24, 110, 20).build());
    }
}
