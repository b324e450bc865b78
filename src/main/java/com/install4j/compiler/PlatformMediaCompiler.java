package com.install4j.compiler;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.JavaInstallation;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.TarUtils;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.packaging.MediaPackager;
import com.install4j.compiler.packaging.Packager;
import com.install4j.compiler.tasks.CompilerTask;
import com.install4j.config.media.Config;
import com.install4j.config.media.MediaSettingsBase;
import com.install4j.log.compile.BundleException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the compilers of archive media, whose archive is the installation itself (as opposed to
 * installers that extract content archives). The distribution tree, the launchers and the platform
 * resources are written into one archive in the media output directory.
 */
public abstract class PlatformMediaCompiler extends AbstractInstallerCompiler {
    private final char archiveSeparator;
    private final List<String> userDefinedFiles = new ArrayList<>();
    private final Map<String, String> variables = new HashMap<>();
    private ArchiveWriter archiveWriter;

    protected PlatformMediaCompiler(Config media, MediaCompiler mediaCompiler, char archiveSeparator) {
        super(media, mediaCompiler);
        this.archiveSeparator = archiveSeparator;
    }

    /**
     * The writer for the archive format of this media type, writing to {@code out}.
     */
    protected abstract ArchiveWriter createArchiveWriter(OutputStream out, ProgressMapper progressMapper) throws IOException, BundleException;

    /**
     * The task that writes the distribution tree into the archive.
     */
    protected abstract CompilerTask createCompilerTask() throws BundleException;

    /**
     * Adds the platform files that are not part of the distribution tree (launcher support files).
     */
    protected abstract void addResources() throws IOException, InterruptedException;

    public MediaSettingsBase getProjectConfig() {
        return (MediaSettingsBase) getOwner();
    }

    public String appendExeSuffix(String application) {
        return application;
    }

    public boolean requiresJreBundle() {
        return true;
    }

    public boolean requiresAdminRights() {
        return false;
    }

    @Override
    protected boolean isInstallerMode() {
        return false;
    }

    @Override
    public FileEntry getRootEntry() {
        return getCache();
    }

    @Override
    protected Packager createPackager() throws BundleException {
        return new MediaPackager(this);
    }

    /**
     * Keeps the VM options files written for the launchers and the variables of the launcher
     * compilation for the archive step.
     */
    @Override
    protected void compileLaunchers(ProgressMapper progressRange, List<String> vmOptionsFiles, Map<String, String> variables) throws BundleException, InterruptedException, IOException {
        super.compileLaunchers(progressRange, vmOptionsFiles, variables);
        userDefinedFiles.addAll(vmOptionsFiles);
        this.variables.putAll(variables);
    }

    /**
     * VM options files written for the launchers; they are user-editable files of the installation.
     */
    public List<String> getUserDefinedFiles() {
        return userDefinedFiles;
    }

    public ArchiveWriter getArchiveWriter() {
        return archiveWriter;
    }

    /**
     * The path of a distribution file in the archive, with the archive's separator. Archives that
     * are extracted into their installation directory have all entries below it.
     */
    public String getArchivePath(String path) {
        String archivePath = path.replace('\\', archiveSeparator).replace('/', archiveSeparator);
        String installDirectory = isExtractedToInstallDirectory() ? getInstallDirectory() : "";
        return installDirectory.isEmpty() ? archivePath : installDirectory + archiveSeparator + archivePath;
    }

    /**
     * Whether the installation directory that the media wizard asks for is the top-level directory
     * of the archive, into which it is extracted.
     */
    protected boolean isExtractedToInstallDirectory() {
        return false;
    }

    /**
     * The installation directory without a trailing slash, e.g. "myApp"; empty for the root
     * directory.
     */
    protected String getInstallDirectory() {
        String installDir = getOwner().getInstallDir(true).replace('\\', '/');
        while (installDir.endsWith("/")) {
            installDir = installDir.substring(0, installDir.length() - 1);
        }
        return installDir;
    }

    @Override
    public MediaFileCallable buildMedia(File mediaDir, Set<String> derivedFileNames, ProgressMapper progressMapper) throws BundleException, InterruptedException, IOException {
        return buildPackageTask(progressMapper, userDefinedFiles, mediaDir, derivedFileNames, variables);
    }

    /**
     * The step that writes the archive {@code getBaseName()}, run by the media compiler on its
     * compressor threads. The archive is written into the temporary directory of this media file;
     * the media compiler moves it into {@code packageDirectory}, the media output directory. The
     * file name is reserved in {@code derivedFileNames}.
     */
    protected MediaFileCallable buildPackageTask(ProgressMapper progressMapper, List<String> userDefinedFiles, File packageDirectory, Set<String> derivedFileNames, Map<String, String> variables) throws BundleException, IOException, InterruptedException {
        final File packageFile = new File(getOutputFile(), getBaseName());
        derivedFileNames.add(packageFile.getName());
        return () -> {
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(packageFile))) {
                archiveWriter = createArchiveWriter(out, progressMapper);
                runCompilation(progressMapper);
                finishSbom();
                runPostCompileSteps();
                archiveWriter.complete();
            }
            onFileReady(packageFile);
            return packageFile;
        };
    }

    /**
     * Writes the distribution tree and the platform resources into the archive.
     */
    protected void runCompilation(ProgressMapper progressMapper) throws IOException, InterruptedException, BundleException {
        createCompilerTask().run(progressMapper, createExtraTarget());
        addResources();
        // the configured JRE bundle goes into the jre/ folder of the archive
        JavaInstallation jreBundle = getJreBundle();
        if (jreBundle != null) {
            logAddedJre(jreBundle);
            TarUtils.extract(archiveWriter, jreBundle.getFile(), getArchivePath(jrePrefix), getOutputFile(), archiveSeparator, progressMapper, getLogger(), getConfigContext(), createJreFilter(jreBundle), createFileMatcher(), 0);
        }
    }

    /**
     * Runs after all entries were added and before the archive is finished.
     */
    protected void runPostCompileSteps() throws IOException, BundleException, InterruptedException {
    }
}
