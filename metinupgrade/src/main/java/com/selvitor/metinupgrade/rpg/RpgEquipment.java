/*
 * Stores the three accessory slots in the player's persistent data under KEY, and opens the
 * accessory menu. Every read decodes that tag again, so save must run after any change for later
 * loads to see it.
 */
package com.selvitor.metinupgrade.rpg;

import com.selvitor.metinupgrade.item.RpgAccessoryItem;
import com.selvitor.metinupgrade.menu.RpgMenu;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class RpgEquipment {
    public static final String KEY = "forgeborn_rpg_equipment";
    public static final int SIZE = 3;

    public static NonNullList<ItemStack> load(Player player) {
        // Slots start empty, so a missing or partial tag loads as empty slots.
        NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(player.getPersistentData().getCompound(KEY), items, player.registryAccess());
        return items;
    }

    public static void save(Player player, NonNullList<ItemStack> items) {
        CompoundTag tag = new CompoundTag();
        // The whole tag is rebuilt and replaces the old one under KEY.
        ContainerHelper.saveAllItems(tag, items, player.registryAccess());
        player.getPersistentData().put(KEY, tag);
    }

    public static boolean has(Player player, RpgAccessoryItem.Kind kind) {
        // This reads the stored tag on each call rather than using a cached list.
        return load(player).stream().anyMatch(s -> s.getItem() instanceof RpgAccessoryItem item && item.kind == kind);
    }

    public static void open(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new RpgMenu(id, inventory),
                Component.translatable("rpg.forgeborn.title")));
    }
}
