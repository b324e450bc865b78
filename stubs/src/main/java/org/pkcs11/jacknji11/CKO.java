/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.CKO (not served by Maven Central): only the
 * members this project calls.
 */
package org.pkcs11.jacknji11;

/**
 * PKCS#11 object classes (CKO_*).
 */
public final class CKO {
    public static final long CERTIFICATE = 0x00000001L;
    public static final long PRIVATE_KEY = 0x00000003L;

    private CKO() {
    }
}
