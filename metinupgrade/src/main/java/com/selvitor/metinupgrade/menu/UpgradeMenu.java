/*
 * Runs one menu in two modes. The portable form reads the target from the off hand and the
 * catalyst from the main hand. The station form is tied to the anvil block and has two input
 * slots, a slide-out inventory drawer and a recipe picker. Button clicks pick a recipe, toggle the
 * drawer, switch to the plain anvil or craft. Crafting passes the beginOperation cooldown gate and
 * then calls completeOperation, which sends the result to the client through synced data slots.
 */
package com.selvitor.metinupgrade.menu;

import com.selvitor.metinupgrade.registry.ModBlocks;
import com.selvitor.metinupgrade.registry.ModMenus;
import com.selvitor.metinupgrade.rpg.ForgeRecipes;
import com.selvitor.metinupgrade.upgrade.SocketHelper;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class UpgradeMenu extends AbstractContainerMenu {
    /**
     * Button id for crafting; recipe picks use 10 and up, the drawer uses 1 and the mode switch
     * uses 0.
     */
    public static final int CRAFT_BUTTON = 100;

    private final Inventory inventory;
    private final ContainerLevelAccess access;
    private final boolean station;
    /**
     * Used only by the station form; items left here are handed back when the menu closes.
     */
    private final SimpleContainer inputs = new SimpleContainer(2);
    /**
     * Bumped on every completed operation, so the client can spot a new result even when the
     * outcome repeats.
     */
    private final DataSlot revision = DataSlot.standalone();
    /**
     * Holds 0 before any operation, then 1 for success or 2 for failure.
     */
    private final DataSlot outcome = DataSlot.standalone();
    /**
     * Nonzero while the inventory drawer is shown; the player slots' isActive reads it.
     */
    private final DataSlot drawer = DataSlot.standalone();
    // 0 means no recipe selected, otherwise the recipe index plus one
    private final DataSlot recipe = DataSlot.standalone();
    /**
     * Game tick before which a new operation is refused.
     */
    private long nextOperation;
    /**
     * Stays ZERO for the portable form; the station gets it from the access on the server or from
     * the buffer on the client.
     */
    private BlockPos stationPosition = BlockPos.ZERO;
    public boolean isCrafting() {
        // A stored 0 means nothing is picked, so any positive value in station mode counts as
        // crafting.
        return station && recipe.get() > 0;
    }

    public int getRecipeIndex() {
        return recipe.get() - 1;
    }

    public ForgeRecipes.Recipe getRecipe() {
        // The index is the stored value minus one, so a stored 3 selects entry 2 of ALL.
        return isCrafting() ? ForgeRecipes.ALL.get(getRecipeIndex()) : null;
    }

    public BlockPos getStationPosition() {
        return stationPosition;
    }

    public boolean isDrawerOpen() {
        return drawer.get() != 0;
    }

    public UpgradeMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.NULL, false);
    }

    /**
     * Reads the position that the block's writeClientSideData wrote, so both sides share the
     * station's location.
     */
    public static UpgradeMenu stationClient(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        UpgradeMenu menu = new UpgradeMenu(id, inventory, ContainerLevelAccess.NULL, true);
        menu.stationPosition = buffer.readBlockPos();
        return menu;
    }

    public UpgradeMenu(int id, Inventory inventory, ContainerLevelAccess access, boolean station) {
        // The station and portable forms use different menu types.
        super(station ? ModMenus.FORGE_MENU.get() : ModMenus.UPGRADE_MENU.get(), id);
        this.inventory = inventory;
        this.access = access;
        this.station = station;
        // Data slots are matched by the order they are added, so this order must be the same on
        // both sides.
        addDataSlot(revision);
        addDataSlot(outcome);
        addDataSlot(drawer);
        addDataSlot(recipe);
        // The immutable copy cannot change if the passed position is later mutated.
        if (station) stationPosition = access.evaluate((level, pos) -> pos.immutable()).orElse(BlockPos.ZERO);
        if (station) {
            // Target slot takes one tool or socket stone and is hidden and locked while a recipe
            // is picked.
            addSlot(new Slot(inputs, 0, 24, 288) {
                @Override
                public boolean isActive() {
                    return !isCrafting();
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    return !isCrafting() && (UpgradeHelper.isUpgradeableTool(stack) || SocketHelper.isSocketStone(stack));
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
            // Catalyst slot takes any stack but is also locked during crafting.
            addSlot(new Slot(inputs, 1, 112, 288) {
                @Override
                public boolean isActive() {
                    return !isCrafting();
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    return !isCrafting();
                }
            });
            // Menu slots 2 to 28 map to inventory indices 9 to 35, e.g. row 1 col 0 is index 18. x
            // starts at -176, so the grid sits to the left of the main panel.
            for (int row = 0; row < 3; row++)
                for (int col = 0; col < 9; col++) {
                    addSlot(new Slot(inventory, col + row * 9 + 9, -176 + col * 18, 224 + row * 18) {
                        @Override
                        public boolean isActive() {
                            return isDrawerOpen();
                        }
                    });
                }
            // Hotbar: menu slots 29 to 37 map to inventory indices 0 to 8.
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col, -176 + col * 18, 282) {
                    @Override
                    public boolean isActive() {
                        return isDrawerOpen();
                    }
                });
            }
        }
    }

    public boolean isStation() {
        return station;
    }

    public ItemStack getTarget() {
        // The portable form reads the hands directly, so it holds no items of its own.
        return station ? inputs.getItem(0) : inventory.player.getOffhandItem();
    }

    public ItemStack getCatalyst() {
        return station ? inputs.getItem(1) : inventory.player.getMainHandItem();
    }

    public void setTarget(ItemStack stack) {
        if (station) inputs.setItem(0, stack);
        else inventory.player.setItemInHand(InteractionHand.OFF_HAND, stack);
    }

    public int getRevision() {
        return revision.get();
    }

    public int getOutcome() {
        return outcome.get();
    }

    public boolean beginOperation(Player player) {
        if (!stillValid(player) || player.level().getGameTime() < nextOperation)
            return false;
        // A 24-tick cooldown: an operation at tick 1000 blocks the next one until tick 1024.
        nextOperation = player.level().getGameTime() + 24L;
        return true;
    }

    public void completeOperation(boolean success) {
        outcome.set(success ? 1 : 2);
        // Masked to 15 bits so it fits the synced value; 32767 plus one wraps to 0.
        revision.set((revision.get() + 1) & 0x7fff);
        inputs.setChanged();
        broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Buttons 10 up to 10 plus the recipe count store the button minus 10, so 10 clears the
        // choice and 11 selects the first recipe.
        if (station && button >= 10 && button <= 10 + ForgeRecipes.ALL.size() && stillValid(player)) {
            recipe.set(button - 10);
            broadcastChanges();
            return true;
        }
        // Crafting runs only on the server and only once the cooldown allows. The chosen recipe
        // works on the player inventory.
        if (station && button == CRAFT_BUTTON && isCrafting() && !player.level().isClientSide && beginOperation(player)) {
            boolean ok = getRecipe().craft(inventory);
            completeOperation(ok);
            // On success the sound plays at the station position for all nearby players.
            if (ok)
                player.level().playSound(null, stationPosition, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.65F, 1.15F);
            return true;
        }
        if (station && button == 1 && stillValid(player)) {
            // Flips the drawer flag, which shows or hides all 36 player slots at once.
            drawer.set(isDrawerOpen() ? 0 : 1);
            broadcastChanges();
            return true;
        }
        if (station && button == 0 && stillValid(player)) {
            // Reopening with true stores the plain anvil mode and swaps screens.
            access.execute((level, pos) -> ForgeAnvilBlock.open(player, level, pos, true));
            return true;
        }
        return false;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Inputs are returned to the player, or dropped, on the server side only.
        if (station && !player.level().isClientSide) clearContainer(player, inputs);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The portable form has no slots, so shift-click does nothing there.
        if (!station || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Input stacks move to the player slots, filling from the hotbar end first.
        if (index < 2) {
            if (!moveItemStackTo(stack, 2, slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // While a recipe is picked the inputs are locked, so shift-click from the inventory
            // does nothing.
            if (isCrafting()) return ItemStack.EMPTY;
            // A stack goes to the target slot if that slot accepts it and is empty, and otherwise
            // to the catalyst slot.
            if (slots.get(0).mayPlace(stack) && !slots.get(0).hasItem()) {
                if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
            } else if (!moveItemStackTo(stack, 1, 2, false)) return ItemStack.EMPTY;
        }
        // A source slot that is now empty is cleared; one that was only partly moved is just
        // marked changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // The portable form always stays open; the station needs the player near a forge anvil
        // block.
        return !station || stillValid(access, player, ModBlocks.FORGE_ANVIL.get());
    }
}
