/*
 * A stone item used from the main hand that opens the UpgradeMenu on the server when the offhand
 * holds an upgradeable tool, an armor piece or a socket stone. Any other offhand item gets an
 * action-bar message instead. The tooltip tells the rare stone apart from the regular one.
 */
package com.selvitor.metinupgrade.item;

import com.selvitor.metinupgrade.menu.UpgradeMenu;
import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.upgrade.SocketHelper;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class UpgradeStoneItem extends Item {

    public UpgradeStoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Any stack of this class that is not the rare stone shows the regular upgrade text.
        boolean rare = stack.is(ModItems.RARE_UPGRADE_STONE.get());
        tooltip.add(Component.translatable(rare ? "stone.forgeborn.rare" : "stone.forgeborn.upgrade")
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("stone.forgeborn.forge")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stone = player.getItemInHand(hand);
        // A use from the offhand is passed on, because the offhand slot holds the target item.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.pass(stone);

        ItemStack target = player.getOffhandItem();
        if (!level.isClientSide) {
            // Unlike the socket action item, a socket stone in the offhand is also accepted as a
            // target.
            if (!UpgradeHelper.isUpgradeableTool(target) && !SocketHelper.isSocketStone(target)) {
                player.displayClientMessage(Component.literal("Put a tool, armor piece, or socket stone in your offhand."), true);
                // A rejection still returns success, so the use counts as handled after the
                // message is shown.
                return InteractionResultHolder.success(stone);
            }
            if (player instanceof ServerPlayer serverPlayer) {
                // The menu gets only the container id and inventory, not the stone or the target
                // checked here.
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (containerId, inventory, p) -> new UpgradeMenu(containerId, inventory),
                        Component.literal("Metin Upgrade")
                ));
            }
        }
        return InteractionResultHolder.sidedSuccess(stone, level.isClientSide);
    }
}
