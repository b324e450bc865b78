package com.install4j.signing.pkcs11;

import com.install4j.compiler.MediaCompiler;
import com.install4j.config.jre.CertificateSource;
import com.install4j.f.certificate.Pkcs11Token;
import com.install4j.f.certificate.Pkcs11Util;
import com.install4j.signing.SigningException;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.pkcs11.jacknji11.CKRException;
import org.pkcs11.jacknji11.CryptokiE;

/**
 * Creates signers for keys on PKCS#11 tokens: loads the module of the library file and selects the
 * token at the slot index.
 */
public class Pkcs11Factory {

    private Pkcs11Factory() {
    }

    /**
     * Session handling for all tokens: whether an open signing session is reused, and whether
     * a session whose keys were read skips logging in again.
     */
    public static void configureSession(boolean allowSessionReuse, boolean skipRepeatLogin) {
        Pkcs11Token.setSessionOptions(allowSessionReuse, skipRepeatLogin);
    }

    @NotNull
    public static Pkcs11Signer create(MediaCompiler compiler, @NotNull File libraryFile, int slotIndex, CertificateSource certificateSource, @Nullable File certificateFile, Object location, boolean verbose) throws SigningException, IOException {
        return new Pkcs11Signer(openToken(libraryFile, slotIndex), libraryFile, slotIndex, certificateSource, certificateFile, location, verbose);
    }

    @NotNull
    public static Pkcs11Token openToken(@NotNull File libraryFile, int slotIndex) throws SigningException {
        Pkcs11Util.Initializer.initialize();
        try {
            CryptokiE cryptoki = Pkcs11Util.openModule(libraryFile);
            return new Pkcs11Token(cryptoki, cryptoki.getCryptoki(), libraryFile.getPath(), slotIndex).selectSlot();
        } catch (CKRException e) {
            throw new SigningException(e);
        }
    }
}
