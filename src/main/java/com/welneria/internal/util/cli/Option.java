package com.welneria.internal.util.cli;

import com.welneria.internal.annotations.NonLocalized;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command-line option: an optional short name ("-x"), a long name ("--name") and whether it
 * takes a value.
 */
public final class Option {
    private final Character shortName;
    private final String longName;
    private final boolean wantsValue;

    public Option(@Nullable Character shortName, @NotNull @NonLocalized String longName, boolean wantsValue) {
        this.shortName = shortName;
        this.longName = longName;
        this.wantsValue = wantsValue;
    }

    @Nullable
    public Character getShortName() {
        return shortName;
    }

    @NotNull
    public String getLongName() {
        return longName;
    }

    public boolean wantsValue() {
        return wantsValue;
    }

    @Override
    public String toString() {
        return "--" + longName;
    }
}
