// Stand-in for Minecraft's Font: every character is the same width; measures, trims and wraps text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/**
 * Every code point counts as six pixels wide, unlike Minecraft's Font, which measures each glyph,
 * so trimming and wrapping here can break text at other places than the game does.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Host: word-wraps text to lines no wider than maxWidth (a word longer than a line is cut). */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (width(next) <= maxWidth || line.isEmpty() && width(word) <= maxWidth) {
                    line = new StringBuilder(next);
                    continue;
                }
                if (!line.isEmpty()) lines.add(line.toString());
                while (width(word) > maxWidth && maxWidth >= CHAR_WIDTH) {
                    String head = plainSubstrByWidth(word, maxWidth);
                    lines.add(head);
                    word = word.substring(head.length());
                }
                line = new StringBuilder(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
