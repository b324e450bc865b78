/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.CKR (not served by Maven Central): only the
 * members this project calls. No native PKCS#11 bridge is part of this build, so a module never
 * loads and every call ends in the code's own error path.
 */
package org.pkcs11.jacknji11;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * PKCS#11 return values (CKR_*), with the values of the PKCS#11 specification.
 */
public final class CKR {
    public static final long OK = 0x00000000L;
    public static final long SLOT_ID_INVALID = 0x00000003L;
    public static final long GENERAL_ERROR = 0x00000005L;
    public static final long FUNCTION_FAILED = 0x00000006L;
    public static final long ARGUMENTS_BAD = 0x00000007L;
    public static final long DEVICE_ERROR = 0x00000030L;
    public static final long PIN_INCORRECT = 0x000000A0L;
    public static final long PIN_LEN_RANGE = 0x000000A2L;
    public static final long SESSION_HANDLE_INVALID = 0x000000B3L;
    public static final long TOKEN_NOT_PRESENT = 0x000000E0L;
    public static final long USER_ALREADY_LOGGED_IN = 0x00000100L;
    public static final long USER_NOT_LOGGED_IN = 0x00000101L;
    public static final long CRYPTOKI_NOT_INITIALIZED = 0x00000190L;

    private CKR() {
    }

    /**
     * The constant's name for a return value, e.g. "TOKEN_NOT_PRESENT", or its hex form if unknown.
     */
    public static String L2S(long ckr) {
        for (Field field : CKR.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == long.class) {
                try {
                    if (field.getLong(null) == ckr) {
                        return field.getName();
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return "0x" + Long.toHexString(ckr);
    }
}
