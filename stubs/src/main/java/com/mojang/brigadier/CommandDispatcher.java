// Stand-in for Brigadier's CommandDispatcher: a tree of literal nodes; execute runs the node the whole line reaches.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Walks the words of the line (a leading '/' is ignored); nodes the source may not use do not exist for it. */
    public int execute(String line, S source) throws CommandSyntaxException {
        // Brigadier's own dispatcher does not strip '/'; in the game, Minecraft's command code
        // removes it first.
        String input = line.startsWith("/") ? line.substring(1) : line;
        CommandNode<S> node = root;
        for (String word : input.trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            CommandNode<S> child = node.getChild(word);
            if (child == null || !child.canUse(source))
                throw new CommandSyntaxException(node == root ? "Unknown command: " + word
                        : "Incorrect argument for command: " + word);
            node = child;
        }
        if (node == root || node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + input.trim());
        return node.getCommand().run(new CommandContext<>(source, input));
    }
}
