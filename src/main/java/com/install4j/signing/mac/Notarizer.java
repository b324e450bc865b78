package com.install4j.signing.mac;

/*
 * STAND-IN: Apple's notarization service cannot be reached from this build. This class keeps the
 * notarization step of the media compiler in place (credentials, per-file loop, collected error
 * message), but submitting a file is not possible: every file is reported as not notarized and the
 * collected error message says so.
 */

import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.macos.BuildContext;
import com.install4j.launcher.BuildLogger;
import com.install4j.signing.CertificateFileException;
import com.install4j.signing.SigningMessages;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Notarizer {
    private final MediaCompiler mediaCompiler;
    private final BuildLogger logger;
    private AppleCredentials credentials;
    private final StringBuilder errorMessage = new StringBuilder();

    /**
     * Returns {@code null} for legacy Apple ID notarization on a platform other than macOS, where it
     * cannot be performed.
     */
    @Nullable
    public static Notarizer create(@NotNull MediaCompiler mediaCompiler, @NotNull BuildLogger logger, @NotNull AppleCredentials credentials) {
        boolean macos = System.getProperty("os.name", "").toLowerCase().startsWith("mac");
        if (credentials.getAuthType() == AppleCredentials.AuthType.PASSWORD && !macos) {
            return null;
        }
        return new Notarizer(mediaCompiler, logger, credentials);
    }

    private Notarizer(MediaCompiler mediaCompiler, BuildLogger logger, AppleCredentials credentials) {
        this.mediaCompiler = mediaCompiler;
        this.logger = logger;
        this.credentials = credentials;
    }

    public void setCredentials(@NotNull AppleCredentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Records that {@code file} could not be notarized; the notarization service is not available.
     */
    public void notarize(@NotNull BuildContext buildContext, @NotNull File file) throws CertificateFileException, InterruptedException {
        mediaCompiler.checkCanceled();
        String message = SigningMessages.message("notarization.unavailable.message", "{0,comment:file name} was not notarized: the notarization service is not available.", file.getName());
        logger.warning(message, "notarizationUnavailable");
        if (!errorMessage.isEmpty()) {
            errorMessage.append('\n');
        }
        errorMessage.append(message);
    }

    /**
     * The errors collected for all files, {@code null} if there were none.
     */
    @Nullable
    public String getErrorMessage() {
        return errorMessage.isEmpty() ? null : errorMessage.toString();
    }
}
