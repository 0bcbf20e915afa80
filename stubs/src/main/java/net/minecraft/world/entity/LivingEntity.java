// Stand-in for Minecraft's LivingEntity: attributes, health, absorption, effects, equipment, damage and death.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    protected boolean dead;
    protected boolean fallFlying;
    @Nullable private LivingEntity lastHurtByMob;
    @Nullable protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    public float yHeadRot, yHeadRotO, yBodyRot, yBodyRotO;

    protected LivingEntity(Level level) {
        super(level);
        createAttributes(attributes);
        health = getMaxHealth();
    }

    /** Host: the attributes this kind of entity has, with their base values. */
    protected void createAttributes(AttributeMap map) {
        map.add(Attributes.MAX_HEALTH).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MOVEMENT_SPEED);
    }

    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return health; }
    public void setHealth(float value) { health = Mth.clamp(value, 0, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * NeoForge posts LivingHealEvent first so handlers can change or cancel healing; this stub
     * posts none.
     */
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0; }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float value) { absorption = Math.max(0, value); }
    public boolean isFallFlying() { return fallFlying; }

    // Effects, keyed by effect type; adding keeps the longer or stronger instance.
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }

    public boolean addEffect(MobEffectInstance instance) {
        MobEffect type = instance.getEffect().value();
        MobEffectInstance old = effects.get(type);
        // Minecraft keeps a weaker but longer instance as a hidden effect; this stub drops it and
        // posts no MobEffectEvent.
        if (old != null && (old.getAmplifier() > instance.getAmplifier()
                || old.getAmplifier() == instance.getAmplifier() && old.getDuration() >= instance.getDuration())) return false;
        effects.put(type, instance);
        type.onEffectAdded(this, instance.getAmplifier());
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = effects.remove(effect.value());
        if (old != null) effect.value().onEffectRemoved(this, old.getAmplifier());
        return old != null;
    }

    // Equipment, for entities other than players (Player maps slots to its Inventory).
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slot(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slot(hand), stack); }
    private static EquipmentSlot slot(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }

    public Iterable<ItemStack> getArmorSlots() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS), getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void setLastHurtByMob(@Nullable LivingEntity mob) { lastHurtByMob = mob; }

    /** Who gets credit for this entity's death: a player who hit it in the last 100 ticks, else the last mob that hit it. */
    @Nullable public LivingEntity getKillCredit() {
        return lastHurtByPlayer != null && lastHurtByPlayerTime > 0 ? lastHurtByPlayer : lastHurtByMob;
    }

    /**
     * Always false here; Minecraft also refuses damage to removed entities and to those with the
     * invulnerable flag.
     */
    public boolean isInvulnerableTo(DamageSource source) { return false; }

    /**
     * Posts LivingDamageEvent.Pre (handlers may change the damage), takes absorption and then
     * health, posts LivingDamageEvent.Post, and dies at zero health. Returns whether damage was dealt.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level.isClientSide || !isAlive() || isInvulnerableTo(source)) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && (fireImmune() || hasEffect(MobEffects.FIRE_RESISTANCE))) return false;
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            if (attacker instanceof Player player) { lastHurtByPlayer = player; lastHurtByPlayerTime = 100; }
        }
        // Unlike Minecraft, there is no armor, toughness or resistance reduction and no
        // invulnerability frames after a hit; the Pre amount goes straight to absorption and
        // health.
        float damage = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount)).getNewDamage();
        damage = Math.max(0, damage);
        float absorbed = Math.min(getAbsorptionAmount(), damage);
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        damage -= absorbed;
        if (damage > 0) setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, damage, absorbed));
        if (isDeadOrDying() && !dead) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless a handler cancels it, the entity is dead. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        // Unlike Minecraft, death only sets this flag: no loot or experience drop, no kill score
        // and no dying pose.
        dead = true;
    }

    /** Posts LivingFallEvent; unless cancelled, falls over 3 blocks hurt (distance - 3) * multiplier. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        // Fixed 3-block margin here; Minecraft uses the safe fall distance attribute and lowers
        // damage for jump boost.
        int damage = Mth.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        return damage > 0 && hurt(source, damage);
    }

    @Override
    public void tick() {
        super.tick();
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance effect = it.next();
            MobEffect type = effect.getEffect().value();
            // Applies every effect on every tick; Minecraft applies one only on ticks its effect
            // type asks for.
            if (!type.applyEffectTick(this, effect.getAmplifier()) || !effect.tickDown()) {
                it.remove();
                type.onEffectRemoved(this, effect.getAmplifier());
            }
        }
    }
}
