package com.install4j.runtime.installer.platform.unix;

/**
 * Conversions between the textual and the numeric form of Unix permissions.
 */
public class LegacyUnixFileSystem {

    private LegacyUnixFileSystem() {
    }

    /**
     * Converts permissions in the form of {@code PosixFilePermissions.toString}, such as "rwxr-xr-x", to the mode
     * bits, such as 0755. Returns -1 if the text is not nine permission characters.
     */
    public static int fromJavaTypeMode(String permissions) {
        if (permissions == null || permissions.length() != 9) {
            return -1;
        }
        String expected = "rwxrwxrwx";
        int mode = 0;
        for (int i = 0; i < 9; i++) {
            char c = permissions.charAt(i);
            mode <<= 1;
            if (c == expected.charAt(i)) {
                mode |= 1;
            } else if (c != '-') {
                return -1;
            }
        }
        return mode;
    }
}
