/*
 * Declares one creative tab through a deferred register tied to the "metinupgrade" namespace. The
 * tab has a translated title, the upgrade stone as its icon, and a fixed list of the mod's blocks
 * and items. register must be given the mod event bus so the tab holder gets bound when the
 * registry is filled.
 */
package com.selvitor.metinupgrade.event;

import com.selvitor.metinupgrade.registry.ModBlocks;
import com.selvitor.metinupgrade.registry.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    /**
     * Entries in this register are created only after register(eventBus) attaches it to the bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "metinupgrade");

    /**
     * The tab gets the id "metinupgrade:metin_upgrade", and the holder resolves once the registry
     * fires.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> METIN_UPGRADE_TAB = CREATIVE_TABS.register("metin_upgrade",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.metinupgrade.metin_upgrade"))
                    .icon(() -> new ItemStack(ModItems.UPGRADE_STONE.get()))
                    .displayItems((parameters, output) -> {
                        // The two blocks are added through their block items, followed by the
                        // normal and rare upgrade stones.
                        output.accept(ModBlocks.FORGE_ANVIL_ITEM.get());
                        output.accept(ModBlocks.ARCANE_GOLD_BLOCK_ITEM.get());
                        output.accept(ModItems.UPGRADE_STONE.get());
                        output.accept(ModItems.RARE_UPGRADE_STONE.get());

                        // Socket stones come next, then the socket extractor.
                        output.accept(ModItems.SOCKET_ATTACK_STONE.get());
                        output.accept(ModItems.SOCKET_CRITICAL_STONE.get());
                        output.accept(ModItems.SOCKET_LIFESTEAL_STONE.get());
                        output.accept(ModItems.SOCKET_BLEEDING_STONE.get());
                        output.accept(ModItems.SOCKET_FROST_STONE.get());
                        output.accept(ModItems.SOCKET_AREA_MINING_STONE.get());
                        output.accept(ModItems.SOCKET_EXPERIENCE_STONE.get());
                        output.accept(ModItems.SOCKET_DEFENSE_STONE.get());
                        output.accept(ModItems.SOCKET_VITALITY_STONE.get());
                        output.accept(ModItems.SOCKET_REFLECTION_STONE.get());
                        output.accept(ModItems.SOCKET_FROSTGUARD_STONE.get());
                        output.accept(ModItems.SOCKET_EXTRACTOR.get());
                        // The flight ring and the remaining accessory items close the list.
                        output.accept(ModItems.FLIGHT_RING.get());
                        output.accept(ModItems.EMBER_CHARM.get());
                        output.accept(ModItems.GUARDIAN_HEART.get());
                        output.accept(ModItems.VAMPIRIC_FANG.get());
                        output.accept(ModItems.FLAME_HEART.get());
                        output.accept(ModItems.TITAN_SOUL.get());
                        output.accept(ModItems.BLOOD_TALISMAN.get());
                        output.accept(ModItems.SWIFT_FEATHER.get());
                        output.accept(ModItems.WIND_SIGIL.get());
                        output.accept(ModItems.IRON_WARD.get());
                        output.accept(ModItems.BASTION_CORE.get());
                        output.accept(ModItems.HUNTER_EYE.get());
                        output.accept(ModItems.DEADLY_FOCUS.get());
                    })
                    .build());

    /**
     * This must be called with the mod event bus while the mod is being built; otherwise
     * METIN_UPGRADE_TAB is never bound.
     */
    public static void register(IEventBus eventBus) { CREATIVE_TABS.register(eventBus); }
}
