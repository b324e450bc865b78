package com.install4j.runtime.installer.helper;

import com.install4j.runtime.installer.config.ScriptClassOrigin;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers for installer applications and the IDE.
 */
public class InstallerUtil {

    private InstallerUtil() {
    }

    public static boolean isMacOS() {
        return getOsName().startsWith("mac");
    }

    public static boolean isWindows() {
        return getOsName().startsWith("windows");
    }

    /**
     * Whether the operating system reports itself as Windows 11.
     */
    public static boolean isWindows11() {
        return getOsName().startsWith("windows 11");
    }

    /**
     * Sets the system properties that a desktop application needs before its user interface is created. Values
     * that were given on the command line are kept.
     */
    public static void setStartupVmParameters() {
        setIfAbsent("java.net.useSystemProxies", "true");
        if (isMacOS()) {
            setIfAbsent("apple.laf.useScreenMenuBar", "true");
            setIfAbsent("apple.awt.application.appearance", "system");
        } else if (!isWindows()) {
            setIfAbsent("awt.useSystemAAFontSettings", "on");
        }
    }

    /**
     * Replaces the names of generated script classes in a text, such as a compiler message, with the
     * descriptions of their origins. Fully qualified names are replaced before simple names.
     */
    public static String insertBeanNames(String text, LinkedHashMap<String, ScriptClassOrigin> idMap) {
        String result = text;
        for (Map.Entry<String, ScriptClassOrigin> entry : idMap.entrySet()) {
            String className = entry.getKey();
            String description = entry.getValue().getDescription();
            // whole names only, so that "..._3" does not replace the start of "..._34"
            result = result.replaceAll(java.util.regex.Pattern.quote(className) + "\\b", java.util.regex.Matcher.quoteReplacement(description));
            int dot = className.lastIndexOf('.');
            if (dot >= 0) {
                result = result.replaceAll("\\b" + java.util.regex.Pattern.quote(className.substring(dot + 1)) + "\\b",
                        java.util.regex.Matcher.quoteReplacement(description));
            }
        }
        return result;
    }

    private static void setIfAbsent(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    private static String getOsName() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
    }
}
