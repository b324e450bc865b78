package com.install4j.compiler.sbom;

import com.install4j.Install4JApplication;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.config.ApplicationConfig;
import com.install4j.log.compile.BundleException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes the runtime SBOM of one media file: the components of the runtime SBOM that belong to the
 * features the media file uses, with the hashes of the files it really contains. The SBOM goes
 * next to the media file (external SBOMs) and into the distribution tree at the configured path
 * (embedded SBOM), where it augments an SBOM of the project that is already there.
 */
public class SbomGenerator {
    private static final String EXTERNAL_SUFFIX = ".cdx.json";

    /**
     * An SBOM to be written next to a media file.
     */
    public static final class Entry {
        private final File file;

        private Entry(@NotNull File file) {
            this.file = file;
        }

        @NotNull
        public File getFile() {
            return file;
        }
    }

    private final AbstractInstallerCompiler compiler;
    private final File runtimeSbomFile;
    private final boolean external;
    @Nullable
    private final String embeddedPath;
    @Nullable
    private final File embeddedFile;
    private final Set<String> features = new LinkedHashSet<>();
    private final Map<File, File> copiedFiles = new LinkedHashMap<>();
    private File mediaSbomFile;

    private SbomGenerator(AbstractInstallerCompiler compiler, File runtimeSbomFile, boolean external, @Nullable String embeddedPath) throws IOException {
        this.compiler = compiler;
        this.runtimeSbomFile = runtimeSbomFile;
        this.external = external;
        this.embeddedPath = embeddedPath;
        if (embeddedPath != null) {
            File dir = Files.createTempDirectory(compiler.getOutputFile().toPath(), "sbom").toFile();
            embeddedFile = new File(dir, new File(embeddedPath).getName());
        } else {
            embeddedFile = null;
        }
    }

    /**
     * The generator for the media file, or null if the project wants no runtime SBOM.
     */
    @Nullable
    public static SbomGenerator create(@NotNull AbstractInstallerCompiler compiler) throws IOException, BundleException {
        ApplicationConfig generalConfig = compiler.getConfigContext().getProjectConfig().getGeneralConfig();
        String embeddedPath = generalConfig.isCreateEmbeddedRuntimeSbomJson() ? generalConfig.getRuntimeSbomJsonPath(true).trim() : "";
        boolean external = generalConfig.isCreateExternalRuntimeSboms();
        if (!external && embeddedPath.isEmpty()) {
            return null;
        }
        File runtimeSbomFile = new File(Install4JApplication.getInstance().getLibDir(), SbomSupport.CDX_JSON_FILE_NAME);
        RuntimeSbom.validateRuntimeSbom(runtimeSbomFile);
        return new SbomGenerator(compiler, runtimeSbomFile, external, embeddedPath.isEmpty() ? null : embeddedPath);
    }

    /**
     * A runtime group whose components the media file contains, like "core" or "platform:windows".
     */
    public void addFeature(@NotNull String feature) {
        features.add(feature);
    }

    /**
     * A runtime file that the media file contains as it is.
     */
    public void addFile(@NotNull File file) {
        copiedFiles.put(file, file);
    }

    /**
     * A runtime file that the media file contains in a changed form, for example signed: the
     * component of the source gets the hashes of the target.
     */
    public void addCopiedFile(@NotNull File source, @NotNull File target) {
        copiedFiles.put(source, target);
    }

    /**
     * Whether files and features are still being collected.
     */
    public boolean isActive() {
        return mediaSbomFile == null;
    }

    /**
     * The files the generator puts into the distribution tree.
     */
    @NotNull
    public Set<File> getGeneratedFiles() {
        return embeddedFile == null ? Collections.emptySet() : Collections.singleton(embeddedFile);
    }

    /**
     * Writes the SBOM of the media file and puts the embedded SBOM into the distribution tree.
     */
    public void finish() throws IOException, BundleException {
        File sbomFile = new File(compiler.getOutputFile(), SbomSupport.CDX_JSON_FILE_NAME);
        RuntimeSbom.filterComponentsByGroups(runtimeSbomFile, sbomFile, createHashResolver(), features);
        mediaSbomFile = sbomFile;
        if (embeddedPath != null && embeddedFile != null) {
            FileEntry rootEntry = compiler.getRootEntry();
            FileEntry existing = rootEntry.getEntry(embeddedPath);
            if (existing != null && existing.isFile() && existing.getFile() != null) {
                String description = CompilerMessages.message("sbom.embedded.description", "the SBOM {0,comment:path in the distribution tree}", embeddedPath);
                RuntimeSbom.augmentSbom(existing.getFile(), sbomFile, embeddedFile, description);
                existing.setFile(embeddedFile);
            } else {
                Files.copy(sbomFile.toPath(), embeddedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                rootEntry.addFile(embeddedPath, embeddedFile);
            }
        }
    }

    /**
     * The SBOMs to write next to the media file: one per media file, named after it.
     */
    @NotNull
    public List<Entry> getEntries(@NotNull File mediaFile) {
        List<Entry> entries = new ArrayList<>();
        if (external) {
            entries.add(new Entry(new File(mediaFile.getPath() + EXTERNAL_SUFFIX)));
        }
        return entries;
    }

    public void writeEntries(@NotNull List<Entry> entries) throws IOException {
        if (mediaSbomFile == null) {
            throw new IOException(CompilerMessages.message("sbom.notFinished.message", "The runtime SBOM has not been created."));
        }
        for (Entry entry : entries) {
            Files.copy(mediaSbomFile.toPath(), entry.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * A component with the hash of a source file gets the hashes of its target file.
     */
    private HashAlgorithms.HashResolver createHashResolver() {
        Map<Map<String, String>, File> targetsBySourceHashes = new LinkedHashMap<>();
        Map<File, Map<String, String>> targetHashes = new LinkedHashMap<>();
        return currentHashes -> {
            if (targetsBySourceHashes.isEmpty()) {
                for (Map.Entry<File, File> copied : copiedFiles.entrySet()) {
                    targetsBySourceHashes.put(HashAlgorithms.computeHashes(copied.getKey()), copied.getValue());
                }
            }
            for (Map.Entry<Map<String, String>, File> source : targetsBySourceHashes.entrySet()) {
                for (Map.Entry<String, String> current : currentHashes.entrySet()) {
                    String hash = source.getKey().get(current.getKey());
                    if (hash != null && hash.equalsIgnoreCase(current.getValue())) {
                        File target = source.getValue();
                        Map<String, String> hashes = targetHashes.get(target);
                        if (hashes == null) {
                            hashes = HashAlgorithms.computeHashes(target);
                            targetHashes.put(target, hashes);
                        }
                        return hashes;
                    }
                }
            }
            return null;
        };
    }
}
