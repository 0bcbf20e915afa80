/*
 * Boots a world and checks that every registration the mod makes lands under the metinupgrade
 * namespace. That covers blocks, DeferredItem holders, four menu types with their screens, the
 * creative tab, the upgrade payload, the RPG key, event subscribers, and server and client
 * commands. A single test covers all of it, so the first failed assertion hides the ones after it.
 */
package com.selvitor.metinupgrade;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.client.*;
import com.selvitor.metinupgrade.command.UpgradeBypassCommands;
import com.selvitor.metinupgrade.event.*;
import com.selvitor.metinupgrade.network.UpgradeToolPacket;
import com.selvitor.metinupgrade.registry.ModBlocks;
import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.registry.ModMenus;
import com.selvitor.metinupgrade.rpg.*;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredItem;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;
import standin.client.ClientHost;

/** The host boots the mod; everything it offers is registered under metinupgrade. */
class LoadTest {
    /**
     * Builds metinupgrade:path ids so each lookup compares the mod's own holder with what the game
     * registry returns under that name.
     */
    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("metinupgrade", path); }

    @Test
    void bootRegistersEverythingUnderMetinupgrade() throws Exception {
        Host.newWorld(1L);
        assertEquals("metinupgrade", Host.modId);

        assertSame(ModBlocks.ARCANE_GOLD_BLOCK.get(), BuiltInRegistries.BLOCK.get(id("arcane_gold_block")));
        assertSame(ModBlocks.FORGE_ANVIL.get(), BuiltInRegistries.BLOCK.get(id("forge_anvil")));
        int items = 0;
        // Scans the public fields of ModItems and ModBlocks and counts those holding a
        // DeferredItem, so block items declared in ModBlocks count too. The field name is the
        // assertion message, so a failure names the holder.
        for (Class<?> owner : List.of(ModItems.class, ModBlocks.class))
            for (Field f : owner.getFields())
                if (f.get(null) instanceof DeferredItem<?> item) {
                    assertEquals("metinupgrade", item.getId().getNamespace(), f.getName());
                    assertSame(item.get(), BuiltInRegistries.ITEM.get(item.getId()), f.getName());
                    items++;
                }
        // Matches the 29 ids that CreativeTabTest expects in the tab.
        assertEquals(29, items);

        List<MenuType<?>> menus = List.of(ModMenus.UPGRADE_MENU.get(), ModMenus.FORGE_MENU.get(),
                ModMenus.FORGE_VANILLA_MENU.get(), ModMenus.RPG_MENU.get());
        List<String> paths = List.of("upgrade_menu", "forge_menu", "forge_vanilla_menu", "rpg_menu");
        // menus and paths are parallel lists: index i pairs a holder with its registry path.
        // MenuScreens.has then confirms a client screen is bound to that menu type.
        for (int i = 0; i < 4; i++) {
            assertSame(menus.get(i), BuiltInRegistries.MENU.get(id(paths.get(i))), paths.get(i));
            assertTrue(MenuScreens.has(menus.get(i)), "screen for " + paths.get(i));
        }
        assertSame(ModCreativeTabs.METIN_UPGRADE_TAB.get(), BuiltInRegistries.CREATIVE_MODE_TAB.get(id("metin_upgrade")));
        // The payload that MetinUpgrade.registerPayloads registers is looked up by its
        // upgrade_tool id and must carry the same TYPE instance.
        assertSame(UpgradeToolPacket.TYPE, PayloadRegistrar.PAYLOADS.get(id("upgrade_tool")).type());

        assertTrue(ClientHost.INSTANCE.mc.options.keyMappings.contains(ClientModEvents.RPG_KEY));
        // The RPG key's default binding is K.
        assertEquals(GLFW.GLFW_KEY_K, ClientModEvents.RPG_KEY.getKey());

        // containsAll still passes when further subscribers exist. On failure the message prints
        // the whole set.
        assertTrue(Host.subscribers.containsAll(List.of(RpgPassiveEvents.class, RpgEvents.class, CombatPassiveEvents.class,
                DurabilityHandler.class, TooltipHandler.class, FlightRingHandler.class, UpgradeEffectHandler.class,
                VanillaEnchantBlockHandler.class, UpgradeBypassCommands.class, ClientModEvents.class, ForgeWorldScene.class,
                PassiveHudPreview.class, RpgKeyEvents.class, TierBonusTooltipHider.class)), Host.subscribers.toString());

        // rpg and metinupgrade live on the server dispatcher, and forgebornhud on the client's.
        assertNotNull(Host.commands.getRoot().getChild("rpg"));
        assertNotNull(Host.commands.getRoot().getChild("metinupgrade"));
        assertNotNull(ClientHost.INSTANCE.commands.getRoot().getChild("forgebornhud"));
    }
}
