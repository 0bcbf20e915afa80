/*
 * Connects the mod to JEI, which finds this class through its annotation and calls the
 * registration methods below. It registers a single info category whose icon is an Upgrade Stone.
 * It fills that category with six fixed text pages and links four mod items to it as catalysts,
 * all keyed by MetinInfoCategory.TYPE.
 */
package com.selvitor.metinupgrade.compat.jei;

import com.selvitor.metinupgrade.registry.ModBlocks;
import com.selvitor.metinupgrade.registry.ModItems;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public class MetinJeiPlugin implements IModPlugin {

    /**
     * JEI uses this unique id to tell this plugin apart from other plugins.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("metinupgrade", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // The registry holders are resolved with get() here, which needs the items to be
        // registered already; JEI runs this after mod loading.
        registration.addRecipeCategories(new MetinInfoCategory(
                registration.getJeiHelpers().getGuiHelper(),
                new ItemStack(ModItems.UPGRADE_STONE.get())
        ));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // The first two pages pass the Arcane Gold Block as a source, so they draw as source,
        // "drops", result. The other four use the three-argument constructor and show only the
        // result item with text. The lines are literals, so they have to be edited here to stay in
        // step with the rules they describe.
        registration.addRecipes(MetinInfoCategory.TYPE, List.of(
                new MetinInfoRecipe("Rare Upgrade Stone Drop", new ItemStack(ModBlocks.ARCANE_GOLD_BLOCK_ITEM.get()), new ItemStack(ModItems.RARE_UPGRADE_STONE.get()), List.of(
                        "Source: Arcane Gold Block.",
                        "Drop chance: 5%.",
                        "Fortune I: 7.5%, II: 10%, III: 12%."
                )),
                new MetinInfoRecipe("Upgrade Stone Drop", new ItemStack(ModBlocks.ARCANE_GOLD_BLOCK_ITEM.get()), new ItemStack(ModItems.UPGRADE_STONE.get()), List.of(
                        "Source: Arcane Gold Block.",
                        "Drop chance: 100%.",
                        "Mine it with a pickaxe."
                )),
                new MetinInfoRecipe("Arcane Gold Block", new ItemStack(ModBlocks.ARCANE_GOLD_BLOCK_ITEM.get()), List.of(
                        "Arcane Gold Block is the main progression block.",
                        "Silk Touch drops the block itself.",
                        "Without Silk Touch it drops Upgrade Stones and can drop Rare Upgrade Stones."
                )),
                new MetinInfoRecipe("Tool and Armor Upgrade", new ItemStack(ModItems.UPGRADE_STONE.get()), List.of(
                        "Put the tool or armor in offhand.",
                        "Use Upgrade Stone to open the upgrade screen.",
                        "At +9 the item upgrades into the next tier and keeps upgrade data, sockets and socket stone tiers."
                )),
                new MetinInfoRecipe("Socket Stones", new ItemStack(ModItems.SOCKET_ATTACK_STONE.get()), List.of(
                        "Socket slots unlock by item tier.",
                        "Tools: iron 1, diamond 2, netherite 3.",
                        "Armor: iron 1, gold 2, diamond 3, netherite 4.",
                        "Socket stones can be upgraded to tier V, except 3x3 Mining Stone and Frostguard Stone, which stay tier I."
                )),
                new MetinInfoRecipe("Socket Extractor", new ItemStack(ModItems.SOCKET_EXTRACTOR.get()), List.of(
                        "Put the socketed item in offhand.",
                        "Use Socket Extractor in main hand.",
                        "It removes the last inserted socket stone and keeps that stone's tier."
                ))
        ));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Each catalyst is shown beside the category, and looking up that item's uses in JEI lists
        // these pages. Only these four items are linked; the socket attack stone is used as a page
        // item but is not a catalyst.
        registration.addRecipeCatalyst(new ItemStack(ModItems.UPGRADE_STONE.get()), MetinInfoCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(ModItems.RARE_UPGRADE_STONE.get()), MetinInfoCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.ARCANE_GOLD_BLOCK_ITEM.get()), MetinInfoCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(ModItems.SOCKET_EXTRACTOR.get()), MetinInfoCategory.TYPE);
    }
}
