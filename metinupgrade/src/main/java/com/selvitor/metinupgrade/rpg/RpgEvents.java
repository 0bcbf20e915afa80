/*
 * Wires the accessory system into server events. These cover the /rpg command that opens the menu,
 * carrying equipment across player clones, and re-applying attribute modifiers on every tick. They
 * also cover the extra critical-hit roll and lifesteal on melee damage. Each handler reloads the
 * equipment from persistent data and recomputes RpgBonuses. The modifiers are transient, so they
 * are rebuilt by the tick handler rather than saved.
 */
package com.selvitor.metinupgrade.rpg;

import com.selvitor.metinupgrade.upgrade.SocketHelper;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "metinupgrade")
public final class RpgEvents {
    /**
     * Fixed modifier ids let each update replace the previous modifier instead of adding another.
     */
    private static final ResourceLocation ATTACK = ResourceLocation.fromNamespaceAndPath("metinupgrade", "rpg_attack");
    private static final ResourceLocation HEALTH = ResourceLocation.fromNamespaceAndPath("metinupgrade", "rpg_health");
    private static final ResourceLocation SPEED = ResourceLocation.fromNamespaceAndPath("metinupgrade", "rpg_attack_speed");
    private static final ResourceLocation ARMOR = ResourceLocation.fromNamespaceAndPath("metinupgrade", "rpg_armor");

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("rpg").executes(context -> {
            // getPlayerOrException makes the command fail when it is run by a non-player source.
            RpgEquipment.open(context.getSource().getPlayerOrException());
            return 1;
        }));
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // The tag is copied onto the new player entity so both entities do not share one compound.
        if (event.getOriginal().getPersistentData().contains(RpgEquipment.KEY))
            event.getEntity().getPersistentData().put(RpgEquipment.KEY,
                    event.getOriginal().getPersistentData().getCompound(RpgEquipment.KEY).copy());
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        Player p = event.getEntity();
        // Attributes are applied on the server only.
        if (p.level().isClientSide) return;
        RpgBonuses bonuses = RpgBonuses.from(RpgEquipment.load(p));
        update(p.getAttribute(Attributes.ATTACK_DAMAGE), ATTACK, bonuses.damage());
        update(p.getAttribute(Attributes.MAX_HEALTH), HEALTH, bonuses.health());
        // Attack speed is a fraction applied to the total, so 0.1 means a 10% faster attack.
        update(p.getAttribute(Attributes.ATTACK_SPEED), SPEED, bonuses.attackSpeed(),
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        update(p.getAttribute(Attributes.ARMOR), ARMOR, bonuses.armor());
        // Clamping is needed because removing or lowering the health modifier can leave current
        // health above the new maximum.
        if (p.getHealth() > p.getMaxHealth()) p.setHealth(p.getMaxHealth());
    }

    private static void update(AttributeInstance attribute, ResourceLocation id, double value) {
        update(attribute, id, value, AttributeModifier.Operation.ADD_VALUE);
    }

    private static void update(AttributeInstance attribute, ResourceLocation id, double value,
                               AttributeModifier.Operation operation) {
        if (attribute == null) return;
        AttributeModifier current = attribute.getModifier(id);
        // An unchanged amount skips the remove-and-add step on this tick.
        if (current != null && current.amount() == value) return;
        attribute.removeModifier(id);
        // A value of 0 leaves the modifier removed rather than adding a zero modifier.
        if (value != 0) attribute.addTransientModifier(new AttributeModifier(id, value, operation));
    }

    @SubscribeEvent
    public static void critical(CriticalHitEvent event) {
        Player p = event.getEntity();
        // A vanilla critical hit is left as it is; otherwise the socket and accessory chances roll.
        if (p.level().isClientSide || event.isCriticalHit()) return;
        // The chance comes from the critical chance of the main-hand item's sockets combined with
        // the accessory critical bonus in RpgTiers.
        double chance = RpgTiers.criticalChance(SocketHelper.getCritChance(p.getMainHandItem()),
                RpgBonuses.from(RpgEquipment.load(p)).critical());
        // The hit becomes critical only when the roll is below the chance. A chance of 0.25
        // succeeds when nextDouble returns less than 0.25.
        if (p.level().random.nextDouble() >= chance) return;
        event.setCriticalHit(true);
        event.setDamageMultiplier((float) RpgTiers.criticalMultiplier(event.getDamageMultiplier(), true));
    }

    @SubscribeEvent
    public static void damage(LivingDamageEvent.Post event) {
        // Healing needs the player to be the direct damage source, so projectile hits, whose
        // direct entity is the projectile, never heal.
        if (!(event.getSource().getDirectEntity() instanceof Player p) || p.level().isClientSide
                || !p.isAlive() || event.getNewDamage() <= 0) return;
        double healing = RpgBonuses.from(RpgEquipment.load(p)).lifesteal();
        if (healing <= 0) return;
        long now = p.level().getGameTime();
        // Lifesteal heals at most once every 20 ticks.
        if (now < p.getPersistentData().getLong("forgeborn_rpg_next_heal")) return;
        // Healing is the damage dealt times the lifesteal fraction. For example, 8 damage at 0.05
        // heals 0.4.
        p.heal(event.getNewDamage() * (float) healing);
        // The next allowed time is stored in persistent data, so the cooldown is kept per player.
        p.getPersistentData().putLong("forgeborn_rpg_next_heal", now + 20);
    }
}
