/*
 * Checks the flight ring's rules on a server player. Carrying the ring anywhere in the inventory
 * grants mayfly on the next tick. Losing it keeps flight for FlightRingRules.GRACE_TICKS more
 * ticks and then removes it, and the first landing after that is cancelled. A ring in a Curios
 * slot counts only while the curios mod is reported loaded, and flight the ring did not grant is
 * left alone. Each test gets a fresh world from world(), and curiosOff resets the global loaded
 * flag so one test's Curios state cannot leak into the next.
 */
package com.selvitor.metinupgrade.event;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.upgrade.FlightRingRules;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;

class FlightRingTest {
    private ServerPlayer player;

    @BeforeEach
    void world() {
        Host.newWorld(12L);
        player = Host.player;
    }

    @AfterEach
    void curiosOff() {
        // The ModList flag is global and outlives the world, so it is reset after every test.
        ModList.get().setLoaded("curios", false);
    }

    private void ticks(int n) {
        // Each level tick runs the player tick, where the ring is checked.
        for (int i = 0; i < n; i++) Host.level.tick();
    }

    /** Lands after falling distance blocks; returns the health lost. */
    private float fall(float distance) {
        // Fall damage is taken on the change from airborne to grounded, so the order is: lift off,
        // set the distance, then land.
        float health = player.getHealth();
        player.setOnGround(false);
        player.fallDistance = distance;
        player.setOnGround(true);
        return health - player.getHealth();
    }

    @Test
    void carriedRingGrantsFlightUntilGraceEndsAndProtectsTheLanding() {
        // Slot 20 lies in the main inventory, neither hotbar nor armor, so the ring counts from
        // anywhere in the inventory.
        player.getInventory().setItem(20, new ItemStack(ModItems.FLIGHT_RING.get()));
        ticks(1);
        assertTrue(player.getAbilities().mayfly);
        player.getAbilities().flying = true;
        // The player is airborne, so losing flight happens mid-air, the case the landing
        // protection covers.
        player.setOnGround(false);

        player.getInventory().setItem(20, ItemStack.EMPTY);
        // After exactly GRACE_TICKS ticks without the ring, mayfly is still on; the next single
        // tick takes away both mayfly and flying.
        ticks(FlightRingRules.GRACE_TICKS);
        assertTrue(player.getAbilities().mayfly, "grace");
        ticks(1);
        assertFalse(player.getAbilities().mayfly);
        assertFalse(player.getAbilities().flying);

        // The landing after losing flight in the air is cancelled, once.
        player.fallDistance = 12F;
        player.setOnGround(true);
        assertEquals(player.getMaxHealth(), player.getHealth());
        assertTrue(fall(12F) > 0F, "second fall hurts");
    }

    @Test
    void ringInACuriosSlotCountsOnlyWhileCuriosIsLoaded() {
        // The ring sits in a Curios ring slot, but curios is not yet marked loaded, so it grants
        // nothing.
        CuriosApi.getCuriosInventory(player).orElseThrow().equip("ring", new ItemStack(ModItems.FLIGHT_RING.get()));
        ticks(1);
        assertFalse(player.getAbilities().mayfly);

        ModList.get().setLoaded("curios", true);
        ticks(1);
        assertTrue(player.getAbilities().mayfly);
    }

    @Test
    void creativeAndOtherFlightAreLeftAlone() {
        // Ring flight granted in survival; then creative: losing the ring leaves creative flight alone.
        player.getInventory().setItem(3, new ItemStack(ModItems.FLIGHT_RING.get()));
        ticks(1);
        // The ring has granted flight in survival; switching to creative must stop the grace
        // expiry from touching creative flight.
        player.setGameMode(GameType.CREATIVE);
        player.getAbilities().flying = true;
        player.getInventory().setItem(3, ItemStack.EMPTY);
        ticks(FlightRingRules.GRACE_TICKS + 5);
        assertTrue(player.getAbilities().mayfly);
        assertTrue(player.getAbilities().flying);

        // Back in survival, flight the ring did not grant stays too.
        player.setGameMode(GameType.SURVIVAL);
        // Mayfly is set directly, not by the ring, so it survives past the grace period.
        player.getAbilities().mayfly = true;
        ticks(FlightRingRules.GRACE_TICKS + 5);
        assertTrue(player.getAbilities().mayfly);
    }
}
