package com.welneria.internal.license;

import org.jetbrains.annotations.Nullable;

/**
 * The licence held from a floating licence server while the application runs. It is given back
 * with {@link #release()} when the application quits.
 */
public final class LicenseSession {
    private static String server;

    private LicenseSession() {
    }

    /**
     * Records that a licence was obtained from the given server.
     */
    public static synchronized void open(String serverAddress) {
        server = serverAddress;
    }

    @Nullable
    public static synchronized String getServer() {
        return server;
    }

    public static synchronized boolean isOpen() {
        return server != null;
    }

    /**
     * Gives a held floating licence back. Does nothing when none is held.
     */
    public static synchronized void release() {
        server = null;
    }
}
