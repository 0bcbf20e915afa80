/*
 * Runs on the server on every player tick, with both the pre and post hook calling update. Each
 * player's State in a weak map holds the last tick a ring was seen, a tick deadline for fall
 * protection, and whether the player was flying at the end of the last tick. A persistent-data
 * flag marks that mayfly was granted here, so flight is revoked only when this handler granted it.
 * FlightRingRules.active turns presence, the current time and lastSeen into the grant decision.
 * The fall event reads the same state, and logout or clone drops it.
 */
package com.selvitor.metinupgrade.event;

import com.selvitor.metinupgrade.compat.CuriosCompat;
import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.upgrade.FlightRingRules;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

 /**
  * Grants vanilla flight while a Flight Ring is held, carried or worn, and
  * protects the player from fall damage when the ring's flight ends mid-air.
  */
 @EventBusSubscriber(modid = "metinupgrade")
 public final class FlightRingHandler {
     /**
      * Persistent-data key that is set while this handler owns the player's mayfly ability.
      */
     private static final String OWNED = "forgeborn_ring_granted_flight";
     /**
      * Weakly keyed by player; entries are also removed on logout, on clone and in creative or
      * spectator mode.
      */
     private static final Map<ServerPlayer, State> STATES = new WeakHashMap<>();

     private static final class State {
         /**
          * -1 means a ring has not been seen yet.
          */
         long lastSeen = -1L;
         /**
          * Game time until which a fall is cancelled; 0 means no protection.
          */
         long protectUntil;
         boolean wasFlying;
     }

     /**
      * Highest priority before the tick and lowest after it, so the update runs before and after
      * other handlers.
      */
     @SubscribeEvent(priority = EventPriority.HIGHEST)
     public static void pre(PlayerTickEvent.Pre event) {
         if (event.getEntity() instanceof ServerPlayer player) update(player, false);
     }

     @SubscribeEvent(priority = EventPriority.LOWEST)
     public static void post(PlayerTickEvent.Post event) {
         if (event.getEntity() instanceof ServerPlayer player) update(player, true);
     }

     /**
      * Looks in the main inventory, offhand, armor slots, the stack on the cursor and then Curios
      * slots, returning at the first match.
      */
     private static boolean hasRing(Player player) {
         for (ItemStack stack : player.getInventory().items) if (stack.is(ModItems.FLIGHT_RING.get())) return true;
         if (player.getOffhandItem().is(ModItems.FLIGHT_RING.get())) return true;
         for (ItemStack stack : player.getArmorSlots()) if (stack.is(ModItems.FLIGHT_RING.get())) return true;
         if (player.containerMenu.getCarried().is(ModItems.FLIGHT_RING.get())) return true;
         return CuriosCompat.hasFlightRing(player);
     }

     private static void update(ServerPlayer player, boolean post) {
         // In creative or spectator mode the game handles flight itself, so only this handler's
         // state and flag are cleared and the abilities are left alone.
         if (player.isCreative() || player.isSpectator()) {
             STATES.remove(player);
             player.getPersistentData().remove(OWNED);
             return;
         }
         var state = STATES.computeIfAbsent(player, p -> new State());
         long now = player.level().getGameTime();
         boolean present = player.isAlive() && hasRing(player);
         if (present) state.lastSeen = now;
         boolean active = player.isAlive() && FlightRingRules.active(present, now, state.lastSeen);
         Abilities abilities = player.getAbilities();
         boolean changed = false;
         if (active) {
             if (!abilities.mayfly) {
                 abilities.mayfly = true;
                 player.getPersistentData().putBoolean(OWNED, true);
                 changed = true;
                 // Flight is turned back on only if the player was flying at the last post tick
                 // and is still in the air without gliding.
                 if (state.wasFlying && !player.onGround() && !player.isFallFlying()) abilities.flying = true;
             }
             // Fall distance is cleared on every active tick, so a landing after flight deals no
             // damage.
             player.fallDistance = 0f;
         } else if (player.getPersistentData().getBoolean(OWNED)) {
             player.getPersistentData().remove(OWNED);
             abilities.mayfly = false;
             abilities.flying = false;
             changed = true;
             // Revoking flight in mid-air protects falls for 200 ticks from now.
             if (!player.onGround() && player.isAlive()) state.protectUntil = now + 200L;
             player.fallDistance = 0f;
         }
         // Abilities are synced only when mayfly changed this tick.
         if (changed) player.onUpdateAbilities();
         if (post) {
             state.wasFlying = abilities.flying;
             // Only after the tick, protection ends once the player is on the ground or the
             // deadline has passed.
             if (player.onGround() || now > state.protectUntil) state.protectUntil = 0L;
         }
     }

     @SubscribeEvent
     public static void fall(LivingFallEvent event) {
         if (!(event.getEntity() instanceof ServerPlayer player)) return;
         State state = STATES.get(player);
         // A fall is cancelled while any ring is present or protection is still running;
         // protection is then used up.
         if (hasRing(player) || (state != null && player.level().getGameTime() < state.protectUntil)) {
             event.setCanceled(true);
             player.fallDistance = 0f;
             if (state != null) state.protectUntil = 0L;
         }
     }

     @SubscribeEvent
     public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
         if (event.getEntity() instanceof ServerPlayer player) STATES.remove(player);
     }

     @SubscribeEvent
     public static void clone(PlayerEvent.Clone event) {
         if (event.getOriginal() instanceof ServerPlayer player) STATES.remove(player);
         // The new player entity starts without the flag, so leftover mayfly is never treated as
         // granted here.
         event.getEntity().getPersistentData().remove(OWNED);
     }

     private FlightRingHandler() {}
 }
