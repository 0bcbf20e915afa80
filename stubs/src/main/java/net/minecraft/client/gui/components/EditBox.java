// Stand-in for Minecraft's EditBox: a one-line text field (typing appends, backspace deletes) with a hint and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * No cursor or selection is kept: typed characters always go at the end and backspace removes the
 * last one, unlike Minecraft's box, which edits at the cursor; the responder also hears only real
 * changes.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; if (value.length() > maxLength) change(value.substring(0, maxLength)); }
    public void setHint(Component hint) { this.hint = hint; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setValue(String text) {
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    private void change(String text) {
        if (text.equals(value)) return;
        value = text;
        if (responder != null) responder.accept(text);
    }

    private boolean canType() { return visible && isFocused() && editable; }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!canType()) return false;
        if (key == 259) { // backspace
            if (!value.isEmpty()) change(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canType() || c < ' ' || c == 127) return false;
        if (value.length() < maxLength) change(value + c);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!value.isEmpty()) graphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0);
        else if (hint != null && !isFocused()) graphics.drawString(font, hint, getX() + 4, getY() + (height - 8) / 2, 0x707070);
    }
}
