package com.install4j.runtime.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares version strings such as "1.8", "11", "17.0.2" or "1.8.0_392". The numbers separated by dots,
 * underscores, dashes or plus signs are compared in order; missing numbers count as 0 and text after a number
 * is ignored.
 */
public class VersionCheck {

    private VersionCheck() {
    }

    /**
     * Returns whether the version is at least the minimum version. A null or empty minimum accepts every version.
     */
    public static boolean checkCompatible(String minimumVersion, String version) {
        if (minimumVersion == null || minimumVersion.trim().isEmpty()) {
            return true;
        }
        if (version == null) {
            return false;
        }
        return compare(version, minimumVersion) >= 0;
    }

    /**
     * Compares two versions numerically, returning a negative number, zero or a positive number.
     */
    public static int compare(String version1, String version2) {
        List<Integer> numbers1 = parse(version1);
        List<Integer> numbers2 = parse(version2);
        int length = Math.max(numbers1.size(), numbers2.size());
        for (int i = 0; i < length; i++) {
            int n1 = i < numbers1.size() ? numbers1.get(i) : 0;
            int n2 = i < numbers2.size() ? numbers2.get(i) : 0;
            if (n1 != n2) {
                return Integer.compare(n1, n2);
            }
        }
        return 0;
    }

    private static List<Integer> parse(String version) {
        List<Integer> numbers = new ArrayList<>();
        for (String part : version.trim().split("[._\\-+]")) {
            int end = 0;
            while (end < part.length() && Character.isDigit(part.charAt(end))) {
                end++;
            }
            if (end == 0) {
                numbers.add(0);
            } else {
                try {
                    numbers.add(Integer.parseInt(part.substring(0, end)));
                } catch (NumberFormatException e) {
                    numbers.add(Integer.MAX_VALUE);
                }
            }
        }
        return numbers;
    }
}
