/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.CKK (not served by Maven Central): only the
 * members this project calls.
 */
package org.pkcs11.jacknji11;

/**
 * PKCS#11 key types (CKK_*).
 */
public final class CKK {
    public static final long RSA = 0x00000000L;
    public static final long EC = 0x00000003L;

    private CKK() {
    }
}
