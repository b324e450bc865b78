/*
 * Holds constants and static checks shared by the SBOM code. It validates a CycloneDX
 * specification version against a fixed set of supported versions and cross-checks it against a
 * version found in the schema URL. It also builds the exception for unreadable input, compares two
 * versions by their minor part, and forms runtime bom-ref strings. Every failing check raises a
 * BundleException whose localized text is looked up by a message key with an inline default.
 */
package com.install4j.compiler.sbom;

import com.install4j.compiler.CompilerMessages;
import com.install4j.log.compile.BundleException;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SbomSupport {
    /**
     * Six versions, 1.2 through 1.7. Lookup is an exact string match, so "1.4.0" or " 1.4" is
     * rejected as unsupported.
     */
    static final Set<String> SUPPORTED_VERSIONS = Set.of("1.2", "1.3", "1.4", "1.5", "1.6", "1.7");
    static final String CDX_JSON_FILE_NAME = "install4j-runtime.cdx.json";
    static final String CDX_XML_FILE_NAME = "install4j-runtime.cdx.xml";
    static final String RUNTIME_COMPONENT_ID = "com.ej-technologies:install4j:runtime-group";
    static final String RUNTIME_BOM_REF_PREFIX = "install4j:runtime:";
    static final String PURL_PREFIX = "pkg:maven/com.install4j/install4j-runtime@";
    static final String HASH_STATUS_PROPERTY = "com.ej-technologies:sbom:component-hash-status";
    static final String HASH_UNKNOWN_REASON_PROPERTY = "com.ej-technologies:sbom:component-hash-unknown-reason";
    static final String UNKNOWN_VALUE = "unknown";

    /**
     * Matches "bom-" or "/bom/" followed by "1." and digits, and captures the version. For
     * example, ".../bom-1.5.schema.json" yields group 1 = "1.5".
     */
    private static final Pattern SPEC_VERSION_PATTERN = Pattern.compile("(?:bom-|/bom/)(1\\.[0-9]+)");

    private SbomSupport() {
    }

    static void validateSpecVersion(String specVersion, String sbomDescription) throws BundleException {
        if (!SUPPORTED_VERSIONS.contains(specVersion)) {
            throw new BundleException(CompilerMessages.message("sbom.unsupportedVersion.message",
                    "Unsupported CycloneDX specification version ''{0,comment:specification version}'' in {1,comment:SBOM description}. install4j supports CycloneDX versions 1.2 through 1.7. Please contact Example Vendor support if this SBOM should be supported.",
                    new Object[]{specVersion, sbomDescription}));
        }
    }

    /**
     * Returns silently when the URL is null, blank or has no recognizable version, so only a
     * version that is found and differs fails. Because find() is used, the first match anywhere in
     * the URL decides.
     */
    static void validateSchemaVersion(String schemaUrl, String specVersion, String sbomDescription) throws BundleException {
        if (schemaUrl == null || schemaUrl.isBlank()) {
            return;
        }
        Matcher matcher = SPEC_VERSION_PATTERN.matcher(schemaUrl);
        if (!matcher.find()) {
            return;
        }
        String schemaVersion = matcher.group(1);
        // specVersion is dereferenced here, so callers must pass a non-null value whenever the
        // schema URL carries a version.
        if (!specVersion.equals(schemaVersion)) {
            throw new BundleException(CompilerMessages.message("sbom.schemaVersionMismatch.message",
                    "The CycloneDX specification version ''{0,comment:specification version}'' in {1,comment:SBOM description} does not match its schema version ''{2,comment:schema version}''. Please correct the SBOM or contact Example Vendor support.",
                    new Object[]{specVersion, sbomDescription, schemaVersion}));
        }
    }

    /**
     * Returns rather than throws, so callers write "throw malformedSbomException(...)" and keep
     * the parse failure chained as the cause.
     */
    static BundleException malformedSbomException(String sbomDescription, Throwable cause) {
        return new BundleException(CompilerMessages.message("sbom.malformed.message",
                "Cannot read {0,comment:SBOM description} as a CycloneDX SBOM. Please correct the SBOM or contact Example Vendor support.",
                new Object[]{sbomDescription}), cause);
    }

    // CycloneDX versions have two leading characters, like "1.4"
    static boolean isVersionLower(String version, String otherVersion) {
        // Compares numerically, not lexically. With "1.4" and "1.10", substring(2) gives 4 and 10,
        // so the result is true. The major digit is ignored, and a string without digits after the
        // first two characters throws NumberFormatException.
        return Integer.parseInt(version.substring(2)) < Integer.parseInt(otherVersion.substring(2));
    }

    static String runtimeBomRef(String groupComponentId) {
        // For the group id "g1", the result is RUNTIME_BOM_REF_PREFIX followed by "g1", with no
        // separator added.
        return RUNTIME_BOM_REF_PREFIX + groupComponentId;
    }
}
