// Stand-in for JEI's IDrawable: something of a fixed size that draws itself at a position.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    int getWidth();

    int getHeight();

    void draw(GuiGraphics graphics, int xOffset, int yOffset);

    default void draw(GuiGraphics graphics) {
        draw(graphics, 0, 0);
    }
}
