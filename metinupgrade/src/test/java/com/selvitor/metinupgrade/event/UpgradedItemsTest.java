/*
 * Checks what one level tick does to upgraded gear in a player's inventory. A +5 sword becomes
 * unbreakable, has its damage reset to 0, and gets its chosen enchant written as a vanilla
 * enchantment at the level its progress reached. It also glints, while a +4 sword beside it does
 * not.
 */
package com.selvitor.metinupgrade.event;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.upgrade.UpgradeHelper;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;
import standin.Host;

class UpgradedItemsTest {
    @Test
    void upgradedSwordIsUnbreakableRepairedEnchantedAndGlintsFromPlus5() {
        Host.newWorld(30);
        ServerPlayer p = Host.player;
        String sharpness = "minecraft:sharpness";
        ItemStack five = new ItemStack(Items.DIAMOND_SWORD), four = new ItemStack(Items.DIAMOND_SWORD);
        UpgradeHelper.setLevel(five, 5);
        UpgradeHelper.setLevel(four, 4);
        UpgradeHelper.setChosenEnchant(five, sharpness);
        UpgradeHelper.addChosenEnchantProgress(five, sharpness, 300); // level 1 -> 3
        // The level is read back from the helper, so the vanilla enchant check below compares
        // against the helper's own result.
        int chosen = UpgradeHelper.getChosenEnchantLevel(five, sharpness);
        assertEquals(3, chosen);
        // Damage 100 makes the repair to 0 visible after the tick.
        five.setDamageValue(100);
        p.getInventory().setItem(3, five);
        p.getInventory().setItem(4, four);

        // A single tick is enough for every change checked below.
        Host.level.tick();
        ItemStack sword = p.getInventory().getItem(3);
        assertTrue(sword.has(DataComponents.UNBREAKABLE));
        assertEquals(0, sword.getDamageValue());
        // Enchantments are registry entries in this version, so sharpness is resolved to a holder
        // through the player's registry access.
        var holder = p.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SHARPNESS);
        assertEquals(chosen, sword.getEnchantments().getLevel(holder));
        assertTrue(sword.hasFoil());
        // The +4 sword in slot 4 stays without glint, so the glint starts at +5.
        assertFalse(p.getInventory().getItem(4).hasFoil());
    }
}
