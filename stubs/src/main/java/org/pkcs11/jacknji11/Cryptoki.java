/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.Cryptoki (not served by Maven Central): only the
 * members this project calls. No native PKCS#11 bridge is part of this build, so a module never
 * loads and every call ends in the code's own error path.
 */
package org.pkcs11.jacknji11;

import java.io.File;

/**
 * The PKCS#11 functions of one module (shared library), returning the raw CKR codes.
 * <p>
 * This build carries no native bridge to call into a module, so {@link #Initialize()} fails with
 * {@link CKR#GENERAL_ERROR} and, as with a real module that was never initialized, every other
 * function answers {@link CKR#CRYPTOKI_NOT_INITIALIZED}. {@link #getLoadFailure()} says why.
 */
public class Cryptoki {
    private final String libraryPath;

    public Cryptoki(String libraryPath) {
        this.libraryPath = libraryPath;
    }

    public String getLibraryPath() {
        return libraryPath;
    }

    /**
     * Why the module could not be loaded.
     */
    public String getLoadFailure() {
        if (libraryPath == null || !new File(libraryPath).isFile()) {
            return "PKCS#11 library " + libraryPath + " not found";
        }
        return "PKCS#11 library " + libraryPath + " cannot be loaded: no native PKCS#11 bridge is available";
    }

    public long Initialize() {
        return CKR.GENERAL_ERROR;
    }

    public long Finalize() {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    /**
     * Fills {@code slotList} (if given) and stores the number of slots in {@code count[0]}.
     */
    public long GetSlotList(boolean tokenPresent, long[] slotList, long[] count) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    public long GetSlotInfo(long slotID, CK_SLOT_INFO info) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    public long GetTokenInfo(long slotID, CK_TOKEN_INFO info) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    /**
     * Opens a session on the slot and stores its handle in {@code session[0]}.
     */
    public long OpenSession(long slotID, long flags, Object application, Object notify, long[] session) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    public long CloseSession(long session) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    public long Login(long session, long userType, byte[] pin) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    public long Logout(long session) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    public long SignInit(long session, CKM mechanism, long key) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    /**
     * Signs {@code data}; the signature goes to {@code signature} (if given) and its length to
     * {@code signatureLength[0]}.
     */
    public long Sign(long session, byte[] data, byte[] signature, long[] signatureLength) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    public long FindObjectsInit(long session, CKA[] template) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    /**
     * Stores up to {@code found.length} object handles in {@code found} and their number in {@code count[0]}.
     */
    public long FindObjects(long session, long[] found, long[] count) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    public long FindObjectsFinal(long session) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }

    /**
     * Fills the values of the template's attributes; an attribute without a value keeps a null value.
     */
    public long GetAttributeValue(long session, long object, CKA[] template) {
        return CKR.CRYPTOKI_NOT_INITIALIZED;
    }
}
