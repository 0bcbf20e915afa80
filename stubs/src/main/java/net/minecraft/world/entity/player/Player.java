// Stand-in for Minecraft's Player: inventory, abilities, game mode, experience level, menus, messages and melee attacks.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final String name;
    // Shared with the integrated client's copy of the player (see the contract).
    protected Inventory inventory;
    protected Abilities abilities = new Abilities();
    protected GameType gameMode = GameType.SURVIVAL;
    protected int permissionLevel;
    public int experienceLevel;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** Host: every message sent to this player (chat and overlay), in order. */
    public final List<Component> receivedMessages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
        this.inventory = new Inventory(this);
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    @Override
    protected void createAttributes(AttributeMap map) {
        super.createAttributes(map);
        map.add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.ATTACK_SPEED).add(Attributes.MINING_EFFICIENCY).add(Attributes.BLOCK_BREAK_SPEED);
        map.getInstance(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    /** Sends the abilities to the client in the real game; the integrated client here reads them each tick. */
    public void onUpdateAbilities() { }
    public GameType gameMode() { return gameMode; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { permissionLevel = level; }

    /** Only a server player opens menus (see ServerPlayer). */
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }
    public void closeContainer() { containerMenu = inventoryMenu; }

    public void displayClientMessage(Component message, boolean overlay) { receivedMessages.add(message); }
    public void sendSystemMessage(Component message) { receivedMessages.add(message); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : inventory.offhand.get(0);
            case HUMANOID_ARMOR -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.items.set(inventory.selected, stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.offhand.set(0, stack);
        else inventory.armor.set(slot.getIndex(), stack);
    }

    @Override public Iterable<ItemStack> getArmorSlots() { return inventory.armor; }

    /** Throws the stack into the world at the player's feet; returns the new item entity (null for an empty stack). */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // includeThrowerName is ignored and no pickup delay is set; Minecraft sets both.
        ItemEntity entity = new ItemEntity(level, getX(), getEyePosition().y - 0.3, getZ(), stack);
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return abilities.invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL);
    }

    /** Players that may fly take no fall damage. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return !abilities.mayfly && super.causeFallDamage(distance, multiplier, source);
    }

    /**
     * Melee hit with the attack damage attribute. Falling (fallDistance > 0, not on the ground)
     * makes a vanilla critical; CriticalHitEvent decides, and a critical multiplies the damage.
     */
    public void attack(Entity target) {
        if (!target.isAlive() || target == this) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Minecraft also scales damage by attack cooldown and blocks crits while sprinting, in
        // water, blind or riding; none of that applies here.
        boolean vanillaCrit = fallDistance > 0 && !onGround() && !isFallFlying() && target instanceof LivingEntity;
        CriticalHitEvent crit = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, target, 1.5F, vanillaCrit));
        if (crit.isCriticalHit()) damage *= crit.getDamageMultiplier();
        target.hurt(damageSources().playerAttack(this), damage);
    }

    /** Posts PlayerTickEvent.Pre, ticks the living entity, then posts PlayerTickEvent.Post. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        if (abilities.flying) fallDistance = 0;
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
