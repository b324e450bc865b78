/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.CKA (not served by Maven Central): only the
 * members this project calls. No native PKCS#11 bridge is part of this build, so a module never
 * loads and every call ends in the code's own error path.
 */
package org.pkcs11.jacknji11;

import java.nio.charset.StandardCharsets;

/**
 * An object attribute (CK_ATTRIBUTE): its type (CKA_*, values of the PKCS#11 specification) and value.
 */
public class CKA {
    public static final long CLASS = 0x00000000L;
    public static final long LABEL = 0x00000003L;
    public static final long VALUE = 0x00000011L;
    public static final long KEY_TYPE = 0x00000100L;
    public static final long ID = 0x00000102L;

    public long type;
    public byte[] pValue;

    public CKA(long type) {
        this.type = type;
    }

    public CKA(long type, long value) {
        this.type = type;
        this.pValue = new byte[8];
        for (int i = 0; i < 8; i++) {
            pValue[i] = (byte) (value >>> (8 * i));
        }
    }

    public byte[] getValue() {
        return pValue;
    }

    /**
     * The value as a little-endian CK_ULONG, or null without a value.
     */
    public Long getValueLong() {
        if (pValue == null) {
            return null;
        }
        long value = 0;
        for (int i = Math.min(pValue.length, 8) - 1; i >= 0; i--) {
            value = (value << 8) | (pValue[i] & 0xff);
        }
        return value;
    }

    public String getValueStr() {
        return pValue == null ? null : new String(pValue, StandardCharsets.UTF_8);
    }
}
