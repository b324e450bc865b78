/*
 * Opens the Windows certificate store through the SunMSCAPI provider as the key store behind the
 * inherited signer logic. It fails with SigningException on non-Windows systems or when that
 * provider is missing. The store type comes from the compiler variable sys.ext.windowsKeystoreType
 * or falls back to Windows-MY, and the signing key is loaded at construction only when no store
 * setting exists.
 */
package com.install4j.codesign;

import com.install4j.api.Util;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher.BuildLogger;
import com.install4j.signing.KeyStoreConfig;
import com.install4j.signing.KeyStoreLocation;
import com.install4j.signing.KeyStoreSigner;
import com.install4j.signing.SigningException;
import com.install4j.signing.SigningMessages;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.jetbrains.annotations.NotNull;

public class WindowsKeystore extends KeyStoreSigner {

    public WindowsKeystore(@NotNull KeyStoreLocation storeLocation, @NotNull Install4JConfig projectConfig) throws SigningException {
        super(storeLocation);
        if (!Util.isWindows()) {
            throw new SigningException(SigningMessages.message("windows.keystore.windows.only", "Windows keystore can only be used on Windows"));
        }
        provider = Security.getProvider("SunMSCAPI");
        if (provider == null) {
            throw new SigningException(SigningMessages.message("windows.keystore.provider.not.found", "Windows keystore provider not found"));
        }
        try {
            keyStore = KeyStore.getInstance(keystoreType(projectConfig), provider);
            // load(null) opens the store with no stream or password, and key loading follows only
            // when hasStoreSetting() is false.
            keyStore.load(null);
            if (!hasStoreSetting()) {
                loadSigningKey(keyStore);
            }
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException | UnrecoverableKeyException e) {
            throw new SigningException(e);
        }
    }

    private String keystoreType(Install4JConfig config) {
        var keystoreTypeSetting = config.getGeneralConfig().getCompilerVariables()
                .getVariable("sys.ext.windowsKeystoreType");
        // Null, empty or whitespace-only values fall back to "Windows-MY".
        if (keystoreTypeSetting != null && keystoreTypeSetting.getValue() != null && !keystoreTypeSetting.getValue().isBlank()) {
            return keystoreTypeSetting.getValue();
        }
        return "Windows-MY";
    }

    @Override
    public boolean isCompatible(@NotNull KeyStoreConfig signerConfig) {
        return super.isCompatible(signerConfig);
    }

    @Override
    public boolean isExportable() {
        return false;
    }

    /**
     * The password is ignored, since the store was already opened without one in the constructor.
     */
    @Override
    public void unlock(String password, @NotNull BuildLogger logger) {
    }

    @Override
    public String describeIdentifier() {
        // With a store setting, no particular certificate is named; otherwise the text shows the
        // location's identifier and subject.
        if (hasStoreSetting()) {
            return SigningMessages.message("windows.keystore.identifier.unspecified", "unspecified certificate from windows keystore");
        } else {
            // Display the serial number
            return SigningMessages.message("windows.keystore.identifier.issued.by",
                    "{0,comment:serial number} issued by {1,comment:issuer} from windows keystore",
                    storeLocation.getIdentifier(), storeLocation.getSubject());
        }
    }

}
