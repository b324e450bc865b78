package com.welneria.internal.app;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the framework asks of the running application: where its images are. The application registers itself
 * with {@link AppCallbackRegistry} when its user interface starts.
 */
public interface AppCallbacks {
    /**
     * The name of the folder that holds the application's images.
     */
    @NotNull
    String buildDate();

    /**
     * The URL of the image with the given name, or {@code null} if the application has no such image.
     */
    @Nullable
    URL getImageUrl(@NotNull String imageName);
}
