/*
 * Simulates removing recipe ingredients from a list of inventory stacks without touching real
 * items. Each ingredient is taken from matching stacks in slot order, and stacks drained earlier
 * stay drained for later ingredients. If everything is found, the plan holds the per-slot counts
 * left over and the first empty slot for the output. Otherwise the result is empty. For example,
 * stacks [(a,3),(b,1)] with needs [(a,2),(b,1)] leave [1,0], with output slot 1.
 */
package com.selvitor.metinupgrade.rpg;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** Pure inventory-accounting model for crafting from an inventory. */
public final class CraftInventoryPlan {
    public record Stack(String item, int count) {}
    public record Need(String item, int count) {}
    public record Plan(List<Integer> remaining, int outputSlot) {}

    /** Returns a complete transaction only if every ingredient and a free output slot can be found. */
    public static Optional<Plan> create(List<Stack> inventory, List<Need> ingredients) {
        List<Integer> remaining = new ArrayList<>();
        // Works on a copy of the counts, so the caller's stacks are left unchanged and a failed
        // plan changes nothing.
        for (Stack stack : inventory) remaining.add(stack.count());
        for (Need ingredient : ingredients) {
            int needed = ingredient.count();
            // Takes greedily from the lowest-indexed matching slots. Repeated ingredient entries
            // keep drawing down the same remaining counts.
            for (int i = 0; i < inventory.size(); i++) {
                if (!inventory.get(i).item().equals(ingredient.item())) continue;
                int take = Math.min(needed, remaining.get(i));
                remaining.set(i, remaining.get(i) - take);
                needed -= take;
                if (needed == 0) break;
            }
            // Any ingredient short by even one item makes the whole plan fail, so a plan is never
            // partial.
            if (needed > 0) return Optional.empty();
        }
        // A slot that started empty or was fully used up can hold the output. If no count reaches
        // zero there is no plan.
        for (int i = 0; i < remaining.size(); i++)
            if (remaining.get(i) == 0) return Optional.of(new Plan(List.copyOf(remaining), i));
        return Optional.empty();
    }

    private CraftInventoryPlan() {}
}
