/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.CK_SLOT_INFO (not served by Maven Central): only the
 * members this project calls. No native PKCS#11 bridge is part of this build, so a module never
 * loads and every call ends in the code's own error path.
 */
package org.pkcs11.jacknji11;

import java.nio.charset.StandardCharsets;

/**
 * Information about a PKCS#11 slot (CK_SLOT_INFO).
 */
public class CK_SLOT_INFO {
    public byte[] slotDescription;
    public byte[] manufacturerID;
    public long flags;

    public boolean isFlagSet(long flag) {
        return (flags & flag) != 0;
    }

    @Override
    public String toString() {
        return "CK_SLOT_INFO[slotDescription=" + text(slotDescription) + ", manufacturerID=" + text(manufacturerID) + ", flags=0x" + Long.toHexString(flags) + "]";
    }

    private static String text(byte[] bytes) {
        // PKCS#11 pads these fields with blanks
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8).trim();
    }
}
