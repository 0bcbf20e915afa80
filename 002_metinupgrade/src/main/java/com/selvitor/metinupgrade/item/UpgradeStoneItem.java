/*
 * Opens the upgrade menu when an upgrade stone is used from the main hand with a suitable item in
 * the offhand. The server accepts an offhand item that UpgradeHelper calls upgradeable or
 * SocketHelper calls a socket stone, so socket stones can be upgraded as well as gear. Anything
 * else gets an action-bar message instead. The menu is built from the container id and inventory
 * alone, without the offhand target being handed to it.
 */
package com.selvitor.metinupgrade.item;

import com.selvitor.metinupgrade.menu.UpgradeMenu;
import com.selvitor.metinupgrade.upgrade.SocketHelper;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UpgradeStoneItem extends Item {
    public UpgradeStoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stone = player.getItemInHand(hand);
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.pass(stone);
        }

        ItemStack target = player.getOffhandItem();
        // Only the server validates and opens the menu; on the client, sidedSuccess returns
        // success so the arm still swings.
        if (!level.isClientSide) {
            if (!UpgradeHelper.isUpgradeableTool(target) && !SocketHelper.isSocketStone(target)) {
                player.displayClientMessage(Component.literal("Put a tool, armor piece, or socket stone in your offhand."), true);
                return InteractionResultHolder.success(stone);
            }

            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (containerId, inventory, p) -> new UpgradeMenu(containerId, inventory),
                        Component.literal("Metin Upgrade")
                ));
            }
        }

        return InteractionResultHolder.sidedSuccess(stone, level.isClientSide);
    }
}
