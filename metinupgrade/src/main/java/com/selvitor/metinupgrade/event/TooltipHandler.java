/*
 * Builds client-side item tooltips for upgradeable gear and for socket stones. onTooltip reads the
 * stack once, then changes the event's line list in a fixed order: it recolours the name, adds a
 * stone block, strips vanilla enchant lines, then adds the upgrade level, sockets, tier bonuses,
 * ability and tier enchants. Holding Shift, read once per event, switches between short hints and
 * full detail. Values come from UpgradeHelper, SocketHelper, TierBonusHandler and
 * SocketEffectPreview, while the private helpers hold fixed per-material bonuses and turn numbers
 * into display text.
 */
package com.selvitor.metinupgrade.event;

import com.selvitor.metinupgrade.upgrade.SocketEffectPreview;
import com.selvitor.metinupgrade.upgrade.SocketHelper;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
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
 * Registered only on the client distribution, because it reads keyboard state through Screen,
 * which exists only on the client.
 */
@EventBusSubscriber(modid = "metinupgrade", value = Dist.CLIENT)
public class TooltipHandler {

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Read once so that every shift-dependent branch below sees the same key state within one
        // tooltip build.
        boolean shiftDown = Screen.hasShiftDown();
        int level = UpgradeHelper.getLevel(stack);

        if (UpgradeHelper.isUpgradeableTool(stack) && !event.getToolTip().isEmpty()) {
            event.getToolTip().set(0, event.getToolTip().get(0).copy().withStyle(getLevelNameColor(level)));
        }

        if (SocketHelper.isSocketStone(stack)) {
            int stoneLevel = SocketHelper.getSocketStoneLevel(stack);
            String id = SocketHelper.getStoneId(stack);
            event.getToolTip().add(Component.translatable("stone.forgeborn.level", stoneLevel, SocketHelper.getMaxStoneLevel(stack))
                            .withStyle(Style.EMPTY.withColor(SocketHelper.getStoneTierColor(stoneLevel))));
            // Maps the stone id to a usage hint key: four ids go to armor, two go to tools, and
            // any other id, including unknown ones, falls back to weapons.
            String category = switch (id) {
                case "defense", "vitality", "reflection", "frostguard" -> "armor";
                case "area_mining", "experience" -> "tools";
                default -> "weapons";
            };
            event.getToolTip().add(Component.translatable("stone.forgeborn.use." + category).withStyle(ChatFormatting.GRAY));
            // The stone's own effect is shown as a comparison against an empty stack, so each
            // metric's after value is the stone's current contribution.
            ItemStack current = SocketEffectPreview.projectStone(stack);
            for (SocketEffectPreview.Metric metric : SocketEffectPreview.compare(id, ItemStack.EMPTY, current)) {
                event.getToolTip().add(Component.translatable("gui.metinupgrade.socket_effect_" + metric.key())
                        .append(": ").append(stoneValue(metric.after(), metric.unit())).withStyle(ChatFormatting.GREEN));
            }
            // Shift shows the next level's before → after values; without Shift only a hint is
            // shown. At max level neither branch runs, so no next-level section appears.
            if (shiftDown && stoneLevel < SocketHelper.getMaxStoneLevel(stack)) {
                event.getToolTip().add(Component.translatable("stone.forgeborn.next").withStyle(ChatFormatting.LIGHT_PURPLE));
                // The next level is projected from a preview copy of the stone, and compared
                // against the current projection so that before and after line up metric by
                // metric.
                ItemStack next = SocketEffectPreview.projectStone(SocketHelper.previewUpgradedSocketStone(stack));
                for (SocketEffectPreview.Metric metric : SocketEffectPreview.compare(id, current, next)) {
                    event.getToolTip().add(Component.translatable("gui.metinupgrade.socket_effect_" + metric.key())
                            .append(": ").append(stoneValue(metric.before(), metric.unit()) + " → " + stoneValue(metric.after(), metric.unit())).withStyle(ChatFormatting.GRAY));
                }
            } else if (stoneLevel < SocketHelper.getMaxStoneLevel(stack)) {
                event.getToolTip().add(Component.translatable("stone.forgeborn.shift").withStyle(ChatFormatting.DARK_GRAY));
            }
            event.getToolTip().add(Component.translatable("stone.forgeborn.forge").withStyle(ChatFormatting.DARK_GRAY));
        }

        // Runs before any of this mod's lines are added, so the prefix-based removal can only hit
        // lines already present, such as the vanilla enchant lines, and not the Tier Enchants
        // lines added further down.
        if (UpgradeHelper.hasChosenEnchant(stack)) {
            removeVanillaTierEnchantLines(event, stack);
        }

        if (UpgradeHelper.isUpgradeableTool(stack)) {
            event.getToolTip().add(Component.literal("Upgrade Level: +" + level)
                    .withStyle(getLevelNameColor(level)));
        }

        addSockets(event, stack, shiftDown);

        // Without Shift, the hint appears only if hasHiddenDetails finds something that Shift
        // would actually reveal, so plain items get no hint.
        if (shiftDown) {
            addTierBonuses(event, stack);
        } else if (hasHiddenDetails(stack)) {
            event.getToolTip().add(Component.literal("Hold Shift for bonus details")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }

        // Ability lines are shown regardless of Shift; ability values other than the two handled
        // strings add nothing.
        String ability = UpgradeHelper.getSpecialAbility(stack);
        if ("fortune".equals(ability)) {
            event.getToolTip().add(Component.literal("Ability: Fortune")
                    .withStyle(ChatFormatting.GOLD));
        } else if ("silk_touch".equals(ability)) {
            event.getToolTip().add(Component.literal("Ability: Silk Touch")
                    .withStyle(ChatFormatting.AQUA));
        }

        if (shiftDown && UpgradeHelper.hasChosenEnchant(stack)) {
            event.getToolTip().add(Component.literal("Tier Enchants")
                    .withStyle(ChatFormatting.GOLD));

            for (String enchantId : UpgradeHelper.getChosenEnchantIds(stack)) {
                String label = getChoiceLabel(stack, enchantId);
                int enchantLevel = UpgradeHelper.getChosenEnchantLevel(stack, enchantId);
                int maxLevel = UpgradeHelper.getMaxChosenEnchantLevel(enchantId);
                // A level at or above the maximum shows MAX in aqua; otherwise it shows progress
                // toward the next level, for example level 3 of 5 at 40 gives "  Label III  [40%]"
                // in light purple.
                String progress = enchantLevel >= maxLevel
                        ? "MAX"
                        : UpgradeHelper.getEnchantProgressPercent(stack, enchantId) + "%";

                event.getToolTip().add(Component.literal(
                        "  " + label + " " + toRoman(enchantLevel) + "  [" + progress + "]"
                ).withStyle(enchantLevel >= maxLevel ? ChatFormatting.AQUA : ChatFormatting.LIGHT_PURPLE));
            }
        }
    }

    /**
     * Must stay in step with what the Shift branch shows: socket details, any tier bonus, or
     * chosen enchants. Otherwise the hint could appear with nothing behind it, or be missing when
     * there is something to reveal.
     */
    private static boolean hasHiddenDetails(ItemStack stack) {
        return !SocketHelper.getSocketEntries(stack).isEmpty()
                || hasAnyTierBonus(stack)
                || UpgradeHelper.hasChosenEnchant(stack);
    }

    /**
     * ENABLED units show a translated on/off text, where any value above 0 counts as on. PERCENT
     * values are scaled by 100 and rounded half-up to 2 decimals, with trailing zeros stripped, so
     * 0.125 becomes "12.5 %". toPlainString keeps a value like 100.00 as "100" rather than
     * exponent form.
     */
    private static String stoneValue(double value, SocketEffectPreview.Unit unit) {
        if (unit == SocketEffectPreview.Unit.ENABLED) {
            return Component.translatable(value > 0 ? "gui.metinupgrade.socket_on" : "gui.metinupgrade.socket_off").getString();
        }
        double display = unit == SocketEffectPreview.Unit.PERCENT ? value * 100.0 : value;
        return BigDecimal.valueOf(display).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                + (unit == SocketEffectPreview.Unit.PERCENT ? " %" : unit == SocketEffectPreview.Unit.SECONDS ? " s" : "");
    }

    /**
     * Each line is added only when its value is positive. The Shift branch calls this
     * unconditionally, so the early return keeps a bare header off stacks that have no bonuses.
     */
    private static void addTierBonuses(ItemTooltipEvent event, ItemStack stack) {
        if (!hasAnyTierBonus(stack)) {
            return;
        }

        event.getToolTip().add(Component.literal("Tier Bonuses")
                .withStyle(ChatFormatting.GREEN));

        double miningSpeed = getTierMiningSpeedBonus(stack);
        if (miningSpeed > 0) {
            event.getToolTip().add(Component.literal("  +" + percent(miningSpeed) + " Mining Speed")
                    .withStyle(ChatFormatting.GRAY));
        }

        double upgradeMiningSpeed = TierBonusHandler.getUpgradeToolSpeedBonus(stack);
        if (upgradeMiningSpeed > 0) {
            // Upgrade lines append the value the next upgrade would give, for example "+10% ->
            // +12.50% Upgrade Mining Speed", by evaluating the same bonus on
            // UpgradeHelper.previewNextUpgrade's stack.
            event.getToolTip().add(Component.literal("  +" + percent(upgradeMiningSpeed) + nextUpgradePercent(stack, TierBonusHandler.getUpgradeToolSpeedBonus(UpgradeHelper.previewNextUpgrade(stack))) + " Upgrade Mining Speed")
                    .withStyle(ChatFormatting.GRAY));
        }

        double upgradeAttackDamage = TierBonusHandler.getUpgradeAttackDamageBonus(stack);
        if (upgradeAttackDamage > 0) {
            event.getToolTip().add(Component.literal("  +" + trim((float) upgradeAttackDamage) + nextUpgradeValue(stack, TierBonusHandler.getUpgradeAttackDamageBonus(UpgradeHelper.previewNextUpgrade(stack))) + " Upgrade Attack Damage")
                    .withStyle(ChatFormatting.GRAY));
        }

        float doubleDrop = TierBonusHandler.getDoubleDropChance(stack);
        if (doubleDrop > 0) {
            event.getToolTip().add(Component.literal("  +" + percent(doubleDrop) + " Double Drop Chance")
                    .withStyle(ChatFormatting.GRAY));
        }

        float tripleDrop = TierBonusHandler.getTripleDropChance(stack);
        if (tripleDrop > 0) {
            event.getToolTip().add(Component.literal("  +" + percent(tripleDrop) + " Triple Drop Chance")
                    .withStyle(ChatFormatting.GRAY));
        }

        double attackSpeed = getTierAttackSpeedBonus(stack);
        if (attackSpeed > 0) {
            event.getToolTip().add(Component.literal("  +" + percent(attackSpeed) + " Attack Speed")
                    .withStyle(ChatFormatting.GRAY));
        }

        float critChance = getTierCritChance(stack);
        if (critChance > 0) {
            event.getToolTip().add(Component.literal("  +" + percent(critChance) + " Crit Chance")
                    .withStyle(ChatFormatting.GRAY));
        }

        float critDamage = getTierCritDamageBonus(stack);
        if (critDamage > 0) {
            event.getToolTip().add(Component.literal("  +" + percent(critDamage) + " Crit Damage")
                    .withStyle(ChatFormatting.GRAY));
        }

        float lifesteal = getTierLifesteal(stack);
        if (lifesteal > 0) {
            event.getToolTip().add(Component.literal("  +" + percent(lifesteal) + " Lifesteal")
                    .withStyle(ChatFormatting.GRAY));
        }

        // The gold header appears only when the record reports any set bonus. Each stat line is
        // still checked on its own, and the piece counts 2, 3 and 4 are fixed display labels here.
        TierBonusHandler.ArmorBonuses armorSet = TierBonusHandler.getArmorSetBonuses(stack);
        if (armorSet.hasAny()) {
            event.getToolTip().add(Component.literal("  Armor set bonuses")
                    .withStyle(ChatFormatting.GOLD));
        }
        if (armorSet.movementSpeed() > 0) {
            event.getToolTip().add(armorSetLine(2, armorSet.movementSpeed(), "Movement Speed", ChatFormatting.AQUA));
        }
        if (armorSet.fallResist() > 0) {
            event.getToolTip().add(armorSetLine(3, armorSet.fallResist(), "Fall Damage Resist", ChatFormatting.GREEN));
        }
        if (armorSet.damageReduction() > 0) {
            event.getToolTip().add(armorSetLine(4, armorSet.damageReduction(), "Damage Reduction", ChatFormatting.BLUE));
        }
        if (armorSet.knockbackResist() > 0) {
            event.getToolTip().add(armorSetLine(4, armorSet.knockbackResist(), "Knockback Resist", ChatFormatting.LIGHT_PURPLE));
        }
        if (armorSet.damageReflect() > 0) {
            event.getToolTip().add(armorSetLine(4, armorSet.damageReflect(), "Damage Reflect", ChatFormatting.RED));
        }

        // Both values are fetched before the header check so that one header covers armor and
        // toughness together; each line is then shown only if its own value is positive.
        double upgradeArmor = TierBonusHandler.getUpgradeArmorBonus(stack);
        double upgradeToughness = TierBonusHandler.getUpgradeArmorToughnessBonus(stack);
        if (upgradeArmor > 0 || upgradeToughness > 0) {
            event.getToolTip().add(Component.literal("  Upgrade armor scaling")
                    .withStyle(ChatFormatting.GOLD));
        }
        if (upgradeArmor > 0) {
            event.getToolTip().add(Component.literal("  +" + trim((float) upgradeArmor) + nextUpgradeValue(stack, TierBonusHandler.getUpgradeArmorBonus(UpgradeHelper.previewNextUpgrade(stack))) + " Armor")
                    .withStyle(ChatFormatting.GRAY));
        }
        if (upgradeToughness > 0) {
            event.getToolTip().add(Component.literal("  +" + trim((float) upgradeToughness) + nextUpgradeValue(stack, TierBonusHandler.getUpgradeArmorToughnessBonus(UpgradeHelper.previewNextUpgrade(stack))) + " Armor Toughness")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * When previewNextUpgrade returns an empty stack, the arrow part is omitted; otherwise, for
     * example, a next value of 2.5 gives " -> +2.5".
     */
    private static String nextUpgradeValue(ItemStack stack, double nextValue) {
        return UpgradeHelper.previewNextUpgrade(stack).isEmpty() ? "" : " -> +" + trim((float) nextValue);
    }

    private static String nextUpgradePercent(ItemStack stack, double nextValue) {
        return UpgradeHelper.previewNextUpgrade(stack).isEmpty() ? "" : " -> +" + percent(nextValue);
    }

    /**
     * Builds one multi-coloured line: a dark-gray piece count, a white percentage and the label in
     * the given colour, for example "  4 pieces: +5% Damage Reflect".
     */
    private static Component armorSetLine(int pieces, float value, String label, ChatFormatting labelColor) {
        return Component.literal("  " + pieces + " pieces: ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("+" + percent(value) + " ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(label).withStyle(labelColor));
    }

    /**
     * The count line always appears for stacks with at least one socket, using the size of
     * getSocketStones against the maximum. Per-stone details need Shift (detailed) and at least
     * one socket entry; stacks with a maximum of 0 or less get nothing.
     */
    private static void addSockets(ItemTooltipEvent event, ItemStack stack, boolean detailed) {
        int maxSockets = SocketHelper.getMaxSockets(stack);
        if (maxSockets <= 0) {
            return;
        }

        event.getToolTip().add(Component.literal("Sockets: " + SocketHelper.getSocketStones(stack).size() + " / " + maxSockets)
                .withStyle(ChatFormatting.DARK_AQUA));

        if (SocketHelper.getSocketEntries(stack).isEmpty() || !detailed) {
            return;
        }

        event.getToolTip().add(Component.literal("Socket Bonuses").withStyle(ChatFormatting.AQUA));
        for (SocketHelper.SocketEntry stone : SocketHelper.getSocketEntries(stack)) {
            event.getToolTip().add(Component.literal("  " + SocketHelper.getStoneLabel(stone.id()) + " " + SocketHelper.getStoneTierLabel(stone.level()))
                    .withStyle(Style.EMPTY.withColor(SocketHelper.getStoneTierColor(stone.level()))));
            // Indented four spaces so that value lines sit under their stone's name line, which is
            // indented two.
            addSocketStoneValue(event, stone.id(), stone.level(), "    ", ChatFormatting.GRAY);
        }
    }

    private static void addSocketStoneValue(ItemTooltipEvent event, String stoneId, int level, String prefix, ChatFormatting style) {
        List<String> lines = getSocketStoneValueLines(stoneId, level);
        for (String line : lines) {
            event.getToolTip().add(Component.literal(prefix + line).withStyle(style));
        }
    }

    /**
     * Mirrors every condition addTierBonuses tests, so adding a bonus line there also needs a
     * matching term here for the Shift hint to stay accurate.
     */
    private static boolean hasAnyTierBonus(ItemStack stack) {
        return getTierMiningSpeedBonus(stack) > 0
                || TierBonusHandler.getDoubleDropChance(stack) > 0
                || TierBonusHandler.getTripleDropChance(stack) > 0
                || getTierAttackSpeedBonus(stack) > 0
                || getTierCritChance(stack) > 0
                || getTierCritDamageBonus(stack) > 0
                || getTierLifesteal(stack) > 0
                || TierBonusHandler.getUpgradeToolSpeedBonus(stack) > 0
                || TierBonusHandler.getUpgradeAttackDamageBonus(stack) > 0
                || TierBonusHandler.getUpgradeArmorBonus(stack) > 0
                || TierBonusHandler.getUpgradeArmorToughnessBonus(stack) > 0
                || TierBonusHandler.getArmorSetBonuses(stack).hasAny();
    }

    /**
     * Only pickaxes, axes, shovels and hoes pass the first check. The material checks list no
     * hoes, so hoes reach the final 0; wooden and golden tools get 0 too, and a netherite pickaxe
     * gets 0.20.
     */
    private static double getTierMiningSpeedBonus(ItemStack stack) {
        if (!isMiningTool(stack)) {
            return 0.0D;
        }
        Item item = stack.getItem();
        if (isStoneTool(item)) {
            return 0.05D;
        }
        if (isIronTool(item)) {
            return 0.10D;
        }
        if (isDiamondTool(item)) {
            return 0.15D;
        }
        if (isNetheriteTool(item)) {
            return 0.20D;
        }
        return 0.0D;
    }

    /**
     * Uses the same material scale as mining speed, but for swords only; because the first check
     * rejects non-swords, the shared material checks matching tools never apply here.
     */
    private static double getTierAttackSpeedBonus(ItemStack stack) {
        if (!(stack.getItem() instanceof SwordItem)) {
            return 0.0D;
        }
        Item item = stack.getItem();
        if (isStoneTool(item)) {
            return 0.05D;
        }
        if (isIronTool(item)) {
            return 0.10D;
        }
        if (isDiamondTool(item)) {
            return 0.15D;
        }
        if (isNetheriteTool(item)) {
            return 0.20D;
        }
        return 0.0D;
    }

    /**
     * Stone swords get no crit chance; the scale starts at iron, with 0.05 for iron, 0.10 for
     * diamond and 0.15 for netherite.
     */
    private static float getTierCritChance(ItemStack stack) {
        if (!(stack.getItem() instanceof SwordItem)) {
            return 0.0f;
        }
        Item item = stack.getItem();
        if (isIronTool(item)) {
            return 0.05f;
        }
        if (isDiamondTool(item)) {
            return 0.10f;
        }
        if (isNetheriteTool(item)) {
            return 0.15f;
        }
        return 0.0f;
    }

    /**
     * Only diamond (0.25) and netherite (0.50) swords get crit damage; every other sword returns
     * 0.
     */
    private static float getTierCritDamageBonus(ItemStack stack) {
        if (!(stack.getItem() instanceof SwordItem)) {
            return 0.0f;
        }
        Item item = stack.getItem();
        if (isDiamondTool(item)) {
            return 0.25f;
        }
        if (isNetheriteTool(item)) {
            return 0.50f;
        }
        return 0.0f;
    }

    private static float getTierLifesteal(ItemStack stack) {
        // Only the netherite sword has lifesteal, 0.015, which percent shows as "1.50%".
        return stack.getItem() == Items.NETHERITE_SWORD ? 0.015f : 0.0f;
    }

    /**
     * Swords are not included, so sword bonuses come from the attack-speed, crit and lifesteal
     * methods instead.
     */
    private static boolean isMiningTool(ItemStack stack) {
        Item item = stack.getItem();
        return item instanceof PickaxeItem
                || item instanceof AxeItem
                || item instanceof ShovelItem
                || item instanceof HoeItem;
    }

    /**
     * Matches the stone pickaxe, axe, shovel and sword by item identity; the other material checks
     * follow the same four-item pattern.
     */
    private static boolean isStoneTool(Item item) {
        return item == Items.STONE_PICKAXE
                || item == Items.STONE_AXE
                || item == Items.STONE_SHOVEL
                || item == Items.STONE_SWORD;
    }

    private static boolean isIronTool(Item item) {
        return item == Items.IRON_PICKAXE
                || item == Items.IRON_AXE
                || item == Items.IRON_SHOVEL
                || item == Items.IRON_SWORD;
    }

    private static boolean isDiamondTool(Item item) {
        return item == Items.DIAMOND_PICKAXE
                || item == Items.DIAMOND_AXE
                || item == Items.DIAMOND_SHOVEL
                || item == Items.DIAMOND_SWORD;
    }

    private static boolean isNetheriteTool(Item item) {
        return item == Items.NETHERITE_PICKAXE
                || item == Items.NETHERITE_AXE
                || item == Items.NETHERITE_SHOVEL
                || item == Items.NETHERITE_SWORD;
    }

    /**
     * Returns display lines for a socketed stone at a level, scaled linearly per level. For
     * example, critical at level 2 gives "+3% Crit Chance" and "+6% Crit Damage". Unknown ids give
     * an empty list, so addSocketStoneValue adds no lines for them.
     */
    private static List<String> getSocketStoneValueLines(String stoneId, int level) {
        return switch (stoneId) {
            case "attack" -> List.of("+" + percent(level * 0.02) + " Attack Damage");
            case "critical" -> List.of("+" + percent(level * 0.015) + " Crit Chance", "+" + percent(level * 0.03) + " Crit Damage");
            // The cooldown is taken in ticks from SocketHelper and turned into seconds through
            // cooldownSeconds.
            case "lifesteal" -> List.of("+" + percent(level * 0.004) + " Lifesteal", "Cooldown: " + cooldownSeconds(SocketHelper.getLifestealCooldownTicks(level)) + "s");
            case "bleeding" -> List.of(percent(SocketHelper.getBleedChance(level)) + " Bleed Chance", "Bleed: " + trim(SocketHelper.getBleedDamagePerSecond(level)) + " damage/sec");
            case "frost" -> List.of("Slows enemy on hit", "Cooldown: " + cooldownSeconds(SocketHelper.getFrostCooldownTicks(level)) + "s");
            case "area_mining" -> List.of("Mines a 3x3 area");
            case "experience" -> List.of("+" + percent(level * 0.10) + " Tier Enchant Progress");
            case "defense" -> List.of("+" + percent(level * 0.006) + " Damage Reduction");
            case "vitality" -> List.of("+" + trim(level * 0.4f) + " Max Health");
            case "reflection" -> List.of("+" + percent(level * 0.003) + " Damage Reflect");
            case "frostguard" -> List.of("Frost slow immunity");
            default -> List.of();
        };
    }

    private static int getLifestealCooldownTicks(int level) {
        if (level >= 4) return 40;
        if (level == 3) return 50;
        if (level == 2) return 60;
        return 80;
    }

    private static int getFrostCooldownTicks(int level) {
        if (level >= 4) return 60;
        if (level == 3) return 70;
        if (level == 2) return 80;
        return 100;
    }

    /**
     * Converts game ticks at 20 per second, so 50 ticks gives "2.5" and 40 gives "2".
     */
    private static String cooldownSeconds(int ticks) {
        return trim(ticks / 20.0f);
    }

    /**
     * Fractions are scaled to percent. Whole results print with no decimals, so 0.5 gives "50%";
     * all others print with exactly two decimals in the ROOT locale, so 0.125 gives "12.50%"
     * whatever the user's locale.
     */
    private static String percent(double value) {
        double percent = value * 100.0D;
        if (percent == Math.floor(percent)) {
            return Integer.toString((int) percent) + "%";
        }
        return String.format(Locale.ROOT, "%.2f%%", percent);
    }

    /**
     * Whole values drop the decimal part, so 2.0 gives "2"; others keep one decimal in the ROOT
     * locale, so 2.5 gives "2.5".
     */
    private static String trim(float value) {
        if (value == Math.floor(value)) {
            return Integer.toString((int) value);
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Maps bands of upgrade levels to colours: 0–2 gray, 3–4 white, 5–6 blue, 7–8 light purple,
     * and 9 or higher gold, so level 6 gives BLUE.
     */
    private static ChatFormatting getLevelNameColor(int level) {
        if (level >= 9) {
            return ChatFormatting.GOLD;
        }
        if (level >= 7) {
            return ChatFormatting.LIGHT_PURPLE;
        }
        if (level >= 5) {
            return ChatFormatting.BLUE;
        }
        if (level >= 3) {
            return ChatFormatting.WHITE;
        }
        return ChatFormatting.GRAY;
    }

    /**
     * Drops any line whose plain text starts with a chosen enchant's English name followed by a
     * space, such as "Fire Aspect II". The trailing space stops a shorter name from matching a
     * longer one that only begins with it.
     */
    private static void removeVanillaTierEnchantLines(ItemTooltipEvent event, ItemStack stack) {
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
     * Looks up the label among the tier enchantments listed for this stack; if none matches, the
     * raw id is returned so the line is never blank.
     */
    private static String getChoiceLabel(ItemStack stack, String enchantId) {
        for (UpgradeHelper.EnchantChoice choice : UpgradeHelper.getAllTierEnchantments(stack)) {
            if (choice.id().equals(enchantId)) {
                return choice.label();
            }
        }
        return enchantId;
    }

    /**
     * Explicit cases cover names whose plain capitalization would be off, such as "of" in Bane of
     * Arthropods. The default takes the text after the first colon and title-cases each
     * underscore-separated word, so "minecraft:smite" gives "Smite" and "mod:quick_charge" gives
     * "Quick Charge"; an id with no colon is used whole.
     */
    private static String getVanillaEnchantName(String enchantId) {
        return switch (enchantId) {
            case "minecraft:bane_of_arthropods" -> "Bane of Arthropods";
            case "minecraft:fire_aspect" -> "Fire Aspect";
            case "minecraft:sweeping_edge" -> "Sweeping Edge";
            case "minecraft:silk_touch" -> "Silk Touch";
            case "minecraft:fire_protection" -> "Fire Protection";
            case "minecraft:blast_protection" -> "Blast Protection";
            case "minecraft:projectile_protection" -> "Projectile Protection";
            case "minecraft:aqua_affinity" -> "Aqua Affinity";
            case "minecraft:feather_falling" -> "Feather Falling";
            case "minecraft:depth_strider" -> "Depth Strider";
            case "minecraft:frost_walker" -> "Frost Walker";
            default -> {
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

    /**
     * Only levels 1 to 5 become Roman numerals; any other number, including 0 or 7, prints in
     * decimal.
     */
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
