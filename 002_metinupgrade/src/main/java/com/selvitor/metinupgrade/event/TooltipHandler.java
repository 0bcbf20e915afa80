package com.selvitor.metinupgrade.event;

import com.selvitor.metinupgrade.upgrade.SocketHelper;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client-only subscriber: the handler uses Screen.hasShiftDown(), which exists only on the client,
 * so it must not be registered on a dedicated server.
 */
@EventBusSubscriber(modid = "metinupgrade", value = Dist.CLIENT)
public class TooltipHandler {
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        boolean debugDetails = Screen.hasShiftDown();
        int level = UpgradeHelper.getLevel(stack);

        if (UpgradeHelper.isUpgradeableTool(stack) && !event.getToolTip().isEmpty()) {
            // Line 0 is the item name; recoloring it by upgrade level mirrors the colors used for
            // the "Upgrade Level" line below. The isEmpty guard prevents set(0) from throwing on
            // an empty tooltip.
            event.getToolTip().set(0, event.getToolTip().get(0).copy().withStyle(getLevelNameColor(level)));
        }

        if (SocketHelper.isSocketStone(stack)) {
            int stoneLevel = SocketHelper.getSocketStoneLevel(stack);
            event.getToolTip().add(Component.literal("Stone Tier: " + SocketHelper.getStoneTierLabel(stoneLevel) + " / " + SocketHelper.getStoneTierLabel(SocketHelper.getMaxStoneLevel(stack)))
                    .withStyle(Style.EMPTY.withColor(SocketHelper.getStoneTierColor(stoneLevel))));
            if (debugDetails) {
                addSocketStoneValue(event, SocketHelper.getStoneId(stack), stoneLevel, "Bonus: ", ChatFormatting.GRAY);
                // The next-tier preview is skipped at the max level, so no line is shown for a
                // level past the cap.
                if (stoneLevel < SocketHelper.getMaxStoneLevel(stack)) {
                    addSocketStoneValue(event, SocketHelper.getStoneId(stack), stoneLevel + 1, "Next Tier: ", ChatFormatting.DARK_GRAY);
                }
            } else {
                event.getToolTip().add(Component.literal("Hold Shift for stone details").withStyle(ChatFormatting.DARK_GRAY));
            }
        }

        // Vanilla lines for chosen enchants are removed before the mod's own lines are appended,
        // so removeIf scans only the lines added so far, not the mod's additions.
        if (UpgradeHelper.hasChosenEnchant(stack)) {
            removeVanillaTierEnchantLines(event, stack);
        }

        if (UpgradeHelper.isUpgradeableTool(stack)) {
            event.getToolTip().add(Component.literal("Upgrade Level: +" + level).withStyle(getLevelNameColor(level)));
        }

        addSockets(event, stack, debugDetails);

        if (debugDetails) {
            addTierBonuses(event, stack);
        } else if (hasHiddenDetails(stack)) {
            event.getToolTip().add(Component.literal("Hold Shift for bonus details").withStyle(ChatFormatting.DARK_GRAY));
        }

        String ability = UpgradeHelper.getSpecialAbility(stack);
        if ("fortune".equals(ability)) {
            event.getToolTip().add(Component.literal("Ability: Fortune").withStyle(ChatFormatting.GOLD));
        } else if ("silk_touch".equals(ability)) {
            event.getToolTip().add(Component.literal("Ability: Silk Touch").withStyle(ChatFormatting.AQUA));
        }

        if (debugDetails && UpgradeHelper.hasChosenEnchant(stack)) {
            event.getToolTip().add(Component.literal("Tier Enchants").withStyle(ChatFormatting.GOLD));
            for (String enchantId : UpgradeHelper.getChosenEnchantIds(stack)) {
                String label = getChoiceLabel(stack, enchantId);
                int enchantLevel = UpgradeHelper.getChosenEnchantLevel(stack, enchantId);
                int maxLevel = UpgradeHelper.getMaxChosenEnchantLevel(enchantId);
                // At or above the max level, progress shows "MAX" instead of a percentage, and the
                // line is colored aqua instead of light purple.
                String progress = enchantLevel >= maxLevel ? "MAX" : UpgradeHelper.getEnchantProgressPercent(stack, enchantId) + "%";
                event.getToolTip().add(Component.literal("  " + label + " " + toRoman(enchantLevel) + "  [" + progress + "]")
                        .withStyle(enchantLevel >= maxLevel ? ChatFormatting.AQUA : ChatFormatting.LIGHT_PURPLE));
            }
        }
    }

    /**
     * Decides whether to show the "Hold Shift" hint; it must list every source that only the Shift
     * view reveals, or the hint disappears while details still exist.
     */
    private static boolean hasHiddenDetails(ItemStack stack) {
        return !SocketHelper.getSocketEntries(stack).isEmpty()
                || hasAnyTierBonus(stack)
                || UpgradeHelper.hasChosenEnchant(stack);
    }

    private static void addTierBonuses(ItemTooltipEvent event, ItemStack stack) {
        if (!hasAnyTierBonus(stack)) {
            return;
        }
        event.getToolTip().add(Component.literal("Tier Bonuses").withStyle(ChatFormatting.GREEN));

        double miningSpeed = getTierMiningSpeedBonus(stack);
        if (miningSpeed > 0.0) {
            event.getToolTip().add(Component.literal("  +" + percent(miningSpeed) + " Mining Speed").withStyle(ChatFormatting.GRAY));
        }

        double upgradeMiningSpeed = TierBonusHandler.getUpgradeToolSpeedBonus(stack);
        if (upgradeMiningSpeed > 0.0) {
            event.getToolTip().add(Component.literal("  +" + percent(upgradeMiningSpeed)
                    + nextUpgradePercent(stack, TierBonusHandler.getUpgradeToolSpeedBonus(UpgradeHelper.previewNextUpgrade(stack)))
                    + " Upgrade Mining Speed")
                    .withStyle(ChatFormatting.GRAY));
        }

        double upgradeAttackDamage = TierBonusHandler.getUpgradeAttackDamageBonus(stack);
        if (upgradeAttackDamage > 0.0) {
            event.getToolTip().add(Component.literal("  +" + trim((float) upgradeAttackDamage)
                    + nextUpgradeValue(stack, TierBonusHandler.getUpgradeAttackDamageBonus(UpgradeHelper.previewNextUpgrade(stack)))
                    + " Upgrade Attack Damage")
                    .withStyle(ChatFormatting.GRAY));
        }

        float doubleDrop = TierBonusHandler.getDoubleDropChance(stack);
        if (doubleDrop > 0.0F) {
            event.getToolTip().add(Component.literal("  +" + percent(doubleDrop) + " Double Drop Chance").withStyle(ChatFormatting.GRAY));
        }

        float tripleDrop = TierBonusHandler.getTripleDropChance(stack);
        if (tripleDrop > 0.0F) {
            event.getToolTip().add(Component.literal("  +" + percent(tripleDrop) + " Triple Drop Chance").withStyle(ChatFormatting.GRAY));
        }

        double attackSpeed = getTierAttackSpeedBonus(stack);
        if (attackSpeed > 0.0) {
            event.getToolTip().add(Component.literal("  +" + percent(attackSpeed) + " Attack Speed").withStyle(ChatFormatting.GRAY));
        }

        float critChance = getTierCritChance(stack);
        if (critChance > 0.0F) {
            event.getToolTip().add(Component.literal("  +" + percent(critChance) + " Crit Chance").withStyle(ChatFormatting.GRAY));
        }

        float critDamage = getTierCritDamageBonus(stack);
        if (critDamage > 0.0F) {
            event.getToolTip().add(Component.literal("  +" + percent(critDamage) + " Crit Damage").withStyle(ChatFormatting.GRAY));
        }

        float lifesteal = getTierLifesteal(stack);
        if (lifesteal > 0.0F) {
            event.getToolTip().add(Component.literal("  +" + percent(lifesteal) + " Lifesteal").withStyle(ChatFormatting.GRAY));
        }

        // The header prints once if any set bonus exists. The piece counts in each line are fixed
        // labels and are not read from the bonuses.
        TierBonusHandler.ArmorBonuses armor = TierBonusHandler.getArmorSetBonuses(stack);
        if (armor.hasAny()) {
            event.getToolTip().add(Component.literal("  Armor set bonuses").withStyle(ChatFormatting.GOLD));
        }
        if (armor.movementSpeed() > 0.0F) {
            event.getToolTip().add(armorSetLine(2, armor.movementSpeed(), "Movement Speed", ChatFormatting.AQUA));
        }
        if (armor.fallResist() > 0.0F) {
            event.getToolTip().add(armorSetLine(3, armor.fallResist(), "Fall Damage Resist", ChatFormatting.GREEN));
        }
        if (armor.damageReduction() > 0.0F) {
            event.getToolTip().add(armorSetLine(4, armor.damageReduction(), "Damage Reduction", ChatFormatting.BLUE));
        }
        if (armor.knockbackResist() > 0.0F) {
            event.getToolTip().add(armorSetLine(4, armor.knockbackResist(), "Knockback Resist", ChatFormatting.LIGHT_PURPLE));
        }
        if (armor.damageReflect() > 0.0F) {
            event.getToolTip().add(armorSetLine(4, armor.damageReflect(), "Damage Reflect", ChatFormatting.RED));
        }

        double upgradeArmor = TierBonusHandler.getUpgradeArmorBonus(stack);
        double upgradeToughness = TierBonusHandler.getUpgradeArmorToughnessBonus(stack);
        // One header covers both armor and toughness, so it appears once even when both are
        // present.
        if (upgradeArmor > 0.0 || upgradeToughness > 0.0) {
            event.getToolTip().add(Component.literal("  Upgrade armor scaling").withStyle(ChatFormatting.GOLD));
        }
        if (upgradeArmor > 0.0) {
            event.getToolTip().add(Component.literal("  +" + trim((float) upgradeArmor)
                    + nextUpgradeValue(stack, TierBonusHandler.getUpgradeArmorBonus(UpgradeHelper.previewNextUpgrade(stack)))
                    + " Armor")
                    .withStyle(ChatFormatting.GRAY));
        }
        if (upgradeToughness > 0.0) {
            event.getToolTip().add(Component.literal("  +" + trim((float) upgradeToughness)
                    + nextUpgradeValue(stack, TierBonusHandler.getUpgradeArmorToughnessBonus(UpgradeHelper.previewNextUpgrade(stack)))
                    + " Armor Toughness")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    // Empty suffix when the item cannot be upgraded any further.
    private static String nextUpgradeValue(ItemStack stack, double nextValue) {
        // previewNextUpgrade returns an empty stack at max level; the caller has already computed
        // nextValue from that empty stack, which is ignored here.
        return UpgradeHelper.previewNextUpgrade(stack).isEmpty() ? "" : " -> +" + trim((float) nextValue);
    }

    private static String nextUpgradePercent(ItemStack stack, double nextValue) {
        return UpgradeHelper.previewNextUpgrade(stack).isEmpty() ? "" : " -> +" + percent(nextValue);
    }

    private static net.minecraft.network.chat.Component armorSetLine(int pieces, float value, String label, ChatFormatting labelColor) {
        return Component.literal("  " + pieces + " pieces: ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("+" + percent(value) + " ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(label).withStyle(labelColor));
    }

    private static void addSockets(ItemTooltipEvent event, ItemStack stack, boolean detailed) {
        int maxSockets = SocketHelper.getMaxSockets(stack);
        if (maxSockets <= 0) {
            return;
        }
        event.getToolTip().add(Component.literal("Sockets: " + SocketHelper.getSocketStones(stack).size() + " / " + maxSockets).withStyle(ChatFormatting.DARK_AQUA));
        // The count line shows even without Shift; per-stone details need both stones and Shift.
        if (SocketHelper.getSocketEntries(stack).isEmpty() || !detailed) {
            return;
        }
        event.getToolTip().add(Component.literal("Socket Bonuses").withStyle(ChatFormatting.AQUA));
        for (SocketHelper.SocketEntry stone : SocketHelper.getSocketEntries(stack)) {
            event.getToolTip().add(Component.literal("  " + SocketHelper.getStoneLabel(stone.id()) + " " + SocketHelper.getStoneTierLabel(stone.level()))
                    .withStyle(Style.EMPTY.withColor(SocketHelper.getStoneTierColor(stone.level()))));
            addSocketStoneValue(event, stone.id(), stone.level(), "    ", ChatFormatting.GRAY);
        }
    }

    private static void addSocketStoneValue(ItemTooltipEvent event, String stoneId, int level, String prefix, ChatFormatting style) {
        for (String line : getSocketStoneValueLines(stoneId, level)) {
            event.getToolTip().add(Component.literal(prefix + line).withStyle(style));
        }
    }

    /**
     * Must cover every line addTierBonuses can print. Otherwise that method returns early and
     * drops bonuses that would be shown.
     */
    private static boolean hasAnyTierBonus(ItemStack stack) {
        return getTierMiningSpeedBonus(stack) > 0.0
                || TierBonusHandler.getDoubleDropChance(stack) > 0.0F
                || TierBonusHandler.getTripleDropChance(stack) > 0.0F
                || getTierAttackSpeedBonus(stack) > 0.0
                || getTierCritChance(stack) > 0.0F
                || getTierCritDamageBonus(stack) > 0.0F
                || getTierLifesteal(stack) > 0.0F
                || TierBonusHandler.getUpgradeToolSpeedBonus(stack) > 0.0
                || TierBonusHandler.getUpgradeAttackDamageBonus(stack) > 0.0
                || TierBonusHandler.getUpgradeArmorBonus(stack) > 0.0
                || TierBonusHandler.getUpgradeArmorToughnessBonus(stack) > 0.0
                || TierBonusHandler.getArmorSetBonuses(stack).hasAny();
    }

    /**
     * Only vanilla stone through netherite tools match; wooden, golden and modded tools fall
     * through to 0.
     */
    private static double getTierMiningSpeedBonus(ItemStack stack) {
        if (!isMiningTool(stack)) {
            return 0.0;
        }
        Item item = stack.getItem();
        if (isStoneTool(item)) return 0.05;
        if (isIronTool(item)) return 0.10;
        if (isDiamondTool(item)) return 0.15;
        if (isNetheriteTool(item)) return 0.20;
        return 0.0;
    }

    private static double getTierAttackSpeedBonus(ItemStack stack) {
        if (!(stack.getItem() instanceof SwordItem)) {
            return 0.0;
        }
        Item item = stack.getItem();
        if (isStoneTool(item)) return 0.05;
        if (isIronTool(item)) return 0.10;
        if (isDiamondTool(item)) return 0.15;
        if (isNetheriteTool(item)) return 0.20;
        return 0.0;
    }

    /**
     * Stone swords get no crit chance; crit damage below starts only at diamond.
     */
    private static float getTierCritChance(ItemStack stack) {
        if (!(stack.getItem() instanceof SwordItem)) {
            return 0.0F;
        }
        Item item = stack.getItem();
        if (isIronTool(item)) return 0.05F;
        if (isDiamondTool(item)) return 0.10F;
        if (isNetheriteTool(item)) return 0.15F;
        return 0.0F;
    }

    private static float getTierCritDamageBonus(ItemStack stack) {
        if (!(stack.getItem() instanceof SwordItem)) {
            return 0.0F;
        }
        Item item = stack.getItem();
        if (isDiamondTool(item)) return 0.25F;
        if (isNetheriteTool(item)) return 0.50F;
        return 0.0F;
    }

    private static float getTierLifesteal(ItemStack stack) {
        // Only the netherite sword has lifesteal; the value is 1.5%.
        return stack.getItem() == Items.NETHERITE_SWORD ? 0.015F : 0.0F;
    }

    private static boolean isMiningTool(ItemStack stack) {
        Item item = stack.getItem();
        return item instanceof PickaxeItem || item instanceof AxeItem || item instanceof ShovelItem || item instanceof HoeItem;
    }

    private static boolean isStoneTool(Item item) {
        return item == Items.STONE_PICKAXE || item == Items.STONE_AXE || item == Items.STONE_SHOVEL || item == Items.STONE_SWORD;
    }

    private static boolean isIronTool(Item item) {
        return item == Items.IRON_PICKAXE || item == Items.IRON_AXE || item == Items.IRON_SHOVEL || item == Items.IRON_SWORD;
    }

    private static boolean isDiamondTool(Item item) {
        return item == Items.DIAMOND_PICKAXE || item == Items.DIAMOND_AXE || item == Items.DIAMOND_SHOVEL || item == Items.DIAMOND_SWORD;
    }

    private static boolean isNetheriteTool(Item item) {
        return item == Items.NETHERITE_PICKAXE || item == Items.NETHERITE_AXE || item == Items.NETHERITE_SHOVEL || item == Items.NETHERITE_SWORD;
    }

    private static List<String> getSocketStoneValueLines(String stoneId, int level) {
        return switch (stoneId) {
            case "critical" -> List.of("+" + percent(0.015D * level) + " Crit Chance", "+" + percent(0.03D * level) + " Crit Damage");
            case "lifesteal" -> List.of("+" + percent(0.004D * level) + " Lifesteal", "Cooldown: " + cooldownSeconds(getLifestealCooldownTicks(level)) + "s");
            // Bleed values grow from a base, e.g. level 2 -> 0.12 + 0.06 = "18%" chance and 0.35 +
            // 0.20 = "0.6" damage/sec after trim rounding.
            case "bleeding" -> List.of(percent(0.12D + (0.03D * level)) + " Bleed Chance", "Bleed: " + trim(0.35F + (0.10F * level)) + " damage/sec");
            case "frost" -> List.of("Slows enemy on hit", "Cooldown: " + cooldownSeconds(getFrostCooldownTicks(level)) + "s");
            case "experience" -> List.of("+" + percent(0.10D * level) + " Tier Enchant Progress");
            case "attack" -> List.of("+" + percent(0.02D * level) + " Attack Damage");
            case "defense" -> List.of("+" + percent(0.006D * level) + " Damage Reduction");
            case "vitality" -> List.of("+" + trim(0.4F * level) + " Max Health");
            case "reflection" -> List.of("+" + percent(0.003D * level) + " Damage Reflect");
            case "frostguard" -> List.of("Frost slow immunity");
            case "area_mining" -> List.of("Mines a 3x3 area");
            // Unknown stone ids add no value lines rather than failing.
            default -> List.of();
        };
    }

    /**
     * Lower levels, including 0 and below, fall through to the longest cooldown of 80 ticks (4 s);
     * level 4 and above are capped at 40 ticks (2 s).
     */
    private static int getLifestealCooldownTicks(int level) {
        if (level >= 4) return 40;
        if (level == 3) return 50;
        if (level == 2) return 60;
        return 80;
    }

    /**
     * Same shape as the lifesteal table: 100 ticks (5 s) for level 1 and below, down to 60 ticks
     * (3 s) at level 4 and above.
     */
    private static int getFrostCooldownTicks(int level) {
        if (level >= 4) return 60;
        if (level == 3) return 70;
        if (level == 2) return 80;
        return 100;
    }

    /**
     * 20 ticks per second, e.g. 50 ticks -> "2.5", 80 ticks -> "4".
     */
    private static String cooldownSeconds(int ticks) {
        return trim(ticks / 20.0F);
    }

    private static String percent(double value) {
        double percent = value * 100.0D;
        // Whole percentages print without decimals, e.g. 0.15 -> "15%"; otherwise two decimals,
        // e.g. 0.004 * 3 = 0.012 -> "1.20%". Floating error can push an exact-looking value like
        // 0.07 * 100 to 7.000000000000001, which then prints as "7.00%".
        if (percent == Math.floor(percent)) {
            return Integer.toString((int) percent) + "%";
        }
        return String.format(Locale.ROOT, "%.2f%%", percent);
    }

    private static String trim(float value) {
        // Whole values print as integers, e.g. 3.0 -> "3"; others keep one decimal, e.g. 0.35 +
        // 0.10 * 2 = 0.55 -> "0.6" with Locale.ROOT rounding. Locale.ROOT keeps a '.' separator
        // regardless of the client locale.
        if (value == Math.floor(value)) {
            return Integer.toString((int) value);
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Thresholds are checked from the highest down: 0 to 2 are gray, 3 to 4 white, 5 to 6 blue, 7
     * to 8 purple, and 9 and above gold.
     */
    private static ChatFormatting getLevelNameColor(int level) {
        if (level >= 9) return ChatFormatting.GOLD;
        if (level >= 7) return ChatFormatting.LIGHT_PURPLE;
        if (level >= 5) return ChatFormatting.BLUE;
        if (level >= 3) return ChatFormatting.WHITE;
        return ChatFormatting.GRAY;
    }

    // Drops the vanilla enchantment lines for enchants that are shown in the tier enchant section instead.
    private static void removeVanillaTierEnchantLines(ItemTooltipEvent event, ItemStack stack) {
        // Matches by display text, so a line is removed only when it begins with the English
        // enchant name followed by a space (the level numeral). A name that is a prefix of another
        // line's text plus a space would also be removed.
        event.getToolTip().removeIf(component -> {
            String text = component.getString();
            for (String enchantId : UpgradeHelper.getChosenEnchantIds(stack)) {
                if (text.startsWith(getVanillaEnchantName(enchantId) + " ")) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Falls back to the raw id when the stack's tier choices don't include it.
     */
    private static String getChoiceLabel(ItemStack stack, String enchantId) {
        for (UpgradeHelper.EnchantChoice choice : UpgradeHelper.getAllTierEnchantments(stack)) {
            if (choice.id().equals(enchantId)) {
                return choice.label();
            }
        }
        return enchantId;
    }

    private static String getVanillaEnchantName(String enchantId) {
        return switch (enchantId) {
            // Explicit names cover ids whose title-cased path would not match the displayed name,
            // such as "bane_of_arthropods", where the fallback would produce "Bane Of Arthropods".
            case "minecraft:sweeping_edge" -> "Sweeping Edge";
            case "minecraft:bane_of_arthropods" -> "Bane of Arthropods";
            case "minecraft:fire_aspect" -> "Fire Aspect";
            case "minecraft:silk_touch" -> "Silk Touch";
            case "minecraft:fire_protection" -> "Fire Protection";
            case "minecraft:blast_protection" -> "Blast Protection";
            case "minecraft:projectile_protection" -> "Projectile Protection";
            case "minecraft:aqua_affinity" -> "Aqua Affinity";
            case "minecraft:feather_falling" -> "Feather Falling";
            case "minecraft:depth_strider" -> "Depth Strider";
            case "minecraft:frost_walker" -> "Frost Walker";
            default -> {
                // Title-case the id path, e.g. "minecraft:unbreaking" -> "Unbreaking"
                String path = enchantId.substring(enchantId.indexOf(':') + 1);
                String[] words = path.split("_");
                StringBuilder label = new StringBuilder();
                for (String word : words) {
                    if (!label.isEmpty()) {
                        label.append(' ');
                    }
                    label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                }
                yield label.toString();
            }
        };
    }

    private static String toRoman(int number) {
        return switch (number) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> Integer.toString(number);
        };
    }
}
