/*
 * Checks the K binding every client tick. When it was pressed, no screen is open, and a
 * non-spectator player exists, it sends the "rpg" command over the connection.
 */
package com.selvitor.metinupgrade.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "metinupgrade", value = Dist.CLIENT)
public final class RpgKeyEvents {

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        boolean open = false;
        // All queued clicks are drained first, so several presses in one tick send one command.
        // Presses made while a screen is open are discarded, not replayed later.
        while (ClientModEvents.RPG_KEY.consumeClick()) {
            open = true;
        }
        if (!open || mc.screen != null || mc.player == null || mc.player.isSpectator()) {
            return;
        }
        if (mc.getConnection() != null) {
            mc.getConnection().sendCommand("rpg");
        }
    }

    private RpgKeyEvents() {}
}
