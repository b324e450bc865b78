package com.install4j.jdk;

import com.install4j.api.context.ProgressInterface;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Supplier;

/**
 * Receives the progress of a JDK lookup or download for the JDK cache, and decides whether a
 * download may start.
 */
public interface CachePrinter extends ProgressInterface {

    /**
     * Whether a JDK that is not cached may be downloaded now.
     */
    default boolean askForDownload() {
        return true;
    }

    /**
     * Shows a warning; the key names the kind of warning, so a listener can suppress repeats.
     */
    default void showWarning(@NotNull String message, @NotNull String key) {
        setStatusMessage(message);
    }

    /**
     * The action that a cancel request runs while a download is in progress.
     */
    default void setCancelAction(@Nullable Runnable cancelAction) {
    }

    /**
     * Runs a step of the lookup with its message shown.
     */
    default <T> T executeWithProgress(@NotNull String message, @NotNull Supplier<T> step) {
        setStatusMessage(message);
        return step.get();
    }
}
