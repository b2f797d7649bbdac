/*
 * Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs a line through it.
 * The line is read word by word from the root: a literal child of that name is the only candidate,
 * otherwise the first argument child that parses the word. A child whose requires refuses the
 * source cannot be used. Reaching the end on a node with a command runs it; anything else throws
 * CommandSyntaxException.
 */
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw unknown(reader);
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getRelevantNodes(reader)) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                reader.setCursor(start);
                throw unknown(reader);
            }
            node = next;
        }
        if (node.getCommand() == null) throw unknown(reader);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(StringReader reader) {
        return new CommandSyntaxException("Unknown or incomplete command at position "
                + reader.getCursor() + ": " + reader.getString() + "<--[HERE]");
    }
}
