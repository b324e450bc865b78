/*
 * Builds a Windows ZIP archive whose contents are extracted straight into the install directory.
 * It uses the same Windows launcher building, resources, separators and per-entry signing as the
 * MSIX compiler, with settings read from a WindowsArchiveMedia. The archive writer starts with a
 * signing entry processor. runCompilation removes that processor while the base compilation runs
 * and installs a new one afterwards. No post-compile assembly or package signing is added; the ZIP
 * is the finished output.
 */
package com.install4j.compiler.windows;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.windows.ZipArchiveWriter;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.PlatformMediaCompiler;
import com.install4j.compiler.tasks.CompilerTask;
import com.install4j.compiler.tasks.WindowsCompilerTask;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.Config;
import com.install4j.config.media.MediaSettingsBase;
import com.install4j.config.media.WindowsArchiveMedia;
import com.install4j.log.compile.BundleException;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.installer.config.Bitness;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ZipCompiler extends PlatformMediaCompiler {
    public ZipCompiler(Config media, MediaCompiler parent) {
        super(media, parent, '/');
    }

    @Override
    protected ArchiveWriter createArchiveWriter(OutputStream out, ProgressMapper progressMapper)
            throws IOException, BundleException {
        // Unlike the MSIX writer, the ZIP writer also receives this compiler, and it starts out
        // with the signing processor installed.
        ArchiveWriter archiveWriter = new ZipArchiveWriter(out, this, getConfigContext(), getLogger(), progressMapper);
        ArchiveWriter.EntryProcessor processor = createExtraTarget();
        archiveWriter.setProcessor(processor);
        return archiveWriter;
    }

    @Override
    protected String getBaseName() {
        // A media file name of myapp gives myapp.zip.
        return getMediaFileName() + ".zip";
    }

    @Override
    protected boolean isExtractedToInstallDirectory() {
        // Returning true marks the archive contents as extracted directly into the install
        // directory.
        return true;
    }

    @Override
    protected void compileLauncherContent(Launcher launcher, ProgressMapper progressMapper, List<String> vmOptionsFiles, Map<String, String> variables) throws BundleException, InterruptedException, IOException {
        // The launcher is built with its working directory settings unchanged, unlike the MSIX
        // build, which may force a working directory.
        WindowsSigningHelper.buildWindowsLauncher(launcher, progressMapper, this, getZipConfig(), vmOptionsFiles);
    }

    @Override
    public String getPlatformName() {
        return WindowsSigningHelper.getPlatformId(getZipConfig().getArchitecture());
    }

    @Override
    protected CompilerTask createCompilerTask() throws BundleException {
        return new WindowsCompilerTask(this);
    }

    @Override
    protected void addResources() throws IOException, InterruptedException {
        // The launcher support files for the configured architecture go under .install4j/ in the
        // archive.
        for (WindowsSigningHelper.NamedFile namedFile : WindowsSigningHelper.getLauncherFiles(getZipConfig().getArchitecture())) {
            getArchiveWriter().addEntry(new FileArchiveEntry(getArchivePath(".install4j/" + namedFile.getName()), namedFile.getFile()));
        }
    }

    @Override
    public String appendExeSuffix(String application) {
        return application + ".exe";
    }

    @Override
    protected Launcher createApplicationLauncher(ApplicationConfig application) throws IOException {
        Launcher launcher2 = super.createApplicationLauncher(application);
        WindowsSigningHelper.configureCustomApplication(getConfigContext(), application, launcher2);
        return launcher2;
    }

    @Override
    @NotNull
    protected ExecutableMode getLauncherType(ApplicationWithPath instance) {
        return WindowsSigningHelper.getConsoleType(instance);
    }

    public WindowsArchiveMedia getZipConfig() {
        // Casts the base class settings, so the constructor's Config must be a WindowsArchiveMedia
        // or every caller of this getter throws ClassCastException.
        return (WindowsArchiveMedia) super.getProjectConfig();
    }

    @Override
    protected Bitness getBitness() {
        return WindowsSigningHelper.getBitness(getZipConfig().getArchitecture());
    }

    @Override
    public String getPathSeparator() {
        return "\\";
    }

    @Override
    public String getClasspathSeparator() {
        return ";";
    }

    @NotNull
    @Override
    public String getInstallerType() {
        return getZipConfig().getArchitecture().getPlatformName();
    }

    @Override
    public boolean requiresJreBundle() {
        return false;
    }

    @Override
    public boolean requiresAdminRights() {
        return false;
    }

    @Override
    protected String getDefaultVmParameters() {
        // The add-opens option is appended after the inherited default parameters.
        return super.getDefaultVmParameters() + " --add-opens java.desktop/sun.awt.windows=ALL-UNNAMED";
    }

    @Override
    protected ArchiveWriter.EntryProcessor createExtraTarget() throws BundleException {
        // Each call creates a new entry signer instance from the Windows signing settings.
        return WindowsSigningHelper.createEntrySigner(this);
    }

    @Override
    protected void runCompilation(ProgressMapper progressMapper) throws IOException, InterruptedException, BundleException {
        // the base compilation runs without the entry processor, which is installed again afterwards
        getArchiveWriter().setProcessor((ArchiveWriter.EntryProcessor) null);
        // The base compilation runs with no entry processor; the processor is set again only if it
        // returns normally.
        super.runCompilation(progressMapper);
        getArchiveWriter().setProcessor(createExtraTarget());
    }

    @Override
    public MediaSettingsBase getProjectConfig() {
        // Returns the same settings object as getZipConfig.
        return getZipConfig();
    }

    @Override
    public Config getOwner() {
        return super.getOwner();
    }
}
