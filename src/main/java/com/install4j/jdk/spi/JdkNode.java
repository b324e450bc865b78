package com.install4j.jdk.spi;

import org.jetbrains.annotations.NotNull;

/**
 * A node in the release tree of a JDK provider: a category or a release.
 */
public interface JdkNode {
    @NotNull
    String getDisplayName();
}
