/*
 * Checks that the mod's creative tab lists its items in one fixed order, compared as full registry
 * ids, from the forge anvil and block through the stones to the accessories.
 */
package com.selvitor.metinupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selvitor.metinupgrade.event.ModCreativeTabs;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The creative inventory's tab lists every item in the order ModCreativeTabs gives. */
class CreativeTabTest {
    @Test
    void tabListsEveryItemInOrder() {
        Host.newWorld(1L);
        // Reduces each listed stack to its item's id, such as metinupgrade:upgrade_stone, so a
        // wrong order, a duplicate or a missing entry all fail the comparison.
        List<String> ids = ModCreativeTabs.METIN_UPGRADE_TAB.get().listItems().stream()
                .map(ItemStack::getItem).map(i -> BuiltInRegistries.ITEM.getKey(i).toString()).toList();
        // These are 29 ids, the same count LoadTest finds among the DeferredItem fields. A new
        // item has to be added here at its tab position.
        assertEquals(List.of("forge_anvil", "arcane_gold_block", "upgrade_stone", "rare_upgrade_stone",
                "socket_attack_stone", "socket_critical_stone", "socket_lifesteal_stone", "socket_bleeding_stone",
                "socket_frost_stone", "socket_area_mining_stone", "socket_experience_stone", "socket_defense_stone",
                "socket_vitality_stone", "socket_reflection_stone", "socket_frostguard_stone", "socket_extractor",
                "flight_ring", "ember_charm", "guardian_heart", "vampiric_fang", "flame_heart", "titan_soul",
                "blood_talisman", "swift_feather", "wind_sigil", "iron_ward", "bastion_core", "hunter_eye", "deadly_focus")
                .stream().map(p -> "metinupgrade:" + p).toList(), ids);
    }
}
