/*
 * Server-side listeners that give passive effects to players wearing an accessory of tier 2 or
 * higher: an absorption shield on taking damage (VITALITY), a burn after a streak of hits
 * (ATTACK), and a heal after killing an Enemy (LIFESTEAL). All state lives in each player's
 * persistent NBT. It holds a hit counter, the game tick of the last counted hit, and two absolute
 * ticks at which the shield and heal cooldowns end.
 */
package com.selvitor.metinupgrade.rpg;

import com.selvitor.metinupgrade.item.RpgAccessoryItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Enemy;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "metinupgrade")
public final class RpgPassiveEvents {

    private static final String HITS = "forgeborn_flame_hits";
    private static final String LAST_HIT = "forgeborn_flame_last_hit";
    /**
     * These two hold the game tick at which each cooldown ends; a player who never triggered one
     * reads 0 from CompoundTag and is ready at once.
     */
    private static final String SHIELD_READY = "forgeborn_shield_ready";
    private static final String KILL_READY = "forgeborn_kill_heal_ready";

    /**
     * True when any loaded equipment stack is an RpgAccessoryItem of this kind at tier 2 or above;
     * tier 0 and 1 accessories grant none of these passives.
     */
    private static boolean equipped(ServerPlayer player, RpgAccessoryItem.Kind kind) {
        return RpgEquipment.load(player).stream().anyMatch(s -> s.getItem() instanceof RpgAccessoryItem item && item.kind == kind && item.tier >= 2);
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.getPersistentData().getInt(HITS) <= 0) return;
        long now = player.level().getGameTime();
        // The streak is dropped when the attack accessory is gone or the gap is strictly greater
        // than FLAME_RESET, so a gap of exactly FLAME_RESET ticks keeps it.
        if (!equipped(player, RpgAccessoryItem.Kind.ATTACK) || now - player.getPersistentData().getLong(LAST_HIT) > PassiveRules.FLAME_RESET) {
            player.getPersistentData().remove(HITS);
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // The flame counter is not copied, so a cloned player starts a new streak; keys absent on
        // the old entity are skipped and keep their defaults.
        for (String key : new String[]{SHIELD_READY, KILL_READY}) {
            CompoundTag old = event.getOriginal().getPersistentData();
            if (old.contains(key)) event.getEntity().getPersistentData().putLong(key, old.getLong(key));
        }
    }

    @SubscribeEvent
    public static void damage(LivingDamageEvent.Post event) {
        if (event.getNewDamage() <= 0F) return;

        if (event.getEntity() instanceof ServerPlayer player && player.isAlive() && equipped(player, RpgAccessoryItem.Kind.VITALITY)) {
            long now = player.level().getGameTime();
            // The conditions short-circuit, so addEffect runs last and the cooldown is stored only
            // when the effect was actually applied; an existing absorption effect or leftover
            // absorption points blocks a new shield.
            if (PassiveRules.shieldReady(player.getHealth(), player.getMaxHealth(), now, player.getPersistentData().getLong(SHIELD_READY))
                    && !player.hasEffect(MobEffects.ABSORPTION) && player.getAbsorptionAmount() <= 0F
                    && player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, PassiveRules.SHIELD_DURATION, 0, false, true, true))) {
                player.getPersistentData().putLong(SHIELD_READY, now + PassiveRules.SHIELD_COOLDOWN);
                player.serverLevel().sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1, player.getZ(), 18, .4, .6, .4, .03);
                player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, .6F, .7F);
                player.displayClientMessage(Component.translatable("rpg.forgeborn.proc.vitality"), true);
            }
        }

        if (event.getSource().getDirectEntity() instanceof ServerPlayer attacker && attacker.isAlive()
                && !event.getSource().is(DamageTypes.THORNS) && event.getEntity() != attacker
                && equipped(attacker, RpgAccessoryItem.Kind.ATTACK)) {
            CompoundTag state = attacker.getPersistentData();
            long now = attacker.level().getGameTime();
            // Only one hit per game tick counts, so a sweep striking several mobs at once adds a
            // single hit; returning here skips nothing else because this block is the last in the
            // method.
            if (state.contains(LAST_HIT) && state.getLong(LAST_HIT) == now) return;

            int count = PassiveRules.nextFlameHit(state.getInt(HITS), state.getLong(LAST_HIT), now);
            state.putLong(LAST_HIT, now);
            // Reaching FLAME_HITS stores 0, spending the streak even when the target cannot burn
            // below.
            state.putInt(HITS, count == PassiveRules.FLAME_HITS ? 0 : count);
            // Fire-immune targets, targets with fire resistance and a target the hit already
            // killed are not ignited.
            if (count == PassiveRules.FLAME_HITS && event.getEntity().isAlive() && !event.getEntity().fireImmune() && !event.getEntity().hasEffect(MobEffects.FIRE_RESISTANCE)) {
                event.getEntity().igniteForSeconds(PassiveRules.BURN_SECONDS);
                attacker.serverLevel().sendParticles(ParticleTypes.FLAME, event.getEntity().getX(), event.getEntity().getY() + .7, event.getEntity().getZ(), 16, .3, .4, .3, .02);
                attacker.displayClientMessage(Component.translatable("rpg.forgeborn.proc.attack"), true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Enemy) || event.getEntity().level().isClientSide) return;
        if (!(event.getEntity().getKillCredit() instanceof ServerPlayer player) || !player.isAlive() || !equipped(player, RpgAccessoryItem.Kind.LIFESTEAL)) return;
        long now = player.level().getGameTime();
        // No heal and no cooldown is spent while cooling down or at full health; with KILL_READY
        // at tick 1000, a kill at tick 999 does nothing.
        if (now < player.getPersistentData().getLong(KILL_READY) || player.getHealth() >= player.getMaxHealth()) return;
        player.getPersistentData().putLong(KILL_READY, now + PassiveRules.KILL_COOLDOWN);
        player.heal(PassiveRules.KILL_HEAL);
        player.serverLevel().sendParticles(ParticleTypes.HEART, player.getX(), player.getY() + 1.2, player.getZ(), 5, .3, .3, .3, .01);
        player.displayClientMessage(Component.translatable("rpg.forgeborn.proc.lifesteal"), true);
    }

    private RpgPassiveEvents() {}
}
