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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes the runtime SBOM of one media file: the components of the runtime SBOM that belong to the
 * features the media file uses, with the hashes of the files it really contains. The SBOM goes in
 * JSON and XML next to the media file (external SBOMs) and into the distribution tree at the
 * configured JSON and XML paths (embedded SBOMs), where it augments an SBOM of the project that is
 * already there.
 */
public class SbomGenerator {
    private static final String EXTERNAL_SUFFIX = ".install4j_runtime.cdx";

    /**
     * An SBOM to be written next to a media file.
     */
    public static final class Entry {
        private final File file;
        private final boolean xml;

        private Entry(@NotNull File file, boolean xml) {
            this.file = file;
            this.xml = xml;
        }

        @NotNull
        public File getFile() {
            return file;
        }
    }

    /**
     * An SBOM at a configured path of the distribution tree, and the SBOM of the project that it
     * augments, if there is one at that path.
     */
    private static final class EmbeddedSbom {
        private final String path;
        private final File file;
        private final boolean xml;
        @Nullable
        private File projectFile;

        private EmbeddedSbom(String path, File file, boolean xml) {
            this.path = path;
            this.file = file;
            this.xml = xml;
        }
    }

    private final AbstractInstallerCompiler compiler;
    private final File runtimeSbomFile;
    private final boolean external;
    private final List<EmbeddedSbom> embeddedSboms = new ArrayList<>();
    private final Set<String> features = new LinkedHashSet<>();
    private final Map<File, File> copiedFiles = new LinkedHashMap<>();
    private File mediaSbomFile;
    private File mediaSbomXmlFile;

    private SbomGenerator(AbstractInstallerCompiler compiler, File runtimeSbomFile, boolean external, String embeddedPath, String embeddedXmlPath) throws IOException {
        this.compiler = compiler;
        this.runtimeSbomFile = runtimeSbomFile;
        this.external = external;
        addEmbeddedSbom(embeddedPath, false);
        addEmbeddedSbom(embeddedXmlPath, true);
    }

    private void addEmbeddedSbom(String embeddedPath, boolean xml) throws IOException {
        if (!embeddedPath.isEmpty()) {
            File dir = Files.createTempDirectory(compiler.getOutputFile().toPath(), "sbom").toFile();
            embeddedSboms.add(new EmbeddedSbom(embeddedPath, new File(dir, new File(embeddedPath).getName()), xml));
        }
    }

    /**
     * The generator for the media file, or null if the project wants no runtime SBOM.
     */
    @Nullable
    public static SbomGenerator create(@NotNull AbstractInstallerCompiler compiler) throws IOException, BundleException {
        ApplicationConfig generalConfig = compiler.getConfigContext().getProjectConfig().getGeneralConfig();
        String embeddedPath = generalConfig.isCreateEmbeddedRuntimeSbomJson() ? generalConfig.getRuntimeSbomJsonPath(true).trim() : "";
        String embeddedXmlPath = generalConfig.isCreateEmbeddedRuntimeSbomXml() ? generalConfig.getRuntimeSbomXmlPath(true).trim() : "";
        boolean external = generalConfig.isCreateExternalRuntimeSboms();
        if (!external && embeddedPath.isEmpty() && embeddedXmlPath.isEmpty()) {
            return null;
        }
        File runtimeSbomFile = new File(Install4JApplication.getInstance().getLibDir(), SbomSupport.CDX_JSON_FILE_NAME);
        RuntimeSbom.validateRuntimeSbom(runtimeSbomFile);
        return new SbomGenerator(compiler, runtimeSbomFile, external, embeddedPath, embeddedXmlPath);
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
        Set<File> files = new LinkedHashSet<>();
        for (EmbeddedSbom embeddedSbom : embeddedSboms) {
            files.add(embeddedSbom.file);
        }
        return files;
    }

    /**
     * Puts the embedded SBOMs into the distribution tree before its files are written: in place of
     * the SBOM of the project at their path, or as new files. Their content is written by
     * {@link #finish()}.
     */
    public void addEmbeddedEntries(@NotNull FileEntry rootEntry) {
        for (EmbeddedSbom embeddedSbom : embeddedSboms) {
            FileEntry existing = rootEntry.getEntry(embeddedSbom.path);
            if (existing != null && existing.isFile() && existing.getFile() != null) {
                embeddedSbom.projectFile = existing.getFile();
                existing.setFile(embeddedSbom.file);
            } else {
                rootEntry.addFile(embeddedSbom.path, embeddedSbom.file);
            }
        }
    }

    /**
     * Writes the SBOM of the media file in JSON and XML, and the embedded SBOMs: the SBOM of the
     * project augmented, or the SBOM of the media file.
     */
    public void finish() throws IOException, BundleException {
        mediaSbomFile = new File(compiler.getOutputFile(), SbomSupport.CDX_JSON_FILE_NAME);
        RuntimeSbom.filterComponentsByGroups(runtimeSbomFile, mediaSbomFile, createHashResolver(), features);
        mediaSbomXmlFile = new File(compiler.getOutputFile(), SbomSupport.CDX_XML_FILE_NAME);
        RuntimeSbom.writeXml(mediaSbomFile, mediaSbomXmlFile);
        for (EmbeddedSbom embeddedSbom : embeddedSboms) {
            if (embeddedSbom.projectFile != null) {
                String description = CompilerMessages.message("sbom.embedded.description", "the SBOM {0,comment:path in the distribution tree}", embeddedSbom.path);
                if (embeddedSbom.xml) {
                    RuntimeSbom.augmentXmlSbom(embeddedSbom.projectFile, mediaSbomFile, embeddedSbom.file, description);
                } else {
                    RuntimeSbom.augmentSbom(embeddedSbom.projectFile, mediaSbomFile, embeddedSbom.file, description);
                }
            } else {
                Files.copy((embeddedSbom.xml ? mediaSbomXmlFile : mediaSbomFile).toPath(), embeddedSbom.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * The SBOMs to write next to the media file: a JSON and an XML SBOM per media file, named after
     * it, e.g. setup.exe.install4j_runtime.cdx.json.
     */
    @NotNull
    public List<Entry> getEntries(@NotNull File mediaFile) {
        List<Entry> entries = new ArrayList<>();
        if (external) {
            entries.add(new Entry(new File(mediaFile.getPath() + EXTERNAL_SUFFIX + ".json"), false));
            entries.add(new Entry(new File(mediaFile.getPath() + EXTERNAL_SUFFIX + ".xml"), true));
        }
        return entries;
    }

    public void writeEntries(@NotNull List<Entry> entries) throws IOException {
        if (mediaSbomFile == null) {
            throw new IOException(CompilerMessages.message("sbom.notFinished.message", "The runtime SBOM has not been created."));
        }
        for (Entry entry : entries) {
            Files.copy((entry.xml ? mediaSbomXmlFile : mediaSbomFile).toPath(), entry.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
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
