// Stand-in for Brigadier's CommandDispatcher: registered command trees, run by walking their literal words.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Runs a command as typed (without the slash). */
    public int execute(String input, S source) {
        List<LiteralArgumentBuilder<S>> nodes = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : input.trim().split(" +")) {
            // Only literal words are matched, and a failure throws IllegalArgumentException,
            // unlike Brigadier, which parses arguments and throws CommandSyntaxException. With
            // duplicate root literals, the first registered wins.
            node = nodes.stream().filter(candidate -> candidate.getLiteral().equals(word)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown command: " + input));
            nodes = node.getChildren();
        }
        if (node.getCommand() == null) {
            throw new IllegalArgumentException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }

    /** Every runnable command, as typed. */
    public List<String> getAllUsage() {
        List<String> usage = new ArrayList<>();
        addUsage("", roots, usage);
        return usage;
    }

    private void addUsage(String prefix, List<LiteralArgumentBuilder<S>> nodes, List<String> usage) {
        for (LiteralArgumentBuilder<S> node : nodes) {
            String path = prefix + node.getLiteral();
            if (node.getCommand() != null) {
                usage.add(path);
            }
            addUsage(path + " ", node.getChildren(), usage);
        }
    }
}
