// Stand-in host: the JEI side — finds the mod's @JeiPlugin classes, runs their registrations and keeps what they register.
package standin.jei;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import standin.Host;

public final class Jei implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    /** A drawable of a size; the item-stack kind draws its item. */
    public record Drawable(int getWidth, int getHeight, ItemStack stack) implements IDrawable {
        @Override
        public void draw(GuiGraphics graphics, int x, int y) {
            if (stack != null) graphics.renderItem(stack, x, y);
        }
    }

    /** One placed recipe slot. */
    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) implements IRecipeSlotBuilder {
        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }
    }

    /** The slots a category laid out for one recipe. */
    public record Layout(List<Slot> slots) implements IRecipeLayoutBuilder, IRecipeSlotsView {
        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y, new ArrayList<>());
            slots.add(slot);
            return slot;
        }
    }

    /** Boots the host, then loads the @JeiPlugin classes found next to the mod. */
    public static Jei load() {
        Host.boot();
        return load(findPlugins());
    }

    /** Constructs each plugin class and runs categories, recipes, then catalysts, as JEI does. */
    public static Jei load(List<Class<?>> pluginClasses) {
        Jei jei = new Jei();
        for (Class<?> c : pluginClasses) {
            try {
                jei.plugins.add((IModPlugin) c.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct JEI plugin " + c, e);
            }
        }
        // Only these three hooks run here; JEI also calls other IModPlugin methods, such as
        // registerItemSubtypes, registerGuiHandlers and onRuntimeAvailable.
        jei.plugins.forEach(p -> p.registerCategories(jei));
        jei.plugins.forEach(p -> p.registerRecipes(jei));
        jei.plugins.forEach(p -> p.registerRecipeCatalysts(jei));
        return jei;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            if (categories.putIfAbsent(category.getRecipeType(), category) != null)
                throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType().getUid());
            recipes.put(category.getRecipeType(), new ArrayList<>());
            catalysts.put(category.getRecipeType(), new ArrayList<>());
        }
    }

    private void requireCategory(RecipeType<?> type) {
        if (!categories.containsKey(type)) throw new IllegalArgumentException("No recipe category for " + type.getUid());
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        requireCategory(type);
        for (T recipe : added) recipes.get(type).add(type.getRecipeClass().cast(recipe));
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
        for (RecipeType<?> type : types) {
            requireCategory(type);
            catalysts.get(type).add(catalyst);
        }
    }

    @Override public IJeiHelpers getJeiHelpers() { return this; }
    @Override public IGuiHelper getGuiHelper() { return this; }
    @Override public IDrawable createBlankDrawable(int width, int height) { return new Drawable(width, height, null); }
    @Override public IDrawable createDrawableItemStack(ItemStack stack) { return new Drawable(16, 16, stack.copy()); }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) recipes.getOrDefault(type, List.of());
    }

    /** Lets the category lay out recipe (no focus). */
    public static <T> Layout layout(IRecipeCategory<T> category, T recipe) {
        Layout layout = new Layout(new ArrayList<>());
        category.setRecipe(layout, recipe, () -> true);
        return layout;
    }

    /** Lays out and draws recipe as JEI's recipe view would (background, then the category's draw); returns what was drawn. */
    public static <T> GuiGraphics draw(IRecipeCategory<T> category, T recipe) {
        GuiGraphics graphics = new GuiGraphics(category.getWidth(), category.getHeight());
        Layout layout = layout(category, recipe);
        if (category.getBackground() != null) category.getBackground().draw(graphics);
        category.draw(recipe, layout, graphics, -1, -1);
        for (Slot slot : layout.slots()) if (!slot.stacks().isEmpty()) graphics.renderItem(slot.stacks().get(0), slot.x(), slot.y());
        return graphics;
    }

    /** Classes annotated @JeiPlugin next to the mod. */
    public static List<Class<?>> findPlugins() {
        return Host.scan(JeiPlugin.class).stream().filter(IModPlugin.class::isAssignableFrom).toList();
    }
}
