/*
 * Blocks vanilla enchanting of items that UpgradeHelper treats as upgradeable, using handlers
 * registered on the event bus under the mod id. The enchanting-table hook sets the offered level
 * to zero for such items. The anvil hook cancels a combination whose left input is such an item
 * and whose right input either carries enchantments, whether applied or stored as in books, or is
 * itself upgradeable.
 */
package com.selvitor.metinupgrade.event;

import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;

@EventBusSubscriber(modid = "metinupgrade")
public class VanillaEnchantBlockHandler {
    @SubscribeEvent
    public static void onEnchantmentLevelSet(EnchantmentLevelSetEvent event) {
        if (isProtectedUpgradeItem(event.getItem())) {
            // Setting the level to 0 leaves this table slot with no enchantment to offer for the
            // item.
            event.setEnchantLevel(0);
        }
    }

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        if (!isProtectedUpgradeItem(left)) {
            return;
        }

        // Right inputs with no enchantments that are not upgradeable themselves, such as repair
        // materials, are left alone, so the anvil can still work on the item with them.
        if (carriesEnchantments(right) || isProtectedUpgradeItem(right)) {
            event.setCanceled(true);
        }
    }

    private static boolean isProtectedUpgradeItem(ItemStack stack) {
        return !stack.isEmpty() && UpgradeHelper.isUpgradeableTool(stack);
    }

    private static boolean carriesEnchantments(ItemStack stack) {
        return hasEnchantments(stack.get(DataComponents.ENCHANTMENTS))
                || hasEnchantments(stack.get(DataComponents.STORED_ENCHANTMENTS));
    }

    private static boolean hasEnchantments(ItemEnchantments enchantments) {
        return enchantments != null && !enchantments.isEmpty();
    }
}
