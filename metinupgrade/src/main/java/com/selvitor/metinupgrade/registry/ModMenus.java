/*
 * Registers the mod's four menu types, whose client sides are built from the synced container id
 * and the player inventory. FORGE_MENU reuses the UpgradeMenu class but builds its client side
 * from extra data sent when the menu is opened. register must be called with the mod event bus.
 */
package com.selvitor.metinupgrade.registry;

import com.selvitor.metinupgrade.menu.ForgeVanillaMenu;
import com.selvitor.metinupgrade.menu.RpgMenu;
import com.selvitor.metinupgrade.menu.UpgradeMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "metinupgrade");

    /**
     * A vanilla MenuType builds the client menu from the container id and inventory only, with no
     * extra opening data.
     */
    public static final Supplier<MenuType<UpgradeMenu>> UPGRADE_MENU =
            MENUS.register("upgrade_menu", () -> new MenuType<>(UpgradeMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * IMenuTypeExtension.create hands the client factory the buffer written when the menu was
     * opened. The server must therefore write exactly what UpgradeMenu.stationClient reads.
     */
    public static final Supplier<MenuType<UpgradeMenu>> FORGE_MENU =
            MENUS.register("forge_menu", () -> IMenuTypeExtension.create(UpgradeMenu::stationClient));

    public static final Supplier<MenuType<ForgeVanillaMenu>> FORGE_VANILLA_MENU =
            MENUS.register("forge_vanilla_menu", () -> new MenuType<>(ForgeVanillaMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final Supplier<MenuType<RpgMenu>> RPG_MENU =
            MENUS.register("rpg_menu", () -> new MenuType<>(RpgMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
