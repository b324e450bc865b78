package com.install4j.jdk;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * A JDK archive in the cache, the source config it was resolved for (for "/latest", the concrete
 * release) and its URL info.
 */
public class JdkLocation {
    private final File jdkFile;
    private final JdkBundleSource sourceConfig;
    private final UrlInfo urlInfo;

    public JdkLocation(@NotNull File jdkFile, @NotNull JdkBundleSource sourceConfig, @NotNull UrlInfo urlInfo) {
        this.jdkFile = jdkFile;
        this.sourceConfig = sourceConfig;
        this.urlInfo = urlInfo;
    }

    @NotNull
    public File getJdkFile() {
        return jdkFile;
    }

    @NotNull
    public JdkBundleSource getSourceConfig() {
        return sourceConfig;
    }

    @NotNull
    public UrlInfo getUrlInfo() {
        return urlInfo;
    }
}
