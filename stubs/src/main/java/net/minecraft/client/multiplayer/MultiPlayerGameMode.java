// Stand-in for Minecraft's MultiPlayerGameMode: menu clicks and menu buttons run on the server player's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private AbstractContainerMenu serverMenu(int containerId) {
        ServerPlayer sp = minecraft.player.serverPlayer;
        AbstractContainerMenu menu = sp.containerMenu;
        return menu.containerId == containerId && !sp.isSpectator() && menu.stillValid(sp) ? menu : null;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null) return;
        menu.clickMenuButton(minecraft.player.serverPlayer, buttonId);
        menu.broadcastChanges();
    }

    /**
     * player is ignored: the click runs straight on the server player's menu, where Minecraft
     * clicks the client menu and sends a packet.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null) return;
        menu.clicked(slotId, button, type, minecraft.player.serverPlayer);
        menu.broadcastChanges();
    }
}
