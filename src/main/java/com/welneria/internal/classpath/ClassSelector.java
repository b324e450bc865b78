package com.welneria.internal.classpath;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which resources found on a class path are offered for selection.
 */
public interface ClassSelector {
    boolean isIncluded(@NotNull ThemeResource resource) throws IOException;

    /**
     * With true, only class files are looked at.
     */
    default boolean isClassesOnly() {
        return true;
    }
}
