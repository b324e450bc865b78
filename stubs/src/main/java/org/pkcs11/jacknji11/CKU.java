/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.CKU (not served by Maven Central): only the
 * members this project calls. No native PKCS#11 bridge is part of this build, so a module never
 * loads and every call ends in the code's own error path.
 */
package org.pkcs11.jacknji11;

/**
 * PKCS#11 user types (CKU_*).
 */
public final class CKU {
    public static final long SO = 0;
    public static final long USER = 1;
    public static final long CONTEXT_SPECIFIC = 2;

    private CKU() {
    }
}
