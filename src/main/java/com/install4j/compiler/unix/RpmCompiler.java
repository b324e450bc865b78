/*
 * Builds the RPM package of a Linux medium. createArchiveWriter configures an RpmArchive from the
 * general application settings and the RPM media settings: name, version, summary, vendor,
 * dependencies and the four package scripts. Its addEntry override gives any file entry without a
 * source file the temporary output directory. Entry paths are absolute: getArchivePath prefixes
 * each tree path with the normalized installation directory, and UnixCompilerTask decides the mode
 * of each entry.
 */
package com.install4j.compiler.unix;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.rpm.RpmArchive;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.tasks.CompilerTask;
import com.install4j.compiler.tasks.UnixCompilerTask;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.media.LinuxRpmMedia;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Linux RPM medium: the distribution tree and the launcher scripts installed below the
 * installation directory of the media file, with the package scripts of the media settings.
 */
public class RpmCompiler extends UnixLauncherBuilder {
    private static final String RELEASE = "1";

    public RpmCompiler(LinuxRpmMedia media, MediaCompiler mediaCompiler) {
        super(media, mediaCompiler);
    }

    public LinuxRpmMedia getRpmConfig() {
        return (LinuxRpmMedia) getOwner();
    }

    @Override
    protected ArchiveWriter createArchiveWriter(OutputStream out, ProgressMapper progressMapper) throws IOException {
        LinuxRpmMedia media = getRpmConfig();
        ApplicationConfig general = getConfig().getGeneralConfig();
        // The package name is the lowercased short name with every character outside a-z, 0-9 and
        // "+._-" replaced by "-", e.g. "My App 2" gives "my-app-2".
        String name = general.getShortName(true).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9+._-]", "-");
        boolean compress = !getConfigContext().getBuildOptions().isCompressionDisabled();
        // Compression is on unless the build options disable it; the release is always the
        // constant "1".
        RpmArchive archive = new RpmArchive(name, general.getVersion(true), RELEASE, media.getOs(true), media.getArch(true), getMediaFileName(), out, compress,
                true, getConfigContext(), getLogger(), progressMapper) {
            @Override
            public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
                // Directories that only exist in the distribution tree have no source directory;
                // the temporary directory of the media file stands in for mode and time.
                if (entry instanceof FileArchiveEntry fileEntry && fileEntry.getFile() == null) {
                    fileEntry.setFile(getOutputFile());
                }
                return super.addEntry(entry);
            }
        };
        archive.setSummary(general.getFullName(true));
        archive.setDescription(general.getFullName(true));
        // An empty directory means the root directory, so no prefix is set then.
        if (!getInstallDirectory().isEmpty()) {
            archive.setPrefix(getInstallDirectory());
        }
        archive.setPreInstallScript(media.getPreInstallScript().getContent(true));
        archive.setPostInstallScript(media.getPostInstallScript().getContent(true));
        archive.setPreUninstallScript(media.getPreUninstallScript().getContent(true));
        archive.setPostUninstallScript(media.getPostUninstallScript().getContent(true));
        archive.setVendor(general.getPublisher(true));
        archive.setUrl(general.getPublisherWeb(true));
        // Both lists are comma separated; entries are trimmed and blank ones dropped, so "libc,
        // ,zlib" gives two requirements, and a null or blank list sets nothing.
        String[] dependencies = split(media.getDependencies(true));
        if (dependencies.length > 0) {
            archive.setRequires(dependencies);
        }
        String[] replaced = split(media.getReplacedPackages(true));
        if (replaced.length > 0) {
            archive.setObsoletes(replaced);
        }
        return archive;
    }

    private static String[] split(String list) {
        return list == null ? new String[0] : Arrays.stream(list.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    /**
     * The absolute installation directory without a trailing slash, e.g. "/opt/app"; empty for
     * the root directory.
     */
    @Override
    protected String getInstallDirectory() {
        String installDir = super.getInstallDirectory();
        // A relative directory such as "opt/app" becomes "/opt/app"; an empty one stays empty.
        return installDir.isEmpty() || installDir.startsWith("/") ? installDir : "/" + installDir;
    }

    @Override
    public String getArchivePath(String path) {
        // With "/opt/app" the path from the superclass is placed below it after a "/"; with the
        // root directory the result is that path with a single leading "/".
        return getInstallDirectory() + "/" + super.getArchivePath(path);
    }

    @Override
    protected CompilerTask createCompilerTask() {
        return new UnixCompilerTask(this);
    }

    @Override
    protected void addResources() {
        // The launcher scripts are part of the distribution tree; no platform files are added.
    }

    @Override
    protected String getBaseName() {
        return getMediaFileName() + ".rpm";
    }

    @NotNull
    @Override
    public String getInstallerType() {
        // The installer type is the package architecture of the media settings.
        return getRpmConfig().getArch(true);
    }
}
