package com.install4j.compiler.bundle;

import org.jetbrains.annotations.NotNull;
import org.tukaani.xz.ArrayCache;
import org.tukaani.xz.BasicArrayCache;

/**
 * Caches of the compression code that live for one build.
 */
public class CompressionCache {

    private CompressionCache() {
    }

    /**
     * The large work arrays of the LZMA encoders. Encoders of consecutive media files reuse them
     * instead of allocating dictionaries anew; the build releases them when it ends.
     */
    public static final class Buffers {
        private static ArrayCache cache;

        private Buffers() {
        }

        @NotNull
        public static synchronized ArrayCache get() {
            if (cache == null) {
                cache = new BasicArrayCache();
            }
            return cache;
        }

        public static synchronized void release() {
            cache = null;
        }
    }
}
