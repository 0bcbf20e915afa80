/*
 * Registers every plain item in the "metinupgrade" namespace: upgrade stones, socket stones and an
 * extractor, a flight ring, and RpgAccessoryItem accessories. Each accessory has a kind and
 * sometimes a tier, which other code reads to choose its behaviour. CombatPassiveEvents only
 * reacts to accessories of tier 2 or higher whose kind is ATTACK_SPEED, ARMOR or CRITICAL.
 * register must receive the mod event bus for any of these entries to exist.
 */
package com.selvitor.metinupgrade.registry;

import com.selvitor.metinupgrade.item.RpgAccessoryItem;
import com.selvitor.metinupgrade.item.SocketActionItem;
import com.selvitor.metinupgrade.item.UpgradeStoneItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("metinupgrade");

    /**
     * Both upgrade stones use the same class and properties, so only their registry names tell
     * them apart.
     */
    public static final DeferredItem<Item> UPGRADE_STONE = ITEMS.registerItem("upgrade_stone", UpgradeStoneItem::new, new Item.Properties().stacksTo(64));
    public static final DeferredItem<Item> RARE_UPGRADE_STONE = ITEMS.registerItem("rare_upgrade_stone", UpgradeStoneItem::new, new Item.Properties().stacksTo(64));

    /**
     * Every socket stone and the extractor are built by the same SocketActionItem constructor from
     * properties alone. Any difference in behaviour must therefore be decided from the item's
     * identity, not from constructor arguments. Stones stack to 1.
     */
    public static final DeferredItem<Item> SOCKET_ATTACK_STONE = ITEMS.registerItem("socket_attack_stone", SocketActionItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> SOCKET_CRITICAL_STONE = ITEMS.registerItem("socket_critical_stone", SocketActionItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> SOCKET_LIFESTEAL_STONE = ITEMS.registerItem("socket_lifesteal_stone", SocketActionItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> SOCKET_BLEEDING_STONE = ITEMS.registerItem("socket_bleeding_stone", SocketActionItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> SOCKET_FROST_STONE = ITEMS.registerItem("socket_frost_stone", SocketActionItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> SOCKET_AREA_MINING_STONE = ITEMS.registerItem("socket_area_mining_stone", SocketActionItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> SOCKET_EXPERIENCE_STONE = ITEMS.registerItem("socket_experience_stone", SocketActionItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> SOCKET_DEFENSE_STONE = ITEMS.registerItem("socket_defense_stone", SocketActionItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> SOCKET_VITALITY_STONE = ITEMS.registerItem("socket_vitality_stone", SocketActionItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> SOCKET_REFLECTION_STONE = ITEMS.registerItem("socket_reflection_stone", SocketActionItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> SOCKET_FROSTGUARD_STONE = ITEMS.registerItem("socket_frostguard_stone", SocketActionItem::new, new Item.Properties().stacksTo(1));
    /**
     * Unlike the stones, the extractor stacks to 16.
     */
    public static final DeferredItem<Item> SOCKET_EXTRACTOR = ITEMS.registerItem("socket_extractor", SocketActionItem::new, new Item.Properties().stacksTo(16));

    /**
     * A plain Item with no custom class, so any effect it has must be applied elsewhere by
     * checking for this item.
     */
    public static final DeferredItem<Item> FLIGHT_RING = ITEMS.registerSimpleItem("flight_ring", new Item.Properties().stacksTo(1));

    /**
     * These three use the constructor without a tier argument, unlike the ones below that pass 1
     * or 2 explicitly.
     */
    public static final DeferredItem<Item> EMBER_CHARM = ITEMS.registerItem(
            "ember_charm", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.ATTACK), new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> GUARDIAN_HEART = ITEMS.registerItem(
            "guardian_heart", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.VITALITY), new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> VAMPIRIC_FANG = ITEMS.registerItem(
            "vampiric_fang", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.LIFESTEAL), new Item.Properties().stacksTo(1));

    /**
     * Tier 2, RARE versions of the ATTACK, VITALITY and LIFESTEAL accessories. CombatPassiveEvents
     * checks none of these kinds, so they trigger none of its procs.
     */
    public static final DeferredItem<Item> FLAME_HEART = ITEMS.registerItem(
            "flame_heart", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.ATTACK, 2),
            new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
    public static final DeferredItem<Item> TITAN_SOUL = ITEMS.registerItem(
            "titan_soul", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.VITALITY, 2),
            new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
    public static final DeferredItem<Item> BLOOD_TALISMAN = ITEMS.registerItem(
            "blood_talisman", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.LIFESTEAL, 2),
            new Item.Properties().stacksTo(1).rarity(Rarity.RARE));

    /**
     * ATTACK_SPEED accessories: only the tier 2 wind sigil passes CombatPassiveEvents.equipped,
     * which enables the hit-combo speed burst.
     */
    public static final DeferredItem<Item> SWIFT_FEATHER = ITEMS.registerItem(
            "swift_feather", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.ATTACK_SPEED, 1), new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> WIND_SIGIL = ITEMS.registerItem(
            "wind_sigil", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.ATTACK_SPEED, 2),
            new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
    /**
     * ARMOR accessories: the tier 2 bastion core enables the damage-reduction window after being
     * hit; the tier 1 iron ward does not.
     */
    public static final DeferredItem<Item> IRON_WARD = ITEMS.registerItem(
            "iron_ward", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.ARMOR, 1), new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> BASTION_CORE = ITEMS.registerItem(
            "bastion_core", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.ARMOR, 2),
            new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
    /**
     * CRITICAL accessories: the tier 2 deadly focus enables bleeding on critical hits; the tier 1
     * hunter eye does not.
     */
    public static final DeferredItem<Item> HUNTER_EYE = ITEMS.registerItem(
            "hunter_eye", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.CRITICAL, 1), new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> DEADLY_FOCUS = ITEMS.registerItem(
            "deadly_focus", p -> new RpgAccessoryItem(p, RpgAccessoryItem.Kind.CRITICAL, 2),
            new Item.Properties().stacksTo(1).rarity(Rarity.RARE));

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
