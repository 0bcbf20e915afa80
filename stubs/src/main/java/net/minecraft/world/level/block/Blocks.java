// Stand-in for Minecraft's Blocks: the vanilla blocks the stand-in needs (air, anvil, a few solids), as minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    private Blocks() {}

    /**
     * Air is a plain Block here, not Minecraft's AirBlock with its replaceable, no-collision and
     * air properties.
     */
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    /**
     * Only strength, and the anvil's sound, are set; Minecraft's versions of these blocks also
     * carry their own sound types, map colours and requiresCorrectToolForDrops.
     */
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F)));
    public static final Block ANVIL = register("anvil", new AnvilBlock(BlockBehaviour.Properties.of().strength(5.0F, 1200.0F).sound(SoundType.ANVIL)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(BlockBehaviour.Properties.of().strength(5.0F, 6.0F)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(BlockBehaviour.Properties.of().strength(3.0F, 6.0F)));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(BlockBehaviour.Properties.of().strength(5.0F, 6.0F)));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(BlockBehaviour.Properties.of().strength(1.5F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(BlockBehaviour.Properties.of().strength(50.0F, 1200.0F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(BlockBehaviour.Properties.of().strength(3.5F, 6.0F)));
    public static final Block BLACKSTONE = register("blackstone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 3.0F)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 3.0F)));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 3.0F)));
    public static final Block CHAIN = register("chain", new Block(BlockBehaviour.Properties.of().strength(5.0F, 6.0F).noOcclusion()));

    private static Block register(String name, Block block) {
        // Puts the English name into the language directly, where Minecraft reads block names from
        // its language files.
        Language.getInstance().put("block.minecraft." + name, Language.englishName(name));
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
