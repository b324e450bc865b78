/*
 * Loads every certificate in one file through the standard X.509 certificate factory and returns
 * those that are X509Certificate instances, in the order the factory yields them. A file that
 * yields no certificate at all is rejected.
 */
package com.install4j.f.certificate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads X.509 certificates from a DER or PEM file, or a PKCS #7 certificate bundle, in file order.
 */
public class CertificateReader {

    private CertificateReader() {
    }

    public static List<X509Certificate> readCertificates(File file) throws CertificateException, IOException {
        List<X509Certificate> result = new ArrayList<>();
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            // One generateCertificates call reads the stream, so a single certificate, several in
            // a row and a bundle all go through the same path.
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                if (certificate instanceof X509Certificate) {
                    result.add((X509Certificate)certificate);
                }
            }
        }
        // An empty result raises a CertificateException instead of returning an empty list, so
        // callers can rely on at least one element.
        if (result.isEmpty()) {
            throw new CertificateException("no certificates found in " + file);
        }
        return result;
    }
}
