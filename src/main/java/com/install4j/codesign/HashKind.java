package com.install4j.codesign;

/**
 * The hash kind of one code directory of a Mach-O signature. A signature carries one code
 * directory per hash kind; the first one is the primary.
 */
public enum HashKind {
    SHA1(1, 20, "SHA-1"),
    SHA256(2, 32, "SHA-256"),
    SHA384(4, 48, "SHA-384");

    private final int hashType;
    private final int hashLength;
    private final String digestAlgorithm;

    HashKind(int hashType, int hashLength, String digestAlgorithm) {
        this.hashType = hashType;
        this.hashLength = hashLength;
        this.digestAlgorithm = digestAlgorithm;
    }

    /**
     * The hash type code written into the code directory.
     */
    public int getHashType() {
        return hashType;
    }

    public int getHashLength() {
        return hashLength;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }
}
