/*
 * Turns a certificate subject, or any Bouncy Castle X500Name, into a comma-separated string of
 * TYPE=value pairs. The RDN array is walked from its last element to its first, which reverses the
 * encoded order. Each attribute type is looked up in a fixed table of short names, and an
 * identifier absent from the table falls back to "OID." plus its dotted form. Values are escaped
 * by IETFUtils.valueToString.
 */
package com.install4j.msix;

import java.security.cert.X509Certificate;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.IETFUtils;

/**
 * Renders X.500 distinguished names in the {@code RFC4514} order (most specific first, e.g.
 * {@code L=Chicago, S=Illinois, C=US}).
 */
public final class DistinguishedNameFormatter {

    /**
     * Keys are dotted OID strings as returned by getId(). Map.ofEntries rejects duplicate keys
     * when the class is initialized.
     */
    private static final Map<String, String> OID_NAMES = Map.ofEntries(
            Map.entry("2.5.4.3", "CN"),
            Map.entry("2.5.4.4", "SN"),
            Map.entry("2.5.4.5", "SERIALNUMBER"),
            Map.entry("2.5.4.6", "C"),
            Map.entry("2.5.4.7", "L"),
            Map.entry("2.5.4.8", "S"),
            Map.entry("2.5.4.9", "STREET"),
            Map.entry("2.5.4.10", "O"),
            Map.entry("2.5.4.11", "OU"),
            Map.entry("2.5.4.12", "T"),
            Map.entry("2.5.4.13", "Description"),
            Map.entry("2.5.4.17", "PostalCode"),
            Map.entry("2.5.4.18", "POBox"),
            Map.entry("2.5.4.20", "Phone"),
            Map.entry("2.5.4.24", "X21Address"),
            Map.entry("2.5.4.42", "G"),
            Map.entry("2.5.4.43", "I"),
            Map.entry("2.5.4.46", "dnQualifier"),
            Map.entry("1.2.840.113549.1.9.1", "E"),
            Map.entry("0.9.2342.19200300.100.1.25", "DC")
    );

    private DistinguishedNameFormatter() {
    }

    public static String formatSubject(X509Certificate certificate) {
        // The subject principal's DER encoding is reparsed into an X500Name so that its RDNs can
        // be read in encoded order.
        return formatName(X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded()));
    }

    static String formatName(X500Name name) {
        StringBuilder result = new StringBuilder();
        RDN[] rdns = name.getRDNs();
        // Counting down means an encoded sequence C, S, L is written as L=..., S=..., C=....
        for (int i = rdns.length - 1; i >= 0; i--) {
            // The separator is added before every pair except the first, so a name with no RDNs
            // yields an empty string.
            if (!result.isEmpty()) {
                result.append(", ");
            }
            // for multi-valued RDNs, only the first value is rendered
            AttributeTypeAndValue attribute = rdns[i].getFirst();

            result.append(oidName(attribute.getType()));
            result.append('=');
            result.append(IETFUtils.valueToString(attribute.getValue()));
        }
        return result.toString();
    }

    private static String oidName(ASN1ObjectIdentifier oid) {
        String name = OID_NAMES.get(oid.getId());
        return name != null ? name : "OID." + oid.getId();
    }
}
