/*
 * Declares the mod's one custom block and its inventory item under the "metinupgrade" namespace,
 * holding both as deferred entries. Neither exists in the game registries until register hands
 * both queues to the mod event bus, and only then can their holders be resolved.
 */
package com.selvitor.metinupgrade.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("metinupgrade");

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("metinupgrade");

    /**
     * Strength 3.0 sets hardness and blast resistance to the same value, and the lambda ignores
     * the state, so every state emits light level 10.
     */
    public static final DeferredBlock<Block> ARCANE_GOLD_BLOCK =
            BLOCKS.registerSimpleBlock("arcane_gold_block",
                    BlockBehaviour.Properties.of()
                            .strength(3.0f)
                            .sound(SoundType.STONE)
                            .lightLevel(state -> 10)
            );

    /**
     * Registered under the block's own name, "arcane_gold_block", so block and item share one id.
     */
    public static final DeferredItem<BlockItem> ARCANE_GOLD_BLOCK_ITEM =
            ITEMS.registerSimpleBlockItem(ARCANE_GOLD_BLOCK);

    /**
     * Must run during mod construction, before registry events fire; skipping either call leaves
     * that queue's holders unbound.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
    }
}
