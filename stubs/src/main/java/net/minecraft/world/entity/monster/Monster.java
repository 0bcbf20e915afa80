// Stand-in for Minecraft's Monster: a hostile living entity with an attack damage attribute that can hit a target.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Monster extends LivingEntity implements Enemy {
    protected Monster(Level level) { super(level); }

    @Override
    protected void createAttributes(AttributeMap map) {
        super.createAttributes(map);
        map.add(Attributes.ATTACK_DAMAGE);
    }

    /** Melee hit on the target with this mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        // Minecraft also applies knockback and enchantment effects.
        return target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }
}
