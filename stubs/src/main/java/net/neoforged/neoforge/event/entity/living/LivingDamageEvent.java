// Stand-in for NeoForge's LivingDamageEvent: Pre may change the damage before it is taken; Post reports what was taken.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;
    private final float originalDamage;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source, float originalDamage) {
        super(entity);
        this.source = source;
        this.originalDamage = originalDamage;
    }

    public DamageSource getSource() { return source; }
    public float getOriginalDamage() { return originalDamage; }
    public abstract float getNewDamage();

    /** Before absorption and health are reduced; setNewDamage changes the damage. */
    public static class Pre extends LivingDamageEvent {
        private float newDamage;

        public Pre(LivingEntity entity, DamageSource source, float damage) {
            super(entity, source, damage);
            this.newDamage = damage;
        }

        @Override public float getNewDamage() { return newDamage; }
        public void setNewDamage(float damage) { newDamage = damage; }
    }

    /** After the damage was taken: getNewDamage is what reached health, getBlockedByAbsorption what absorption took. */
    public static class Post extends LivingDamageEvent {
        private final float newDamage, absorbed;

        public Post(LivingEntity entity, DamageSource source, float originalDamage, float newDamage, float absorbed) {
            super(entity, source, originalDamage);
            this.newDamage = newDamage;
            this.absorbed = absorbed;
        }

        @Override public float getNewDamage() { return newDamage; }
        public float getBlockedByAbsorption() { return absorbed; }
    }
}
