/*
 * Checks the stat bonuses equipped accessories give through attribute modifiers, and the lifesteal
 * and critical rolls they add to hits. equip writes a socket layout through RpgEquipment.save, and
 * a level tick must follow before any check because the changes are applied on the tick. The
 * modifier ids ATTACK and HEALTH are how the test finds the mod's own modifiers on the player's
 * attributes. Expected amounts come from RpgTiers at the level each test passes.
 */
package com.selvitor.metinupgrade.rpg;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.registry.ModItems;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Host;

class StatsTest {
    /**
     * Ids of the mod's modifiers; looking up any other id on the attribute would find nothing.
     */
    private static final ResourceLocation ATTACK = ResourceLocation.fromNamespaceAndPath("metinupgrade", "rpg_attack");
    private static final ResourceLocation HEALTH = ResourceLocation.fromNamespaceAndPath("metinupgrade", "rpg_health");

    private static void equip(ServerPlayer p, Item... items) {
        NonNullList<ItemStack> slots = NonNullList.withSize(RpgEquipment.SIZE, ItemStack.EMPTY);
        // Items fill sockets from 0; calling with no items saves every socket empty, which
        // unequips all.
        for (int i = 0; i < items.length; i++) slots.set(i, new ItemStack(items[i]));
        RpgEquipment.save(p, slots);
    }

    @Test
    void equippedTiersGiveModifiersAndUnequippingClampsHealth() {
        Host.newWorld(10);
        ServerPlayer p = Host.player;
        var attack = p.getAttribute(Attributes.ATTACK_DAMAGE);
        var health = p.getAttribute(Attributes.MAX_HEALTH);
        equip(p, ModItems.FLAME_HEART.get(), ModItems.TITAN_SOUL.get());
        Host.level.tick();
        // With Flame Heart and Titan Soul equipped, the modifiers hold RpgTiers' values for 2.
        assertEquals(RpgTiers.damage(2), attack.getModifier(ATTACK).amount());
        assertEquals(RpgTiers.health(2), health.getModifier(HEALTH).amount());
        assertEquals(attack.getBaseValue() + RpgTiers.damage(2), p.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // Max health grows by the bonus, so healing to full reaches base plus bonus.
        p.setHealth(p.getMaxHealth());
        assertEquals(health.getBaseValue() + RpgTiers.health(2), p.getHealth());

        // Unequipping removes both modifiers on the next tick and clamps current health down to
        // the base maximum.
        equip(p);
        Host.level.tick();
        assertNull(attack.getModifier(ATTACK));
        assertNull(health.getModifier(HEALTH));
        assertEquals(health.getBaseValue(), p.getHealth());
    }

    @Test
    void lifestealHealsAShareOfDirectHitsOncePer20Ticks() {
        Host.newWorld(11);
        ServerPlayer p = Host.player;
        equip(p, ModItems.BLOOD_TALISMAN.get());
        Host.level.tick();
        Zombie z = new Zombie(Host.level);
        Host.level.addFreshEntity(z);
        float hit = (float) p.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // The expected heal is the plain hit times the lifesteal share for 2.
        float heal = hit * (float) RpgTiers.lifesteal(2);
        p.setHealth(10);
        p.attack(z);
        assertEquals(10 + heal, p.getHealth(), 1e-5);
        // The tick keeps the second attack out of the first one's tick.
        Host.level.tick();
        p.attack(z);
        for (int t = 2; t < 20; t++) Host.level.tick();
        // This attack comes 19 ticks after the first, still inside the 20-tick cooldown.
        p.attack(z);
        assertEquals(10 + heal, p.getHealth(), 1e-5, "no second heal within 20 ticks");
        Host.level.tick();
        // At 20 ticks the cooldown is over and the heal comes again.
        p.attack(z);
        assertEquals(10 + 2 * heal, p.getHealth(), 1e-5);
    }

    @Test
    void accessoryCritChanceMakesSomeGroundHitsCriticalAtOneAndAHalf() {
        Host.newWorld(12);
        ServerPlayer p = Host.player;
        Zombie z = new Zombie(Host.level);
        Host.level.addFreshEntity(z);
        // With nothing equipped, no ground hit is critical.
        assertEquals(0, criticalHits(p, z), "nothing equipped and no socket stone");
        equip(p, ModItems.DEADLY_FOCUS.get());
        Host.level.tick();
        int crits = criticalHits(p, z);
        // The rolls are random, so over 200 hits some but not all must be critical.
        assertTrue(crits > 0 && crits < 200, "crits: " + crits);
    }

    /** 200 ground hits on a healed mob; a hit that is not the plain attack damage must be 1.5 times it. */
    private static int criticalHits(ServerPlayer p, Zombie z) {
        float hit = (float) p.getAttributeValue(Attributes.ATTACK_DAMAGE);
        int crits = 0;
        for (int i = 0; i < 200; i++) {
            // Healing before each hit makes max minus current the damage of this hit alone.
            z.setHealth(z.getMaxHealth());
            p.attack(z);
            float dealt = z.getMaxHealth() - z.getHealth();
            // Any hit that differs from the plain damage must be exactly 1.5 times it, so any
            // other bonus fails the assert.
            if (dealt != hit) { assertEquals(hit * 1.5F, dealt, 1e-5); crits++; }
        }
        return crits;
    }
}
