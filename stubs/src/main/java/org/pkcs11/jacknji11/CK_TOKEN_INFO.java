/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.CK_TOKEN_INFO (not served by Maven Central): only the
 * members this project calls. No native PKCS#11 bridge is part of this build, so a module never
 * loads and every call ends in the code's own error path.
 */
package org.pkcs11.jacknji11;

/**
 * Information about the token in a PKCS#11 slot (CK_TOKEN_INFO).
 */
public class CK_TOKEN_INFO {
    public long flags;

    public boolean isFlagSet(long flag) {
        return (flags & flag) != 0;
    }
}
