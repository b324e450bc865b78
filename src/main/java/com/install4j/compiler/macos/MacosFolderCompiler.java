/*
 * Builds the macOS folder installer as a DMG image. The launchers become .app bundles in the
 * distribution tree during the launcher step, and createMediaFile then builds an installer .app
 * with AppBundle, moves it into a folder in the output directory, and exports the installer files
 * and the runtime JAR into its Contents/Resources/app. Every path below the folder then goes into
 * the DMG with its mode, followed by the top-level files of the media settings.
 */
package com.install4j.compiler.macos;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.archive.dmg.writer.DmgArchive;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.ExportMode;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.bundle.FileEntryExporter;
import com.install4j.compiler.packaging.MediaPackager;
import com.install4j.compiler.packaging.Packager;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.macos.ArchiveType;
import com.install4j.config.macos.MacosFolderMedia;
import com.install4j.log.compile.BundleException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * macOS folder installer medium: a DMG image with the installer application folder. The launchers
 * of the distribution tree are .app bundles built by MacBundler.
 */
public class MacosFolderCompiler extends MacosInstallerCompiler {
    /**
     * Appended to the installer name, e.g. "Setup" gives "Setup.app/Contents/Resources/app".
     */
    private static final String BUNDLE_APP_DIR = ".app/Contents/Resources/app";

    public MacosFolderCompiler(MacosFolderMedia media, MediaCompiler mediaCompiler) {
        super(media, mediaCompiler);
    }

    @Override
    protected void compileLauncherContent(Launcher launcher, ProgressMapper progressMapper, List<String> userDefinedFiles, Map<String, String> variables) throws BundleException, InterruptedException, IOException {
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
        // the bundle name is fixed at build time: its ${i18n:...} messages come from the principal language
        String installerName = getConfig().getResolver().expandWith(((MacosFolderMedia) getOwner()).getInstallerName(true), getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage());
        // A null or blank name after expansion falls back to the media file name.
        if (installerName == null || installerName.trim().isEmpty()) {
            installerName = getMediaFileName();
        }
        // The folder and the DMG both sit in the output directory, but the DMG is outside the
        // folder, so the walk below never reaches it.
        File folder = new File(getOutputFile(), getMediaFileName());
        File appDir = new File(folder, installerName + BUNDLE_APP_DIR);
        // the bundle with its Info.plist, built as the launchers' bundles from the installer application
        AppBundle appBundle = new AppBundle(installerName, null, AppBundle.getOptions(false), createLauncherConfig(getInstallerApplicationConfig()), this, LauncherType.LAUNCHER);
        // The root entry is discarded; only the files written under the temporary bundle directory
        // are used.
        appBundle.populate(FileEntry.createRoot(this), getCache());
        // The parent folder must exist before the move; Files.move without options throws if
        // "<name>.app" is already there.
        folder.mkdirs();
        Files.move(appBundle.getBundleDir().toPath(), new File(folder, installerName + ".app").toPath());
        FileEntryExporter.export(installerFiles, appDir, true, ExportMode.ALL);
        PathUtil.copyFile(getRuntimeJarFile(), new File(appDir, getRuntimeJarFile().getName()));
        // the folder and the top-level files of the media settings go into the DMG image
        File dmgFile = new File(getOutputFile(), getBaseName());
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dmgFile)); Stream<Path> paths = Files.walk(folder.toPath())) {
            DmgArchive dmgArchive = new DmgArchive(out, getMacosSettings().getVolumeName(true), null, getConfigContext(), getLogger(), progressMapper);
            // skip(1) drops the folder itself, so archive paths start at its children, e.g.
            // "Setup.app/Contents/Info.plist".
            for (Path path : (Iterable<Path>)paths.skip(1)::iterator) {
                String archivePath = folder.toPath().relativize(path).toString().replace(File.separatorChar, '/');
                // Checked first because Files.walk does not follow links but Files.isDirectory
                // does; the link is stored with its target text and mode 0777.
                if (Files.isSymbolicLink(path)) {
                    dmgArchive.addEntry(new SymlinkArchiveEntry(archivePath, 0777, Files.readSymbolicLink(path).toString()));
                } else {
                    // Directories and executable files get 0755, all other files 0644.
                    dmgArchive.addEntry(new FileArchiveEntry(archivePath, Files.isDirectory(path) || Files.isExecutable(path) ? 0755 : 0644, path.toFile()));
                }
            }
            MacBundler.addTopLevelEntries(getMacosSettings().getTopLevelFiles(), this, dmgArchive, ArchiveType.DMG, false);
            // Completed inside the try so the output stream is still open.
            dmgArchive.complete();
        }
        return dmgFile;
    }
}
