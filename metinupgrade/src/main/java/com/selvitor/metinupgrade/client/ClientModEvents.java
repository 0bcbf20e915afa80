/*
 * Registers the client-side pieces of the mod on the mod event bus: a key binding that defaults to
 * K, and the screen factories that pair each mod menu type with the screen that draws it.
 */
package com.selvitor.metinupgrade.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.selvitor.metinupgrade.client.screen.ForgeScreen;
import com.selvitor.metinupgrade.client.screen.ForgeVanillaScreen;
import com.selvitor.metinupgrade.client.screen.RpgScreen;
import com.selvitor.metinupgrade.client.screen.UpgradeScreen;
import com.selvitor.metinupgrade.menu.RpgMenu;
import com.selvitor.metinupgrade.menu.UpgradeMenu;
import com.selvitor.metinupgrade.registry.ModMenus;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.inventory.AnvilMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "metinupgrade", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    /**
     * Shared with RpgKeyEvents, which drains its clicks on every client tick. The two translation
     * keys name the binding and its category in the controls list.
     */
    public static final KeyMapping RPG_KEY = new KeyMapping(
            "key.forgeborn.equipment",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            "key.categories.forgeborn");

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(RPG_KEY);
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(
                ModMenus.RPG_MENU.get(),
                (menu, inv, title) -> new RpgScreen((RpgMenu) menu, inv, title));
        event.register(
                ModMenus.UPGRADE_MENU.get(),
                (menu, inv, title) -> new UpgradeScreen((UpgradeMenu) menu, inv, title));
        // The forge screen reuses UpgradeMenu, so this menu type must build UpgradeMenu instances
        // or the cast throws a ClassCastException when the screen opens.
        event.register(
                ModMenus.FORGE_MENU.get(),
                (menu, inv, title) -> new ForgeScreen((UpgradeMenu) menu, inv, title));
        // This menu type must produce AnvilMenu instances for the cast to hold.
        event.register(
                ModMenus.FORGE_VANILLA_MENU.get(),
                (menu, inv, title) -> new ForgeVanillaScreen((AnvilMenu) menu, inv, title));
    }
}
