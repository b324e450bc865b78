/*
 * Has two entry points. The static create resolves a JDK through the JDK cache at build time and
 * reports through a JdkLocator, while the public createBundle works on a given Java home and
 * reports into a panel. Both go through the private createBundle, which builds the runtime image
 * in a temporary directory, can replace JARs by pack200 files and then writes the archive. Packing
 * fills progress from 0 to 50 and writing from 50 to 100. The bundler also serves as the JDK
 * cache's progress listener when jlink has to be fetched.
 */
package com.install4j.jdk;

import com.welneria.internal.gui.ProgressPanel;
import com.install4j.Install4JApplication;
import com.install4j.JavaInstallation;
import com.install4j.api.context.ProgressInterface;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.api.context.UserCanceledException;
import com.install4j.config.jre.JreModules;
import com.install4j.launcher2.ProjectNode;
import com.install4j.log.compile.BundleException;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Creates a JRE bundle (a .tar.gz archive of the runtime image, extracted into the "jre" directory of
 * an installation) from a Java home on this machine
 * and reports its progress into a progress panel. A Java home with a jmods directory is linked with
 * jlink to the selected modules; any other Java home is bundled as it is.
 */
public class JreBundler implements JdkBundleWizardState {
    private static final String BUNDLE_ROOT = "";
    private static final String BUNDLE_SUFFIX = ".tar.gz";

    /**
     * Receives every progress call of this class, including those made by the JDK cache during a
     * jlink lookup.
     */
    private final ProgressInterface progressPanel;

    public JreBundler(@NotNull ProgressPanel progressPanel) {
        this.progressPanel = progressPanel;
    }

    /**
     * Used by create so that bundling progress reaches the build log through the locator rather
     * than a panel.
     */
    private JreBundler(@NotNull ProgressInterface progress) {
        this.progressPanel = progress;
    }

    /**
     * Creates the generated JRE bundle of a media file at build time: the JDK of the configured
     * provider and release for the media file's platform comes from the JDK cache (downloaded if
     * needed) and is linked to the configured modules or copied, then written as a .tar.gz into
     * the generated bundles of the cache. An existing bundle for the same JDK and modules is
     * reused unless force is set. Without providerEnabled, a "/latest" release resolves through
     * the mapping recorded in the cache instead of asking the provider.
     */
    @NotNull
    public static JavaInstallation create(@NotNull AbstractInstallerCompiler compiler, boolean force, boolean providerEnabled) throws BundleException {
        JreBundleConfig bundleConfig = compiler.getOwner().getJreBundleConfig();
        // The media file's own release wins only when its config overrides it; otherwise the
        // project-wide JRE bundle settings name the provider and release.
        JdkBundleSource source = bundleConfig.getOverrideJdkRelease() ? bundleConfig : compiler.getConfig().getGeneralConfig().getJreBundles();
        // A missing or empty platform falls back to the one of the JVM running the build.
        String platform = bundleConfig.getPlatform(true);
        if (platform == null || platform.isEmpty()) {
            platform = JdkBundleUtil.currentPlatform();
        }
        JdkLocator locator = new JdkLocator(compiler.getLogger(), compiler.getConfigContext());
        JdkLocation location = JdkCache.instance.resolveJdkForPlatform(source, locator, platform, !providerEnabled);
        if (location == null) {
            throw new BundleException(JdkMessages.message("jre.bundler.noJdk", "No JDK with the jlink tool is available."));
        }
        File jdkFile = location.getJdkFile();
        File jdkDir = jdkFile.getParentFile();
        // Taken from the release file next to the cached archive, for example "17.0.9", or
        // "1.8.0_392" for Java 8.
        String version = JdkBundleUtil.readJavaVersion(jdkFile);
        List<ProjectNode> modules = ModuleInfoReader.getDefaultModules(bundleConfig, compiler.getConfig());

        File javaHome = jdkDir;
        // Only a cache directory with jmods can be linked; for any other JDK, the Java home is the
        // already extracted tree.
        if (!new File(jdkDir, "jmods").isDirectory()) {
            // JDKs without jmods and Java 8 JREs are extracted in the cache and bundled as they are
            File extracted = new File(jdkDir, version.startsWith("1.") ? "extractedJre" : "extracted");
            if (!extracted.isDirectory()) {
                throw new BundleException(JdkMessages.message("jre.bundler.notExtracted", "The JDK in {0,comment:directory} has neither jmods nor extracted files.", jdkDir.getPath()));
            }
            javaHome = extracted;
        }

        // The directory name is a hash of the resolved source, the platform and the module
        // selection, so changing any of them yields a new bundle location.
        File outputDir = new File(Install4JApplication.getInstance().getCachedJresDir(), "generated/" + bundleKey(location.getSourceConfig(), platform, modules));
        File bundleFile = new File(outputDir, platform + "-" + version + BUNDLE_SUFFIX);
        // Reuse relies only on the file name, platform-version.tar.gz, inside the keyed directory.
        if (!force && bundleFile.isFile()) {
            return new JavaInstallation(bundleFile, bundleFile.getName(), version);
        }
        try {
            // Passes the target platform, no bundle ID and no packing, so the file name matches
            // the one checked for reuse above.
            File created = new JreBundler(locator).createBundle(javaHome, modules, location.getSourceConfig(), outputDir, null, version, false, platform);
            return new JavaInstallation(created, created.getName(), version);
        } catch (BundleException e) {
            throw e;
        } catch (Exception e) {
            throw new BundleException(e);
        }
    }

    private static String bundleKey(JdkBundleSource source, String platform, List<ProjectNode> modules) {
        // Only ModuleSpec nodes add their keys, one per line, after the cache key of source and
        // platform; other node kinds do not change the hash.
        StringBuilder key = new StringBuilder(CacheKeys.keyFor(source, platform));
        for (ProjectNode module : modules) {
            if (module instanceof JreModules.ModuleSpec spec) {
                key.append('\n').append(spec.getKey());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.toString().getBytes(StandardCharsets.UTF_8));
            // Uses the first 8 bytes of the SHA-256 digest, giving a 16-character lowercase hex
            // name.
            return HexFormat.of().formatHex(digest, 0, 8);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the bundle into outputDir as os-arch-version[_id].tar.gz and returns that file. The
     * version is read from the Java home unless javaVersion is given.
     */
    @NotNull
    public File createBundle(@NotNull File javaHome, @NotNull List<ProjectNode> modules, @NotNull JdkBundleSource jdkSource,
                             @NotNull File outputDir, @Nullable String bundleId, @Nullable String javaVersion, boolean packJars) throws Exception {
        return createBundle(javaHome, modules, jdkSource, outputDir, bundleId, javaVersion, packJars, JdkBundleUtil.currentPlatform());
    }

    @NotNull
    private File createBundle(@NotNull File javaHome, @NotNull List<ProjectNode> modules, @NotNull JdkBundleSource jdkSource,
                              @NotNull File outputDir, @Nullable String bundleId, @Nullable String javaVersion, boolean packJars, @NotNull String platform) throws Exception {
        // An empty javaVersion counts as not given; a Java home without JAVA_VERSION in its
        // release file stops the run.
        String version = javaVersion != null && !javaVersion.isEmpty() ? javaVersion : JdkBundleUtil.getVersion(javaHome);
        if (version == null || version.isEmpty()) {
            throw new BundleException(JdkMessages.message("jre.bundler.noVersion", "The Java version of {0,comment:Java home} could not be determined.", javaHome.getPath()));
        }
        // For example, "linux-amd64", "17.0.9" and bundle ID "abc" give
        // linux-amd64-17.0.9_abc.tar.gz.
        String fileName = platform + "-" + version + (bundleId != null && !bundleId.isEmpty() ? "_" + bundleId : "") + BUNDLE_SUFFIX;
        File bundleFile = new File(outputDir, fileName);

        // Holds the linked image and the packed copy; it is removed in the finally block whether
        // the run succeeds, fails or is cancelled.
        Path tempDir = Files.createTempDirectory("jrebundle");
        try {
            File imageDir;
            File jmodsDir = new File(javaHome, "jmods");
            if (jmodsDir.isDirectory()) {
                imageDir = new File(tempDir.toFile(), "image");
                link(javaHome, jmodsDir, modules, jdkSource, imageDir);
            } else {
                // Without jmods, the Java home is archived in place, so it must already be a
                // runtime image.
                imageDir = javaHome;
            }
            checkCancelled();
            // Packing works on a copy because it deletes JAR files, which must not happen inside
            // the Java home or a cached image.
            if (packJars) {
                File copyDir = new File(tempDir.toFile(), "packed");
                copy(imageDir, copyDir);
                packJarFiles(javaHome, copyDir);
                imageDir = copyDir;
            }
            checkCancelled();
            writeArchive(imageDir, bundleFile);
        } finally {
            delete(tempDir);
        }
        // Set explicitly because writeArchive skips the root path and so stops just short of 100.
        setPercentCompleted(100);
        return bundleFile;
    }

    private void link(File javaHome, File jmodsDir, List<ProjectNode> modules, JdkBundleSource jdkSource, File imageDir) throws Exception {
        setStatusMessage(JdkMessages.message("jre.bundler.linking", "Linking modules"));
        setIndeterminateProgress(true);
        // The Java home's jmods come first on the module path; extra jmod files and directories
        // are appended in node order.
        List<String> modulePath = new ArrayList<>();
        modulePath.add(jmodsDir.getPath());
        // Linked sets keep the first-seen order for the jlink arguments and drop duplicate module
        // names.
        Set<String> addModules = new LinkedHashSet<>();
        Set<String> excludedModules = new LinkedHashSet<>();
        for (ProjectNode node : modules) {
            // Each node kind adds modules differently: single modules go to the include or exclude
            // set, default modules add every name of the Java home, and jmod files or directories
            // extend the module path and add their module names.
            if (node instanceof JreModules.JreModule module) {
                (module.isExclude() ? excludedModules : addModules).add(module.getName(true));
            } else if (node instanceof JreModules.DefaultModules) {
                addModules.addAll(JdkBundleUtil.readModuleNames(javaHome));
            } else if (node instanceof JreModules.JmodModule jmod) {
                File jmodFile = new File(jmod.getPath("."));
                modulePath.add(jmodFile.getPath());
                // The module name is the file name without its .jmod suffix, so "foo.jmod" adds
                // module "foo".
                addModules.add(jmodFile.getName().replaceFirst("\\.jmod$", ""));
            } else if (node instanceof JreModules.JmodDirectoryModule jmodDirectory) {
                File dir = new File(jmodDirectory.getPath("."));
                modulePath.add(dir.getPath());
                File[] jmodFiles = dir.listFiles((d, name) -> name.endsWith(".jmod"));
                if (jmodFiles != null) {
                    for (File jmodFile : jmodFiles) {
                        addModules.add(jmodFile.getName().replaceFirst("\\.jmod$", ""));
                    }
                }
            }
        }
        // Exclusions are applied after all nodes are read, so an excluded module is dropped even
        // when default modules or a jmod added it.
        addModules.removeAll(excludedModules);
        // With nothing left to add, jlink gets every module found on the module path.
        if (addModules.isEmpty()) {
            addModules.add("ALL-MODULE-PATH");
        }

        List<String> command = new ArrayList<>();
        command.add(findJlink(javaHome, jdkSource).getPath());
        command.add("--module-path");
        command.add(String.join(File.pathSeparator, modulePath));
        command.add("--add-modules");
        command.add(String.join(",", addModules));
        command.add("--no-header-files");
        command.add("--no-man-pages");
        command.add("--output");
        command.add(imageDir.getPath());
        // Output and errors are merged and read fully before waiting, so jlink cannot stall on a
        // full pipe and its messages end up in the exception.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new BundleException(JdkMessages.message("jre.bundler.jlinkFailed", "jlink failed:\n{0,comment:tool output}", output.trim()));
        }
        setIndeterminateProgress(false);
    }

    /**
     * The jlink of the selected Java home, or else that of the project's JDK, which is downloaded
     * when it is not cached.
     */
    private File findJlink(File javaHome, JdkBundleSource jdkSource) throws BundleException {
        // Looks in bin, or in Contents/Home/bin for a macOS bundle.
        File jlink = JdkBundleUtil.findTool("jlink", javaHome);
        if (jlink.isFile()) {
            return jlink;
        }
        // jlink links the jmods of another platform as long as it has the same Java version
        File hostJlink = JdkBundleUtil.findTool("jlink", new File(System.getProperty("java.home")));
        // The Java home's version is cut at its first '.', '+' or '-', so "21.0.2+13" becomes "21"
        // and is compared with the feature version of the running JVM.
        if (hostJlink.isFile() && String.valueOf(Runtime.version().feature()).equals(JdkBundleUtil.getVersion(javaHome).replaceFirst("[.+-].*$", ""))) {
            return hostJlink;
        }
        // This bundler is passed as the progress listener, so the download of the project's JDK
        // shows in the same panel.
        JdkLocation location = JdkCache.instance.resolveJdkDownload(jdkSource, this, false);
        if (location == null) {
            throw new BundleException(JdkMessages.message("jre.bundler.noJdk", "No JDK with the jlink tool is available."));
        }
        jlink = JdkBundleUtil.findTool("jlink", location.getJdkFile());
        if (!jlink.isFile()) {
            throw new BundleException(JdkMessages.message("jre.bundler.noJlink", "The JDK in {0,comment:directory} has no jlink tool.", location.getJdkFile().getPath()));
        }
        return jlink;
    }

    /**
     * Replaces each JAR file but those of the shared classes archive by its pack200 form.
     */
    private void packJarFiles(File javaHome, File dir) throws IOException, BundleException, UserCanceledException {
        // A Java home without pack200 leaves the JAR files unchanged and reports nothing.
        File pack200 = JdkBundleUtil.findTool("pack200", javaHome);
        if (!pack200.isFile()) {
            return;
        }
        setStatusMessage(JdkMessages.message("jre.bundler.packing", "Packing JAR files"));
        List<Path> jarFiles;
        try (Stream<Path> paths = Files.walk(dir.toPath())) {
            jarFiles = paths.filter(p -> p.getFileName().toString().endsWith(".jar")).toList();
        }
        int count = 0;
        for (Path jarFile : jarFiles) {
            checkCancelled();
            setDetailMessage(jarFile.getFileName().toString());
            // The packed file sits next to the JAR with ".pack" appended, for example rt.jar.pack.
            File packed = new File(jarFile.toString() + ".pack");
            JdkBundleUtil.pack(jarFile.toFile(), packed, pack200, List.of("--no-gzip"));
            Files.delete(jarFile);
            // Fills the first half of the progress range; with 4 JARs it goes 12, 25, 37, 50.
            setPercentCompleted(++count * 50 / jarFiles.size());
        }
    }

    private void writeArchive(File imageDir, File bundleFile) throws IOException, UserCanceledException {
        setStatusMessage(JdkMessages.message("jre.bundler.writing", "Writing {0,comment:file name}", bundleFile.getName()));
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(imageDir.toPath())) {
            // Sorting puts each directory before its contents, because a parent path sorts before
            // every path below it, and makes the entry order the same on each run.
            paths = walk.sorted().toList();
        }
        // Creates the output directory here, since the reuse path in create may have found it
        // missing.
        Files.createDirectories(bundleFile.getAbsoluteFile().getParentFile().toPath());
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(bundleFile.toPath()));
             TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(out))) {
            // POSIX modes allow entry names over 100 characters and file sizes beyond the limits
            // of the classic tar header.
            tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            tar.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
            int count = 0;
            for (Path path : paths) {
                checkCancelled();
                String relative = imageDir.toPath().relativize(path).toString().replace(File.separatorChar, '/');
                // The image directory itself relativizes to an empty path and gets no entry.
                if (relative.isEmpty()) {
                    continue;
                }
                boolean directory = Files.isDirectory(path);
                TarArchiveEntry entry = new TarArchiveEntry(BUNDLE_ROOT + relative + (directory ? "/" : ""));
                if (directory) {
                    // The type bits of the default directory mode are kept and the permission bits
                    // are replaced by 0755.
                    entry.setMode(0755 | TarArchiveEntry.DEFAULT_DIR_MODE & ~0777);
                    tar.putArchiveEntry(entry);
                } else {
                    entry.setSize(Files.size(path));
                    // Files keep the type bits of the default file mode and get 0755 if executable
                    // here, otherwise 0644.
                    entry.setMode(TarArchiveEntry.DEFAULT_FILE_MODE & ~0777 | (Files.isExecutable(path) ? 0755 : 0644));
                    tar.putArchiveEntry(entry);
                    Files.copy(path, tar);
                }
                tar.closeArchiveEntry();
                // Fills 50 to 100; with 200 walked paths, entry 100 sets 75, and because the root
                // is skipped the loop ends at 99.
                setPercentCompleted(50 + ++count * 50 / paths.size());
            }
        } catch (IOException | RuntimeException | UserCanceledException e) {
            Files.deleteIfExists(bundleFile.toPath());
            throw e;
        }
    }

    private static void copy(File sourceDir, File targetDir) throws IOException {
        Path source = sourceDir.toPath();
        try (Stream<Path> walk = Files.walk(source)) {
            // The walk yields each directory before its contents, so target directories exist
            // before files are copied into them.
            for (Path path : walk.toList()) {
                Path target = targetDir.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
    }

    private static void delete(Path dir) throws IOException {
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse order deletes children before their parent directory, which must be empty to
            // be removed.
            for (Path path : walk.sorted(Comparator.reverseOrder()).toList()) {
                Files.deleteIfExists(path);
            }
        }
    }

    /**
     * These progress methods forward each call unchanged to the wrapped panel or progress
     * interface.
     */
    @Override
    public void setStatusMessage(String message) {
        progressPanel.setStatusMessage(message);
    }

    @Override
    public void setDetailMessage(String message) {
        progressPanel.setDetailMessage(message);
    }

    @Override
    public void setPercentCompleted(int percent) {
        progressPanel.setPercentCompleted(percent);
    }

    @Override
    public int getPercentCompleted() {
        return progressPanel.getPercentCompleted();
    }

    @Override
    public int getSecondaryPercentCompleted() {
        return progressPanel.getSecondaryPercentCompleted();
    }

    @Override
    public void setSecondaryPercentCompleted(int percent) {
        progressPanel.setSecondaryPercentCompleted(percent);
    }

    @Override
    public void setIndeterminateProgress(boolean indeterminateProgress) {
        progressPanel.setIndeterminateProgress(indeterminateProgress);
    }

    @Override
    public void showFailure(String message) {
        progressPanel.showFailure(message);
    }

    @Override
    public boolean isCancelled() {
        return progressPanel.isCancelled();
    }
}
