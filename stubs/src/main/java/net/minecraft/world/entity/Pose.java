// Stand-in for Minecraft's Pose: the body posture an entity's size depends on.
package net.minecraft.world.entity;

public enum Pose { STANDING, CROUCHING, DYING }
