package com.welneria.codeeditor.jdk;

import org.jetbrains.annotations.NotNull;

/**
 * A configured JDK: its symbolic name, its Java home directory and its Java version.
 */
public interface JdkSpec {

    @NotNull
    String getName();

    @NotNull
    String getPath();

    @NotNull
    String getVersion();
}
