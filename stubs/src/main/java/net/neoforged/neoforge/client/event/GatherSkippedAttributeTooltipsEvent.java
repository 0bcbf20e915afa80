// Stand-in for NeoForge's GatherSkippedAttributeTooltipsEvent: collects attribute modifier ids and slot groups to leave out of a stack's tooltip.
package net.neoforged.neoforge.client.event;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class GatherSkippedAttributeTooltipsEvent extends Event {
    private final ItemStack stack;
    private final Set<ResourceLocation> skippedIds = new HashSet<>();
    private final Set<EquipmentSlotGroup> skippedGroups = new HashSet<>();
    private boolean skipAll;

    /**
     * Takes only the stack; NeoForge's event also carries the tooltip context.
     */
    public GatherSkippedAttributeTooltipsEvent(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getStack() { return stack; }
    public void skipId(ResourceLocation id) { skippedIds.add(id); }
    public void skipGroup(EquipmentSlotGroup group) { skippedGroups.add(group); }
    public void setSkipAll(boolean skip) { skipAll = skip; }
    public boolean isSkipped(ResourceLocation id) { return skipAll || skippedIds.contains(id); }
    public boolean isSkipped(EquipmentSlotGroup group) { return skipAll || skippedGroups.contains(group); }
    public boolean isSkippingAll() { return skipAll; }
}
