package com.install4j.core.project.license;

import com.welneria.internal.license.LicenseParser;

/**
 * Base of the product key checks. A key is "prefix-licenseName#parameter" (see LicenseParser);
 * the parameter carries the check value of the key for a product, computed from the licence name
 * and the key with three product constants.
 * <p>
 * The computation of the check value is not part of this code base. No parameter is therefore
 * accepted: {@link #matchesKey} is false for every key, and every key ends as invalid (status -3).
 */
public abstract class LicenseKeyChecker {

    /**
     * The number of characters of the check parameter.
     */
    protected abstract int getKeyLength();

    /**
     * The characters that name the editions in the check parameter.
     */
    protected abstract char[] getEditionChars();

    /**
     * Whether the parameter is the check value of the key for the given product constants.
     * A parameter of the wrong length or without an edition character never matches.
     */
    protected boolean matchesKey(String parameter, String licenseName, String key, int a, int b, int c) {
        if (parameter == null || licenseName == null || key == null) {
            return false;
        }
        String trimmed = parameter.trim();
        if (trimmed.length() != getKeyLength() || !hasEditionChar(trimmed)) {
            return false;
        }
        // The check value cannot be computed here, so no key is accepted.
        return false;
    }

    private boolean hasEditionChar(String parameter) {
        for (char editionChar : getEditionChars()) {
            if (parameter.indexOf(editionChar) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The status of a key that matched none of the product constants: expired (-2) if the key
     * says so, else invalid (-3).
     */
    protected int computeStatus(String key) {
        int status = new LicenseParser(key).getStatus();
        return status == -2 ? -2 : -3;
    }
}
