/*
 * Declares the mod's blocks and their block items in two deferred registers under the
 * "metinupgrade" namespace. Nothing is created until register attaches both registers to the mod
 * event bus, and the holders resolve only after the registry events have run.
 */
package com.selvitor.metinupgrade.registry;

import com.selvitor.metinupgrade.menu.ForgeAnvilBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("metinupgrade");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("metinupgrade");

    /**
     * A plain Block of hardness 3.0 that gives light level 10 in every state. noOcclusion stops it
     * from culling the faces of neighbouring blocks.
     */
    public static final DeferredBlock<Block> ARCANE_GOLD_BLOCK = BLOCKS.registerSimpleBlock("arcane_gold_block",
            BlockBehaviour.Properties.of().strength(3.0f).sound(SoundType.STONE).lightLevel(state -> 10).noOcclusion());

    /**
     * The block item goes into this class's own ITEMS register, not into ModItems.ITEMS, so it
     * exists only if register below is called as well.
     */
    public static final DeferredItem<BlockItem> ARCANE_GOLD_BLOCK_ITEM = ITEMS.registerSimpleBlockItem(ARCANE_GOLD_BLOCK);

    /**
     * Hardness 5.0 with an explosion resistance of 1200, so explosions barely affect it even
     * though it breaks at a normal pace.
     */
    public static final DeferredBlock<ForgeAnvilBlock> FORGE_ANVIL = BLOCKS.register("forge_anvil", () ->
            new ForgeAnvilBlock(BlockBehaviour.Properties.of()
                    .strength(5.0f, 1200.0f)
                    .sound(SoundType.ANVIL)
                    .noOcclusion()));

    public static final DeferredItem<BlockItem> FORGE_ANVIL_ITEM = ITEMS.registerSimpleBlockItem(FORGE_ANVIL);

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        ITEMS.register(eventBus);
    }
}
