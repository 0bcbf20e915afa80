// Stand-in for NeoForge's EnchantmentLevelSetEvent: posted when an enchanting table computes a row's level for an item; handlers may change it (table position and row are not kept).
package net.neoforged.neoforge.event.enchanting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class EnchantmentLevelSetEvent extends Event {
    private final ItemStack itemStack;
    private final int originalLevel;
    private int enchantLevel;

    /**
     * Level and power are dropped too; NeoForge exposes them.
     */
    public EnchantmentLevelSetEvent(Level level, BlockPos pos, int enchantRow, int power, ItemStack itemStack, int enchantLevel) {
        this.itemStack = itemStack;
        this.originalLevel = enchantLevel;
        this.enchantLevel = enchantLevel;
    }

    public ItemStack getItem() { return itemStack; }

    public int getOriginalLevel() { return originalLevel; }

    public int getEnchantLevel() { return enchantLevel; }

    public void setEnchantLevel(int level) { this.enchantLevel = level; }
}
