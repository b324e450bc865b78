package com.welneria.internal.app;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the {@link AppCallbacks} of the running application.
 */
public final class AppCallbackRegistry {
    private static volatile AppCallbacks callbacks;

    private AppCallbackRegistry() {
    }

    /**
     * Registers the application; a later registration replaces an earlier one.
     */
    public static void register(@NotNull AppCallbacks appCallbacks) {
        callbacks = appCallbacks;
    }

    /**
     * The registered application, or {@code null} before one has registered.
     */
    @Nullable
    public static AppCallbacks get() {
        return callbacks;
    }

    /**
     * The URL of the named image from the registered application, or {@code null} if no application has
     * registered or it has no such image.
     */
    @Nullable
    public static URL getImageUrl(@NotNull String imageName) {
        AppCallbacks current = callbacks;
        return current == null ? null : current.getImageUrl(imageName);
    }
}
