/*
 * Loads the mod's JEI plugin through the Jei host and checks what it registers: one info category,
 * six entries and four catalyst items in a fixed order. It then checks how the category lays out
 * and draws two kinds of entry. An entry with a source item gets an input slot and an output slot,
 * and its text says "drops". An entry without a source gets a single output slot at (1, 1) and no
 * "drops" text.
 */
package com.selvitor.metinupgrade.compat.jei;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.registry.ModBlocks;
import com.selvitor.metinupgrade.registry.ModItems;
import java.util.List;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.jei.Jei;

class JeiTest {
    @Test
    void pluginGivesOneCategorySixEntriesFourCatalystsAndLaysThemOut() {
        Jei jei = Jei.load();
        assertEquals(1, jei.categories.size());
        // The category is looked up by its type and cast, so layout and draw run on the concrete
        // class.
        MetinInfoCategory category = (MetinInfoCategory) jei.categories.get(MetinInfoCategory.TYPE);
        List<MetinInfoRecipe> recipes = jei.recipes(MetinInfoCategory.TYPE);
        assertEquals(6, recipes.size());
        // List equality is ordered, so the catalysts must be registered in exactly this order.
        assertEquals(List.of(ModItems.UPGRADE_STONE.get(), ModItems.RARE_UPGRADE_STONE.get(),
                        ModBlocks.ARCANE_GOLD_BLOCK_ITEM.get(), ModItems.SOCKET_EXTRACTOR.get()),
                jei.catalysts.get(MetinInfoCategory.TYPE).stream().map(ItemStack::getItem).toList());

        // An entry with a source: source in, result out, side by side; the draw says "drops".
        MetinInfoRecipe drop = recipes.get(0);
        Jei.Layout two = Jei.layout(category, drop);
        assertEquals(2, two.slots().size());
        assertEquals(RecipeIngredientRole.INPUT, two.slots().get(0).role());
        // assertSame requires the very stack objects held by the entry, first the source and then
        // the result.
        assertSame(drop.source(), two.slots().get(0).stacks().get(0));
        assertEquals(RecipeIngredientRole.OUTPUT, two.slots().get(1).role());
        assertSame(drop.result(), two.slots().get(1).stacks().get(0));
        List<String> drawn = Jei.draw(category, drop).text;
        assertTrue(drawn.contains("Rare Upgrade Stone Drop") && drawn.contains("drops") && drawn.contains("Drop chance: 5%."), drawn.toString());

        // An entry without a source: the result alone in the corner, no "drops".
        MetinInfoRecipe info = recipes.get(3);
        // Entry 3 is the sourceless case; its source is an empty stack.
        assertTrue(info.source().isEmpty());
        Jei.Layout one = Jei.layout(category, info);
        assertEquals(1, one.slots().size());
        Jei.Slot slot = one.slots().get(0);
        // Role, x and y are compared in one mixed list, so the single slot must be an output at
        // (1, 1).
        assertEquals(List.of(RecipeIngredientRole.OUTPUT, 1, 1), List.of(slot.role(), slot.x(), slot.y()));
        assertSame(info.result(), slot.stacks().get(0));
        drawn = Jei.draw(category, info).text;
        // Joining the drawn pieces with spaces lets the check find the entry's second line even
        // when the draw splits it into several pieces.
        assertTrue(drawn.contains("Tool and Armor Upgrade") && !drawn.contains("drops")
                && String.join(" ", drawn).contains(info.lines().get(1)), drawn.toString());
    }
}
