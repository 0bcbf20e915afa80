// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots, the carried stack, clicks and syncing to the client menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    private AbstractContainerMenu clientMenu;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** Host: the client-side menu that broadcastChanges keeps in step with this one. */
    public void linkClientMenu(AbstractContainerMenu clientMenu) {
        this.clientMenu = clientMenu;
        broadcastChanges();
    }

    /** Copies changed slot items, data slot values and the carried stack to the linked client menu. */
    public void broadcastChanges() {
        // Changes are copied straight into the linked menu object here, while Minecraft sends them
        // to the client as network packets through the menu's synchronizer.
        AbstractContainerMenu client = clientMenu;
        if (client == null) return;
        for (int i = 0; i < slots.size() && i < client.slots.size(); i++) {
            Slot from = slots.get(i), to = client.slots.get(i);
            // Slots over the very same storage (the shared player inventory) need no copy.
            if (from.container == to.container && from.getContainerSlot() == to.getContainerSlot()) continue;
            if (!same(from.getItem(), to.getItem())) to.set(from.getItem().copy());
        }
        for (int i = 0; i < dataSlots.size() && i < client.dataSlots.size(); i++)
            if (client.dataSlots.get(i).get() != dataSlots.get(i).get()) client.dataSlots.get(i).set(dataSlots.get(i).get());
        if (!same(carried, client.carried)) client.carried = carried.copy();
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return a.isEmpty() ? b.isEmpty() : a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    public void removed(Player player) {
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            giveBack(player, carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Gives every item of container back to player (dropped when the inventory is full or the player is dead). */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) continue;
            container.setItem(i, ItemStack.EMPTY);
            giveBack(player, stack);
        }
    }

    private static void giveBack(Player player, ItemStack stack) {
        if (!player.isAlive() || !player.getInventory().add(stack)) player.drop(stack, false);
    }

    /** The block at the access position is still block and the player is within 8 blocks of its centre. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && near(player, pos), true);
    }

    static boolean near(Player player, BlockPos pos) {
        double dx = player.getX() - pos.getX() - 0.5, dy = player.getY() - pos.getY() - 0.5, dz = player.getZ() - pos.getZ() - 0.5;
        return dx * dx + dy * dy + dz * dz <= 64.0;
    }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE && type == ClickType.PICKUP) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0 || carried.isEmpty()) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (!slot.isActive()) return;
        switch (type) {
            case PICKUP -> pickup(slot, button, player);
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                // Repeats while each pass moved something and the slot still holds the same item.
                while (!moved.isEmpty() && slot.hasItem() && slot.getItem().getItem() == moved.getItem())
                    moved = quickMoveStack(player, slotId);
            }
            case SWAP -> swap(slot, button, player);
            // CLONE, THROW, QUICK_CRAFT and PICKUP_ALL clicks do nothing in this stub, unlike
            // Minecraft, which handles creative cloning, throwing from a slot, drag placing and
            // double-click collecting.
            default -> {
            }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                slot.tryRemove(amount, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    carried = taken;
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack held = carried;
                    carried = inSlot;
                    slot.setByPlayer(held);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int room = carried.getMaxStackSize() - carried.getCount();
                slot.tryRemove(inSlot.getCount(), room, player).ifPresent(taken -> {
                    carried.setCount(carried.getCount() + taken.getCount());
                    slot.onTake(player, taken);
                });
            }
        }
        slot.setChanged();
    }

    /** Number key: swaps the slot with hotbar slot button (40 is the offhand). */
    private void swap(Slot slot, int button, Player player) {
        Inventory inventory = player.getInventory();
        ItemStack hotbar = inventory.getItem(button), inSlot = slot.getItem();
        if (hotbar.isEmpty() && inSlot.isEmpty()) return;
        if (hotbar.isEmpty()) {
            if (!slot.mayPickup(player)) return;
            inventory.setItem(button, inSlot);
            slot.setByPlayer(ItemStack.EMPTY);
            slot.onTake(player, inSlot);
        } else if (inSlot.isEmpty()) {
            if (!slot.mayPlace(hotbar)) return;
            int max = slot.getMaxStackSize(hotbar);
            if (hotbar.getCount() > max) {
                slot.setByPlayer(hotbar.split(max));
            } else {
                inventory.setItem(button, ItemStack.EMPTY);
                slot.setByPlayer(hotbar);
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(hotbar)) {
            int max = slot.getMaxStackSize(hotbar);
            if (hotbar.getCount() > max) {
                slot.setByPlayer(hotbar.split(max));
                slot.onTake(player, inSlot);
                if (!inventory.add(inSlot)) player.drop(inSlot, true);
            } else {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(hotbar);
                slot.onTake(player, inSlot);
            }
        }
    }

    /** Moves stack into slots start..end-1: first merging into matching stacks, then into the first empty slot that takes it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack current = slot.getItem();
                if (current.isEmpty() || !ItemStack.isSameItemSameComponents(stack, current) || !slot.mayPlace(stack)) continue;
                int max = slot.getMaxStackSize(current);
                int total = current.getCount() + stack.getCount();
                if (current.getCount() >= max) continue;
                int add = Math.min(total, max) - current.getCount();
                stack.shrink(add);
                current.setCount(current.getCount() + add);
                slot.setChanged();
                moved = true;
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.hasItem() || !slot.mayPlace(stack)) continue;
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
