/*
 * Checks the passive effects that accessories in the RPG sockets add, one test per accessory and
 * one for respawn. start builds a fresh world, writes the given accessories into sockets from 0
 * upward through RpgEquipment.save, and ticks the level once so the equipment is in place before
 * the test acts. Time is counted in level ticks: hits advances a tick before each attack, and
 * ticks only advances the clock. Expected numbers come from the PassiveRules constants, so the
 * tests follow them when they change.
 */
package com.selvitor.metinupgrade.rpg;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.registry.ModItems;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Host;

class PassivesTest {
    /**
     * Allowed on this generic varargs method because it is static and only reads the array.
     */
    @SafeVarargs
    private static ServerPlayer start(long seed, Supplier<? extends Item>... items) {
        Host.newWorld(seed);
        // Unlisted sockets stay ItemStack.EMPTY; passing more items than SIZE makes set throw.
        NonNullList<ItemStack> slots = NonNullList.withSize(RpgEquipment.SIZE, ItemStack.EMPTY);
        for (int i = 0; i < items.length; i++) slots.set(i, new ItemStack(items[i].get()));
        RpgEquipment.save(Host.player, slots);
        // One tick lets the server apply the saved equipment before anything is checked.
        Host.level.tick();
        return Host.player;
    }

    private static Zombie zombie() {
        Zombie z = new Zombie(Host.level);
        // Added to the level so hits, fire and bleed act on an entity that is in the world.
        Host.level.addFreshEntity(z);
        return z;
    }

    /** One hit per tick, as the streaks count at most one hit a tick. */
    private static void hits(ServerPlayer p, Zombie z, int n) {
        for (int i = 0; i < n; i++) {
            // The tick comes before the attack, so the first hit of a call never shares a tick
            // with an attack made just before it.
            Host.level.tick();
            p.attack(z);
        }
    }

    private static void ticks(int n) { for (int i = 0; i < n; i++) Host.level.tick(); }

    @Test
    void flameHeartFifthHitBurnsAndRestartsTheStreak() {
        ServerPlayer p = start(20, ModItems.FLAME_HEART);
        Zombie a = zombie(), b = zombie();
        // FLAME_HITS - 1 counted hits do not burn yet; the extra attack shares the last tick and
        // is not counted, so only the next counted hit reaches FLAME_HITS.
        hits(p, a, PassiveRules.FLAME_HITS - 1);
        assertFalse(a.isOnFire());
        p.attack(a); // same tick: not counted
        assertFalse(a.isOnFire());
        hits(p, a, 1);
        // Fire time is BURN_SECONDS at 20 ticks a second.
        assertEquals(PassiveRules.BURN_SECONDS * 20, a.getRemainingFireTicks());
        // After the burn the count is back at zero, so another FLAME_HITS - 1 hits, here on a
        // second zombie, set nothing alight.
        hits(p, b, PassiveRules.FLAME_HITS - 1);
        assertFalse(b.isOnFire(), "the streak starts over after the burn");
    }

    @Test
    void titanSoulShieldsOnceAtThirtyPercentWithinItsCooldown() {
        ServerPlayer p = start(21, ModItems.TITAN_SOUL);
        // Health starts 1.5 above 30% of max: the first hit of 1 leaves it 0.5 above, the second
        // takes it 0.5 below, which triggers the shield.
        p.setHealth(p.getMaxHealth() * 0.30F + 1.5F);
        p.hurt(p.damageSources().generic(), 1);
        assertFalse(p.hasEffect(MobEffects.ABSORPTION), "above 30%");
        p.hurt(p.damageSources().generic(), 1);
        assertTrue(p.hasEffect(MobEffects.ABSORPTION));
        // The shield gives 4 points of absorption.
        assertEquals(4, p.getAbsorptionAmount());
        // Clearing the effect lets the later checks tell whether a new shield was granted.
        p.removeEffect(MobEffects.ABSORPTION);
        // SHIELD_COOLDOWN - 1 ticks after the proc the shield is still cooling down; one more tick
        // and the next hit triggers it again.
        ticks(PassiveRules.SHIELD_COOLDOWN - 1);
        p.hurt(p.damageSources().generic(), 1);
        assertFalse(p.hasEffect(MobEffects.ABSORPTION), "cooldown");
        Host.level.tick();
        p.hurt(p.damageSources().generic(), 1);
        assertTrue(p.hasEffect(MobEffects.ABSORPTION), "ready again after the cooldown");
    }

    @Test
    void bloodTalismanKillHealsTwoBelowFullHealthOnly() {
        ServerPlayer p = start(22, ModItems.BLOOD_TALISMAN);
        Zombie z = zombie();
        z.setHealth(1);
        p.attack(z); // kill at full health: no heal, no cooldown spent
        assertFalse(z.isAlive());
        // Health 10 is below full, so the next kill can heal; the tick keeps the second kill out
        // of the first one's tick.
        p.setHealth(10);
        Host.level.tick();
        z = zombie();
        z.setHealth(1);
        p.attack(z); // the lifesteal heal is still on its 20-tick cooldown
        // Health rises by exactly KILL_HEAL, with no lifesteal share on top.
        assertEquals(10 + PassiveRules.KILL_HEAL, p.getHealth());
        Host.level.tick();
        z = zombie();
        z.setHealth(1);
        p.attack(z);
        // A kill one tick later heals nothing, because the kill heal has its own cooldown.
        assertEquals(10 + PassiveRules.KILL_HEAL, p.getHealth(), "kill heal cooldown");
    }

    @Test
    void windSigilThirdHitGivesSpeedFor80Ticks() {
        ServerPlayer p = start(23, ModItems.WIND_SIGIL);
        Zombie z = zombie();
        double base = p.getAttributeValue(Attributes.MOVEMENT_SPEED);
        hits(p, z, PassiveRules.WIND_HITS - 1);
        // This tick puts the next attack in a tick of its own, so it counts toward the streak.
        Host.level.tick();
        assertEquals(base, p.getAttributeValue(Attributes.MOVEMENT_SPEED));
        p.attack(z);
        Host.level.tick();
        // The buff multiplies the base: base * (1 + WIND_SPEED); the delta covers floating-point
        // error.
        assertEquals(base * (1 + PassiveRules.WIND_SPEED), p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        // With the tick after the attack already spent, WIND_DURATION - 2 more make WIND_DURATION
        // - 1 ticks with the buff; one more tick removes it.
        ticks(PassiveRules.WIND_DURATION - 2);
        assertEquals(base * (1 + PassiveRules.WIND_SPEED), p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        Host.level.tick();
        assertEquals(base, p.getAttributeValue(Attributes.MOVEMENT_SPEED));
    }

    @Test
    void bastionCoreReducesDamageAfterALivingAttacker() {
        ServerPlayer p = start(24, ModItems.BASTION_CORE);
        Zombie z = zombie();
        // The zombie's attack damage attribute is used as the damage each doHurtTarget should
        // deal.
        float hit = (float) z.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float h = p.getHealth();
        p.hurt(p.damageSources().generic(), 1); // no attacker: no window
        z.doHurtTarget(p);
        // The generic hit opened no window, so the zombie's first hit lands in full: h - 1 - hit.
        assertEquals(h - 1 - hit, p.getHealth(), 1e-5);
        h = p.getHealth();
        z.doHurtTarget(p);
        // The zombie, a living attacker, opened the window, so the second hit is cut to hit * (1 -
        // BASTION_REDUCTION).
        assertEquals(h - hit * (1 - PassiveRules.BASTION_REDUCTION), p.getHealth(), 1e-5);
        h = p.getHealth();
        p.hurt(p.damageSources().fellOutOfWorld(), 1);
        assertEquals(h - 1, p.getHealth(), 1e-5, "bypasses resistance");
        // After BASTION_DURATION ticks the window has closed.
        ticks(PassiveRules.BASTION_DURATION);
        h = p.getHealth();
        p.hurt(p.damageSources().generic(), 1);
        assertEquals(h - 1, p.getHealth(), 1e-5, "window over");
    }

    @Test
    void deadlyFocusCritBleedsTheTargetThreeTimes() {
        ServerPlayer p = start(25, ModItems.DEADLY_FOCUS);
        Zombie z = zombie();
        // In the air with a fall distance above zero, the attack meets the vanilla conditions for
        // a critical hit.
        p.setOnGround(false);
        p.fallDistance = 1;
        p.attack(z);
        p.fallDistance = 0;
        p.setOnGround(true);
        float h = z.getHealth();
        // BLEED_TICKS + 1 rounds: each checks that nothing happens for BLEED_INTERVAL - 1 ticks,
        // then ticks once; the first BLEED_TICKS rounds each take BLEED_DAMAGE and the extra round
        // proves the bleed has stopped.
        for (int bleed = 1; bleed <= PassiveRules.BLEED_TICKS + 1; bleed++) {
            ticks(PassiveRules.BLEED_INTERVAL - 1);
            assertEquals(h, z.getHealth());
            Host.level.tick();
            if (bleed <= PassiveRules.BLEED_TICKS) h -= PassiveRules.BLEED_DAMAGE;
            assertEquals(h, z.getHealth(), "bleed " + bleed);
        }
    }

    @Test
    void cooldownsSurviveRespawnAndStreaksDoNot() {
        ServerPlayer p = start(26, ModItems.FLAME_HEART, ModItems.TITAN_SOUL, ModItems.BASTION_CORE);
        Zombie z = zombie();
        float hit = (float) z.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Two hits start a flame streak that respawn should drop.
        hits(p, z, 2);
        // Set so the zombie's hit leaves health at 30% of max minus 1, below the shield threshold.
        p.setHealth(p.getMaxHealth() * 0.30F + hit - 1);
        z.doHurtTarget(p); // shield and bastion both proc
        assertTrue(p.hasEffect(MobEffects.ABSORPTION));

        ServerPlayer fresh = p.respawn(true);
        // Host.player now points at the new player, so later Host steps act on it.
        Host.player = fresh;
        Host.level.tick();
        // The same setup as before respawn, so only cooldown state can change the outcome.
        fresh.setHealth(fresh.getMaxHealth() * 0.30F + hit - 1);
        float h = fresh.getHealth();
        z.doHurtTarget(fresh);
        z.doHurtTarget(fresh);
        assertFalse(fresh.hasEffect(MobEffects.ABSORPTION), "shield cooldown kept");
        assertEquals(h - 2 * hit, fresh.getHealth(), 1e-5, "bastion cooldown kept, its window not");
        // FLAME_HITS - 2 more hits would make FLAME_HITS together with the two before respawn; no
        // fire shows those two were not carried over.
        hits(fresh, z, PassiveRules.FLAME_HITS - 2);
        assertFalse(z.isOnFire(), "flame streak dropped");
    }
}
