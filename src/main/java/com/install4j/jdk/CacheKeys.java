package com.install4j.jdk;

import org.jetbrains.annotations.NotNull;

/**
 * Names of the cache directories: provider, release and platform, made safe as one file name.
 */
public final class CacheKeys {
    private CacheKeys() {
    }

    @NotNull
    public static String keyFor(@NotNull JdkBundleSource source, @NotNull String platform) {
        return sanitize(source.getJdkProviderId()) + "_" + sanitize(source.getRelease()) + "_" + sanitize(platform);
    }

    private static String sanitize(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            builder.append(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '+' ? c : '_');
        }
        return builder.toString();
    }
}
