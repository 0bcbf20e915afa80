// Stand-in for Mojang's Window: framebuffer size, GUI scale and the keys held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    private int width = 1920, height = 1080;
    private int guiScale = 2;
    /** Host: GLFW key codes currently held (Screen.hasShiftDown reads it). */
    public final Set<Integer> keysDown = new HashSet<>();

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public double getGuiScale() { return guiScale; }
    public int getGuiScaledWidth() { return Math.ceilDiv(width, guiScale); }
    public int getGuiScaledHeight() { return Math.ceilDiv(height, guiScale); }

    /** Host: resize the window (pixels) and set the GUI scale. */
    public void setSize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = Math.max(1, guiScale);
    }
}
