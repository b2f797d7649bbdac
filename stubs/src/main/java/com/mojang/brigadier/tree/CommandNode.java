/*
 * Stand-in for Brigadier's CommandNode: one node of the command tree with its children, its
 * requirement and its command. Adding a child with a name already present merges the two, as
 * Brigadier does when two mods register under the same literal.
 */
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /** Reads this node's word; an argument node stores its parsed value under its name. */
    public abstract boolean parse(StringReader reader, Map<String, Object> arguments);

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /**
     * The children that may read the next word: the literal of that name alone if there is one
     * (even when its requires will refuse the source), otherwise the argument children.
     */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String word = reader.getString().substring(start, reader.getCursor());
        reader.setCursor(start);
        CommandNode<S> literal = children.get(word);
        if (literal instanceof LiteralCommandNode) return List.of(literal);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> c : children.values()) if (!(c instanceof LiteralCommandNode)) arguments.add(c);
        return arguments;
    }

    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) existing.command = node.getCommand();
        for (CommandNode<S> grandChild : node.children.values()) existing.addChild(grandChild);
    }
}
