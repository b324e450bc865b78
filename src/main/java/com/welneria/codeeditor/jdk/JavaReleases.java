package com.welneria.codeeditor.jdk;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Names and versions of Java releases.
 */
public class JavaReleases {

    /**
     * The symbolic name of a JDK of the major version, like "JDK 17".
     */
    public static String nameFor(int majorVersion) {
        return majorVersion <= 0 ? "JDK" : "JDK " + majorVersion;
    }

    /**
     * The major version of a version string like "1.8.0_292", "17.0.2" or "21".
     */
    public static int majorVersion(String version) {
        if (version == null) {
            return 0;
        }
        String v = version.trim();
        if (v.startsWith("1.")) {
            v = v.substring(2);
        }
        int end = 0;
        while (end < v.length() && Character.isDigit(v.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(v.substring(0, end));
    }

    /**
     * The Java version of the JDK or JRE in the home directory, read from its "release" file;
     * empty if it cannot be read.
     */
    public static String readVersion(File javaHome) {
        File release = new File(javaHome, "release");
        try {
            for (String line : Files.readAllLines(release.toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("JAVA_VERSION=")) {
                    return line.substring("JAVA_VERSION=".length()).replace("\"", "").trim();
                }
            }
        } catch (IOException e) {
            // no readable release file
        }
        return "";
    }
}
