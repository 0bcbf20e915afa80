/*
 * Builds before-and-after stat previews for socket stones. projectStone puts a stone into a fresh
 * diamond item chosen by the stone's id. compare reads the stats tied to one stone id from two
 * stacks into Metric rows, each with a unit and a flag for whether lower values are better.
 * Metric.improves then judges each row's direction of change.
 */
package com.selvitor.metinupgrade.upgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class SocketEffectPreview {

    public enum Unit { NUMBER, PERCENT, SECONDS, ENABLED }

    public record Metric(String key, double before, double after, Unit unit, boolean lowerIsBetter) {
        /**
         * Dropping from a positive value to exactly 0 never counts as better, even for a cooldown,
         * and rising from 0 always does. Otherwise the comparison follows lowerIsBetter, and equal
         * values are no improvement: a cooldown going from 5 to 0 gives false, while 5 to 3 gives
         * true.
         */
        public boolean improves() {
            if (after == 0D && before > 0D) return false;
            return before == 0D && after > 0D || (lowerIsBetter ? after < before : after > before);
        }
    }

    public static ItemStack projectStone(ItemStack stone) {
        String id = SocketHelper.getStoneId(stone);
        // Stacks without a stone id yield no preview item.
        if (id.isEmpty()) return ItemStack.EMPTY;

        // Armor stones go onto a chestplate, mining and experience stones onto a pickaxe, and
        // every other id, unknown ones included, onto a sword.
        Item base = switch (id) {
            case "defense", "vitality", "reflection", "frostguard" -> Items.DIAMOND_CHESTPLATE;
            case "area_mining", "experience" -> Items.DIAMOND_PICKAXE;
            default -> Items.DIAMOND_SWORD;
        };
        return SocketHelper.previewSocketedItem(new ItemStack(base), stone);
    }

    /**
     * Unknown ids give an empty list, and the returned list is unmodifiable. Tick values are
     * divided by 20 to show seconds, so 100 ticks become 5.0.
     */
    public static List<Metric> compare(String id, ItemStack before, ItemStack after) {
        List<Metric> lines = new ArrayList<>();
        switch (id) {
            case "attack" -> add(lines, "attack", before, after, SocketHelper::getAttackDamageBonus, Unit.PERCENT, false);
            case "critical" -> {
                add(lines, "crit_chance", before, after, SocketHelper::getCritChance, Unit.PERCENT, false);
                add(lines, "crit_damage", before, after, SocketHelper::getCritDamageBonus, Unit.PERCENT, false);
            }
            case "lifesteal" -> {
                add(lines, "lifesteal", before, after, SocketHelper::getLifesteal, Unit.PERCENT, false);
                add(lines, "cooldown", before, after,
                        stack -> SocketHelper.getLifestealCooldownTicks(level(stack, id)) / 20D, Unit.SECONDS, true);
            }
            case "bleeding" -> {
                add(lines, "bleed_chance", before, after,
                        stack -> SocketHelper.getBleedChance(level(stack, id)), Unit.PERCENT, false);
                add(lines, "bleed_damage", before, after,
                        stack -> SocketHelper.getBleedDamagePerSecond(level(stack, id)), Unit.NUMBER, false);
                add(lines, "duration", before, after,
                        stack -> SocketHelper.getBleedDurationTicks(level(stack, id)) / 20D, Unit.SECONDS, false);
            }
            case "frost" -> {
                add(lines, "frost", before, after,
                        stack -> level(stack, id) == 0 ? 0D : level(stack, id) >= 4 ? .3D : .15D, Unit.PERCENT, false);
                add(lines, "duration", before, after,
                        stack -> SocketHelper.getFrostDurationTicks(level(stack, id)) / 20D, Unit.SECONDS, false);
                add(lines, "cooldown", before, after,
                        stack -> SocketHelper.getFrostCooldownTicks(level(stack, id)) / 20D, Unit.SECONDS, true);
            }
            case "area_mining" -> add(lines, "area", before, after,
                    SocketHelper::getAreaMiningLevel, Unit.ENABLED, false);
            case "experience" -> add(lines, "experience", before, after,
                    stack -> level(stack, id) * .1D, Unit.PERCENT, false);
            case "defense" -> add(lines, "defense", before, after,
                    SocketHelper::getArmorDamageReduction, Unit.PERCENT, false);
            case "vitality" -> add(lines, "vitality", before, after,
                    SocketHelper::getArmorMaxHealth, Unit.NUMBER, false);
            case "reflection" -> add(lines, "reflection", before, after,
                    SocketHelper::getArmorReflect, Unit.PERCENT, false);
            case "frostguard" -> add(lines, "frostguard", before, after,
                    SocketHelper::getArmorFrostguardLevel, Unit.ENABLED, false);
            default -> {}
        }
        return List.copyOf(lines);
    }

    private static int level(ItemStack stack, String id) { return SocketHelper.getTotalStoneLevel(stack, id); }
    /**
     * Applies the same reader to both stacks, so each row compares like with like.
     */
    private static void add(List<Metric> lines, String key, ItemStack before, ItemStack after,
                            ToDoubleFunction<ItemStack> read, Unit unit, boolean lower) {
        lines.add(new Metric(key, read.applyAsDouble(before), read.applyAsDouble(after), unit, lower));
    }

    private SocketEffectPreview() {}
}
