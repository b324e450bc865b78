package com.install4j.jdk;

import com.install4j.log.compile.BundleException;

import java.io.File;

/**
 * A JDK release has no download for the requested platform.
 */
public class PlatformNotFoundException extends BundleException {
    private final File cacheDir;

    public PlatformNotFoundException(String message, File cacheDir) {
        super(message);
        this.cacheDir = cacheDir;
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
