// Stand-in for Minecraft's DamageSources: the factory an entity's damageSources() returns.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * One shared factory for every entity, where vanilla builds one per level from its damage type
     * registry.
     */
    public static final DamageSources INSTANCE = new DamageSources();

    public DamageSource generic() { return new DamageSource(DamageTypes.GENERIC); }
    public DamageSource fellOutOfWorld() { return new DamageSource(DamageTypes.FELL_OUT_OF_WORLD); }
    public DamageSource magic() { return new DamageSource(DamageTypes.MAGIC); }
    public DamageSource fall() { return new DamageSource(DamageTypes.FALL); }
    public DamageSource onFire() { return new DamageSource(DamageTypes.ON_FIRE); }
    public DamageSource playerAttack(Player attacker) { return new DamageSource(DamageTypes.PLAYER_ATTACK, attacker); }
    public DamageSource mobAttack(LivingEntity attacker) { return new DamageSource(DamageTypes.MOB_ATTACK, attacker); }
    /** A projectile hit: direct entity the projectile, causing entity its owner. */
    public DamageSource arrow(Entity projectile, Entity owner) { return new DamageSource(DamageTypes.ARROW, projectile, owner); }
    public DamageSource thorns(Entity source) { return new DamageSource(DamageTypes.THORNS, source); }
}
