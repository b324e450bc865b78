/*
 * Builds a macOS folder archive medium: MacBundler turns each launcher into an .app bundle in the
 * distribution tree, and the tree goes into a DMG or tar archive with the media's top-level files.
 * It also acts as the BuildContext for MacBundler, returning itself as compiler, its configuration
 * context as media compiler, its bundle settings as the macOS settings and its output file as the
 * output directory. Notarization is requested only when macOS code signing and notarization are
 * both enabled.
 */
package com.install4j.compiler.macos;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.dmg.writer.DmgArchive;
import com.install4j.archive.tar.TarArchiveWriter;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.PlatformMediaCompiler;
import com.install4j.compiler.tasks.CompilerTask;
import com.install4j.compiler.tasks.UnixCompilerTask;
import com.install4j.config.jre.CodeSigningConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.macos.ArchiveType;
import com.install4j.config.macos.MacosBundleMedia;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.log.compile.BundleException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * macOS folder archive medium: the distribution tree with the .app bundles of the launchers (built
 * by MacBundler) and the top-level files of the media settings in one archive.
 */
public class FolderArchiveCompiler extends PlatformMediaCompiler implements BuildContext {
    public FolderArchiveCompiler(MacosBundleMedia media, MediaCompiler mediaCompiler) {
        super(media, mediaCompiler, '/');
    }

    public MacosBundleMedia getBundleConfig() {
        return (MacosBundleMedia) getOwner();
    }

    @Override
    protected void compileLauncherContent(Launcher launcher, ProgressMapper progressMapper, List<String> userDefinedFiles, Map<String, String> variables) throws BundleException, InterruptedException, IOException {
        // The signing identity is looked up for every launcher from the media's macOS settings.
        MacBundler.buildLauncher(launcher, this, getConfigContext().getSigningIdentity(getMacosSettings(), getLogger()), userDefinedFiles, variables);
    }

    @Override
    protected ArchiveWriter createArchiveWriter(OutputStream out, ProgressMapper progressMapper) throws BundleException {
        // DMG and TGZ are the only archive types built here; any other type throws.
        ArchiveType archiveType = getBundleConfig().getArchiveType();
        if (archiveType == ArchiveType.DMG) {
            return new DmgArchive(out, getBundleConfig().getVolumeName(true), null, getConfigContext(), getLogger(), progressMapper);
        } else if (archiveType != ArchiveType.TGZ) {
            // App Store .pkg files need a .pkg writer (or the macOS tool productbuild), which is
            // not available here, so the build stops.
            throw new BundleException(CompilerMessages.message("macos.archiveType.unavailable.message", "{0,comment:archive type} files cannot be created on this platform: the required writer is not available.", archiveType));
        }
        // The compression flag is the inverse of the build option that disables compression.
        return new TarArchiveWriter(out, !getConfigContext().getBuildOptions().isCompressionDisabled(), getConfigContext(), getLogger(), progressMapper);
    }

    @Override
    protected CompilerTask createCompilerTask() {
        return new UnixCompilerTask(this);
    }

    @Override
    protected void addResources() throws IOException, InterruptedException {
        // The false argument is passed the same way by MacosFolderCompiler for its DMG.
        MacBundler.addTopLevelEntries(getMacosSettings().getTopLevelFiles(), this, getArchiveWriter(), getBundleConfig().getArchiveType(), false);
    }

    @Override
    protected String getBaseName() {
        // The media file name plus the extension of the chosen archive type.
        return getMediaFileName() + "." + getBundleConfig().getArchiveType().getExtension();
    }

    @NotNull
    @Override
    public String getInstallerType() {
        // The installer type is the name of the architecture that MacBundler picks for this
        // medium.
        return MacBundler.getArchitecture(this).getArchName();
    }

    @Override
    public String getPlatformName() {
        return MacBundler.PLATFORM_DIR;
    }

    @Override
    public AbstractInstallerCompiler getCompiler() {
        return this;
    }

    @Override
    public MediaCompiler getMediaCompiler() {
        return getConfigContext();
    }

    @Override
    public MacosCommonSettings getMacosSettings() {
        return getBundleConfig();
    }

    @Override
    public File getOutputDir() {
        // The output file of this compiler serves as the directory for generated files, such as
        // the temporary bundle directories of AppBundle.
        return getOutputFile();
    }

    @Override
    public boolean isNotarize() {
        CodeSigningConfig codeSigning = getConfig().getGeneralConfig().getCodeSigning();
        return codeSigning.isMacEnabled() && codeSigning.isMacNotarize();
    }
}
