package com.install4j.signing.mac;

/**
 * The kinds of Apple code signing identities a build can need, by the prefix of the common name of
 * their certificates: Developer ID for distribution outside the Mac App Store, and the
 * distribution and installer identities for the Mac App Store.
 */
public enum IdentityType {
    DEVELOPER_ID("Developer ID Application"),
    DISTRIBUTION("Apple Distribution", "3rd Party Mac Developer Application"),
    THIRD_PARTY_MAC_DEVELOPER_INSTALLER("3rd Party Mac Developer Installer", "Mac Installer Distribution");

    private final String[] commonNamePrefixes;

    IdentityType(String... commonNamePrefixes) {
        this.commonNamePrefixes = commonNamePrefixes;
    }

    /**
     * True if a certificate with this common name is an identity of this type.
     */
    public boolean matchesCommonName(String commonName) {
        if (commonName != null) {
            for (String prefix : commonNamePrefixes) {
                if (commonName.startsWith(prefix + ":")) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getDisplayName() {
        return commonNamePrefixes[0];
    }
}
