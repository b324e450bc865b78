/*
 * Stand-in for the PKCS#11 binding org.pkcs11.jacknji11.CryptokiE (not served by Maven Central): only the
 * members this project calls. No native PKCS#11 bridge is part of this build, so a module never
 * loads and every call ends in the code's own error path.
 */
package org.pkcs11.jacknji11;

import java.util.Arrays;

/**
 * The functions of {@link Cryptoki} with results returned and failures thrown as
 * {@link CKRException}.
 */
public class CryptokiE {
    private final Cryptoki cryptoki;

    public CryptokiE(Cryptoki cryptoki) {
        this.cryptoki = cryptoki;
    }

    public Cryptoki getCryptoki() {
        return cryptoki;
    }

    private void check(long ckr) {
        if (ckr != CKR.OK) {
            // The module's load failure explains both the failed initialization and the calls after it.
            boolean loadRelated = ckr == CKR.GENERAL_ERROR || ckr == CKR.CRYPTOKI_NOT_INITIALIZED;
            throw new CKRException(ckr, loadRelated ? cryptoki.getLoadFailure() : null);
        }
    }

    public void Initialize() {
        check(cryptoki.Initialize());
    }

    public void Finalize() {
        check(cryptoki.Finalize());
    }

    public long[] GetSlotList(boolean tokenPresent) {
        long[] count = new long[1];
        check(cryptoki.GetSlotList(tokenPresent, null, count));
        long[] slots = new long[(int) count[0]];
        check(cryptoki.GetSlotList(tokenPresent, slots, count));
        return count[0] == slots.length ? slots : Arrays.copyOf(slots, (int) count[0]);
    }

    public CK_SLOT_INFO GetSlotInfo(long slotID) {
        CK_SLOT_INFO info = new CK_SLOT_INFO();
        check(cryptoki.GetSlotInfo(slotID, info));
        return info;
    }

    public CK_TOKEN_INFO GetTokenInfo(long slotID) {
        CK_TOKEN_INFO info = new CK_TOKEN_INFO();
        check(cryptoki.GetTokenInfo(slotID, info));
        return info;
    }

    public long OpenSession(long slotID, long flags, Object application, Object notify) {
        long[] session = new long[1];
        check(cryptoki.OpenSession(slotID, flags, application, notify, session));
        return session[0];
    }

    public void CloseSession(long session) {
        check(cryptoki.CloseSession(session));
    }

    public void Login(long session, long userType, byte[] pin) {
        check(cryptoki.Login(session, userType, pin));
    }

    public void Logout(long session) {
        check(cryptoki.Logout(session));
    }

    /**
     * Signs {@code data} with the key in one step (C_SignInit, then C_Sign with a length query).
     */
    public byte[] Sign(long session, CKM mechanism, long key, byte[] data) {
        check(cryptoki.SignInit(session, mechanism, key));
        long[] length = new long[1];
        check(cryptoki.Sign(session, data, null, length));
        byte[] signature = new byte[(int) length[0]];
        check(cryptoki.Sign(session, data, signature, length));
        return length[0] == signature.length ? signature : Arrays.copyOf(signature, (int) length[0]);
    }

    /**
     * All objects that match the template (C_FindObjectsInit, C_FindObjects until none are left,
     * C_FindObjectsFinal).
     */
    public long[] FindObjects(long session, CKA... template) {
        check(cryptoki.FindObjectsInit(session, template));
        long[] result = new long[0];
        try {
            long[] found = new long[64];
            long[] count = new long[1];
            do {
                check(cryptoki.FindObjects(session, found, count));
                int previous = result.length;
                result = Arrays.copyOf(result, previous + (int) count[0]);
                System.arraycopy(found, 0, result, previous, (int) count[0]);
            } while (count[0] > 0);
        } finally {
            check(cryptoki.FindObjectsFinal(session));
        }
        return result;
    }

    public CKA GetAttributeValue(long session, long object, long type) {
        CKA[] template = {new CKA(type)};
        check(cryptoki.GetAttributeValue(session, object, template));
        return template[0];
    }
}
