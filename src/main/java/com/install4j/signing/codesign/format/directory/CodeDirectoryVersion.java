/*
 * Ties each code directory version to a feature set of the signer. parse turns a setting string
 * into a version, matching by constant name first and otherwise by hexadecimal version number.
 */
package com.install4j.signing.codesign.format.directory;

import com.install4j.codesign.mac.blob.CodeDirectory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Code directory version selected by the "macCodeDirectoryVersion" compiler variable. Maps onto the
 * feature sets of the Mach-O signer.
 */
public enum CodeDirectoryVersion {
    TEAM_ID(CodeDirectory.CodeSignFeatures.TEAM_ID),
    EXEC_SEGMENT(CodeDirectory.CodeSignFeatures.EXEC_SEGMENT),
    DER_ENTITLEMENTS(CodeDirectory.CodeSignFeatures.DER_ENTITLEMENTS);

    private final CodeDirectory.CodeSignFeatures features;

    CodeDirectoryVersion(CodeDirectory.CodeSignFeatures features) {
        this.features = features;
    }

    public CodeDirectory.CodeSignFeatures getFeatures() {
        return features;
    }

    /**
     * Accepts the constant name or the hexadecimal version (e.g. "20400"); empty or null gives the newest version.
     */
    @NotNull
    public static CodeDirectoryVersion parse(@Nullable String value) {
        // Null or blank input selects DER_ENTITLEMENTS.
        if (value == null || value.trim().isEmpty()) {
            return DER_ENTITLEMENTS;
        }
        String trimmed = value.trim();
        // Names match case-insensitively after trimming, so " exec_segment " gives EXEC_SEGMENT.
        for (CodeDirectoryVersion version : values()) {
            if (version.name().equalsIgnoreCase(trimmed)) {
                return version;
            }
        }
        try {
            // Only a lower-case "0x" prefix is stripped. "20400" parses as hexadecimal, giving
            // 132096, and text that is not hex falls through to the exception below.
            int number = Integer.parseInt(trimmed.startsWith("0x") ? trimmed.substring(2) : trimmed, 16);
            CodeDirectoryVersion result = null;
            // Keeps the last constant, in declaration order, whose feature version is not above
            // the number, so the order of the constants decides which one wins.
            for (CodeDirectoryVersion version : values()) {
                if (version.features.getVersion() <= number) {
                    result = version;
                }
            }
            // A number below every version leaves result null and ends in the
            // IllegalArgumentException.
            if (result != null) {
                return result;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new IllegalArgumentException("Unknown code directory version: " + value);
    }
}
