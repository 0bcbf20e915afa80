// Stand-in for Minecraft's Enchantment: its name (description) and max level.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() { return maxLevel; }
    public int getMinLevel() { return 1; }

    /** The tooltip line: name plus the level numeral (none for single-level enchantments). */
    public static Component getFullname(Holder<Enchantment> holder, int level) {
        // Always gray in this stub; Minecraft colours curses red.
        MutableComponent name = holder.value().description().copy().withStyle(ChatFormatting.GRAY);
        if (level != 1 || holder.value().getMaxLevel() != 1)
            name.append(" ").append(Component.translatable("enchantment.level." + level));
        return name;
    }
}
