/*
 * Configures one macOS code signer from the compiler's settings and passes the signing work to a
 * delegate that the constructor builds once. The constructor derives the list of hash kinds and
 * uses its first entry as the primary hash, so construction fails with a SigningException if a
 * needed digest has no hash kind. Most setters go straight to the delegate. The embedded
 * Info.plist switch, the signing flags and the allowed signer are only kept here for callers to
 * read back. signDigest applies the volume name as the identifier before each DMG signature, while
 * sign(File) hands the file to the delegate unchanged.
 */
package com.install4j.signing.codesign;

import com.install4j.codesign.HashKind;
import com.install4j.codesign.SigningOptions;
import com.install4j.core.errors.ConfigException;
import com.install4j.launcher.BuildLogger;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningException;
import com.install4j.signing.TimestampClient;
import com.install4j.signing.codesign.format.directory.CodeDirectoryVersion;
import com.install4j.signing.mac.MacSigningIdentity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Signing request of the macOS media compiler. Configured from the compiler variables and delegates
 * the actual Mach-O and DMG signatures to {@link com.install4j.codesign.CodeSigner}.
 */
public class CodeSigner {
    @Nullable
    private final MacSigningIdentity signingIdentity;
    private final DigestAlgorithm digestAlgorithm;
    private final TimestampClient timestampClient;
    private final boolean prepareNotarization;
    @Nullable
    private final String teamId;
    private final boolean dmg;
    private final BuildLogger logger;
    private final List<String> signingOptions;
    private final BiFunction<String, String, String> variables;
    private final com.install4j.codesign.CodeSigner delegate;

    @Nullable
    private String volumeName;
    private boolean signEmbeddedInfoPlist;
    private int signingFlags;
    @Nullable
    private String allowedSigner;

    public CodeSigner(@Nullable MacSigningIdentity signingIdentity, List<DigestAlgorithm> digests, DigestAlgorithm digestAlgorithm,
                      TimestampClient timestampClient, boolean prepareNotarization, boolean useEntitlements, @Nullable String teamId,
                      @Nullable String volumeName, CodeDirectoryVersion codeDirectoryVersion, boolean dmg, BuildLogger logger,
                      List<String> signingOptions, BiFunction<String, String, String> variables) throws SigningException {
        this.signingIdentity = signingIdentity;
        this.digestAlgorithm = digestAlgorithm;
        this.timestampClient = timestampClient;
        this.prepareNotarization = prepareNotarization;
        this.teamId = teamId;
        this.volumeName = volumeName;
        this.dmg = dmg;
        this.logger = logger;
        this.signingOptions = signingOptions;
        this.variables = variables;
        // A DMG carries a single code directory whose hash matches the digest of the image.
        List<HashKind> hashKinds = new ArrayList<>();
        // For a DMG the digests list is ignored and only the main digest algorithm is used.
        if (dmg) {
            hashKinds.add(toHashKind(digestAlgorithm));
        } else {
            // Converts each digest in order and drops repeats, so [SHA2, SHA1, SHA2] gives
            // [SHA256, SHA1], with SHA256 as the primary hash.
            for (DigestAlgorithm digest : digests) {
                HashKind hashKind = toHashKind(digest);
                if (!hashKinds.contains(hashKind)) {
                    hashKinds.add(hashKind);
                }
            }
        }
        // An empty digests list falls back to the main digest algorithm, which keeps getFirst
        // below from failing on an empty list.
        if (hashKinds.isEmpty()) {
            hashKinds.add(toHashKind(digestAlgorithm));
        }
        try {
            // Entitlements are turned off for DMGs whatever useEntitlements says. The boolean
            // lookup passes its default to the variables function as a string and parses the
            // answer, so any result other than "true" in any letter case reads as false.
            delegate = new com.install4j.codesign.CodeSigner(signingIdentity, hashKinds, hashKinds.getFirst(),
                    new SigningOptions(digestAlgorithm.getAlgorithmName()), useEntitlements && !dmg, false, null, null,
                    codeDirectoryVersion.getFeatures(), false, null, 0, (name, value) -> Boolean.parseBoolean(variables.apply(name, String.valueOf(value))));
        } catch (ConfigException e) {
            // Configuration errors of the delegate reach callers as SigningException.
            throw new SigningException(e);
        }
        // The delegate's identifier-rewrite switch follows the notarization setting.
        delegate.setRewriteIdentifier(prepareNotarization);
    }

    @NotNull
    private static HashKind toHashKind(DigestAlgorithm digest) throws SigningException {
        return switch (digest) {
            case SHA1 -> HashKind.SHA1;
            case SHA2 -> HashKind.SHA256;
            default -> throw new SigningException("Unsupported code signing digest: " + digest.getDisplayName());
        };
    }

    public void setVolumeName(@Nullable String volumeName) {
        this.volumeName = volumeName;
    }

    /**
     * Signs a DMG image from its size and the digest of its data; returns the code signature super blob.
     */
    public byte[] signDigest(long size, byte[] digest) throws SigningException {
        // Without a volume name the delegate keeps whatever identifier it already had. The name is
        // set before signAt so that this signature uses it.
        if (volumeName != null) {
            delegate.setIdentifier(volumeName);
        }
        try {
            // IOExceptions from the delegate are rethrown as SigningException.
            return delegate.signAt(size, digest);
        } catch (IOException e) {
            throw new SigningException(e);
        }
    }

    public void sign(File file) throws IOException, SigningException {
        delegate.sign(file);
    }

    public DigestAlgorithm getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public String getSignerName() {
        // Gives "-" as the name when no identity is configured.
        return signingIdentity == null ? "-" : signingIdentity.getCommonName();
    }

    public void setEnhancedRequirements(boolean enhancedRequirements) {
        delegate.setEmbedRequirements(enhancedRequirements);
    }

    public void setForceAgileHashes(boolean forceAgileHashes) {
        delegate.setIncludeAllHashes(forceAgileHashes);
    }

    public boolean isEntitlementsForLibraries() {
        return delegate.isForceEntitlements();
    }

    public void setEntitlementsForLibraries(boolean entitlementsForLibraries) {
        delegate.setForceEntitlements(entitlementsForLibraries);
    }

    public boolean isSignEmbeddedInfoPlist() {
        return signEmbeddedInfoPlist;
    }

    public void setSignEmbeddedInfoPlist(boolean signEmbeddedInfoPlist) {
        this.signEmbeddedInfoPlist = signEmbeddedInfoPlist;
    }

    /**
     * Sets the identifier from the file name of the signed entry together with the code signing flags.
     */
    public void setIdentifier(String fileName, int signingFlags) {
        // Only the identifier goes to the delegate; the flags are stored here for getSigningFlags.
        delegate.setIdentifierFromFile(fileName);
        this.signingFlags = signingFlags;
    }

    public int getSigningFlags() {
        return signingFlags;
    }

    @Nullable
    public String getAllowedSigner() {
        return allowedSigner;
    }

    public void setAllowedSigner(@Nullable String allowedSigner) {
        this.allowedSigner = allowedSigner;
    }

    @Nullable
    public String getTeamId() {
        return teamId;
    }

    public boolean isDmg() {
        return dmg;
    }

    public com.install4j.codesign.CodeSigner getDelegate() {
        return delegate;
    }
}
