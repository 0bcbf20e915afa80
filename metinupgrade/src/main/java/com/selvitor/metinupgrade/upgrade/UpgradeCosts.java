package com.selvitor.metinupgrade.upgrade;

import com.selvitor.metinupgrade.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The materials an upgrade takes from the player's main inventory, by the target's material and
 * upgrade level.
 */
public class UpgradeCosts {

    /**
     * Every amount is set here. Below +9: level + 1 Upgrade Stones and level / 3 + 1 of the item's
     * own material. At +9 the rows pay for the tier step: 10 Upgrade Stones, 1 Rare Upgrade Stone
     * and 4 of the next tier's material. An item with no next tier gets no rows at +9.
     */
    public static List<CostEntry> getRequiredItems(ItemStack target, int level) {
        List<CostEntry> rows = new ArrayList<>();
        if (level < 9) {
            rows.add(new CostEntry(ModItems.UPGRADE_STONE.get(), null, level + 1));
            // Example at level 5: 6 Upgrade Stones and 5 / 3 + 1 = 2 of the material. An item
            // whose material has no case in addMaterial adds only the stones.
            addMaterial(rows, getMaterial(target.getItem()), level / 3 + 1);
            return rows;
        }
        Item next = UpgradeHelper.getNextTierItem(target);
        // With no next tier the list stays empty. hasMaterials then returns true, consumeMaterials
        // takes nothing and getCostText gives an empty text.
        if (next == Items.AIR) return rows;
        rows.add(new CostEntry(ModItems.UPGRADE_STONE.get(), null, 10));
        rows.add(new CostEntry(ModItems.RARE_UPGRADE_STONE.get(), null, 1));
        // The material comes from the next tier, not the current one. An iron sword at +9 costs 4
        // diamonds, and an iron helmet, whose next tier is golden, costs 4 gold ingots.
        addMaterial(rows, getMaterial(next), 4);
        return rows;
    }

    private static void addMaterial(List<CostEntry> rows, String material, int amount) {
        // Wood and stone accept any member of their tag; items of other materials add no row.
        switch (material) {
            case "wooden" -> rows.add(new CostEntry(Items.OAK_PLANKS, ItemTags.PLANKS, amount));
            case "stone" -> rows.add(new CostEntry(Items.COBBLESTONE, ItemTags.STONE_TOOL_MATERIALS, amount));
            case "leather" -> rows.add(new CostEntry(Items.LEATHER, null, amount));
            case "chainmail" -> rows.add(new CostEntry(Items.CHAIN, null, amount));
            case "iron" -> rows.add(new CostEntry(Items.IRON_INGOT, null, amount));
            case "golden" -> rows.add(new CostEntry(Items.GOLD_INGOT, null, amount));
            case "diamond" -> rows.add(new CostEntry(Items.DIAMOND, null, amount));
            case "netherite" -> rows.add(new CostEntry(Items.NETHERITE_INGOT, null, amount));
            default -> {}
        }
    }

    public static int getOwnedCount(Player player, CostEntry entry) {
        int owned = 0;
        // Only the main inventory list is counted, so matching items in armor slots or the offhand
        // count toward no cost.
        for (ItemStack stack : player.getInventory().items) {
            if (entry.matches(stack)) owned += stack.getCount();
        }
        return owned;
    }

    public static boolean hasMaterials(Player player, ItemStack target, int level) {
        for (CostEntry entry : getRequiredItems(target, level)) {
            if (getOwnedCount(player, entry) < entry.amount()) return false;
        }
        return true;
    }

    /**
     * Takes exactly the listed amounts from the main inventory, across as many stacks as needed.
     * Nothing is taken unless every row is covered.
     */
    public static void consumeMaterials(Player player, ItemStack target, int level) {
        if (!hasMaterials(player, target, level)) return;
        for (CostEntry entry : getRequiredItems(target, level)) {
            int remaining = entry.amount();
            for (ItemStack stack : player.getInventory().items) {
                if (remaining <= 0) break;
                // A stack shrunk to zero is empty and matches rejects it, so it is skipped for
                // later rows.
                if (!entry.matches(stack)) continue;
                int taken = Math.min(remaining, stack.getCount());
                stack.shrink(taken);
                remaining -= taken;
            }
        }
    }

    /**
     * For example "3x Upgrade Stone, 1x Iron Ingot".
     */
    public static Component getCostText(ItemStack target, int level) {
        MutableComponent text = Component.literal("");
        List<CostEntry> entries = getRequiredItems(target, level);
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0) text.append(", ");
            // A tag row shows only its display item's name, for example Oak Planks, though any
            // plank is taken.
            text.append(entries.get(i).amount() + "x ").append(entries.get(i).displayStack().getHoverName());
        }
        return text;
    }

    public static boolean isWoodenTool(ItemStack stack) { return isTool(stack, "wooden"); }
    public static boolean isStoneTool(ItemStack stack) { return isTool(stack, "stone"); }
    public static boolean isIronTool(ItemStack stack) { return isTool(stack, "iron"); }
    public static boolean isDiamondTool(ItemStack stack) { return isTool(stack, "diamond"); }
    public static boolean isLeatherArmor(ItemStack stack) { return isArmor(stack, "leather"); }
    public static boolean isChainmailArmor(ItemStack stack) { return isArmor(stack, "chainmail"); }
    public static boolean isIronArmor(ItemStack stack) { return isArmor(stack, "iron"); }
    public static boolean isGoldArmor(ItemStack stack) { return isArmor(stack, "golden"); }
    public static boolean isDiamondArmor(ItemStack stack) { return isArmor(stack, "diamond"); }

    private static boolean isTool(ItemStack stack, String material) {
        // isUpgradeableTool also accepts armor, and getMaterial gives "iron" for both iron_sword
        // and iron_helmet. Without the ArmorItem exclusion, isIronTool would also be true for iron
        // armor.
        return UpgradeHelper.isUpgradeableTool(stack) && !(stack.getItem() instanceof ArmorItem)
                && material.equals(getMaterial(stack.getItem()));
    }

    private static boolean isArmor(ItemStack stack, String material) {
        return stack.getItem() instanceof ArmorItem && material.equals(getMaterial(stack.getItem()));
    }

    /**
     * The material a vanilla item's id starts with: "diamond" for minecraft:diamond_sword,
     * "golden" for minecraft:golden_helmet. Items of other mods give "".
     */
    public static String getMaterial(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // end > 0 needs an underscore after at least one character. An id without one, such as
        // minecraft:diamond, gives "", and minecraft:turtle_helmet gives "turtle", which adds no
        // material row.
        int end = id.getPath().indexOf('_');
        return "minecraft".equals(id.getNamespace()) && end > 0 ? id.getPath().substring(0, end) : "";
    }

    /**
     * One material row. A row with an item tag accepts any item of that tag, and item is only the
     * one shown for it.
     */
    public record CostEntry(Item item, TagKey<Item> itemTag, int amount) {
        public ItemStack displayStack() {
            return new ItemStack(item);
        }

        public boolean tag() {
            return itemTag != null;
        }

        private boolean matches(ItemStack stack) {
            return !stack.isEmpty() && (tag() ? stack.is(itemTag) : stack.is(item));
        }
    }
}
