// Stand-in for Minecraft's BlockItem: the item form of a block; named block.<namespace>.<path>.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    /** Block -> its item, filled as BlockItems are made (Block.asItem reads it). */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        // Filled on construction here; Minecraft fills Item.BY_BLOCK at registration.
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }
    @Override public String getDescriptionId() { return block.getDescriptionId(); }
}
