// Stand-in for Minecraft's Slot: one container index shown in a menu at x, y.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** Index of this slot in its menu, set by addSlot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    /** Takes up to amount from the slot. */
    public ItemStack remove(int amount) {
        ItemStack current = getItem();
        ItemStack taken = current.split(amount);
        if (current.isEmpty()) container.setItem(slot, ItemStack.EMPTY);
        setChanged();
        return taken;
    }

    /** Takes min(count, limit) when the player may pick up from this slot. */
    public Optional<ItemStack> tryRemove(int count, int limit, Player player) {
        // Unlike Minecraft's Slot, there is no allowModification check here, so a partial take is
        // never refused on that ground.
        if (!mayPickup(player)) return Optional.empty();
        ItemStack taken = remove(Math.min(count, limit));
        return taken.isEmpty() ? Optional.empty() : Optional.of(taken);
    }

    /** Puts up to count of stack here (what fits and is allowed); returns the rest of stack. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack current = getItem();
        int moved = Math.min(Math.min(count, stack.getCount()), getMaxStackSize(stack) - current.getCount());
        if (moved <= 0) return stack;
        if (current.isEmpty()) {
            setByPlayer(stack.split(moved));
        } else if (ItemStack.isSameItemSameComponents(current, stack)) {
            stack.shrink(moved);
            current.setCount(current.getCount() + moved);
            setByPlayer(current);
        }
        return stack;
    }

    public ItemStack safeInsert(ItemStack stack) {
        return safeInsert(stack, stack.getCount());
    }
}
