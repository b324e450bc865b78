/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.Buf (not served by Maven Central): only the
 * members this project calls. No native PKCS#11 bridge is part of this build, so a module never
 * loads and every call ends in the code's own error path.
 */
package org.pkcs11.jacknji11;

import java.nio.charset.StandardCharsets;

/**
 * Buffer helpers for PKCS#11 arguments.
 */
public final class Buf {
    private Buf() {
    }

    /**
     * Characters to bytes (UTF-8, as PKCS#11 PINs and labels are). Null stays null, which a
     * PKCS#11 module reads as "no PIN" (entered on the device).
     */
    public static byte[] c2b(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }
}
