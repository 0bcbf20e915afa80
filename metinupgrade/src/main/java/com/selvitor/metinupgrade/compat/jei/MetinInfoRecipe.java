/*
 * Holds one JEI info page: a title, an optional source item, a result item and text lines.
 */
package com.selvitor.metinupgrade.compat.jei;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record MetinInfoRecipe(String title, ItemStack source, ItemStack result, List<String> lines) {

    /**
     * An empty source makes the category draw a result-only page.
     */
    public MetinInfoRecipe(String title, ItemStack result, List<String> lines) {
        this(title, ItemStack.EMPTY, result, lines);
    }
}
