/*
 * Manages one slot of a PKCS#11 library: it resolves the slot, logs in with a PIN, reads the
 * token's keys and certificates, and signs with a key inside a long-lived signing session.
 * selectSlot has to run before any session is opened, because it resolves slotId and reads the
 * slot and token info that login and key filtering depend on. Login and key loading go through
 * withSession, which uses the open signing session if there is one and otherwise a temporary
 * session. Two static options shared by all tokens control session reuse and repeat logins.
 */
package com.install4j.f.certificate;

import com.install4j.launcher.BuildLogger;
import com.install4j.signing.CertificateFileException;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningKey;
import com.install4j.signing.SigningException;
import com.install4j.signing.SigningMessages;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.jetbrains.annotations.NotNull;
import org.pkcs11.jacknji11.Buf;
import org.pkcs11.jacknji11.CKM;
import org.pkcs11.jacknji11.CKR;
import org.pkcs11.jacknji11.CKRException;
import org.pkcs11.jacknji11.CKU;
import org.pkcs11.jacknji11.CK_SLOT_INFO;
import org.pkcs11.jacknji11.CK_TOKEN_INFO;
import org.pkcs11.jacknji11.Cryptoki;
import org.pkcs11.jacknji11.CryptokiE;

public class Pkcs11Token {
    static {
        // Library-wide initialization runs once when the class is loaded, before any token is
        // constructed.
        Pkcs11Util.Initializer.initialize();
    }

    /**
     * Used as the flags of every OpenSession call, and as the token flags until selectSlot reads
     * the real token info.
     */
    private static final long SERIAL_SESSION_FLAG = 1 << 2;
    /**
     * When ensureLogin finds this flag in the token info, it logs in with a null PIN.
     */
    private static final long PROTECTED_AUTH_FLAG = 1 << 8;

    /**
     * Static and volatile: setSessionOptions changes the behavior of every token at once, and
     * other threads see the new values without locking.
     */
    private static volatile boolean allowSessionReuse;
    private static volatile boolean skipRepeatLogin;

    private final CryptokiE extendedCryptoki;
    private final Cryptoki cryptoki;
    private final String libraryFile;

    private final int slotIndex;

    /**
     * Set in loginWithPin once ensureLogin has passed, before the keys are read; null means no PIN
     * has been stored, which hasNoPin reports and which makes reloadCertificates do nothing.
     */
    private String pin;
    private Pkcs11KeyReader.KeyList certificates;
    /**
     * The single open signing session, or null; openSigningSession sets it, closeSession clears
     * it, and withSession uses it instead of opening a temporary session.
     */
    private SigningSession signingSession;
    /**
     * Null until selectSlot resolves slotIndex; requireSlotId turns that null into a
     * SigningException.
     */
    private Long slotId;
    @NotNull
    private CK_SLOT_INFO slotInfo;
    @NotNull
    private CK_TOKEN_INFO tokenInfo;
    @NotNull
    private TokenType tokenType = TokenType.UNKNOWN;
    /**
     * Set after a successful login and cleared by loginWithPin and recoverSession; it only matters
     * when the single-login system property is enabled.
     */
    private boolean loggedIn;

    /**
     * Makes no PKCS#11 calls; the slot stays unresolved until selectSlot.
     */
    public Pkcs11Token(CryptokiE extendedCryptoki, Cryptoki cryptoki, String libraryFile, int slotIndex) {
        this.extendedCryptoki = extendedCryptoki;
        this.cryptoki = cryptoki;
        this.libraryFile = libraryFile;
        this.slotIndex = slotIndex;
        // Placeholder token info lets ensureLogin test flags before selectSlot; with only
        // SERIAL_SESSION_FLAG set, the p11CheckLoginRequired shortcut never skips login.
        this.slotInfo = new CK_SLOT_INFO();
        // Readable slot fields keep the @NotNull slot info usable until selectSlot replaces it.
        this.slotInfo.slotDescription = "unknown".getBytes();
        this.slotInfo.manufacturerID = "unknown".getBytes();
        this.tokenInfo = new CK_TOKEN_INFO();
        this.tokenInfo.flags = SERIAL_SESSION_FLAG;
    }

    /**
     * Affects all tokens: allowSessionReuse makes openSigningSession return the existing session
     * and stops releaseSession from closing it; skipRepeatLogin lets ensureLogin skip login once
     * the signing session has certificates.
     */
    public static void setSessionOptions(boolean allowSessionReuse, boolean skipRepeatLogin) {
        Pkcs11Token.allowSessionReuse = allowSessionReuse;
        Pkcs11Token.skipRepeatLogin = skipRepeatLogin;
    }

    public synchronized boolean hasNoPin() {
        return pin == null;
    }

    /**
     * Clearing loggedIn stops the single-login shortcut from skipping this login. A wrong PIN
     * arrives as CertificateFileException, and the result is the key list loadCertificates just
     * stored.
     */
    public synchronized Pkcs11KeyReader.KeyList loginWithPin(String pin) throws CertificateFileException, SigningException {
        loggedIn = false;
        withSession(pin, handle -> {
                    this.pin = pin;
                    loadCertificates(handle);
                }
        );
        return certificates;
    }

    /**
     * Without a stored PIN this returns the current list unchanged, which is null if no login has
     * succeeded.
     */
    public synchronized Pkcs11KeyReader.KeyList reloadCertificates() throws CertificateFileException, SigningException {
        if (pin != null) {
            withSession(pin, this::loadCertificates);
        }
        return certificates;
    }

    /**
     * Only USER_NOT_LOGGED_IN with a stored PIN leads to a forced re-login, after which the caller
     * retries its call once; any other code is rethrown unchanged.
     */
    private void recoverSession(CKRException e, long handle) throws CKRException {
        if (e.getCKR() == CKR.USER_NOT_LOGGED_IN && pin != null) {
            loggedIn = false;
            try {
                ensureLogin(handle, signingSession, pin, true);
            } catch (CertificateFileException ex) {
                // A rejected PIN during the re-login is reported as the original not-logged-in
                // error.
                throw e;
            }
        } else {
            throw e;
        }
    }

    private void loadCertificates(long handle) throws CertificateException {
        // One retry after recoverSession; a second failure propagates to withSession.
        Pkcs11KeyReader reader = new Pkcs11KeyReader(extendedCryptoki, handle);
        Pkcs11KeyReader.KeyList certs;
        try {
            certs = reader.readKeys(signingSession);
        } catch (CKRException e) {
            recoverSession(e, handle);
            certs = reader.readKeys(signingSession);
        }

        // For a YUBIKEY token the attestation key is dropped here; other token types keep the list
        // unchanged.
        certificates = tokenType.filterCertificates(certs);
    }

    public synchronized boolean hasSigningSession() {
        return signingSession != null;
    }

    /**
     * With allowSessionReuse an open session is returned as it is; otherwise opening a second
     * session before the first is closed throws IllegalStateException. translateError always
     * throws, so the null after it is never returned.
     */
    public synchronized SigningSession openSigningSession() throws CertificateFileException, SigningException, CertificateException {
        if (signingSession != null) {
            if (allowSessionReuse) {
                return signingSession;
            } else {
                throw new IllegalStateException("there is an unclosed signing session");
            }
        }

        try {
            // requireSlotId throws if selectSlot has not run yet.
            long session = extendedCryptoki.OpenSession(requireSlotId(), SERIAL_SESSION_FLAG, null, null);
            signingSession = new SigningSession(session, this);
            return signingSession;
        } catch (CKRException e) {
            translateError(e);
            return null;
        }
    }

    private synchronized long requireSlotId() throws SigningException {
        if (slotId == null) {
            throw new SigningException(SigningMessages.message("pkcs11.token.not.found.at.slot", "did not find token at slot index {0,comment:slot index}", slotIndex));
        }
        return slotId;
    }

    /**
     * Maps slotIndex onto the library's current slot list, so index 1 with slot IDs [0, 5] selects
     * slot 5, then reads the slot and token info; returns this so the call can be chained.
     */
    public synchronized Pkcs11Token selectSlot() throws SigningException {
        long[] slotIds = Pkcs11Util.getSlotIds(extendedCryptoki);
        if (slotIndex < 0 || slotIndex >= slotIds.length) {
            throw new SigningException(SigningMessages.message("pkcs11.slot.index.not.found", "did not find slot index {0,comment:slot index} for {1,comment:PKCS#11 library file}", slotIndex, libraryFile));
        }

        this.slotId = slotIds[slotIndex];

        this.slotInfo = Pkcs11Util.getSlotInfo(extendedCryptoki, this.slotId);
        // Before this runs tokenType stays UNKNOWN, and loaded keys are not filtered.
        this.tokenType = TokenType.fromSlotInfo(slotInfo);
        // Replaces the flags set in the constructor with the token's real flags, which ensureLogin
        // tests.
        this.tokenInfo = extendedCryptoki.GetTokenInfo(this.slotId);
        return this;
    }

    /**
     * An open signing session is used and left open; otherwise a temporary session is opened and
     * closed in finally, even if login or the consumer fails. CKR errors go through translateError
     * and certificate errors are wrapped, while a CertificateFileException for a bad PIN passes
     * through unchanged.
     */
    private synchronized void withSession(String pin, SessionConsumer consumer) throws CertificateFileException, SigningException {
        try {

            if (signingSession != null) {
                ensureLogin(signingSession.handle, signingSession, pin, false);
                consumer.consume(signingSession.handle);
            } else {
                long handle = extendedCryptoki.OpenSession(requireSlotId(), SERIAL_SESSION_FLAG, null, null);
                try {
                    ensureLogin(handle, null, pin, false);
                    consumer.consume(handle);
                } finally {
                    extendedCryptoki.CloseSession(handle);
                }
            }
        } catch (CKRException e) {
            translateError(e);
        } catch (CertificateException e) {
            throw new SigningException(e);
        }
    }

    /**
     * Always throws: TOKEN_NOT_PRESENT gets a message pointing at the slot index, and every other
     * code is wrapped with the exception as its cause.
     */
    private static void translateError(CKRException e) throws SigningException {
        if (e.getCKR() == CKR.TOKEN_NOT_PRESENT) {
            throw new SigningException(SigningMessages.message("pkcs11.token.not.present", "Token not present. The slot index might be wrong."));
        } else {
            throw new SigningException(e);
        }
    }

    /**
     * Shortcuts are checked in order: the single-login property while loggedIn is set, then
     * skipRepeatLogin when the given session already has certificates, then the
     * check-login-required property. forced, passed only by recoverSession, bypasses the last two,
     * and recoverSession clears loggedIn first, so the first does not apply then either.
     * Rejected-PIN and bad-argument codes become CertificateFileException; any other code is
     * rethrown.
     */
    private synchronized void ensureLogin(long handle, SigningSession signingSession, String pin, boolean forced) throws CertificateFileException {
        if (Boolean.getBoolean("install4j.p11SingleLogin") && loggedIn) {
            return;
        }

        if (!forced && skipRepeatLogin && signingSession != null && signingSession.certificates != null) {
            return;
        }

        if (!forced && Boolean.getBoolean("install4j.p11CheckLoginRequired") && !tokenInfo.isFlagSet(SERIAL_SESSION_FLAG)) {
            return;
        }

        // with a protected authentication path the PIN is entered on the device itself
        if (tokenInfo.isFlagSet(PROTECTED_AUTH_FLAG)) {
            // Only the parameter is cleared; the stored pin field keeps its value.
            pin = null;
        }

        try {
            loginSession(handle, pin);
            loggedIn = true;
        } catch (CKRException e) {
            if (e.getCKR() == CKR.PIN_INCORRECT || e.getCKR() == CKR.ARGUMENTS_BAD || e.getCKR() == CKR.PIN_LEN_RANGE) {
                throw new CertificateFileException(e.getMessage());
            } else {
                throw e;
            }
        }
    }

    /**
     * The plain Cryptoki returns Login's result code instead of throwing, so the already-logged-in
     * case can be handled. After one logout and retry, USER_ALREADY_LOGGED_IN is accepted as
     * success, and any other non-OK code is thrown as CKRException.
     */
    private void loginSession(long hSession, String pin) {
        long ckr = cryptoki.Login(hSession, CKU.USER, Buf.c2b(pin));
        // log out and try once more if a user is already logged in
        if (ckr == CKR.USER_ALREADY_LOGGED_IN) {
            try {
                // A failed logout is printed and ignored; the second Login still runs.
                extendedCryptoki.Logout(hSession);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ckr = cryptoki.Login(hSession, CKU.USER, Buf.c2b(pin));
        }

        if (ckr != CKR.OK && ckr != CKR.USER_ALREADY_LOGGED_IN) {
            throw new CKRException(ckr);
        }
    }


    public int getSlotIndex() {
        return slotIndex;
    }

    public String getLibraryFile() {
        return libraryFile;
    }


    /**
     * Returns null when cert is null or the verifier cannot be set up, so sign skips verification.
     * A setup failure is logged as a warning, or printed if there is no logger.
     */
    private Signature createVerifier(boolean ecKey, X509Certificate cert, BuildLogger logger) {
        if (cert != null) {
            try {
                Signature verify = Signature.getInstance(ecKey ? "NONEWithECDSA" : "NONEWithRSA");
                verify.initVerify(cert);
                return verify;
            } catch (InvalidKeyException | NoSuchAlgorithmException e) {
                if (logger != null) {
                    logger.warning(SigningMessages.message("pkcs11.signature.verification.init.failed", "Failed to initialize signature for verification: {0,comment:exception}", e), "pkcs11SignatureVerificationFailed");
                } else {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The key's session must be the current signing session (compared by identity), so a key from
     * a closed or older session is rejected. RSA_PKCS signs its input as given, so a bare hash is
     * wrapped in DigestInfo first; ECDSA output is converted to DER afterwards. The signature is
     * checked against cert when one is given.
     */
    public synchronized byte[] sign(Pkcs11KeyReader.Key<?> key, DigestAlgorithm hashAlgorithm, byte[] bytes, boolean digestInfo, X509Certificate cert, BuildLogger logger) throws IOException, CertificateFileException, SigningException {
        if (key.getSession() == null || key.getSession() != signingSession) {
            throw new IllegalArgumentException("key with signing session must be used");
        }

        boolean ecKey = key.getKeyType() == Pkcs11KeyReader.KeyType.EC;
        CKM signMechanism;
        if (!ecKey) {
            signMechanism = new CKM(CKM.RSA_PKCS);
            if (!digestInfo) {
                bytes = hashAlgorithm.encodeDigestInfo(bytes);
            }
        } else {
            signMechanism = new CKM(CKM.ECDSA);
        }

        try {
            // Login failures are swallowed here and printed only when the debug property is set;
            // if the session is really not logged in, Sign fails with USER_NOT_LOGGED_IN and
            // recoverSession forces a login before a single retry.
            ensureLogin(signingSession.handle, signingSession, pin, false);
        } catch (Exception e) {
            if (Boolean.getBoolean("install4j.debugPkcs11Login")) {
                e.printStackTrace();
            }
        }

        byte[] signature;
        try {
            signature = extendedCryptoki.Sign(signingSession.handle, signMechanism, key.getHandle(), bytes);
        } catch (CKRException e) {
            recoverSession(e, signingSession.handle);
            signature = extendedCryptoki.Sign(signingSession.handle, signMechanism, key.getHandle(), bytes);
        }

        if (ecKey) {
            signature = toDerSignature(signature);
        }

        // A new verifier is built on every call because the key type and certificate can change
        // from key to key.
        Signature verifier = createVerifier(ecKey, cert, logger);
        if (verifier != null) {
            verifySignature(verifier, bytes, signature, cert, logger);
        }

        return signature;
    }

    /**
     * encodedDigestInfo is exactly what was signed: the DigestInfo for RSA, or the bare hash for
     * EC.
     */
    private void verifySignature(Signature verifier, byte[] encodedDigestInfo, byte[] signature, X509Certificate cert, BuildLogger logger) throws SigningException {
        try {
            verifier.update(encodedDigestInfo);
            if (!verifier.verify(signature)) {
                throw new SigningException(SigningMessages.message("pkcs11.signature.verification.failed", "The PKCS#11 signature could not be verified against the certificate {0,comment:certificate}", cert));
            } else if (logger != null) {
                logger.verbose(SigningMessages.message("pkcs11.signature.verified", "Signature verified against certificate."));
            }
        } catch (SignatureException e) {
            throw new SigningException(SigningMessages.message("pkcs11.invalid.signature.from.c.sign", "The C_Sign function did not provide a valid signature."), e);
        }
    }

    /**
     * Reached through SigningSession.close. Releasing a session other than the current one throws,
     * but releasing when no session is open passes the check. With allowSessionReuse the session
     * stays open for the next openSigningSession.
     */
    private synchronized void releaseSession(SigningSession session) {
        if (signingSession != null && signingSession != session) {
            throw new IllegalStateException("there is a different signing session");
        }
        if (!allowSessionReuse) {
            closeSession();
        }
    }

    private synchronized void closeSession() {
        // The field is cleared before CloseSession, so even if the library call throws, the token
        // no longer refers to that handle.
        SigningSession sessionToClose = signingSession;
        if (sessionToClose != null) {
            signingSession = null;
            extendedCryptoki.CloseSession(sessionToClose.handle);
        }
    }

    // the token returns r and s concatenated; encode them as a DER sequence of two integers
    private static byte[] toDerSignature(byte[] hsmSignature) throws IOException {
        // Half the length each: a 64-byte output splits into 32-byte r and s. Both are read as
        // unsigned, so a leading 1 bit cannot make them negative, and ASN1Integer adds the sign
        // byte DER needs.
        int len = hsmSignature.length >> 1;
        BigInteger r = new BigInteger(1, Arrays.copyOfRange(hsmSignature, 0, len));
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(hsmSignature, len, hsmSignature.length));
        DERSequence der = new DERSequence(new ASN1Encodable[]{new ASN1Integer(r), new ASN1Integer(s)});
        return der.getEncoded("DER");
    }

    /**
     * Closes the signing session even when allowSessionReuse would have kept it open.
     */
    public synchronized void close() {
        closeSession();
    }


    /**
     * Closing hands the session back to its token instead of closing the handle directly, and any
     * failure is only printed. The volatile certificates field, once non-null, lets ensureLogin
     * skip repeat logins when skipRepeatLogin is set.
     */
    public static final class SigningSession implements SigningKey.Session {
        private final long handle;
        private final Pkcs11Token token;
        volatile Pkcs11KeyReader.KeyList certificates;

        private SigningSession(long handle, Pkcs11Token token) {
            this.handle = handle;
            this.token = token;
        }

        @Override
        public void close() {
            try {
                token.releaseSession(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null || obj.getClass() != this.getClass()) return false;
            var that = (SigningSession) obj;
            return this.handle == that.handle &&
                    Objects.equals(this.token, that.token);
        }

        @Override
        public int hashCode() {
            return Objects.hash(handle, token);
        }

        @Override
        public String toString() {
            return "SigningSession[" +
                    "session=" + handle + ", " +
                    "token=" + token + ']';
        }

    }

    /**
     * Chosen in selectSlot from the slot's manufacturer ID; only YUBIKEY filters, removing the key
     * labelled "Private key for PIV Attestation" and keeping the certificate list as it is.
     */
    private enum TokenType {
        UNKNOWN,
        YUBIKEY {
            @Override
            public Pkcs11KeyReader.KeyList filterCertificates(Pkcs11KeyReader.KeyList certificates) {
                return new Pkcs11KeyReader.KeyList(certificates.keys().stream().filter(cert -> !"Private key for PIV Attestation".equals(cert.getLabel())).toList(), certificates.certificates());
            }
        };

        public Pkcs11KeyReader.KeyList filterCertificates(Pkcs11KeyReader.KeyList certificates) {
            return certificates;
        }

        public static TokenType fromSlotInfo(CK_SLOT_INFO slotInfo) {
            try {
                // Case-insensitive substring match on the manufacturer ID decoded with the
                // platform charset; any exception falls back to UNKNOWN.
                if (slotInfo != null && slotInfo.manufacturerID != null &&
                        new String(slotInfo.manufacturerID).toLowerCase().contains("yubico")) {
                    return YUBIKEY;
                }
            } catch (Exception ignore) {
            }
            return UNKNOWN;
        }
    }


    /**
     * withSession passes the raw session handle; a CKRException thrown here goes through
     * translateError, and a CertificateException is wrapped in SigningException.
     */
    public interface SessionConsumer {
        void consume(long session) throws CertificateException, CKRException;
    }

}
