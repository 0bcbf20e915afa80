package com.selvitor.metinupgrade.compat;

import com.selvitor.metinupgrade.registry.ModItems;

import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * The only place that touches Curios. Its classes are reached only after the mod list says Curios
 * is loaded, so the mod runs without it.
 */
public final class CuriosCompat {

    public static boolean hasFlightRing(Player player) {
        // The isLoaded check comes first and && short-circuits, so without Curios the CuriosApi
        // call is never reached. If there is no Curios inventory, the result is false.
        return ModList.get().isLoaded("curios") && CuriosApi.getCuriosInventory(player)
                .map(curios -> curios.isEquipped(ModItems.FLIGHT_RING.get()))
                .orElse(false);
    }

    private CuriosCompat() {}
}
