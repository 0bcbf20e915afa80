/*
 * Wraps the game's standard anvil menu so it uses its own menu type and stays open only next to
 * the mod's anvil block. Its one extra button switches the player to the upgrade station at the
 * same block.
 */
package com.selvitor.metinupgrade.menu;

import com.selvitor.metinupgrade.registry.ModBlocks;
import com.selvitor.metinupgrade.registry.ModMenus;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.state.BlockState;

public class ForgeVanillaMenu extends AnvilMenu {
    public ForgeVanillaMenu(int id, Inventory inventory) {
        // With NULL access no block is known, so the execute call below does nothing.
        this(id, inventory, ContainerLevelAccess.NULL);
    }

    public ForgeVanillaMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(id, inventory, access);
    }

    @Override
    public MenuType<?> getType() {
        return ModMenus.FORGE_VANILLA_MENU.get();
    }

    @Override
    protected boolean isValidBlock(BlockState state) {
        return state.is(ModBlocks.FORGE_ANVIL.get());
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Only button 0 is handled, and only while the player is still at the block.
        if (button != 0 || !stillValid(player))
            return false;
        // Reopening with false stores the upgrade mode and replaces this screen.
        access.execute((level, pos) -> ForgeAnvilBlock.open(player, level, pos, false));
        return true;
    }
}
