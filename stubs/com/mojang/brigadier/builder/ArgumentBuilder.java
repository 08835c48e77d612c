// Stand-in for Brigadier's ArgumentBuilder: a node of the command tree with its requirement, command and children.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    ArgumentBuilder(String name) {
        this.name = name;
    }

    /** Turns one typed word into this node's value, or refuses it. */
    abstract Object parse(String word) throws CommandSyntaxException;

    /** A child of the same name takes the place of the one registered before it. */
    public T then(ArgumentBuilder<S, ?> child) {
        children.removeIf(existing -> existing.name.equals(child.name));
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /**
     * Runs the command that the words from {@code next} on lead to: each word must be taken by a
     * child that the source may use, and the last node must have a command.
     */
    public int execute(String[] words, int next, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandSyntaxException refusal = new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", words));
        if (next == words.length) {
            if (command == null) {
                throw refusal;
            }
            return command.run(new CommandContext<>(source, arguments));
        }
        for (ArgumentBuilder<S, ?> child : children) {
            if (child.requirement.test(source)) {
                try {
                    arguments.put(child.name, child.parse(words[next]));
                } catch (CommandSyntaxException e) {
                    refusal = e;
                    continue;
                }
                return child.execute(words, next + 1, source, arguments);
            }
        }
        throw refusal;
    }

    String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    private T getThis() {
        return (T) this;
    }
}
