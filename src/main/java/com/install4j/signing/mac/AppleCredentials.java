package com.install4j.signing.mac;

import java.io.File;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How the notarization service is accessed: with an Apple ID and an app-specific password, or
 * with an App Store Connect API key (key id, issuer and the private key file).
 */
public class AppleCredentials {
    private static final Pattern APPLE_ID_PATTERN = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    public enum AuthType {
        PASSWORD,
        API_KEY
    }

    private final AuthType authType;
    @Nullable
    private final String appleId;
    @Nullable
    private final String password;
    @Nullable
    private final String keyId;
    @Nullable
    private final String issuer;
    @Nullable
    private final File privateKeyFile;

    public AppleCredentials(@NotNull String appleId, @NotNull String password) {
        this.authType = AuthType.PASSWORD;
        this.appleId = appleId;
        this.password = password;
        this.keyId = null;
        this.issuer = null;
        this.privateKeyFile = null;
    }

    public AppleCredentials(@NotNull String keyId, @NotNull String issuer, @NotNull File privateKeyFile) {
        this.authType = AuthType.API_KEY;
        this.appleId = null;
        this.password = null;
        this.keyId = keyId;
        this.issuer = issuer;
        this.privateKeyFile = privateKeyFile;
    }

    /**
     * An Apple ID has the form of an e-mail address.
     */
    public static boolean isValidAppleId(@Nullable String appleId) {
        return appleId != null && APPLE_ID_PATTERN.matcher(appleId.trim()).matches();
    }

    @NotNull
    public AuthType getAuthType() {
        return authType;
    }

    @Nullable
    public String getAppleId() {
        return appleId;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public String getKeyId() {
        return keyId;
    }

    @Nullable
    public String getIssuer() {
        return issuer;
    }

    @Nullable
    public File getPrivateKeyFile() {
        return privateKeyFile;
    }
}
