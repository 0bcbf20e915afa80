// Stand-in for Minecraft's Component: a chat text (literal or translatable) with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, args).fallback(fallback);
    }
    static MutableComponent empty() { return literal(""); }

    Style getStyle();
    List<Component> getSiblings();
    /** This component's own text, without siblings, translation resolved. */
    String ownText();
    /** A copy with the same contents, style and (copied) siblings. */
    MutableComponent copy();
    MutableComponent plainCopy();

    default String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }
}
