package com.install4j.jdk;

import org.jetbrains.annotations.NotNull;

import java.time.Instant;

/**
 * The download URL a cached JDK came from and when that URL was last checked.
 */
public class UrlInfo {
    private final String url;
    private final Instant timestamp;

    public UrlInfo(@NotNull String url, @NotNull Instant timestamp) {
        this.url = url;
        this.timestamp = timestamp;
    }

    @NotNull
    public String getUrl() {
        return url;
    }

    @NotNull
    public Instant getTimestamp() {
        return timestamp;
    }
}
