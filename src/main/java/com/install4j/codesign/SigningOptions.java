package com.install4j.codesign;

import org.jetbrains.annotations.Nullable;

/**
 * Options for the CMS signature over the code directory.
 */
public class SigningOptions {
    @Nullable
    private final String digestAlgorithm;

    /**
     * @param digestAlgorithm the digest of the CMS signature, e.g. "SHA256"; null derives it from
     *                        the primary architecture
     */
    public SigningOptions(@Nullable String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    @Nullable
    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }
}
