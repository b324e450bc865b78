package com.install4j.compiler.sbom;

import com.install4j.compiler.CompilerMessages;
import com.install4j.log.compile.BundleException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The hash algorithms written into SBOM components, by their CycloneDX names, which are also
 * their names in java.security.MessageDigest.
 */
class HashAlgorithms {
    static final List<String> ALGORITHMS = List.of("SHA-256", "SHA-512");
    static final Set<String> REQUIRED_ALGORITHMS = new LinkedHashSet<>(ALGORITHMS);

    private HashAlgorithms() {
    }

    /**
     * Finds the new hashes of a component from the hashes it has.
     */
    @FunctionalInterface
    interface HashResolver {
        /**
         * @param currentHashes the component's hashes by algorithm
         * @return the hashes by algorithm for all ALGORITHMS, or null to leave the component as it
         * is
         */
        @Nullable
        Map<String, String> resolve(@NotNull Map<String, String> currentHashes) throws BundleException;
    }

    /**
     * A resolver for components that are one of the given files: a component with a hash equal to
     * the hash of a file gets the hashes of that file for all ALGORITHMS. Other components are
     * left as they are.
     */
    static HashResolver resolver(List<File> files) {
        List<Map<String, String>> fileHashes = new ArrayList<>();
        return currentHashes -> {
            if (fileHashes.size() < files.size()) {
                for (File file : files.subList(fileHashes.size(), files.size())) {
                    fileHashes.add(computeHashes(file));
                }
            }
            for (Map<String, String> hashes : fileHashes) {
                for (Map.Entry<String, String> current : currentHashes.entrySet()) {
                    String hash = hashes.get(current.getKey());
                    if (hash != null && hash.equalsIgnoreCase(current.getValue())) {
                        return hashes;
                    }
                }
            }
            return null;
        };
    }

    /**
     * The hashes of a file for all ALGORITHMS, as lowercase hex.
     */
    static Map<String, String> computeHashes(File file) throws BundleException {
        Map<String, MessageDigest> digests = new LinkedHashMap<>();
        try {
            for (String algorithm : ALGORITHMS) {
                digests.put(algorithm, MessageDigest.getInstance(algorithm));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new BundleException(e);
        }
        try (InputStream in = Files.newInputStream(file.toPath())) {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) > 0) {
                for (MessageDigest digest : digests.values()) {
                    digest.update(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            throw new BundleException(CompilerMessages.message("sbom.hash.readError.message", "The file {0,comment:file path} could not be read for its SBOM hashes: {1,comment:error message}", file, e.getMessage()), e);
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, MessageDigest> entry : digests.entrySet()) {
            result.put(entry.getKey(), HexFormat.of().formatHex(entry.getValue().digest()));
        }
        return result;
    }
}
