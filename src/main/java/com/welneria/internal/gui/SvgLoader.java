package com.welneria.internal.gui;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loading of SVG images from resources.
 */
public final class SvgLoader {
    private SvgLoader() {
    }

    /**
     * Finds the resource of an image by file name.
     */
    @FunctionalInterface
    public interface ResourceResolver {
        /**
         * The URL of the image, or {@code null} if there is no such image.
         */
        @Nullable
        URL resolve(@NotNull String name);
    }
}
