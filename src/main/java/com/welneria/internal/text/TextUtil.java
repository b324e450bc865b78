package com.welneria.internal.text;

import java.io.File;

/**
 * Text helpers for showing model values to the user.
 */
public class TextUtil {

    private TextUtil() {
    }

    /**
     * A path as shown to the user: both kinds of slash become the separator of this platform, and
     * null becomes the empty string.
     */
    public static String toDisplayString(String path) {
        if (path == null) {
            return "";
        }
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }
}
