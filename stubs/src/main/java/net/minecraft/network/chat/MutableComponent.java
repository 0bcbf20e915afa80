// Stand-in for Minecraft's MutableComponent: literal text or translation key with arguments, style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;      // literal text, or null for a translatable
    private final String key;       // translation key, or null for a literal
    private final Object[] args;
    private String fallback;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    MutableComponent fallback(String fallback) { this.fallback = fallback; return this; }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    @Override
    public String ownText() {
        if (key == null) return text;
        String template = Language.getInstance().has(key) || fallback == null ? Language.getInstance().getOrDefault(key) : fallback;
        return Language.format(template, args);
    }

    public MutableComponent setStyle(Style style) { this.style = style; return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent withStyle(Style s) { style = s.applyTo(style); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent withStyle(ChatFormatting... formats) { style = style.applyFormats(formats); return this; }
    public MutableComponent withColor(int rgb) { style = style.withColor(rgb); return this; }

    @Override
    public MutableComponent plainCopy() {
        return new MutableComponent(text, key, args).fallback(fallback);
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = plainCopy().setStyle(style);
        c.siblings.addAll(siblings);
        return c;
    }

    /**
     * Gives the resolved text; Minecraft's toString prints a debug form of the contents, style and
     * siblings instead.
     */
    @Override public String toString() { return getString(); }

    @Override
    public boolean equals(Object o) {
        // The fallback is not compared, so two translatables that differ only in fallback count as
        // equal here; Minecraft compares it.
        return o instanceof MutableComponent c && java.util.Objects.equals(text, c.text) && java.util.Objects.equals(key, c.key)
                && java.util.Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override public int hashCode() { return java.util.Objects.hash(text, key, style, siblings); }
}
