package com.selvitor.metinupgrade;

import com.selvitor.metinupgrade.event.ModCreativeTabs;
import com.selvitor.metinupgrade.network.UpgradeToolPacket;
import com.selvitor.metinupgrade.registry.ModBlocks;
import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The mod's entry point: attaches every register to the mod event bus and registers the upgrade
 * packet, which the client sends to the server.
 */
@Mod("metinupgrade")
public class MetinUpgrade {
    public MetinUpgrade(IEventBus modEventBus) {
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModMenus.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        // Payload registration is an event on the mod bus, so the handler is attached here and
        // runs when NeoForge fires that event.
        modEventBus.addListener(MetinUpgrade::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // playToServer registers the packet for the client-to-server direction only. "1" is the
        // version string for this mod's payload channel.
        event.registrar("1").playToServer(UpgradeToolPacket.TYPE, UpgradeToolPacket.STREAM_CODEC, UpgradeToolPacket::handle);
    }
}
