/*
 * Registers the menu type behind the upgrade screen in the "metinupgrade" namespace, deferring
 * creation until register attaches the queue to the mod event bus.
 */
package com.selvitor.metinupgrade.registry;

import com.selvitor.metinupgrade.menu.UpgradeMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "metinupgrade");

    /**
     * UpgradeMenu::new serves as the client-side factory taking a container id and inventory;
     * DEFAULT_FLAGS keeps the menu enabled without any experimental feature flag.
     */
    public static final Supplier<MenuType<UpgradeMenu>> UPGRADE_MENU =
            MENUS.register("upgrade_menu",
                    () -> new MenuType<>(UpgradeMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * Must be called before registry events, or UPGRADE_MENU never resolves.
     */
    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
