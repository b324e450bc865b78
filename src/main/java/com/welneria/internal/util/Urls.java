package com.welneria.internal.util;

/**
 * Addresses of the vendor's download services. Each one can be pointed elsewhere (a local server
 * in tests) with the system property named next to it.
 */
public class Urls {

    /**
     * Base of the JRE bundle service; "/latest" gives the newest bundles.
     */
    public static final String JRE_BUNDLES = System.getProperty("install4j.jreBundlesUrl", "https://download.vendor.example/install4j/jres");

    private Urls() {
    }
}
