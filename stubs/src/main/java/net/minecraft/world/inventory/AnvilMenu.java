// Stand-in for Minecraft's AnvilMenu: two inputs, a result and the player inventory; the result comes from AnvilUpdateEvent or a same-item repair.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

public class AnvilMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Player player;
    protected final SimpleContainer inputSlots = new SimpleContainer(2);
    protected final SimpleContainer resultSlots = new SimpleContainer(1);
    private final DataSlot cost = DataSlot.standalone();
    private int repairItemCountCost;
    private String itemName = "";

    public AnvilMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        // The menu type is null here, so getType throws, where Minecraft's anvil menu reports the
        // anvil menu type.
        super(null, containerId);
        this.access = access;
        this.player = inventory.player;
        addDataSlot(cost);
        for (int i = 0; i < 2; i++)
            addSlot(new Slot(inputSlots, i, 27 + i * 49, 47) {
                @Override
                public void setChanged() {
                    super.setChanged();
                    createResult();
                }
            });
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                // Minecraft also requires a cost above zero before the result can be taken; this
                // stub lets a zero-cost result be picked up.
                return hasItem() && (player.getAbilities().instabuild || player.experienceLevel >= cost.get());
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                takeResult(player);
                super.onTake(player, stack);
            }
        });
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
    }

    protected boolean isValidBlock(BlockState state) {
        return state.getBlock() instanceof AnvilBlock;
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, pos) -> isValidBlock(level.getBlockState(pos))
                && near(player, pos), true);
    }

    public int getCost() {
        return cost.get();
    }

    public boolean setItemName(String name) {
        // Any name is accepted and true is always returned; Minecraft validates the name and
        // returns false when it is rejected or unchanged.
        itemName = name == null ? "" : name;
        createResult();
        return true;
    }

    /** Recomputes the result: cancelled events give none, an event output wins, else two damaged items of one kind combine. */
    public void createResult() {
        ItemStack left = inputSlots.getItem(0), right = inputSlots.getItem(1), out = ItemStack.EMPTY;
        int levels = 0;
        repairItemCountCost = 0;
        if (!left.isEmpty()) {
            AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, itemName, 0, player);
            if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
                if (!event.getOutput().isEmpty()) {
                    out = event.getOutput();
                    levels = (int) event.getCost();
                    repairItemCountCost = event.getMaterialCost();
                } else if (left.isDamageableItem() && left.getDamageValue() > 0 && right.is(left.getItem())) {
                    int max = left.getMaxDamage();
                    out = left.copy();
                    out.setDamageValue(Math.max(0, left.getDamageValue() - (max - right.getDamageValue()) - max * 12 / 100));
                    // The cost is fixed at 2, and the name is only passed to the event: Minecraft
                    // also renames, merges enchantments, adds the prior-work penalty and repairs
                    // with material items.
                    levels = 2;
                }
            }
        }
        resultSlots.setItem(0, out);
        cost.set(levels);
        broadcastChanges();
    }

    private void takeResult(Player player) {
        // Minecraft also may damage the anvil block and plays a sound here; this stub does
        // neither.
        if (!player.getAbilities().instabuild) player.experienceLevel -= cost.get();
        inputSlots.setItem(0, ItemStack.EMPTY);
        ItemStack right = inputSlots.getItem(1);
        if (repairItemCountCost > 0 && right.getCount() > repairItemCountCost) right.shrink(repairItemCountCost);
        else inputSlots.setItem(1, ItemStack.EMPTY);
        cost.set(0);
        createResult();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), original = stack.copy();
        if (!(index < 3 ? moveItemStackTo(stack, 3, 39, true) : moveItemStackTo(stack, 0, 2, false)))
            return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (index == 2) slot.onTake(player, original);
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }
}
