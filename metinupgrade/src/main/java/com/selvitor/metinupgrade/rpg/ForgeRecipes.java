/*
 * Holds the fixed catalogue of accessory recipes, each pairing a result item with a list of
 * material costs. A recipe can describe the stat change from the accessory it consumes to the one
 * it makes, and can count materials across the main inventory slots. It crafts by handing a
 * snapshot of those slots to the static plan method, then writing every slot back from the layout
 * it returns. The static plan turns stacks and costs into registry-id strings for
 * CraftInventoryPlan, which decides the remaining counts and which slot takes the output. When no
 * plan exists, the inventory is left untouched.
 */
package com.selvitor.metinupgrade.rpg;

import com.selvitor.metinupgrade.item.RpgAccessoryItem;
import com.selvitor.metinupgrade.registry.ModItems;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Forge recipe catalogue used by the crafting action. */
public final class ForgeRecipes {

    /**
     * One material requirement: the item and how many of it a craft consumes.
     */
    public record Cost(Item item, int amount) {}

    /**
     * The result is read through a Supplier on each call, while the costs are fixed Item values.
     */
    public record Recipe(Supplier<Item> result, String bonusKey, List<Cost> costs) {

        public ItemStack output() { return new ItemStack(result.get()); }
        /**
         * The base is the first cost that is itself an accessory, which is the item being
         * upgraded. Basic recipes have no such cost, so this returns EMPTY.
         */
        public ItemStack base() {
            return costs.stream().filter(cost -> cost.item() instanceof RpgAccessoryItem)
                    .findFirst().map(cost -> new ItemStack(cost.item())).orElse(ItemStack.EMPTY);
        }
        public Component comparison() {
            RpgAccessoryItem item = (RpgAccessoryItem) result.get();
            // With no base the old stat is taken at tier 0. For example, the first recipe compares
            // tier 0 with the tier of its result.
            int before = base().isEmpty() ? 0 : ((RpgAccessoryItem) base().getItem()).tier;
            double oldValue, newValue;
            switch (item.kind) {
                case ATTACK -> { oldValue = RpgTiers.damage(before); newValue = RpgTiers.damage(item.tier); }
                case VITALITY -> { oldValue = RpgTiers.health(before); newValue = RpgTiers.health(item.tier); }
                // Lifesteal, attack speed and critical are fractions, so they are scaled by 100 to
                // show as percentages.
                case LIFESTEAL -> { oldValue = RpgTiers.lifesteal(before) * 100; newValue = RpgTiers.lifesteal(item.tier) * 100; }
                case ATTACK_SPEED -> { oldValue = RpgTiers.attackSpeed(before) * 100; newValue = RpgTiers.attackSpeed(item.tier) * 100; }
                case ARMOR -> { oldValue = RpgTiers.armor(before); newValue = RpgTiers.armor(item.tier); }
                case CRITICAL -> { oldValue = RpgTiers.critical(before) * 100; newValue = RpgTiers.critical(item.tier) * 100; }
                // The result must be an RpgAccessoryItem because it is cast without a check, and
                // its kind must be one of the six handled cases.
                default -> throw new IllegalStateException("Unknown accessory family");
            }
            // The key comes from the kind's name in lower case, so ATTACK_SPEED gives
            // rpg.forgeborn.progress.attack_speed. Stripping trailing zeros turns 2.0 into "2",
            // and toPlainString keeps small values out of exponent notation.
            return Component.translatable("rpg.forgeborn.progress." + item.kind.name().toLowerCase(Locale.ROOT),
                    BigDecimal.valueOf(oldValue).stripTrailingZeros().toPlainString(),
                    BigDecimal.valueOf(newValue).stripTrailingZeros().toPlainString());
        }
        public int owned(Inventory inventory, Cost cost) {
            int count = 0;
            // Only slots 0 to INVENTORY_SIZE-1 are scanned, and every stack of the item adds its
            // count, so split stacks are summed.
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (inventory.getItem(i).is(cost.item())) count += inventory.getItem(i).getCount();
            return count;
        }
        /**
         * This only reports whether enough is owned. craft does not call it and relies on plan
         * returning empty instead.
         */
        public boolean hasMaterials(Inventory inventory) { return costs.stream().allMatch(cost -> owned(inventory, cost) >= cost.amount()); }
        public Optional<List<ItemStack>> plan(Inventory inventory) {
            // The snapshot list keeps slot order, so index i of the returned layout maps back to
            // inventory slot i.
            return ForgeRecipes.plan(IntStream.range(0, Inventory.INVENTORY_SIZE).mapToObj(inventory::getItem).toList(), output(), costs);
        }
        public boolean craft(Inventory inventory) {
            Optional<List<ItemStack>> plan = plan(inventory);
            if (plan.isEmpty()) return false;
            // The planned list is as long as the snapshot, so every scanned slot is overwritten,
            // including slots the craft did not touch.
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) inventory.setItem(i, plan.get().get(i));
            inventory.setChanged();
            return true;
        }
    }

    /**
     * Advanced recipes consume the basic accessory of the same family plus rarer materials. Their
     * accessory costs are fetched with get() when this list is built, unlike the deferred results.
     */
    public static final List<Recipe> ALL = List.of(
            new Recipe(ModItems.EMBER_CHARM::get, "attack",
                    List.of(new Cost(Items.FLINT, 2), new Cost(Items.IRON_INGOT, 2), new Cost(Items.AMETHYST_SHARD, 1))),
            new Recipe(ModItems.GUARDIAN_HEART::get, "vitality",
                    List.of(new Cost(Items.APPLE, 1), new Cost(Items.COPPER_INGOT, 2), new Cost(Items.AMETHYST_SHARD, 1))),
            new Recipe(ModItems.VAMPIRIC_FANG::get, "lifesteal",
                    List.of(new Cost(Items.ROTTEN_FLESH, 4), new Cost(Items.GOLD_INGOT, 1), new Cost(Items.AMETHYST_SHARD, 1))),
            new Recipe(ModItems.FLAME_HEART::get, "attack_advanced",
                    List.of(new Cost(ModItems.EMBER_CHARM.get(), 1), new Cost(Items.BLAZE_ROD, 4), new Cost(Items.DIAMOND, 2))),
            new Recipe(ModItems.TITAN_SOUL::get, "vitality_advanced",
                    List.of(new Cost(ModItems.GUARDIAN_HEART.get(), 1), new Cost(Items.MAGMA_CREAM, 4), new Cost(Items.DIAMOND, 2))),
            new Recipe(ModItems.BLOOD_TALISMAN::get, "lifesteal_advanced",
                    List.of(new Cost(ModItems.VAMPIRIC_FANG.get(), 1), new Cost(Items.GHAST_TEAR, 2), new Cost(Items.DIAMOND, 2))),
            new Recipe(ModItems.SWIFT_FEATHER::get, "attack_speed",
                    List.of(new Cost(Items.FEATHER, 4), new Cost(Items.COPPER_INGOT, 2), new Cost(Items.AMETHYST_SHARD, 1))),
            new Recipe(ModItems.IRON_WARD::get, "armor",
                    List.of(new Cost(Items.IRON_INGOT, 4), new Cost(Items.COPPER_INGOT, 2), new Cost(Items.AMETHYST_SHARD, 1))),
            new Recipe(ModItems.HUNTER_EYE::get, "critical",
                    List.of(new Cost(Items.SPIDER_EYE, 2), new Cost(Items.GOLD_INGOT, 2), new Cost(Items.AMETHYST_SHARD, 1))),
            new Recipe(ModItems.WIND_SIGIL::get, "attack_speed_advanced",
                    List.of(new Cost(ModItems.SWIFT_FEATHER.get(), 1), new Cost(Items.PHANTOM_MEMBRANE, 2), new Cost(Items.DIAMOND, 2))),
            new Recipe(ModItems.BASTION_CORE::get, "armor_advanced",
                    List.of(new Cost(ModItems.IRON_WARD.get(), 1), new Cost(Items.QUARTZ, 8), new Cost(Items.DIAMOND, 2))),
            new Recipe(ModItems.DEADLY_FOCUS::get, "critical_advanced",
                    List.of(new Cost(ModItems.HUNTER_EYE.get(), 1), new Cost(Items.ENDER_PEARL, 2), new Cost(Items.DIAMOND, 2))));

    public static Optional<List<ItemStack>> plan(List<ItemStack> inventory, ItemStack output, List<Cost> costs) {
        // Stacks and costs are matched only by registry id string and count, so any other stack
        // data plays no part in planning.
        List<CraftInventoryPlan.Stack> stacks = inventory.stream()
                .map(stack -> new CraftInventoryPlan.Stack(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                        stack.getCount())).toList();
        List<CraftInventoryPlan.Need> needs = costs.stream()
                .map(cost -> new CraftInventoryPlan.Need(BuiltInRegistries.ITEM.getKey(cost.item()).toString(),
                        cost.amount())).toList();
        Optional<CraftInventoryPlan.Plan> planned = CraftInventoryPlan.create(stacks, needs);
        if (planned.isEmpty()) return Optional.empty();
        CraftInventoryPlan.Plan plan = planned.get();
        List<ItemStack> result = new ArrayList<>();
        // Each stack is copied and its count set to what the plan leaves behind, so a slot left
        // with 0 becomes an empty stack.
        for (int i = 0; i < inventory.size(); i++) {
            ItemStack copy = inventory.get(i).copy();
            copy.setCount(plan.remaining().get(i));
            result.add(copy);
        }
        // The output goes into the slot the plan chose, replacing whatever copy was built for that
        // slot.
        result.set(plan.outputSlot(), output.copy());
        return Optional.of(result);
    }

    private ForgeRecipes() {}
}
