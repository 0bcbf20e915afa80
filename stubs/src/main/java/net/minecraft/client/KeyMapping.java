// Stand-in for Minecraft's KeyMapping: a named key binding that queues its presses until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name, category;
    private final InputConstants.Type type;
    private final int key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() { return down; }
    public String getName() { return name; }
    public String getCategory() { return category; }
    public int getKey() { return key; }

    /** Host: the key went down (queues one click) or up. */
    public void setDown(boolean down) {
        // Unlike Minecraft's setDown, a fresh press here also queues a click.
        if (down && !this.down) clickCount++;
        this.down = down;
    }
}
