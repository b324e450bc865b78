package com.install4j.compiler.macos;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.util.ProgressMapper;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.ExportMode;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.bundle.FileEntryExporter;
import com.install4j.compiler.packaging.MediaPackager;
import com.install4j.compiler.packaging.Packager;
import com.install4j.config.launcher.Launcher2;
import com.install4j.config.macos.MacosFolderMedia;
import com.install4j.log.compile.BundleException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * macOS folder installer medium: a DMG image with the installer application folder. The launchers
 * of the distribution tree are .app bundles built by MacBundler.
 */
public class MacosFolderCompiler extends MacosInstallerCompiler {
    private static final String BUNDLE_APP_DIR = ".app/Contents/Resources/app";

    public MacosFolderCompiler(MacosFolderMedia media, MediaCompiler mediaCompiler) {
        super(media, mediaCompiler);
    }

    @Override
    protected void compileLauncherContent(Launcher2 launcher, ProgressMapper progressMapper, List<String> userDefinedFiles, Map<String, String> variables) throws BundleException, InterruptedException, IOException {
        MacBundler.buildLauncher(launcher, this, getConfigContext().getSigningIdentity(getMacosSettings(), getLogger()), userDefinedFiles, variables);
    }

    @NotNull
    @Override
    public String getInstallerType() {
        return MacBundler.getArchitecture(this).getArchName();
    }

    @Override
    protected Packager createPackager() throws BundleException {
        return new MediaPackager(this);
    }

    @Override
    protected String getBaseName() {
        return getMediaFileName() + ".dmg";
    }

    @Override
    protected void prepareContent(FileEntry cache) {
        // The launcher bundles are already in the distribution tree; there are no platform files.
    }

    @Override
    protected File createMediaFile(ProgressMapper progressMapper, FileEntry installerFiles, Set<String> secondaryFiles) throws InterruptedException, IOException, BundleException {
        String installerName = ((MacosFolderMedia) getOwner()).getInstallerName(true);
        if (installerName == null || installerName.trim().isEmpty()) {
            installerName = getMediaFileName();
        }
        File folder = new File(getOutputFile(), getMediaFileName());
        File appDir = new File(folder, installerName + BUNDLE_APP_DIR);
        FileEntryExporter.export(installerFiles, appDir, true, ExportMode.ALL);
        PathUtil.copyFile(getRuntimeJarFile(), new File(appDir, getRuntimeJarFile().getName()));
        // The folder has to go into a DMG image. No DMG/HFS+ writer is in this tree, and hdiutil
        // (which the installer test uses on macOS) does not exist on other platforms, so the build
        // stops here and reports the writer as unavailable.
        throw new BundleException(CompilerMessages.message("macos.dmg.unavailable.message", "The DMG image {0,comment:file name} cannot be created on this platform: no DMG writer is available. The installer folder is in {1,comment:directory}.", getBaseName(), folder));
    }
}
