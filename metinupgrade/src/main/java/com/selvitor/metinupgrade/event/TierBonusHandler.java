package com.selvitor.metinupgrade.event;

import com.selvitor.metinupgrade.upgrade.UpgradeCosts;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;

/**
 * What an item's tier and upgrade level give, as the tooltips and upgrade screens show it. Every
 * value is chosen in this class; it applies nothing itself.
 */
public class TierBonusHandler {
    // Attribute modifier ids of the tier bonuses, hidden from attribute tooltips.
    public static final ResourceLocation MINING_SPEED_ID = id("tier_mining_speed");
    public static final ResourceLocation ATTACK_SPEED_ID = id("tier_attack_speed");
    public static final ResourceLocation ATTACK_DAMAGE_ID = id("tier_attack_damage");
    public static final ResourceLocation MOVEMENT_SPEED_ID = id("tier_movement_speed");
    public static final ResourceLocation KNOCKBACK_RESIST_ID = id("tier_knockback_resist");
    public static final ResourceLocation SET_MOVEMENT_SPEED_ID = id("set_movement_speed");
    public static final ResourceLocation SET_KNOCKBACK_RESIST_ID = id("set_knockback_resist");
    public static final ResourceLocation MAX_HEALTH_ID = id("tier_max_health");

    /**
     * Per upgrade level, so +0 gives nothing and a tier step back to +0 drops the bonus. Example:
     * a +5 pickaxe mines 20% faster, a +5 sword deals 2.5 more damage.
     */
    private static final double TOOL_SPEED_PER_LEVEL = 0.04D;
    private static final double ATTACK_DAMAGE_PER_LEVEL = 0.5D;
    /**
     * Example for a +3 armor piece: 3 × 0.2 gives 0.6 armor and 3 × 0.1 gives 0.3 toughness.
     */
    private static final double ARMOR_PER_LEVEL = 0.2D;
    private static final double TOUGHNESS_PER_LEVEL = 0.1D;

    /**
     * A fraction, shown as a percent. Mining tools only.
     */
    public static double getUpgradeToolSpeedBonus(ItemStack stack) {
        // Hoes pass isMiningTool, so a +5 hoe shows 20% here even though it gets no tier mining
        // speed.
        return isMiningTool(stack) ? UpgradeHelper.getLevel(stack) * TOOL_SPEED_PER_LEVEL : 0D;
    }

    /**
     * Flat damage. Swords and axes only.
     */
    public static double getUpgradeAttackDamageBonus(ItemStack stack) {
        // An axe is also a mining tool, so it gets both this damage bonus and the upgrade mining
        // speed.
        boolean weapon = stack.getItem() instanceof SwordItem || stack.getItem() instanceof AxeItem;
        return weapon ? UpgradeHelper.getLevel(stack) * ATTACK_DAMAGE_PER_LEVEL : 0D;
    }

    public static double getUpgradeArmorBonus(ItemStack stack) {
        return stack.getItem() instanceof ArmorItem ? UpgradeHelper.getLevel(stack) * ARMOR_PER_LEVEL : 0D;
    }

    public static double getUpgradeArmorToughnessBonus(ItemStack stack) {
        return stack.getItem() instanceof ArmorItem ? UpgradeHelper.getLevel(stack) * TOUGHNESS_PER_LEVEL : 0D;
    }

    /**
     * Mining tools only, on TooltipHandler's stone, iron, diamond and netherite steps.
     */
    public static float getDoubleDropChance(ItemStack stack) {
        if (!isMiningTool(stack)) return 0F;
        // Only the material string decides the chance. Materials outside these four, such as wood
        // or golden, give 0.
        return switch (UpgradeCosts.getMaterial(stack.getItem())) {
            case "stone" -> 0.02F;
            case "iron" -> 0.04F;
            case "diamond" -> 0.06F;
            case "netherite" -> 0.08F;
            default -> 0F;
        };
    }

    /**
     * Starts at diamond, as the crit damage ladder does.
     */
    public static float getTripleDropChance(ItemStack stack) {
        if (!isMiningTool(stack)) return 0F;
        return switch (UpgradeCosts.getMaterial(stack.getItem())) {
            case "diamond" -> 0.02F;
            case "netherite" -> 0.04F;
            default -> 0F;
        };
    }

    /**
     * The set bonuses of an armor piece's material, along the armor chain leather, chainmail,
     * iron, golden, diamond, netherite. Anything else gets all 0.
     */
    public static ArmorBonuses getArmorSetBonuses(ItemStack stack) {
        // Checked before the material lookup, so a diamond sword or pickaxe never picks up the
        // diamond armor set bonuses.
        if (!(stack.getItem() instanceof ArmorItem)) return ArmorBonuses.NONE;
        return switch (UpgradeCosts.getMaterial(stack.getItem())) {
            case "leather" -> new ArmorBonuses(0.02F, 0F, 0F, 0F, 0F);
            case "chainmail" -> new ArmorBonuses(0.03F, 0.10F, 0F, 0F, 0F);
            case "iron" -> new ArmorBonuses(0.03F, 0.15F, 0.03F, 0F, 0F);
            case "golden" -> new ArmorBonuses(0.04F, 0.15F, 0.04F, 0F, 0.03F);
            case "diamond" -> new ArmorBonuses(0.04F, 0.20F, 0.05F, 0.10F, 0.03F);
            case "netherite" -> new ArmorBonuses(0.05F, 0.25F, 0.08F, 0.20F, 0.05F);
            default -> ArmorBonuses.NONE;
        };
    }

    /**
     * Must accept the same items as TooltipHandler.isMiningTool, or the tooltip's tier lines and
     * these upgrade lines disagree on which items are tools.
     */
    private static boolean isMiningTool(ItemStack stack) {
        Item item = stack.getItem();
        return item instanceof PickaxeItem || item instanceof AxeItem || item instanceof ShovelItem || item instanceof HoeItem;
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("metinupgrade", path);
    }

    /**
     * Fractions: movement speed for 2 pieces, fall resist for 3, the rest for 4.
     */
    public record ArmorBonuses(float movementSpeed, float fallResist, float damageReduction,
                               float knockbackResist, float damageReflect) {
        /**
         * Returned for non-armor and unknown materials. hasAny is false on it, so no set header is
         * printed.
         */
        static final ArmorBonuses NONE = new ArmorBonuses(0F, 0F, 0F, 0F, 0F);

        /**
         * Only positive fields count, so a negative value alone does not make this true.
         */
        public boolean hasAny() {
            return movementSpeed > 0 || fallResist > 0 || damageReduction > 0 || knockbackResist > 0 || damageReflect > 0;
        }
    }
}
