/*
 * Checks UpgradeCosts: the CostEntry rows for upgrading an item from a given level, whether the
 * inventory covers them, and what consumeMaterials takes. give clears the inventory and writes
 * stacks into the first main slots in order, which lets a test control how a cost is split over
 * stacks and which one should empty first. A new world before each test gives a fresh player. The
 * last test covers the predicates that sort items by material and by tool or armour.
 */
package com.selvitor.metinupgrade.upgrade;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.registry.ModItems;
import java.util.List;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The material rules that the upgrade and the tier step rest on (UpgradeCosts). */
class UpgradeCostsTest {
    @BeforeEach
    void world() {
        Host.newWorld(3L);
    }

    private static Inventory give(ItemStack... stacks) {
        // clearContent empties armour and offhand too, so nothing from an earlier call is counted.
        Host.player.getInventory().clearContent();
        Inventory inv = Host.player.getInventory();
        // Stack i goes to main slot i; more stacks than the main list holds would throw.
        for (int i = 0; i < stacks.length; i++) inv.items.set(i, stacks[i]);
        return inv;
    }

    private static int count(Inventory inv, Item item) {
        // Counts the main slots only.
        return inv.items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void enoughOrMissingOverSplitStacksAndWhatConsumeLeaves() {
        Item stone = ModItems.UPGRADE_STONE.get();
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // +4: 5 Upgrade Stones and 2 Iron Ingots, each split over two stacks.
        assertEquals(List.of(5, 2), UpgradeCosts.getRequiredItems(sword, 4).stream().map(UpgradeCosts.CostEntry::amount).toList());
        // Stones 3 + 4 = 7 and ingots 1 + 3 = 4, against a need of 5 and 2.
        Inventory inv = give(new ItemStack(stone, 3), new ItemStack(Items.IRON_INGOT, 1), new ItemStack(stone, 4),
                new ItemStack(Items.IRON_INGOT, 3), new ItemStack(Items.DIAMOND, 5));
        assertTrue(UpgradeCosts.hasMaterials(Host.player, sword, 4));
        UpgradeCosts.consumeMaterials(Host.player, sword, 4);
        // 7 - 5 = 2 stones left: slot 0's 3 go first, then 2 of slot 2's 4.
        assertEquals(2, count(inv, stone));
        // 4 - 2 = 2 ingots left.
        assertEquals(2, count(inv, Items.IRON_INGOT));
        assertTrue(inv.items.get(0).isEmpty(), "the first stack is used up before the next");
        // Items that are not in the cost stay untouched.
        assertEquals(5, count(inv, Items.DIAMOND));

        // One ingot short: refused, and consumeMaterials takes nothing at all.
        inv = give(new ItemStack(stone, 64), new ItemStack(Items.IRON_INGOT, 1));
        assertFalse(UpgradeCosts.hasMaterials(Host.player, sword, 4));
        UpgradeCosts.consumeMaterials(Host.player, sword, 4);
        assertEquals(64, count(inv, stone));
        assertEquals(1, count(inv, Items.IRON_INGOT));
    }

    @Test
    void tagRowCountsEveryMemberAndTierStepRows() {
        ItemStack sword = new ItemStack(Items.WOODEN_SWORD);
        // Row 1 of a wooden sword's cost at level 3 is a tag row.
        UpgradeCosts.CostEntry planks = UpgradeCosts.getRequiredItems(sword, 3).get(1);
        assertTrue(planks.tag());
        assertEquals(2, planks.amount());
        // Two kinds of plank, one of each, make up the 2 together.
        Inventory inv = give(new ItemStack(ModItems.UPGRADE_STONE.get(), 4), new ItemStack(Items.SPRUCE_PLANKS, 1),
                new ItemStack(Items.BIRCH_PLANKS, 1));
        assertEquals(2, UpgradeCosts.getOwnedCount(Host.player, planks));
        assertTrue(UpgradeCosts.hasMaterials(Host.player, sword, 3));
        UpgradeCosts.consumeMaterials(Host.player, sword, 3);
        // The 4 stones and both planks are taken, leaving every main slot empty.
        assertTrue(inv.items.stream().allMatch(ItemStack::isEmpty));

        // +9 pays for the step to the next tier; the last tier has no step to pay for.
        List<UpgradeCosts.CostEntry> step = UpgradeCosts.getRequiredItems(new ItemStack(Items.DIAMOND_SWORD), 9);
        assertEquals(List.of(ModItems.UPGRADE_STONE.get(), ModItems.RARE_UPGRADE_STONE.get(), Items.NETHERITE_INGOT),
                step.stream().map(UpgradeCosts.CostEntry::item).toList());
        // At +9 a diamond sword costs 10 stones, 1 rare stone and 4 netherite ingots.
        assertEquals(List.of(10, 1, 4), step.stream().map(UpgradeCosts.CostEntry::amount).toList());
        assertTrue(UpgradeCosts.getRequiredItems(new ItemStack(Items.NETHERITE_SWORD), 9).isEmpty());
        // The cost text starts with the first row's amount written as "10x ".
        assertTrue(UpgradeCosts.getCostText(new ItemStack(Items.DIAMOND_SWORD), 9).getString().startsWith("10x "));
    }

    @Test
    void tierPredicates() {
        // Each predicate accepts its own material and kind.
        assertTrue(UpgradeCosts.isWoodenTool(new ItemStack(Items.WOODEN_PICKAXE)));
        assertTrue(UpgradeCosts.isStoneTool(new ItemStack(Items.STONE_AXE)));
        assertTrue(UpgradeCosts.isIronTool(new ItemStack(Items.IRON_SWORD)));
        assertTrue(UpgradeCosts.isDiamondTool(new ItemStack(Items.DIAMOND_HOE)));
        assertTrue(UpgradeCosts.isLeatherArmor(new ItemStack(Items.LEATHER_BOOTS)));
        assertTrue(UpgradeCosts.isChainmailArmor(new ItemStack(Items.CHAINMAIL_CHESTPLATE)));
        assertTrue(UpgradeCosts.isIronArmor(new ItemStack(Items.IRON_HELMET)));
        assertTrue(UpgradeCosts.isGoldArmor(new ItemStack(Items.GOLDEN_LEGGINGS)));
        assertTrue(UpgradeCosts.isDiamondArmor(new ItemStack(Items.DIAMOND_BOOTS)));
        // Tools and armor of one material are told apart; materials themselves are neither.
        assertFalse(UpgradeCosts.isIronTool(new ItemStack(Items.IRON_HELMET)));
        assertFalse(UpgradeCosts.isIronArmor(new ItemStack(Items.IRON_SWORD)));
        assertFalse(UpgradeCosts.isIronTool(new ItemStack(Items.IRON_INGOT)));
        // Netherite does not count as diamond.
        assertFalse(UpgradeCosts.isDiamondTool(new ItemStack(Items.NETHERITE_SWORD)));
        assertFalse(UpgradeCosts.isGoldArmor(new ItemStack(Items.GOLDEN_SWORD)));
    }
}
