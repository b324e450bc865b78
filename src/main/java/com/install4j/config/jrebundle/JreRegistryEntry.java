/*
 * Parses a bundle platform string of the form os-arch-version with an optional _suffix into its
 * parts and a localized display name, and defines the order used to sort registry entries. Parsing
 * runs in the constructor and throws IllegalArgumentException when fewer than three dash-separated
 * parts are present. Equality and hashing use only the original platform string.
 */
package com.install4j.config.jrebundle;

import com.install4j.config.ConfigMessages;
import com.install4j.runtime.util.VersionCheck;

import java.util.Objects;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class JreRegistryEntry implements Comparable<Object> {
    /**
     * Splits a trailing underscore followed by lowercase letters off the version; because the
     * first group is greedy, the last such underscore is the split point, so "17_a_b" gives "17_a"
     * and "b".
     */
    public static final Pattern PATTERN = Pattern.compile( "(.+)_([a-z]+)$" );

    private String os;
    private String arch;
    private String version;
    private String suffix;
    private String platformString;
    private String displayName = "unknown";

    public JreRegistryEntry(String platformString) throws IllegalArgumentException {
        this.platformString = platformString;
        parse();
    }

    public String getPlatformString() {
        return platformString;
    }

    public String getOs() {
        return os;
    }

    public String getArch() {
        return arch;
    }

    public String getVersion() {
        return version;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Sorts by os in descending order, then by arch ascending. For different versions, this entry
     * comes first when VersionCheck.checkCompatible(other.version, version) holds and after
     * otherwise. Equal versions fall through to the suffix, compared in descending order with a
     * null suffix taken as empty, so an entry without a suffix sorts after one with a suffix. Any
     * argument that is not an entry compares as equal.
     */
    @Override
    public int compareTo(@NotNull Object o) {
        if (o instanceof JreRegistryEntry) {
            JreRegistryEntry other = (JreRegistryEntry) o;
            int compareTo = other.os.compareTo(os);
            if (compareTo == 0) {
                compareTo = arch.compareTo(other.arch);
            }
            if (compareTo == 0 && !Objects.equals(other.version, version)) {
                if (VersionCheck.checkCompatible(other.version, version)) {
                    compareTo = -1;
                } else {
                    compareTo = 1;
                }
            }

            if (compareTo == 0) {
                String suffixNew = other.suffix != null ? other.suffix : "";
                String suffixOld = suffix != null ? suffix : "";
                compareTo = suffixNew.compareTo(suffixOld);
            }

            return compareTo;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JreRegistryEntry && ((JreRegistryEntry)other).platformString.equals(platformString);
    }

    @Override
    public int hashCode() {
        return platformString.hashCode();
    }

    private void parse() {
        // Example: "macosx-amd64-11.0.2-ea_custom" gives os "macos", arch "amd64", version
        // "11.0.2-ea" and suffix "custom".
        StringTokenizer st = new StringTokenizer(platformString, "-");
        if (st.hasMoreElements()) {
            os = st.nextToken();
        } else {
            throw new IllegalArgumentException();
        }
        if (st.hasMoreElements()) {
            // "macosx" is rewritten to "macos" so both spellings produce the same os.
            if (os.equals("macosx")) {
                os = "macos";
            }
        } else {
            throw new IllegalArgumentException();
        }

        arch = st.nextToken();

        if (st.hasMoreElements()) {
            version = st.nextToken();
            if (st.hasMoreElements()) {
                // Switching the delimiter set to empty returns the whole remainder, including its
                // leading dash, so a version that contains dashes stays intact.
                version += st.nextToken("");
            }
        } else {
            throw new IllegalArgumentException();
        }


        // split a trailing "_suffix" off the version
        Matcher matcher = PATTERN.matcher(version);
        if (matcher.find()) {
            version = matcher.group(1);
            suffix = matcher.group(2);
        }

        // With the default message pattern, "linux-amd64-17_custom" displays as "Linux (amd64) 17
        // [custom]"; without a suffix the bracket part is empty.
        String s = suffix != null ? " [" + suffix + "]" : "";
        displayName = ConfigMessages.formatMessage("jre.registry.bundle.display", "{0,comment:capitalized operating system} ({1,comment:processor architecture}) {2,comment:version}{3,comment:optional suffix with surrounding brackets}", Character.toUpperCase(os.charAt(0)) + os.substring(1), arch, version, s);
    }

    /**
     * Leaves out version and suffix, so all bundles for one platform share a key, and uses the
     * normalized os ("macos" rather than "macosx").
     */
    public String getPlatformKey() {
        return os + "-" + arch;
    }

}
