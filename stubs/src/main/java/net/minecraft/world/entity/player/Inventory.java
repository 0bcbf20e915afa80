// Stand-in for Minecraft's player Inventory: 36 main slots (0-8 hotbar), 4 armor (36-39), offhand (40), selected slot.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    /**
     * No hotbar range check; Minecraft returns an empty stack when selected is outside 0-8.
     */
    public ItemStack getSelected() { return items.get(selected); }

    @Override public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override public boolean isEmpty() {
        for (List<ItemStack> list : compartments) for (ItemStack s : list) if (!s.isEmpty()) return false;
        return true;
    }

    @Override public ItemStack getItem(int index) {
        for (NonNullList<ItemStack> list : compartments) {
            if (index < list.size()) return list.get(index);
            index -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override public void setItem(int index, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (index < list.size()) { list.set(index, stack); return; }
            index -= list.size();
        }
    }

    @Override public ItemStack removeItem(int index, int count) {
        ItemStack stack = getItem(index);
        return stack.isEmpty() || count <= 0 ? ItemStack.EMPTY : stack.split(count);
    }

    @Override public ItemStack removeItemNoUpdate(int index) {
        ItemStack stack = getItem(index);
        setItem(index, ItemStack.EMPTY);
        return stack;
    }

    /**
     * Empty here; Minecraft's inventory counts each change in timesChanged.
     */
    @Override public void setChanged() { }
    /**
     * Minecraft instead requires that this inventory's owner is not removed and that the given
     * player is within 8 blocks.
     */
    @Override public boolean stillValid(Player player) { return player.isAlive(); }
    @Override public void clearContent() { for (List<ItemStack> list : compartments) list.replaceAll(s -> ItemStack.EMPTY); }

    /** First empty main slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** A slot holding the same item and components with room left: the selected slot, the offhand, then the main slots; or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRoom(getSelected(), stack)) return selected;
        if (hasRoom(offhand.get(0), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRoom(items.get(i), stack)) return i;
        return -1;
    }

    private static boolean hasRoom(ItemStack in, ItemStack stack) {
        return !in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack) && in.getCount() < in.getMaxStackSize();
    }

    /** Merges into matching stacks, then fills free main slots. The stack shrinks by what fits; true when all of it fit. */
    public boolean add(ItemStack stack) {
        // No creative case: Minecraft's add empties the whole stack and returns true for a player
        // with infinite materials.
        if (stack.isEmpty()) return false;
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot >= 0) {
                ItemStack in = getItem(slot);
                int moved = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
                in.grow(moved);
                stack.shrink(moved);
                continue;
            }
            slot = getFreeSlot();
            if (slot < 0) return false;
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(slot, stack.copyWithCount(moved));
            stack.shrink(moved);
        }
        return true;
    }

    /** Adds what fits and drops the rest at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    /** Host: copies every slot and the selection from another inventory (respawn keeping items). */
    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, other.getItem(i));
        selected = other.selected;
    }
}
