package com.welneria.internal.util;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers shared by the text utility classes.
 */
public class BaseUtils {
    protected BaseUtils() {
    }

    /**
     * The display form of one word under the pseudo language that rewrites words
     * ({@link com.welneria.internal.i18n.Language#wordFormatting()}): its characters in reverse
     * order, so that texts which bypass the message bundles stand out.
     */
    @NotNull
    public static String formatWord(@NotNull String word) {
        return new StringBuilder(word).reverse().toString();
    }
}
