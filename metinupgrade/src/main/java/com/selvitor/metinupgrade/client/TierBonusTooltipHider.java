/*
 * Hides this mod's bonus attribute lines from item tooltips on the client by adding modifier ids
 * and a slot group to NeoForge's skip list.
 */
package com.selvitor.metinupgrade.client;

import com.selvitor.metinupgrade.event.TierBonusHandler;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import net.minecraft.world.entity.EquipmentSlotGroup;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.GatherSkippedAttributeTooltipsEvent;

@EventBusSubscriber(modid = "metinupgrade", value = Dist.CLIENT)
public class TierBonusTooltipHider {

    @SubscribeEvent
    public static void hideTierBonusAttributes(GatherSkippedAttributeTooltipsEvent event) {
        // For tools that UpgradeHelper accepts, the whole main-hand group is skipped, so vanilla
        // main-hand attribute lines disappear as well. Every other stack only loses the listed
        // bonus ids below, which are skipped for any stack.
        if (UpgradeHelper.isUpgradeableTool(event.getStack())) {
            event.skipGroup(EquipmentSlotGroup.MAINHAND);
        }
        event.skipId(TierBonusHandler.MINING_SPEED_ID);
        event.skipId(TierBonusHandler.ATTACK_SPEED_ID);
        event.skipId(TierBonusHandler.ATTACK_DAMAGE_ID);
        event.skipId(TierBonusHandler.MOVEMENT_SPEED_ID);
        event.skipId(TierBonusHandler.KNOCKBACK_RESIST_ID);
        event.skipId(TierBonusHandler.SET_MOVEMENT_SPEED_ID);
        event.skipId(TierBonusHandler.SET_KNOCKBACK_RESIST_ID);
        event.skipId(TierBonusHandler.MAX_HEALTH_ID);
    }
}
