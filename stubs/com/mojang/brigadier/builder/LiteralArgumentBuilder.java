// Stand-in for Brigadier's LiteralArgumentBuilder: a node matched by its own name.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private LiteralArgumentBuilder(String literal) {
        super(literal);
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    Object parse(String word) throws CommandSyntaxException {
        // Matches whole words here; in Brigadier, built command nodes, not builders, match
        // literals.
        if (!word.equals(getName())) {
            throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
        }
        return word;
    }
}
