package com.welneria.codeeditor.jdk;

import org.jetbrains.annotations.Nullable;

/**
 * The major Java versions from a minimum up to an optional maximum.
 */
public record JavaVersionRange(int minimum, int maximum) {
    public static final int UNBOUNDED = Integer.MAX_VALUE;

    /**
     * The range of all versions from the major version of the given one, like "1.8" or "17".
     */
    public static JavaVersionRange forVersion(@Nullable String minimumVersion) {
        return new JavaVersionRange(JavaReleases.majorVersion(minimumVersion), UNBOUNDED);
    }

    public boolean contains(int majorVersion) {
        return majorVersion >= minimum && majorVersion <= maximum;
    }

    public int getMinimum() {
        return minimum;
    }
}
