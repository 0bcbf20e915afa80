/*
 * Every player tick, this finds the main inventory and offhand stacks that UpgradeHelper reports
 * as upgradeable and resets their damage to zero, so they stay at full durability.
 */
package com.selvitor.metinupgrade.event;

import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "metinupgrade")
public class DurabilityHandler {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        
        // Überprüfe alle Gegenstände im Inventar
        for (ItemStack stack : player.getInventory().items) {
            // The items list holds the main inventory, including the hotbar, but not the offhand,
            // which gets its own check below.
            repairUpgradeableTool(stack);
        }

        // Überprüfe den Gegenstand im Offhand-Slot
        repairUpgradeableTool(player.getOffhandItem());
    }

    /**
     * Changes the stack in place, with no return value; stacks that are not upgradeable are left
     * untouched.
     */
    private static void repairUpgradeableTool(ItemStack stack) {
        // Leere Stacks überspringen
        if (stack.isEmpty()) return;

        // Setting DAMAGE to zero every tick cancels any wear taken since the previous tick.
        if (UpgradeHelper.isUpgradeableTool(stack)) {
            // Setze die Schadens-Komponente auf 0 (repariere es)
            stack.set(DataComponents.DAMAGE, 0);
        }
    }
}
