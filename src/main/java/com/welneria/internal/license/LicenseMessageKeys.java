/*
 * A static initializer registers one LicenseConfig key with its default text; the constructor is
 * private.
 */
package com.welneria.internal.license;

final class LicenseMessageKeys {
    static {
        LicenseConfigMessages.registerKey("license.server.connection.retry.alert", "Would you like to try to connect again?");
    }

    private LicenseMessageKeys() {
    }
}
