/*
 * Stores and reads upgrade state for tools, weapons and armor in each stack's custom-data
 * component: an upgrade level, a special-ability string, and chosen enchantments with a level and
 * progress for each. Every write copies the current tag, changes keys and sets a new CustomData,
 * so other custom keys survive. Level upgrades run 0 to 9 on the same item. At level 9,
 * previewNextUpgrade swaps in the next-tier item from getNextTierItem, carries the tag over and
 * resets the level to 0. Enchantment progress is added in amounts, and addChosenEnchantProgress
 * turns it into levels using tier-specific thresholds and caps. Helpers also give success chances
 * and required player levels.
 */
package com.selvitor.metinupgrade.upgrade;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Unbreakable;

public class UpgradeHelper {
    /**
     * Upgrade level key; a stack without it reads as level 0 because a missing int tag reads as 0.
     */
    private static final String LEVEL_KEY = "upgrade_level";

    private static final String SPECIAL_ABILITY_KEY = "upgrade_special_ability";
    private static final String CHOSEN_ENCHANT_KEY = "upgrade_chosen_enchant";
    /**
     * Holds every chosen enchantment id joined with ';', while CHOSEN_ENCHANT_KEY holds only the
     * first one.
     */
    private static final String CHOSEN_ENCHANTS_KEY = "upgrade_chosen_enchants";
    /**
     * Used bare as a fallback for stacks without per-enchant keys, and as the prefix of
     * per-enchant keys built by enchantLevelKey.
     */
    private static final String ENCHANT_LEVEL_KEY = "upgrade_enchant_level";
    private static final String ENCHANT_PROGRESS_KEY = "upgrade_enchant_progress";

    public static final String ABILITY_NONE = "none";
    public static final String ABILITY_FORTUNE = "fortune";
    public static final String ABILITY_SILK_TOUCH = "silk_touch";

    /**
     * Sentinel for "no enchantment" that the lookups return; setChosenEnchant returns before
     * storing it.
     */
    public static final String ENCHANT_NONE = "none";

    public static int getLevel(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        return tag.getInt(LEVEL_KEY);
    }

    public static void setLevel(ItemStack stack, int level) {
        // Works on a copy and sets a new CustomData, so the change reaches the stack only through
        // set.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putInt(LEVEL_KEY, level);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // Any stack passing through setLevel, including preview copies, also gets its damage reset
        // and the unbreakable component when it has durability.
        applyUnbreakableProtection(stack);
    }

    public static void copyUpgradeDataToNextTier(ItemStack oldStack, ItemStack newStack) {
        // Neither stack is touched when either one is empty.
        if (oldStack.isEmpty() || newStack.isEmpty()) return;

        // A teljes Custom Data átkerül az új tier eszközre, csak a szint nullázódik.
        CompoundTag tag = oldStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putInt(LEVEL_KEY, 0);
        newStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // The new-tier item is built fresh, so protection is applied again here rather than
        // inherited.
        applyUnbreakableProtection(newStack);
    }

    public static ItemStack previewNextUpgrade(ItemStack stack) {
        // Non-upgradeable items and empty stacks give ItemStack.EMPTY, which callers can test with
        // isEmpty.
        if (stack.isEmpty() || !isUpgradeableTool(stack)) {
            return ItemStack.EMPTY;
        }

        int level = getLevel(stack);

        // Levels 0–8 preview on a copy of the same item, so the original stack is never changed;
        // e.g. level 4 returns a copy at level 5.
        if (level < 9) {
            ItemStack preview = stack.copy();
            setLevel(preview, level + 1);
            return preview;
        }

        // From level 9 up, the preview becomes the next tier at level 0; Items.AIR means the chain
        // ends, as with netherite.
        Item nextTier = getNextTierItem(stack);
        if (nextTier == Items.AIR) {
            return ItemStack.EMPTY;
        }

        ItemStack preview = new ItemStack(nextTier);
        copyUpgradeDataToNextTier(stack, preview);
        return preview;
    }

    public static Item getNextTierItem(ItemStack oldTool) {
        Item item = oldTool.getItem();

        // Tools climb wood, stone, iron, diamond, netherite; the checks are identity comparisons
        // against the Items registry constants.
        if (item == Items.WOODEN_PICKAXE) return Items.STONE_PICKAXE;
        if (item == Items.WOODEN_AXE) return Items.STONE_AXE;
        if (item == Items.WOODEN_SHOVEL) return Items.STONE_SHOVEL;
        if (item == Items.WOODEN_HOE) return Items.STONE_HOE;
        if (item == Items.WOODEN_SWORD) return Items.STONE_SWORD;

        if (item == Items.STONE_PICKAXE) return Items.IRON_PICKAXE;
        if (item == Items.STONE_AXE) return Items.IRON_AXE;
        if (item == Items.STONE_SHOVEL) return Items.IRON_SHOVEL;
        if (item == Items.STONE_HOE) return Items.IRON_HOE;
        if (item == Items.STONE_SWORD) return Items.IRON_SWORD;

        if (item == Items.IRON_PICKAXE) return Items.DIAMOND_PICKAXE;
        if (item == Items.IRON_AXE) return Items.DIAMOND_AXE;
        if (item == Items.IRON_SHOVEL) return Items.DIAMOND_SHOVEL;
        if (item == Items.IRON_HOE) return Items.DIAMOND_HOE;
        if (item == Items.IRON_SWORD) return Items.DIAMOND_SWORD;

        if (item == Items.DIAMOND_PICKAXE) return Items.NETHERITE_PICKAXE;
        if (item == Items.DIAMOND_AXE) return Items.NETHERITE_AXE;
        if (item == Items.DIAMOND_SHOVEL) return Items.NETHERITE_SHOVEL;
        if (item == Items.DIAMOND_HOE) return Items.NETHERITE_HOE;
        if (item == Items.DIAMOND_SWORD) return Items.NETHERITE_SWORD;

        // Armor climbs leather, chainmail, iron, golden, diamond, netherite.
        if (item == Items.LEATHER_HELMET) return Items.CHAINMAIL_HELMET;
        if (item == Items.LEATHER_CHESTPLATE) return Items.CHAINMAIL_CHESTPLATE;
        if (item == Items.LEATHER_LEGGINGS) return Items.CHAINMAIL_LEGGINGS;
        if (item == Items.LEATHER_BOOTS) return Items.CHAINMAIL_BOOTS;

        if (item == Items.CHAINMAIL_HELMET) return Items.IRON_HELMET;
        if (item == Items.CHAINMAIL_CHESTPLATE) return Items.IRON_CHESTPLATE;
        if (item == Items.CHAINMAIL_LEGGINGS) return Items.IRON_LEGGINGS;
        if (item == Items.CHAINMAIL_BOOTS) return Items.IRON_BOOTS;

        if (item == Items.IRON_HELMET) return Items.GOLDEN_HELMET;
        if (item == Items.IRON_CHESTPLATE) return Items.GOLDEN_CHESTPLATE;
        if (item == Items.IRON_LEGGINGS) return Items.GOLDEN_LEGGINGS;
        if (item == Items.IRON_BOOTS) return Items.GOLDEN_BOOTS;

        if (item == Items.GOLDEN_HELMET) return Items.DIAMOND_HELMET;
        if (item == Items.GOLDEN_CHESTPLATE) return Items.DIAMOND_CHESTPLATE;
        if (item == Items.GOLDEN_LEGGINGS) return Items.DIAMOND_LEGGINGS;
        if (item == Items.GOLDEN_BOOTS) return Items.DIAMOND_BOOTS;

        if (item == Items.DIAMOND_HELMET) return Items.NETHERITE_HELMET;
        if (item == Items.DIAMOND_CHESTPLATE) return Items.NETHERITE_CHESTPLATE;
        if (item == Items.DIAMOND_LEGGINGS) return Items.NETHERITE_LEGGINGS;
        if (item == Items.DIAMOND_BOOTS) return Items.NETHERITE_BOOTS;

        return Items.AIR;
    }

    public static void applyUnbreakableProtection(ItemStack stack) {
        if (stack.isEmpty()) return;
        // Only items with a durability component are changed; for others the method does nothing.
        if (!stack.has(DataComponents.MAX_DAMAGE)) return;

        // Damage is set to 0 before the Unbreakable component is added, so the item keeps no wear.
        stack.set(DataComponents.DAMAGE, 0);
        stack.set(DataComponents.UNBREAKABLE, new Unbreakable(false));
    }

    public static String getSpecialAbility(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        // Returns "" rather than ABILITY_NONE for an untouched stack, because a missing string tag
        // reads as empty.
        return tag.getString(SPECIAL_ABILITY_KEY);
    }

    public static void setSpecialAbility(ItemStack stack, String ability) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Values other than the two known abilities, null included, are stored as "none".
        tag.putString(SPECIAL_ABILITY_KEY, normalizeSpecialAbility(ability));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static boolean hasSpecialAbility(ItemStack stack, String ability) {
        // Compares the normalized argument to the stored raw string; on a stack with no stored
        // ability, asking for "none" gives false, since "" is not "none".
        return normalizeSpecialAbility(ability).equals(getSpecialAbility(stack));
    }

    public static String normalizeSpecialAbility(String ability) {
        // equals is called on the constant, so a null argument falls through to ABILITY_NONE.
        if (ABILITY_FORTUNE.equals(ability)) return ABILITY_FORTUNE;
        if (ABILITY_SILK_TOUCH.equals(ability)) return ABILITY_SILK_TOUCH;
        return ABILITY_NONE;
    }

    public static boolean isSpecialAbilityTool(ItemStack stack) {
        return false;
    }

    public static boolean canChooseSpecialAbility(ItemStack stack) {
        return false;
    }

    public static boolean shouldChooseSpecialAbilityForUpgrade(ItemStack stack) {
        return false;
    }

    public static String getChosenEnchant(ItemStack stack) {
        List<String> enchants = getChosenEnchantIds(stack);
        // Gives the first id in stored order, or "none" when the list is empty.
        return enchants.isEmpty() ? ENCHANT_NONE : enchants.get(0);
    }

    /**
     * Builds the list again on each call from both keys, keeping only ids valid for this item type
     * and dropping duplicates. For example, single key "minecraft:efficiency" and list
     * "minecraft:efficiency;minecraft:fortune" on a pickaxe give [efficiency, fortune].
     */
    public static List<String> getChosenEnchantIds(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        List<String> enchants = new ArrayList<>();

        // Az egyetlen kulcsban tárolt varázslat kerül előre.
        addStoredEnchant(stack, enchants, tag.getString(CHOSEN_ENCHANT_KEY));

        String stored = tag.getString(CHOSEN_ENCHANTS_KEY);
        // The empty check avoids splitting a missing value.
        if (!stored.isEmpty()) {
            for (String enchantId : stored.split(";")) {
                addStoredEnchant(stack, enchants, enchantId);
            }
        }

        return enchants;
    }

    public static void setChosenEnchant(ItemStack stack, String enchantId) {
        // Only ids valid for this item and not yet chosen pass; an id already chosen comes back as
        // "none" and ends the call here.
        String normalized = normalizeChosenEnchant(stack, enchantId);
        if (ENCHANT_NONE.equals(normalized)) return;

        List<String> enchants = getChosenEnchantIds(stack);
        if (!enchants.contains(normalized)) {
            enchants.add(normalized);
        }

        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Both keys are rewritten together so the single key stays the first element of the joined
        // list.
        tag.putString(CHOSEN_ENCHANT_KEY, enchants.get(0));
        tag.putString(CHOSEN_ENCHANTS_KEY, String.join(";", enchants));
        // Level is raised to at least 1 without lowering a level already stored for this id.
        tag.putInt(enchantLevelKey(normalized), Math.max(1, tag.getInt(enchantLevelKey(normalized))));
        // Writing the progress key, even as 0, means getChosenEnchantProgress reads it instead of
        // falling back to the global progress key.
        tag.putInt(enchantProgressKey(normalized), Math.max(0, tag.getInt(enchantProgressKey(normalized))));

        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static String normalizeChosenEnchant(ItemStack stack, String enchantId) {
        // Checks against available choices only, which leaves out already-chosen ids.
        for (EnchantChoice choice : getAvailableTierEnchantments(stack)) {
            if (choice.id().equals(enchantId)) {
                return choice.id();
            }
        }
        return ENCHANT_NONE;
    }

    public static boolean hasChosenEnchant(ItemStack stack) {
        return !getChosenEnchantIds(stack).isEmpty();
    }

    public static String getChosenEnchantLabel(ItemStack stack) {
        List<String> enchantIds = getChosenEnchantIds(stack);
        if (enchantIds.isEmpty()) return "";

        String enchantId = enchantIds.get(0);
        // Looks the label up in the full tier list, because the chosen id is left out of the
        // available list.
        for (EnchantChoice choice : getAllTierEnchantments(stack)) {
            if (choice.id().equals(enchantId)) {
                return choice.label();
            }
        }
        return "";
    }

    public static int getChosenEnchantLevel(ItemStack stack) {
        return getChosenEnchantLevel(stack, getChosenEnchant(stack));
    }

    public static int getChosenEnchantLevel(ItemStack stack, String enchantId) {
        // "none" returns 0 here; any other id returns at least 1, even with no stored level.
        if (ENCHANT_NONE.equals(enchantId)) return 0;

        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        int level = tag.getInt(enchantLevelKey(enchantId));
        if (level <= 0) {
            // Visszaesés a globális szint-kulcsra.
            level = tag.getInt(ENCHANT_LEVEL_KEY);
        }
        return Math.max(1, level);
    }

    public static int getChosenEnchantProgress(ItemStack stack) {
        return getChosenEnchantProgress(stack, getChosenEnchant(stack));
    }

    public static int getChosenEnchantProgress(ItemStack stack, String enchantId) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        int progress = tag.getInt(enchantProgressKey(enchantId));
        // Only a missing per-enchant progress falls back to the global key; a stored 0 (newly
        // chosen, or a level-up that left no remainder) stays 0.
        if (!tag.contains(enchantProgressKey(enchantId))) {
            // Visszaesés a globális progress-kulcsra.
            progress = tag.getInt(ENCHANT_PROGRESS_KEY);
        }
        // Negative stored values are clamped to 0.
        return Math.max(0, progress);
    }

    public static int getRequiredEnchantProgress(ItemStack stack) {
        return getRequiredEnchantProgress(stack, getChosenEnchant(stack));
    }

    public static int getRequiredEnchantProgress(ItemStack stack, String enchantId) {
        int level = getChosenEnchantLevel(stack, enchantId);
        // This branch runs only for "none", since getChosenEnchantLevel returns at least 1 for
        // every other id.
        if (level <= 0) return 0;
        return getRequiredEnchantProgress(enchantId, level);
    }

    public static int getEnchantProgressPercent(ItemStack stack) {
        return getEnchantProgressPercent(stack, getChosenEnchant(stack));
    }

    public static int getEnchantProgressPercent(ItemStack stack, String enchantId) {
        int required = getRequiredEnchantProgress(stack, enchantId);
        if (required <= 0) return 0;
        // Integer percent, capped at 100; e.g. progress 50 against 700 gives 5000 / 700 = 7.
        return Math.min(100, getChosenEnchantProgress(stack, enchantId) * 100 / required);
    }

    public static void addChosenEnchantProgress(ItemStack stack, int amount) {
        // The same amount goes to every chosen enchantment, and each call reads the stack again
        // after the previous write.
        for (String enchantId : getChosenEnchantIds(stack)) {
            addChosenEnchantProgress(stack, enchantId, amount);
        }
    }

    public static void addChosenEnchantProgress(ItemStack stack, String enchantId, int amount) {
        // Zero or negative amounts are ignored, so progress never decreases here.
        if (ENCHANT_NONE.equals(enchantId) || amount <= 0) return;

        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Current values come from the stack, which applies the global-key fallbacks; only
        // per-enchant keys are written back.
        int currentEnchantLevel = getChosenEnchantLevel(stack, enchantId);
        int currentProgress = getChosenEnchantProgress(stack, enchantId) + amount;

        // Carries overflow through several levels in one call. Efficiency at level 1 with 50
        // progress plus 500 gives 550, then 450 at level 2 after paying 100, then 50 at level 3
        // after paying 400; it stops because level 3 needs 700.
        while (currentEnchantLevel < getMaxChosenEnchantLevel(enchantId)
                && currentProgress >= getRequiredEnchantProgress(enchantId, currentEnchantLevel)) {
            currentProgress -= getRequiredEnchantProgress(enchantId, currentEnchantLevel);
            currentEnchantLevel++;
        }

        // Progress is zeroed at the cap. Fortune at level 2 with 500 plus 200 reaches level 3 with
        // 100 left, which is then dropped because 3 is the maximum.
        if (currentEnchantLevel >= getMaxChosenEnchantLevel(enchantId)) {
            currentProgress = 0;
        }

        tag.putInt(enchantLevelKey(enchantId), currentEnchantLevel);
        tag.putInt(enchantProgressKey(enchantId), currentProgress);

        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static int getMaxChosenEnchantLevel(ItemStack stack) {
        return getMaxChosenEnchantLevel(getChosenEnchant(stack));
    }

    public static int getMaxChosenEnchantLevel(String enchant) {
        // Ids not listed, including "none", cap at 1, so they never level up through progress.
        return switch (enchant) {
            case "minecraft:knockback", "minecraft:fire_aspect", "minecraft:frost_walker" -> 2;
            case "minecraft:fortune", "minecraft:looting", "minecraft:sweeping_edge", "minecraft:respiration", "minecraft:thorns", "minecraft:depth_strider" -> 3;
            case "minecraft:protection", "minecraft:fire_protection", "minecraft:blast_protection", "minecraft:projectile_protection", "minecraft:feather_falling" -> 4;
            case "minecraft:efficiency", "minecraft:sharpness", "minecraft:smite", "minecraft:bane_of_arthropods" -> 5;
            case "minecraft:silk_touch", "minecraft:aqua_affinity" -> 1;
            default -> 1;
        };
    }

    /**
     * Cost to advance from the given level to the next one. Fortune needs 300 then 600, efficiency
     * needs 100, 400, 700, 1000, and everything else needs 100 × level, e.g. sharpness level 3
     * needs 300.
     */
    private static int getRequiredEnchantProgress(String enchantId, int currentEnchantLevel) {
        if ("minecraft:fortune".equals(enchantId)) {
            return switch (currentEnchantLevel) {
                case 1 -> 300;
                case 2 -> 600;
                default -> 100 * currentEnchantLevel;
            };
        }

        if ("minecraft:efficiency".equals(enchantId)) {
            return switch (currentEnchantLevel) {
                case 1 -> 100;
                case 2 -> 400;
                case 3 -> 700;
                case 4 -> 1000;
                default -> 100 * currentEnchantLevel;
            };
        }

        return 100 * currentEnchantLevel;
    }

    public static List<EnchantChoice> getAvailableTierEnchantments(ItemStack stack) {
        List<EnchantChoice> choices = getAllTierEnchantments(stack);
        // getAllTierEnchantments returns a new list on each call, so removing chosen ids here
        // changes no shared list.
        choices.removeIf(choice -> getChosenEnchantIds(stack).contains(choice.id()));
        return choices;
    }

    public static List<EnchantChoice> getAllTierEnchantments(ItemStack stack) {
        List<EnchantChoice> choices = new ArrayList<>();
        Item item = stack.getItem();

        // Swords are checked before the tool types, and each branch returns, so an item gets only
        // one set.
        if (item instanceof SwordItem) {
            choices.add(new EnchantChoice("minecraft:sharpness", "Sharpness"));
            choices.add(new EnchantChoice("minecraft:smite", "Smite"));
            choices.add(new EnchantChoice("minecraft:bane_of_arthropods", "Bane"));
            choices.add(new EnchantChoice("minecraft:knockback", "Knockback"));
            choices.add(new EnchantChoice("minecraft:looting", "Looting"));
            choices.add(new EnchantChoice("minecraft:fire_aspect", "Fire"));
            choices.add(new EnchantChoice("minecraft:sweeping_edge", "Sweep"));
            return choices;
        }

        if (item instanceof PickaxeItem || item instanceof AxeItem || item instanceof ShovelItem || item instanceof HoeItem) {
            choices.add(new EnchantChoice("minecraft:efficiency", "Efficiency"));
            choices.add(new EnchantChoice("minecraft:fortune", "Fortune"));
            choices.add(new EnchantChoice("minecraft:silk_touch", "Silk Touch"));
            return choices;
        }

        // All armor gets the five shared enchantments; helmets and boots add their own, while
        // chestplates and leggings add none.
        if (item instanceof ArmorItem armor) {
            choices.add(new EnchantChoice("minecraft:protection", "Protection"));
            choices.add(new EnchantChoice("minecraft:fire_protection", "Fire Prot"));
            choices.add(new EnchantChoice("minecraft:blast_protection", "Blast Prot"));
            choices.add(new EnchantChoice("minecraft:projectile_protection", "Proj Prot"));
            choices.add(new EnchantChoice("minecraft:thorns", "Thorns"));

            if (armor.getType() == ArmorItem.Type.HELMET) {
                choices.add(new EnchantChoice("minecraft:respiration", "Respiration"));
                choices.add(new EnchantChoice("minecraft:aqua_affinity", "Aqua"));
            } else if (armor.getType() == ArmorItem.Type.BOOTS) {
                choices.add(new EnchantChoice("minecraft:feather_falling", "Feather"));
                choices.add(new EnchantChoice("minecraft:depth_strider", "Depth"));
                choices.add(new EnchantChoice("minecraft:frost_walker", "Frost"));
            }
        }

        // Items outside these types, and armor after its additions, reach this line; for items of
        // no listed type the list is empty.
        return choices;
    }

    private static void addStoredEnchant(ItemStack stack, List<String> enchants, String enchantId) {
        // Stored ids that do not belong to this item's type are dropped when read, though they
        // stay in the tag.
        String normalized = normalizeAgainstAllTierEnchantments(stack, enchantId);
        if (!ENCHANT_NONE.equals(normalized) && !enchants.contains(normalized)) {
            enchants.add(normalized);
        }
    }

    private static String normalizeAgainstAllTierEnchantments(ItemStack stack, String enchantId) {
        for (EnchantChoice choice : getAllTierEnchantments(stack)) {
            if (choice.id().equals(enchantId)) {
                return choice.id();
            }
        }
        return ENCHANT_NONE;
    }

    private static String enchantLevelKey(String enchantId) {
        // For example "minecraft:fortune" gives the key "upgrade_enchant_level_minecraft_fortune".
        return ENCHANT_LEVEL_KEY + "_" + safeEnchantKey(enchantId);
    }

    private static String enchantProgressKey(String enchantId) {
        return ENCHANT_PROGRESS_KEY + "_" + safeEnchantKey(enchantId);
    }

    private static String safeEnchantKey(String enchantId) {
        return enchantId.replace(':', '_').replace('/', '_');
    }

    public static boolean canUpgrade(ItemStack stack) {
        // Level 9 is the top on one item; going further means a tier change, as in
        // previewNextUpgrade.
        return getLevel(stack) < 9;
    }

    /**
     * Checks run in order and the first match decides; gold is checked for armor only, and
     * anything that matches none returns 0, which any player level meets.
     */
    public static int getRequiredPlayerLevelForTierUpgrade(ItemStack stack) {
        if (UpgradeCosts.isWoodenTool(stack)) return 5;
        if (UpgradeCosts.isLeatherArmor(stack)) return 5;

        if (UpgradeCosts.isStoneTool(stack)) return 25;
        if (UpgradeCosts.isChainmailArmor(stack)) return 25;

        if (UpgradeCosts.isIronTool(stack)) return 40;
        if (UpgradeCosts.isIronArmor(stack)) return 40;

        if (UpgradeCosts.isGoldArmor(stack)) return 60;

        if (UpgradeCosts.isDiamondTool(stack)) return 100;
        if (UpgradeCosts.isDiamondArmor(stack)) return 100;

        return 0;
    }

    public static boolean hasPlayerLevelForTierUpgrade(Player player, ItemStack stack) {
        return player.experienceLevel >= getRequiredPlayerLevelForTierUpgrade(stack);
    }

    public static int getUpgradeChance(int level) {
        // Levels below 5, negatives included, always succeed; 5 to 8 drop by 5 each, e.g. 7 gives
        // 85, and 9 or more gives 0.
        if (level < 5) return 100;

        return switch (level) {
            case 5 -> 95;
            case 6 -> 90;
            case 7 -> 85;
            case 8 -> 80;
            default -> 0;
        };
    }

    public static boolean isUpgradeableTool(ItemStack stack) {
        Item item = stack.getItem();
        return item instanceof PickaxeItem
                || item instanceof AxeItem
                || item instanceof ShovelItem
                || item instanceof HoeItem
                || item instanceof SwordItem
                || item instanceof ArmorItem;
    }

    /**
     * Alias of setSpecialAbility, so the value is normalized the same way.
     */
    public static void setSpecial(ItemStack stack, String type) {
        setSpecialAbility(stack, type);
    }

    public static String getSpecial(ItemStack stack) {
        return getSpecialAbility(stack);
    }

    /**
     * Pairs a namespaced enchantment id, which is what gets stored, with the short label used for
     * display.
     */
    public record EnchantChoice(String id, String label) {
    }
}
