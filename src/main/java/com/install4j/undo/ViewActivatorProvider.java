package com.install4j.undo;

import org.jetbrains.annotations.Nullable;

/**
 * Creates a fresh activator for each recorded change. A null activator means that the change is
 * applied but not recorded.
 */
@FunctionalInterface
public interface ViewActivatorProvider {
    @Nullable
    ViewActivator createViewActivator();
}
