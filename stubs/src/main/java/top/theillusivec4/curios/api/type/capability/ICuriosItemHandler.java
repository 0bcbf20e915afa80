// Stand-in for the Curios API's ICuriosItemHandler: one entity's curio slots, slot name -> stacks.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ICuriosItemHandler {
    private final Map<String, List<ItemStack>> slots = new LinkedHashMap<>();

    public boolean isEquipped(Item item) {
        return slots.values().stream().flatMap(List::stream).anyMatch(stack -> stack.is(item));
    }

    /** Host: puts the stack into the named slot (e.g. "ring"); shrinking it to 0 takes it out again. */
    public void equip(String slot, ItemStack stack) {
        // Unlike real slots: any name, no limit.
        slots.computeIfAbsent(slot, name -> new ArrayList<>()).add(stack);
    }
}
