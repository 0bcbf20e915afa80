/*
 * Runs server-side procs for three tier 2 accessory kinds: a movement-speed burst after a hit
 * combo (ATTACK_SPEED), a damage-reduction window after being hit by a living source (ARMOR), and
 * a bleed put on the target of a critical hit (CRITICAL). All state is stored in persistent entity
 * data as game-time timestamps and counters. A missing key reads as zero, which counts as ready or
 * inactive. The critical handler records a crit on the player; the damage Post handler consumes it
 * on the same tick and starts the bleed on the target; the entity tick handler then deals the
 * bleed. The player tick handler applies or removes the speed modifier and clears stale combo,
 * window and crit state.
 */
package com.selvitor.metinupgrade.rpg;

import com.selvitor.metinupgrade.item.RpgAccessoryItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Server-side combat passive procs for tier 2 accessories, tracked in persistent entity data. */
@EventBusSubscriber(modid = "metinupgrade")
public final class CombatPassiveEvents {
    /**
     * Every key shares this prefix so it does not collide with other data in the entity's
     * persistent tag.
     */
    private static final String PREFIX = "forgeborn_combat_";
    private static final String WIND_READY = PREFIX + "wind_ready";
    private static final String WIND_UNTIL = PREFIX + "wind_until";
    private static final String WIND_COUNT = PREFIX + "wind_count";
    private static final String WIND_LAST = PREFIX + "wind_last";
    private static final String BASTION_READY = PREFIX + "bastion_ready";
    private static final String BASTION_UNTIL = PREFIX + "bastion_until";
    private static final String BLEED_READY = PREFIX + "bleed_ready";
    private static final String CRIT_TICK = PREFIX + "crit_tick"; // Critical attribution is valid only on the same tick
    private static final String CRIT_TARGET = PREFIX + "crit_target"; // prevents bleeding a second mob hit on the same tick
    private static final String BLEED_LEFT = PREFIX + "bleed_left";
    private static final String BLEED_NEXT = PREFIX + "bleed_next";
    /**
     * A fixed modifier id lets the tick handler test for, add and remove the same speed modifier
     * without ever stacking copies.
     */
    private static final ResourceLocation SPEED = ResourceLocation.fromNamespaceAndPath("metinupgrade", "wind_passive_speed");

    /**
     * Reads the accessory slots on every call. A lower-tier accessory of the same kind does not
     * count.
     */
    private static boolean equipped(ServerPlayer player, RpgAccessoryItem.Kind kind) {
        return RpgEquipment.load(player).stream().anyMatch(s ->
                s.getItem() instanceof RpgAccessoryItem item && item.kind == kind && item.tier >= 2);
    }

    /**
     * Copies only the cooldown timestamps to the new player entity, so dying cannot reset a
     * cooldown. Active windows, combo counts and bleed are not copied.
     */
    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // Keys absent on the old entity are skipped, so the new entity keeps reading zero (ready)
        // for them.
        for (String key : new String[]{WIND_READY, BASTION_READY, BLEED_READY}) {
            CompoundTag old = event.getOriginal().getPersistentData();
            if (old.contains(key)) event.getEntity().getPersistentData().putLong(key, old.getLong(key));
        }
    }

    @SubscribeEvent
    public static void playerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag data = player.getPersistentData();
        long now = player.level().getGameTime();

        boolean wind = equipped(player, RpgAccessoryItem.Kind.ATTACK_SPEED);
        AttributeInstance moveSpeed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        // The burst is active only while the wind accessory is worn, the window has not expired
        // and the player is alive.
        boolean active = wind && now < data.getLong(WIND_UNTIL) && player.isAlive();
        if (moveSpeed != null) {
            // The modifier is added only when absent, so it is never applied twice.
            // ADD_MULTIPLIED_TOTAL scales the final speed by 1 + WIND_SPEED.
            if (active && moveSpeed.getModifier(SPEED) == null) {
                moveSpeed.addTransientModifier(new AttributeModifier(SPEED, PassiveRules.WIND_SPEED, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            } else if (!active) {
                moveSpeed.removeModifier(SPEED);
            }
        }

        // Taking the accessory off ends the window and drops the combo. With it on, a gap longer
        // than WIND_RESET ticks since the last counted hit restarts the combo from nothing.
        if (!wind) { data.remove(WIND_UNTIL); data.remove(WIND_COUNT); }
        else if (now - data.getLong(WIND_LAST) > PassiveRules.WIND_RESET) data.remove(WIND_COUNT);

        // Removing the armor accessory cancels a running reduction window at once.
        if (!equipped(player, RpgAccessoryItem.Kind.ARMOR)) data.remove(BASTION_UNTIL);
        // Any crit recorded on an earlier tick is discarded here. A missing key reads as 0, which
        // is below now, so the removals then do nothing.
        if (data.getLong(CRIT_TICK) < now) {
            data.remove(CRIT_TICK);
            data.remove(CRIT_TARGET);
        }
    }

    /**
     * LOWEST priority runs after other handlers have settled whether the hit is critical, so only
     * the final outcome is recorded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void critical(CriticalHitEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && event.isCriticalHit() && equipped(player, RpgAccessoryItem.Kind.CRITICAL)) {
            player.getPersistentData().putLong(CRIT_TICK, player.level().getGameTime());
            player.getPersistentData().putUUID(CRIT_TARGET, event.getTarget().getUUID());
        }
    }

    /**
     * LOWEST priority scales the damage after other Pre handlers have changed it. Damage tagged as
     * bypassing resistance is never reduced.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void reduce(LivingDamageEvent.Pre event) {
        if (event.getEntity() instanceof ServerPlayer player
                && equipped(player, RpgAccessoryItem.Kind.ARMOR)
                && player.level().getGameTime() < player.getPersistentData().getLong(BASTION_UNTIL)
                && !event.getSource().is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            event.setNewDamage(PassiveRules.bastionDamage(event.getNewDamage()));
        }
    }

    @SubscribeEvent
    public static void damage(LivingDamageEvent.Post event) {
        // Zero-damage hits neither start the bastion window nor advance the combo or crit logic.
        if (event.getNewDamage() <= 0.0F) return;

        // The source entity is whoever is responsible for the damage, so a mob's projectile can
        // also trigger the window. The triggering hit itself is past Pre and is not reduced; only
        // later hits within BASTION_DURATION are.
        if (event.getEntity() instanceof ServerPlayer defender
                && defender.isAlive()
                && event.getSource().getEntity() instanceof LivingEntity
                && equipped(defender, RpgAccessoryItem.Kind.ARMOR)) {
            CompoundTag data = defender.getPersistentData();
            long now = defender.level().getGameTime();
            // The cooldown and the window both start from this tick, so the next trigger is
            // possible BASTION_COOLDOWN ticks later.
            if (now >= data.getLong(BASTION_READY)) {
                data.putLong(BASTION_READY, now + PassiveRules.BASTION_COOLDOWN);
                data.putLong(BASTION_UNTIL, now + PassiveRules.BASTION_DURATION);
                notify(defender, "armor", ParticleTypes.ENCHANT);
            }
        }

        // The player must be the direct entity, so projectiles, thorns and self-inflicted damage
        // build no combo and consume no crit. Bleed damage is magic with no entity, so it never
        // re-enters this branch.
        if (!(event.getSource().getDirectEntity() instanceof ServerPlayer player) || !player.isAlive()
                || event.getSource().is(DamageTypes.THORNS) || event.getEntity() == player) return;
        CompoundTag data = player.getPersistentData();
        long now = player.level().getGameTime();

        if (equipped(player, RpgAccessoryItem.Kind.ATTACK_SPEED) && now >= data.getLong(WIND_READY)) {
            /* Count at most one hit per tick so a single swing cannot build a three-hit combo. */
            if (!data.contains(WIND_LAST) || data.getLong(WIND_LAST) != now) {
                // The next combo count is derived from the stored count, the tick of the last
                // counted hit and now. WIND_LAST is written afterwards so that the next call sees
                // this hit.
                int hits = PassiveRules.nextWindHit(data.getInt(WIND_COUNT), data.getLong(WIND_LAST), now);
                data.putLong(WIND_LAST, now);
                data.putInt(WIND_COUNT, hits);
                // Reaching WIND_HITS clears the count and starts both the WIND_DURATION speed
                // window and the WIND_COOLDOWN, measured from the same tick.
                if (hits >= PassiveRules.WIND_HITS) {
                    data.remove(WIND_COUNT);
                    data.putLong(WIND_UNTIL, now + PassiveRules.WIND_DURATION);
                    data.putLong(WIND_READY, now + PassiveRules.WIND_COOLDOWN);
                    notify(player, "attack_speed", ParticleTypes.CLOUD);
                }
            }
        }

        // The bleed needs a crit recorded on this very tick against this exact entity, so other
        // mobs hit on the same tick are not bled.
        if (equipped(player, RpgAccessoryItem.Kind.CRITICAL)
                && data.contains(CRIT_TICK) && data.getLong(CRIT_TICK) == now
                && data.hasUUID(CRIT_TARGET)
                && data.getUUID(CRIT_TARGET).equals(event.getEntity().getUUID())) {
            // The attribution is consumed even if the bleed is still on cooldown, so one crit
            // gives at most one attempt.
            data.remove(CRIT_TICK);
            data.remove(CRIT_TARGET);
            // The bleed state is written on the target, and reapplying it overwrites any running
            // bleed. The first damage lands BLEED_INTERVAL ticks later.
            if (now >= data.getLong(BLEED_READY) && event.getEntity().isAlive()) {
                data.putLong(BLEED_READY, now + PassiveRules.BLEED_COOLDOWN);
                CompoundTag target = event.getEntity().getPersistentData();
                target.putInt(BLEED_LEFT, PassiveRules.BLEED_TICKS);
                target.putLong(BLEED_NEXT, now + PassiveRules.BLEED_INTERVAL);
                notify(player, "critical", ParticleTypes.CRIT);
            }
        }
    }

    /**
     * Runs for every living server-side entity each tick, so most calls find no bleed and return
     * early.
     */
    @SubscribeEvent
    public static void bleed(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity target) || target.level().isClientSide || !target.isAlive()) return;
        CompoundTag data = target.getPersistentData();
        int remaining = data.getInt(BLEED_LEFT);
        // Damage is dealt at most once per BLEED_INTERVAL ticks, and only while the count is
        // positive.
        if (remaining <= 0 || target.level().getGameTime() < data.getLong(BLEED_NEXT)) return;
        // The count and the next time are updated before hurt, so a target killed by this tick
        // holds consistent state.
        data.putInt(BLEED_LEFT, remaining - 1);
        data.putLong(BLEED_NEXT, target.level().getGameTime() + PassiveRules.BLEED_INTERVAL);
        target.hurt(target.damageSources().magic(), PassiveRules.BLEED_DAMAGE);
        // With remaining at 1 this was the last pulse. Removing the keys leaves the target with no
        // leftover bleed data. For example, BLEED_TICKS pulses of BLEED_DAMAGE are dealt, spaced
        // BLEED_INTERVAL apart.
        if (remaining == 1) {
            data.remove(BLEED_LEFT);
            data.remove(BLEED_NEXT);
        }
    }

    /**
     * Shows the translatable "rpg.forgeborn.proc.<kind>" text on the action bar and sends 10
     * particles around the player's chest height for nearby clients.
     */
    private static void notify(ServerPlayer player, String kind, SimpleParticleType particle) {
        player.displayClientMessage(Component.translatable("rpg.forgeborn.proc." + kind), true);
        player.serverLevel().sendParticles(particle, player.getX(), player.getY() + 1.0D, player.getZ(),
                10, 0.3D, 0.4D, 0.3D, 0.02D);
    }

    private CombatPassiveEvents() {}
}
