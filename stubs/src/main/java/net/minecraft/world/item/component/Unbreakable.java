// Stand-in for Minecraft's Unbreakable component.
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {}
