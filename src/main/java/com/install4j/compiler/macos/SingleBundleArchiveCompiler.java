/*
 * Builds on the folder archive in two ways. The launcher list is cut down to the one configured
 * launcher. Every archive path outside the first top-level .app directory is moved into that
 * bundle's app directory.
 */
package com.install4j.compiler.macos;

import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.macos.MacosSingleBundleArchive;

import java.util.List;

/**
 * macOS single bundle archive medium: the .app bundle of the selected launcher, with the rest of
 * the distribution tree inside the bundle (Contents/Resources/app).
 */
public class SingleBundleArchiveCompiler extends FolderArchiveCompiler {
    private static final String BUNDLE_APP_DIR = "/Contents/Resources/app/";

    public SingleBundleArchiveCompiler(MacosSingleBundleArchive media, MediaCompiler mediaCompiler) {
        super(media, mediaCompiler);
    }

    @Override
    protected void onLaunchersFiltered(List<Launcher> launchers) {
        String launcherId = ((MacosSingleBundleArchive) getOwner()).getLauncherId();
        // Keeps only the launcher with the configured id; if none matches, the list ends up empty.
        launchers.removeIf(launcher -> !launcher.getId().equals(launcherId));
    }

    @Override
    public String getArchivePath(String path) {
        String archivePath = super.getArchivePath(path);
        String bundleName = findBundleName();
        // Paths stay unchanged while no bundle exists at the root, and for the bundle and its
        // contents. Example: with My.app, lib/a.jar becomes
        // My.app/Contents/Resources/app/lib/a.jar.
        if (bundleName == null || archivePath.equals(bundleName) || archivePath.startsWith(bundleName + "/")) {
            return archivePath;
        }
        return bundleName + BUNDLE_APP_DIR + archivePath;
    }

    private String findBundleName() {
        // With several bundles at the root, the first child in root order wins.
        for (FileEntry entry : getRootEntry().getChildren()) {
            if (entry.isDirectory() && entry.getName().endsWith(".app")) {
                return entry.getName();
            }
        }
        return null;
    }
}
