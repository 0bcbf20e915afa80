// Stand-in for Minecraft's DiggerItem: the base of pickaxes, axes, shovels and hoes.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    /**
     * No mineable block tag, which Minecraft's constructor takes.
     */
    public DiggerItem(Tier tier, Properties properties) { super(tier, properties); }
}
