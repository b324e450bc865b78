/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.CKRException (not served by Maven Central): only the
 * members this project calls. No native PKCS#11 bridge is part of this build, so a module never
 * loads and every call ends in the code's own error path.
 */
package org.pkcs11.jacknji11;

/**
 * A PKCS#11 call that returned something other than {@link CKR#OK}.
 */
public class CKRException extends RuntimeException {
    private final long ckr;

    public CKRException(long ckr) {
        this(ckr, null);
    }

    public CKRException(long ckr, String detail) {
        super("CKR_" + CKR.L2S(ckr) + " (0x" + Long.toHexString(ckr) + ")" + (detail != null ? ": " + detail : ""));
        this.ckr = ckr;
    }

    public long getCKR() {
        return ckr;
    }
}
