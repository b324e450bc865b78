package com.install4j.signing;

/**
 * A certificate or key file that cannot be opened, for example because it is missing or needs
 * another password.
 */
public class CertificateFileException extends Exception {

    public CertificateFileException(String message) {
        super(message);
    }

    public CertificateFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
