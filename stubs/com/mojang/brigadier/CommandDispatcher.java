// Stand-in for Brigadier's CommandDispatcher (Brigadier is not served here): a small working
// dispatcher over the literal and argument trees that the builders make. Words are split on spaces.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Returns nothing here, whereas Brigadier's register returns the built literal node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs a whole command line (no leading slash) for the source. */
    public int execute(String line, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        for (String word : line.strip().split(" +")) {
            node = child(node, word, context);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + line.strip());
        }
        return node.getCommand().run(context);
    }

    /** Completions for the last, partly typed word of the line. */
    @SuppressWarnings("unchecked")
    public List<String> complete(String partialLine, S source) {
        String[] words = partialLine.split(" ", -1);
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        List<String> completions = new ArrayList<>();
        try {
            for (int i = 0; i < words.length - 1; i++) {
                node = child(node, words[i], context);
            }
            String typed = words[words.length - 1];
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                if (!child.getRequirement().test(source)) continue;
                if (child instanceof RequiredArgumentBuilder<?, ?>) {
                    SuggestionProvider<S> provider = ((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider();
                    if (provider != null) {
                        completions.addAll(provider.getSuggestions(context, new SuggestionsBuilder(typed)).join().getList());
                    }
                } else if (child.getName().startsWith(typed)) {
                    completions.add(child.getName());
                }
            }
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        return completions;
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, CommandContext<S> context) throws CommandSyntaxException {
        CommandSyntaxException argumentError = null;
        // Children are tried in registration order, and the first argument that parses wins even
        // if a later literal matches the word; Brigadier instead takes a matching literal before
        // it tries any argument.
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (!child.getRequirement().test(context.getSource())) continue;
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                try {
                    context.put(argument.getName(), argument.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException e) {
                    argumentError = e;
                }
            } else if (child.getName().equals(word)) {
                return child;
            }
        }
        if (argumentError != null) throw argumentError;
        throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}
