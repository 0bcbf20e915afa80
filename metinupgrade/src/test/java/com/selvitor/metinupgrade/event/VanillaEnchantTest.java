/*
 * Checks the mod's hooks into vanilla enchanting and the anvil by posting NeoForge events directly
 * and reading their results. The enchanting table's offered level becomes 0 for upgradeable items
 * such as a diamond sword or chestplate, and stays at the original 15 for a book. At the anvil,
 * two damaged swords give no result, and an enchanted book on an upgradeable item is cancelled.
 * Repair material, or a non-upgradeable item on the left, is not cancelled.
 */
package com.selvitor.metinupgrade.event;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import org.junit.jupiter.api.Test;
import standin.Host;

class VanillaEnchantTest {
    @Test
    void enchantingTableOffersLevelZeroForUpgradeableItems() {
        Host.newWorld(40);
        assertEquals(0, level(new ItemStack(Items.DIAMOND_SWORD)));
        assertEquals(0, level(new ItemStack(Items.DIAMOND_CHESTPLATE)));
        assertEquals(15, level(new ItemStack(Items.BOOK)));
    }

    private static int level(ItemStack stack) {
        // Posts for table row 2 with power 15 and original level 15; getEnchantLevel returns
        // whatever level the handlers left, so a book reading 15 means it is untouched.
        return NeoForge.EVENT_BUS.post(new EnchantmentLevelSetEvent(Host.level, BlockPos.ZERO, 2, 15, stack, 15)).getEnchantLevel();
    }

    @Test
    void anvilRefusesEnchantedBooksAndSecondSwordsButNotRepairMaterial() {
        Host.newWorld(41);
        ServerPlayer p = Host.player;
        // A plain anvil menu with container id 1 on the player's inventory.
        AnvilMenu anvil = new AnvilMenu(1, p.getInventory());
        ItemStack worn = new ItemStack(Items.DIAMOND_SWORD), other = new ItemStack(Items.DIAMOND_SWORD);
        worn.setDamageValue(500);
        other.setDamageValue(500);
        // Setting both inputs makes the menu work out its result; an empty output slot 2 means the
        // swords were not combined.
        anvil.getSlot(0).set(worn);
        anvil.getSlot(1).set(other);
        assertTrue(anvil.getSlot(2).getItem().isEmpty(), "two swords are not combined");

        ItemEnchantments.Mutable stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        stored.set(p.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SHARPNESS), 1);
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());
        assertTrue(anvil(worn, book));
        // Two diamonds are repair material for a diamond sword and are allowed.
        assertFalse(anvil(worn, new ItemStack(Items.DIAMOND, 2)));
        assertFalse(anvil(new ItemStack(Items.BOOK), book), "only upgradeable items on the left are guarded");
    }

    private static boolean anvil(ItemStack left, ItemStack right) {
        // The event carries an empty name and cost 0; the result is only whether a handler
        // cancelled it.
        return NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, "", 0, Host.player)).isCanceled();
    }
}
