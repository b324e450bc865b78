package com.welneria.internal.util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits a command line into its arguments, as {@link TextUtils#splitArguments(List, String)} does.
 */
public final class ArgumentSplitter {
    private ArgumentSplitter() {
    }

    @NotNull
    public static List<String> split(@Nullable String commandLine) {
        List<String> args = new ArrayList<>();
        TextUtils.splitArguments(args, commandLine);
        return args;
    }
}
