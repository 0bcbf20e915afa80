/*
 * Declares the mod's custom items in a deferred item register for the "metinupgrade" namespace.
 * Each constant is a holder that stays empty until register attaches the queue to the mod event
 * bus, after which its get() returns the created item. Most items are built by handing a
 * constructor reference and an Item.Properties to registerItem, so behaviour comes from
 * UpgradeStoneItem or SocketActionItem and only the registry name and stack size differ per entry.
 */
package com.selvitor.metinupgrade.registry;

import com.selvitor.metinupgrade.item.SocketActionItem;
import com.selvitor.metinupgrade.item.UpgradeStoneItem;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * A second item queue in the same namespace as the one in ModBlocks; each queue registers only
     * its own entries, so both must be attached to the bus.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("metinupgrade");

    /**
     * Upgrade stones stack to 64 so they can be spent in bulk.
     */
    public static final DeferredItem<Item> UPGRADE_STONE =
            ITEMS.registerItem("upgrade_stone",
                    UpgradeStoneItem::new,
                    new Item.Properties().stacksTo(64));

    /**
     * Same factory and properties as UPGRADE_STONE; in this file only the registry name tells them
     * apart.
     */
    public static final DeferredItem<Item> RARE_UPGRADE_STONE =
            ITEMS.registerItem("rare_upgrade_stone",
                    UpgradeStoneItem::new,
                    new Item.Properties().stacksTo(64));

    /**
     * Every socket stone stacks to 1 and shares the SocketActionItem factory, so each stack holds
     * exactly one item and nothing here separates one socket effect from another besides the name.
     */
    public static final DeferredItem<Item> SOCKET_ATTACK_STONE =
            ITEMS.registerItem("socket_attack_stone",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> SOCKET_CRITICAL_STONE =
            ITEMS.registerItem("socket_critical_stone",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> SOCKET_LIFESTEAL_STONE =
            ITEMS.registerItem("socket_lifesteal_stone",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> SOCKET_BLEEDING_STONE =
            ITEMS.registerItem("socket_bleeding_stone",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> SOCKET_FROST_STONE =
            ITEMS.registerItem("socket_frost_stone",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> SOCKET_AREA_MINING_STONE =
            ITEMS.registerItem("socket_area_mining_stone",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> SOCKET_EXPERIENCE_STONE =
            ITEMS.registerItem("socket_experience_stone",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> SOCKET_DEFENSE_STONE =
            ITEMS.registerItem("socket_defense_stone",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> SOCKET_VITALITY_STONE =
            ITEMS.registerItem("socket_vitality_stone",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> SOCKET_REFLECTION_STONE =
            ITEMS.registerItem("socket_reflection_stone",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> SOCKET_FROSTGUARD_STONE =
            ITEMS.registerItem("socket_frostguard_stone",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(1));

    /**
     * Also built by SocketActionItem but stacks to 16, the only socket entry allowed more than one
     * per slot.
     */
    public static final DeferredItem<Item> SOCKET_EXTRACTOR =
            ITEMS.registerItem("socket_extractor",
                    SocketActionItem::new,
                    new Item.Properties().stacksTo(16));

    /**
     * registerSimpleItem builds a plain Item with no custom class, so this file gives the ring no
     * behaviour of its own.
     */
    public static final DeferredItem<Item> FLIGHT_RING =
            ITEMS.registerSimpleItem("flight_ring",
                    new Item.Properties().stacksTo(1));

    /**
     * Call once from mod construction with the mod event bus; registering the same queue twice or
     * too late leaves it out of the registry event.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
