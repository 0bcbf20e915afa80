// Stand-in host: the client's view of the shared player inventory, owned by the LocalPlayer (so client menus see a client-side player).
package standin.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * An Inventory for the local player that forwards each overridden read and write to the player's
 * own inventory, so both views share one set of slots.
 */
final class ClientInventory extends Inventory {
    private final Inventory shared;

    ClientInventory(LocalPlayer player) {
        super(player);
        this.shared = player.getInventory();
    }

    @Override public ItemStack getSelected() { return shared.getSelected(); }
    @Override public int getContainerSize() { return shared.getContainerSize(); }
    @Override public boolean isEmpty() { return shared.isEmpty(); }
    @Override public ItemStack getItem(int index) { return shared.getItem(index); }
    @Override public void setItem(int index, ItemStack stack) { shared.setItem(index, stack); }
    @Override public ItemStack removeItem(int index, int count) { return shared.removeItem(index, count); }
    @Override public ItemStack removeItemNoUpdate(int index) { return shared.removeItemNoUpdate(index); }
    @Override public void clearContent() { shared.clearContent(); }
    @Override public int getFreeSlot() { return shared.getFreeSlot(); }
    @Override public int getSlotWithRemainingSpace(ItemStack stack) { return shared.getSlotWithRemainingSpace(stack); }
    @Override public boolean add(ItemStack stack) { return shared.add(stack); }
    @Override public void placeItemBackInInventory(ItemStack stack) { shared.placeItemBackInInventory(stack); }
    @Override public int countItem(Item item) { return shared.countItem(item); }
}
