/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.CKM (not served by Maven Central): only the
 * members this project calls. No native PKCS#11 bridge is part of this build, so a module never
 * loads and every call ends in the code's own error path.
 */
package org.pkcs11.jacknji11;

/**
 * A PKCS#11 mechanism (CK_MECHANISM): the mechanism type and its optional parameter.
 */
public class CKM {
    public static final long RSA_PKCS = 0x00000001L;
    public static final long ECDSA = 0x00001041L;

    public long mechanism;
    public byte[] pParameter;

    public CKM(long mechanism) {
        this(mechanism, null);
    }

    public CKM(long mechanism, byte[] parameter) {
        this.mechanism = mechanism;
        this.pParameter = parameter;
    }

    @Override
    public String toString() {
        return "CKM[mechanism=0x" + Long.toHexString(mechanism) + "]";
    }
}
