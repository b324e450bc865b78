/*
 * Checks the package family name built from an app name and a publisher, and the text form of a
 * publisher's X.500 name.
 */
package com.install4j.msix;

import org.bouncycastle.asn1.x500.X500Name;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MsixIdentifiersTest {

    @Test
    void packageFamilyNameCarriesThePublisherIdWindowsDerives() {
        // Windows derives "8wekyb3d8bbwe" from this publisher for every package it ships.
        assertEquals("App_8wekyb3d8bbwe", MsixIdentifiers.prefixWithHash("App",
                "CN=Microsoft Corporation, O=Microsoft Corporation, L=Redmond, S=Washington, C=US"));
    }

    @Test
    void publisherIsWrittenMostSpecificFirstWithShortNamesAndEscapes() {
        // The name is written least specific first. The expected text reverses that order,
        // shortens ST to S, prefixes the bare OID with "OID." and keeps the comma escaped.
        X500Name encoded = new X500Name("C=US, ST=Illinois, L=Chicago, O=Example\\, Inc., 1.2.3.4=x, CN=Example");
        assertEquals("CN=Example, OID.1.2.3.4=x, O=Example\\, Inc., L=Chicago, S=Illinois, C=US",
                DistinguishedNameFormatter.formatName(encoded));
    }
}
