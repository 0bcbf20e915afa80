/*
 * Lays out and draws the JEI info pages described by MetinInfoRecipe on a blank 156 by 108 area.
 * setRecipe places the item slots and draw paints the title, an optional "drops" label and the
 * wrapped text. Both methods branch on whether the source stack is empty, so the text start row in
 * draw must stay clear of whichever slot layout setRecipe chose.
 */
package com.selvitor.metinupgrade.compat.jei;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class MetinInfoCategory implements IRecipeCategory<MetinInfoRecipe> {

    /**
     * This is the shared key the plugin uses to register this category, its pages and its
     * catalysts.
     */
    public static final RecipeType<MetinInfoRecipe> TYPE = RecipeType.create("metinupgrade", "info", MetinInfoRecipe.class);

    private final IDrawable background;
    private final IDrawable icon;

    public MetinInfoCategory(IGuiHelper guiHelper, ItemStack iconStack) {
        this.background = guiHelper.createBlankDrawable(156, 108);
        this.icon = guiHelper.createDrawableItemStack(iconStack);
    }

    @Override
    public RecipeType<MetinInfoRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.literal("Metin Upgrade Info");
    }

    @Nullable
    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, MetinInfoRecipe recipe, IFocusGroup focuses) {
        // With a source, the input sits at x 8 and the result at x 66 on one row, leaving room for
        // the drops label at x 32. Without one, the result sits alone in the top-left corner, left
        // of the title drawn at x 24.
        if (!recipe.source().isEmpty()) {
            builder.addSlot(RecipeIngredientRole.INPUT, 8, 22)
                    .addItemStack(recipe.source());
            builder.addSlot(RecipeIngredientRole.OUTPUT, 66, 22)
                    .addItemStack(recipe.result());
        } else {
            builder.addSlot(RecipeIngredientRole.OUTPUT, 1, 1)
                    .addItemStack(recipe.result());
        }
    }

    @Override
    public void draw(MetinInfoRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics graphics, double mouseX, double mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        graphics.drawString(minecraft.font, recipe.title(), 24, 3, 0xFFFFD166, false);
        if (!recipe.source().isEmpty()) {
            graphics.drawString(minecraft.font, "drops", 32, 27, 0xFF303030, false);
        }
        // Text starts at 48, below the slot row, when there is a source; otherwise it starts at
        // 20, under the title.
        int y = recipe.source().isEmpty() ? 20 : 48;
        for (String line : recipe.lines()) {
            graphics.drawWordWrap(minecraft.font, Component.literal(line), 1, y, 154, 0xFF202020);
            // Advance by the estimated number of wrapped rows
            y += 10 * Math.max(1, minecraft.font.width(line) / 154 + 1);
        }
    }
}
