package com.selvitor.metinupgrade.menu;

import com.selvitor.metinupgrade.item.RpgAccessoryItem;
import com.selvitor.metinupgrade.registry.ModMenus;
import com.selvitor.metinupgrade.rpg.RpgBonuses;
import com.selvitor.metinupgrade.rpg.RpgEquipment;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The three accessory sockets over the player inventory. On the server the sockets are the
 * player's saved equipment: loaded on open and saved on every change.
 */
public class RpgMenu extends AbstractContainerMenu {
    private final Player player;
    private final SimpleContainer sockets = new SimpleContainer(RpgEquipment.SIZE) {
        @Override
        public void setChanged() {
            super.setChanged();
            // Saved at once, so the equipment events see the change on the next tick.
            if (!player.level().isClientSide) RpgEquipment.save(player, getItems());
        }
    };

    public RpgMenu(int id, Inventory inventory) {
        super(ModMenus.RPG_MENU.get(), id);
        // The anonymous sockets container reads this field in setChanged, so it must be set before
        // any setItem call below.
        this.player = inventory.player;
        // The client's sockets are filled by the server's menu sync instead.
        if (!player.level().isClientSide) {
            NonNullList<ItemStack> saved = RpgEquipment.load(player);
            // SimpleContainer.setItem calls setChanged, so each loaded socket is saved straight
            // back as it is filled.
            for (int i = 0; i < RpgEquipment.SIZE; i++) sockets.setItem(i, saved.get(i));
        }
        for (int i = 0; i < RpgEquipment.SIZE; i++) {
            // The index is copied into a final local so the anonymous slot can capture it.
            int socket = i;
            // One pixel inside the 18 px sockets RpgScreen draws at x+52, x+78 and x+104.
            addSlot(new Slot(sockets, i, 53 + i * 26, 43) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return rejection(stack, socket) == null;
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        // Menu slots 0..SIZE-1 are the sockets, the next 27 the main inventory (inventory indices
        // 9..35), then 9 hotbar slots (indices 0..8).
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 105 + row * 18));
        // The hotbar sits at y 163, 4 px below the last main row, which ends at 141 + 18 = 159.
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 163));
    }

    /**
     * This is rebuilt from the current socket stacks on every call; on the client these are the
     * synced stacks.
     */
    public RpgBonuses bonuses() {
        return RpgBonuses.from(sockets.getItems());
    }

    /**
     * Why the stack may not go into the socket, or null when it may. Only accessories fit, and one
     * per family; the accessory already in the target socket does not count, since it is replaced.
     * A socketIndex of -1 means any socket, as for a shift-click.
     */
    public Component rejection(ItemStack stack, int socketIndex) {
        if (!(stack.getItem() instanceof RpgAccessoryItem accessory))
            return Component.translatable("rpg.forgeborn.accessory_only");
        // Only the target socket is skipped; with -1 none is skipped, so any socket holding the
        // same kind refuses the item.
        for (int i = 0; i < RpgEquipment.SIZE; i++) {
            if (i != socketIndex && sockets.getItem(i).getItem() instanceof RpgAccessoryItem equipped
                    && equipped.kind == accessory.kind)
                return Component.translatable("rpg.forgeborn.unique");
        }
        return null;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Socket items go to the player slots filled from the end, so the hotbar is tried first.
        if (index < RpgEquipment.SIZE) {
            // From the inventory the landing socket is not known yet, so the uniqueness check runs
            // with -1 before the move.
            if (!moveItemStackTo(stack, RpgEquipment.SIZE, slots.size(), true)) return ItemStack.EMPTY;
        } else if (rejection(stack, -1) != null || !moveItemStackTo(stack, 0, RpgEquipment.SIZE, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The sockets are saved on close as well as on every change.
        if (!player.level().isClientSide) RpgEquipment.save(player, sockets.getItems());
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
