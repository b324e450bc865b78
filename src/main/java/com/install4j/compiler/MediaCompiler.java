/*
 * Runs a whole media build: it checks code signing, creates a temporary directory, turns each
 * selected media set into a finished media file, notarizes macOS outputs when configured, and
 * writes checksum lists, a media file listing and an update descriptor into each media output
 * directory. reset() runs the build and calls createMediaTask once per media set in project order;
 * each call runs that set's compiler up to the point where only compression remains and wraps the
 * rest in a CompressionTask. Tasks run inline on one thread, or on a fixed pool when more threads
 * fit, and each finished task records its file in the shared MediaFileWriter that writeOutputFiles
 * later reads. Settings come from getVariable, which reads a compiler variable with the extension
 * prefix and falls back to a prefixed system property. Signing key stores are created lazily per
 * platform, unlocked with prompted or supplied passwords, cached in the keyStores map and disposed
 * when reset ends.
 */
package com.install4j.compiler;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.io.ChecksumUtil;
import com.welneria.internal.io.PathUtil;
import com.welneria.internal.io.progress.DigestKey;
import com.welneria.internal.util.ProgressMapper;
import com.welneria.internal.util.VersionUtil;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.unix.UnixFileSystem;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.ArchiveCanceledException;
import com.install4j.compiler.bundle.CompressionCache;
import com.install4j.compiler.bundle.CompressionContext;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.bundle.Lzma2Compressor;
import com.install4j.compiler.bundle.MediaFileInfo;
import com.install4j.compiler.bundle.MediaFileWriter;
import com.install4j.compiler.bundle.Pack200Packer;
import com.install4j.compiler.bundle.SigningPlatform;
import com.install4j.compiler.macos.BuildContext;
import com.install4j.compiler.macos.MacBundler;
import com.install4j.compiler.macos.MacosInstallerCompiler;
import com.install4j.compiler.script.ScriptClassCompiler;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.BuildConfig;
import com.install4j.config.VariableNames;
import com.install4j.config.Install4JConfig;
import com.install4j.config.InstallerGui;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.jdk.JdkConfig;
import com.install4j.config.jre.CertificateSource;
import com.install4j.config.jre.CodeSigningConfig;
import com.install4j.config.jre.LicenseKeyInput;
import com.install4j.config.jre.DigestSigningExecutableConfig;
import com.install4j.config.jre.KeySource;
import com.install4j.config.jre.MergedProject;
import com.install4j.config.jre.SigningKeySource;
import com.install4j.config.jrebundle.JreBundleSource;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.Config;
import com.install4j.config.media.MacosMediaBase;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.config.i.Variable;
import com.install4j.c.e.dialogs.TextFieldBuilder;
import com.install4j.c.e.d.jdkselect.JreBundleStep;
import com.install4j.jdk.JdkLocator;
import com.install4j.launcher.LogLevel;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.LogMessage;
import com.install4j.launcher.BuildLogger;
import com.install4j.launcher.Messages2;
import com.install4j.log.compile.AbstractCompiler;
import com.install4j.log.compile.BundleException;
import com.install4j.log.compile.BundleLocator;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ResolveException;
import com.install4j.launcher2.VariableResolver;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.runtime.installer.MediaPlatformType;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;
import com.install4j.runtime.installer.helper.console.ConsoleImpl;
import com.install4j.signing.CertificateFileException;
import com.install4j.signing.SigningKey;
import com.install4j.signing.Pkcs12Signer;
import com.install4j.signing.SigningException;
import com.install4j.signing.mac.AppleCredentials;
import com.install4j.signing.mac.MacDigestSigner;
import com.install4j.signing.mac.MacPkcs11Signer;
import com.install4j.signing.mac.MacPkcs12Signer;
import com.install4j.signing.mac.MacSigningIdentity;
import com.install4j.signing.mac.MacSigner;
import com.install4j.signing.mac.IdentityType;
import com.install4j.signing.mac.Notarizer;
import com.install4j.signing.pkcs11.Pkcs11Factory;
import com.install4j.signing.pkcs11.Pkcs11Signer;
import com.install4j.signing.KeyStoreLocation;
import com.install4j.codesign.NullDigestSigner;
import com.install4j.codesign.ExternalDigestSigner;
import com.install4j.codesign.WindowsKeystore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import kotlin.Pair;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MediaCompiler extends AbstractCompiler implements ArchiveSink.CancelCheck, LogMessage.Tagger {
    /**
     * Prefix for system properties that stand in for compiler variables; getVariable("md5sums",
     * ...) falls back to the system property with this prefix and "md5sums" appended.
     */
    private static final String PROPERTY_PREFIX = "install4j.";
    public static final String OUTPUT_FILE_NAME = "output.txt";

    /**
     * Number of threads used to compress media files. By default, this is the number of processors.
     */
    public static final String COMPRESSOR_THREADS_PROPERTY = "compressorThreads";

    /**
     * Apple ID for notarization.
     */
    public static final String APPLE_ID_PROPERTY = "appleId";

    /**
     * Legacy notarization only. To avoid being asked for a password at build time, provide a password for the provided Apple ID for notarization.
     */
    public static final String APPLE_ID_PASSWORD_PROPERTY = PROPERTY_PREFIX + "appleIdPassword";

    /**
     * Build start in milliseconds, taken when the compiler is constructed; getEffectiveStartTime
     * hands it out unless modification times are to be kept.
     */
    private long startTime = new Date().getTime();
    private Install4JConfig projectConfig;
    private BuildSettings buildOptions;
    private List<Config> mediaFiles;
    /**
     * Every directory returned by prepareOutputDirectory outside dry runs; as a set, it gets
     * exactly one copy of each checksum list, output listing and update descriptor even when
     * several media files share a directory.
     */
    private Set<File> outputDirectories = new HashSet<>();
    private Pack200Packer pack200Packer;
    /**
     * Signing key per platform, supplied by the caller and changed in place: findKeyStore removes
     * entries that no longer match the configuration, createSigningKeyStore puts new ones, and
     * reset disposes every value at the end.
     */
    private Map<SigningPlatform, SigningKey> keyStores;
    /**
     * Platforms whose cached key store has already been checked against the current configuration
     * in this build; findKeyStore skips the check for these.
     */
    private EnumSet<SigningPlatform> usedKeyStoreTypes = EnumSet.noneOf(SigningPlatform.class);
    /**
     * Shared by all compression tasks, which may run on pool threads; CompressionTask also uses it
     * as the lock around resetting the logger's compressing flag.
     */
    private final MediaFileWriter mediaFileWriter = new MediaFileWriter();
    /**
     * Passed to buildMedia for every media file, so all media files of one build see the names
     * already taken by the others.
     */
    private Set<String> usedFileNames = new HashSet<>();
    /**
     * Default for isModularRuntime, set at the start of reset from whether the project needs a
     * recompile.
     */
    private boolean useModularRuntime;
    private File buildUuidFile;
    /**
     * Notarization credentials found by validateSigning; reset replaces them when a password is
     * rejected and the user enters a new one.
     */
    private AppleCredentials appleCredentials;

    /**
     * A null mediaFiles list means every media set of the project is built; an empty list means
     * none is, which reset reports as a warning.
     */
    public MediaCompiler(Install4JConfig projectConfig, BuildLogger logger, BuildSettings buildOptions, List<Config> mediaFiles, Map<SigningPlatform, SigningKey> keyStores) {
        super(logger, Install4JApplication.getInstance(), projectConfig);
        this.projectConfig = projectConfig;
        this.buildOptions = buildOptions;
        this.mediaFiles = mediaFiles;
        this.keyStores = keyStores;
    }

    /**
     * True as soon as any search sequence entry is a directory entry; an empty search sequence
     * yields false.
     */
    public boolean hasJreBundle() {
        return !projectConfig.getGeneralConfig().getSearchSequence()
                .getEntries()
                .stream()
                .noneMatch(f -> f instanceof SearchSequence.Directory);
    }

    /**
     * Hides a log message when its tag is set as a compiler variable: tag "lzmaDisabled" is
     * suppressed when sys.ext.suppress.lzmaDisabled resolves to "true". A null tag is never
     * suppressed and triggers no lookup.
     */
    @Override
    public boolean matches(String tag) {
        return tag != null && getBooleanVariable(suppressionKey(tag), false);
    }

    @NotNull
    public String suppressionKey(String tag) {
        return "suppress." + tag;
    }

    /**
     * Builds the hint appended to a warning that tells which compiler variable would suppress it;
     * the shown name carries the extension prefix, as in sys.ext.suppress.lzmaDisabled.
     */
    @Override
    public String decorate(String tag) {
        String suppressionKey = suppressionKey(tag);
        final String extensionKey = getExtensionKey(suppressionKey);
        return CompilerMessages.message("suppression.defineVariable.message", "Define the compiler variable {0,comment:compiler variable name}=true to suppress this warning.", linkVariable(extensionKey, extensionKey));
    }

    /**
     * In GUI mode the name is wrapped in colored log markup that carries "$VARIABLE:<name>#true";
     * on the console only the plain display text is printed.
     */
    private String linkVariable(String displayTxt, String variableTxt) {
        if (Install4JApplication.getInstance().isGuiMode()) {
            return LogMarkup.coloredWith("$VARIABLE:" + variableTxt + "#true", displayTxt);
        } else {
            return displayTxt;
        }
    }

    public BuildSettings getBuildOptions() {
        return buildOptions;
    }

    /**
     * Zero when the project keeps modification times, otherwise the build start, so callers get
     * one fixed timestamp for the whole build.
     */
    public long getEffectiveStartTime() {
        return projectConfig.getFileSettings().isKeepModificationTimes() ? 0 : startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public void reset() throws BundleException, InterruptedException {
        super.reset();
        useModularRuntime = projectConfig.needsRecompile();
        Collection<Config> projectMediaFiles = projectConfig.getMediaSets().getItems();
        try {
            // Keep-alive PKCS#11 sessions are on unless p11KeepAlive is "false"; the second flag,
            // also on by default, asks for one login per session.
            if (getBooleanVariable("p11KeepAlive", true)) {
                Pkcs11Factory.configureSession(true, getBooleanVariable("p11LoginOncePerSession", true));
            }

            validateSigning(projectMediaFiles);

            try {
                checkJavaVersion();
                warnDuplicateApplicationIds();
                // Starts at 1 and grows once per compiled media set, including launcher-only runs
                // that return no task; it names the temporary subdirectories set1, set2 and so on.
                int totalFileNum = 1;
                createTempDirectory();
                checkCanceled();

                int compressedNum = 0;
                float mediaProgress = 0f;
                // Each media file gets an equal share of the overall progress bar; with four media
                // files to build each gets 0.25. Math.max keeps the divisor at least 1 when no
                // media file is selected.
                float mediaFactor = 1f / Math.max(1, mediaFiles == null ? projectMediaFiles.size() : mediaFiles.size());
                if (mediaFiles != null && mediaFiles.isEmpty()) {
                    logger.warning(CompilerMessages.message("noMediaFilesSelected.warning", "Nothing to do, no media files have been selected for building."), "noMediaFilesSelected");
                }

                JdkLocator jdkLocator = new JdkLocator(logger, this);
                JdkConfig expectedJdk = projectConfig.getGeneralConfig().resolveJdk(jdkLocator, logger);
                // One packer is shared by all media files; the segmentLimit variable is inverted,
                // so setting it to "false" passes true here.
                pack200Packer = new Pack200Packer(this, !getBooleanVariable("segmentLimit", true), expectedJdk, tempDir);

                CompressionContext compressionContext = new CompressionContext(logger, buildOptions.isVerbose());
                // Compression is counted only when it is not disabled for this run, the build is
                // not a test installer, and the project uses LZMA.
                boolean compress = !buildOptions.isCompressionDisabled() && buildOptions.getMode() != BuildMode.TEST_INSTALLER && projectConfig.getGeneralConfig().isLzmaCompression();
                List<Config> compileConfigs = new ArrayList<>();
                for (final Config mediaFile : projectMediaFiles) {
                    checkCanceled();

                    if (mediaFiles == null || mediaFiles.contains(mediaFile)) {
                        boolean skip = false;
                        // Media types that need the multi-platform edition are logged and left out
                        // when the license does not allow them, rather than failing the build.
                        if (mediaFile.requiresMultiPlatform() && !((LicenseKeyInput) ConfigDefaults.getInstance().getLicense()).isLicensed()) {
                            logger.info(CompilerMessages.message("media.multiPlatformOnly.info",
                                    "Skipping media file ''{0,comment:media file name}'', this type is only supported in the Multi-Platform Edition of install4j.",
                                    LogMarkup.success(mediaFile.getName(true))));
                            skip = true;
                        }
                        if (!skip) {
                            compileConfigs.add(mediaFile);
                            // Only macOS media sets count here; this first count feeds the thread
                            // estimate just below, before any compiler exists.
                            if (compress && mediaFile instanceof MacosMediaBase) {
                                compressedNum++;
                            }
                        }
                    }
                }

                // Passing false keeps this first estimate silent; only the final count below may
                // log the heap size hint.
                final int compressorThreadCount = getCompressorThreadCount(compileConfigs.size(), compressedNum, false);
                // With a single thread each task is executed inline in the loop below and its
                // result stored at once; the compression context is then switched off.
                final boolean createArchivesIndividually = compressorThreadCount > 1;
                if (!createArchivesIndividually) {
                    compressionContext.setCompressionEnabled(false);
                }

                // Keyed by object identity, so two compilers that compare equal still keep
                // separate output files.
                Map<AbstractInstallerCompiler, File> baseToOutputFile = new IdentityHashMap<>();

                // the estimate above is replaced by the count of compressed tasks below
                compressedNum = 0;
                List<CompressionTask> nonMacosCompressionTasks = new ArrayList<>();
                for (final Config compileConfig : compileConfigs) {
                    AbstractInstallerCompiler mediaFile = compileConfig.createCompiler(this);

                    // The post-increment hands out consecutive slices: with three media files the
                    // ranges are 0 to 1/3, 1/3 to 2/3 and 2/3 to 1.
                    mediaFile.setBuildLogger(compressionContext.progressRange(mediaProgress, mediaProgress += mediaFactor));
                    // Binds this compiler as the current one while its task is built, so code that
                    // asks for the current compiler, such as the signing logger supplier, reaches
                    // this media file's logger; closing the resource unbinds it.
                    try (AutoCloseable ignored = AbstractInstallerCompiler.bindCompiler(mediaFile)) {
                        CompressionTask compressionTask = createMediaTask(totalFileNum, mediaFile);
                        if (compressionTask != null) {
                            // Counts tasks whose callable reports real compression; this exact
                            // count replaces the macOS-only estimate for the final thread limit.
                            if (compress && compressionTask.isCompressed()) {
                                compressedNum++;
                            }
                            if (createArchivesIndividually) {
                                nonMacosCompressionTasks.add(compressionTask);
                            } else {
                                baseToOutputFile.put(mediaFile, compressionTask.execute().getSecond());
                            }
                        }
                    }
                    totalFileNum++;
                }
                // Recomputed with the real number of compressed tasks, and with true so a heap
                // size hint is logged when memory caps the threads.
                int finalCompressorThreadCount = getCompressorThreadCount(compileConfigs.size(), compressedNum, true);

                // Runs the tasks collected for parallel execution; when tasks were executed inline
                // the list is empty and nothing happens here.
                compressMediaFiles(nonMacosCompressionTasks, baseToOutputFile, compress, finalCompressorThreadCount);

                if (!buildOptions.isSigningDisabled() && projectConfig.getGeneralConfig().getCodeSigning().isMacEnabled()) {
                    // Only outputs whose compiler is a BuildContext that asks for notarization are
                    // sent; each pair keeps the compiler with the file it produced.
                    List<Pair<BuildContext, File>> notarizationFiles = baseToOutputFile.entrySet()
                            .stream()
                            .filter(e -> (e.getKey() instanceof BuildContext) && ((BuildContext) e.getKey()).isNotarize())
                            .map(e -> new Pair<>((BuildContext) e.getKey(), e.getValue()))
                            .toList();
                    if (!notarizationFiles.isEmpty()) {
                        if (appleCredentials != null) {
                            logger.info("");
                            // A null notarizer means notarization cannot run on this host; the
                            // warning names legacy Apple ID notarization on non-macOS hosts.
                            Notarizer notarizer = Notarizer.create(this, logger, appleCredentials);
                            if (notarizer == null) {
                                logger.warning(CompilerMessages.message("notarization.appleId.macosOnly.warning", "Legacy notarization with Apple ID can only be performed on macOS."), "notarizationOnlyOnMacos");
                                printNotarizationInfo();
                            } else {
                                for (Pair<BuildContext, File> notarizationFile : notarizationFiles) {
                                    boolean success = false;
                                    // Repeats one file until it succeeds. A rejected Apple ID
                                    // password in GUI mode brings a new password dialog showing
                                    // the error; cancelling it aborts the build, and any other
                                    // credential failure ends the build with the message.
                                    while (!success) {
                                        try {
                                            notarizer.notarize(notarizationFile.getFirst(), notarizationFile.getSecond());
                                            success = true;
                                        } catch (CertificateFileException e) {
                                            if (context.isGuiMode() && appleCredentials.getAuthType() == AppleCredentials.AuthType.PASSWORD) {
                                                appleCredentials = createAppleCredentials(e.getMessage());
                                                if (appleCredentials == null) {
                                                    throw new ArchiveCanceledException();
                                                }
                                                notarizer.setCredentials(appleCredentials);
                                            } else {
                                                throw new BundleException(e.getMessage());
                                            }
                                        }
                                    }
                                }

                                // Errors the notarizer collected without throwing are checked only
                                // once all files have been sent, so one failure does not stop the
                                // others.
                                String finalMessage = notarizer.getErrorMessage();
                                if (finalMessage != null) {
                                    throw new BundleException(finalMessage);
                                }
                                // Checksums recorded before notarization are recomputed from each
                                // notarized file as it now is, with its current length, so the
                                // lists written later match the files on disk.
                                if (projectConfig.getGeneralConfig().isCreateChecksums()) {
                                    logger.verbose(CompilerMessages.message("checksums.updating.verbose", "Updating checksums"));
                                    for (Pair<BuildContext, File> notarizationFile : notarizationFiles) {
                                        File file = notarizationFile.getSecond();
                                        mediaFileWriter.updateContent(file.getName(), ChecksumUtil.calculate(file, isMd5SumsEnabled(), isSha256SumsEnabled()), file.length());
                                    }
                                }
                                logger.info("");
                            }
                        } else {
                            printNotarizationInfo();
                        }
                    }
                }
            } catch (UserCanceledException e) {
                throw new InterruptedException(e.getMessage());
            } catch (BundleException | InterruptedException | ArchiveCanceledException e) {
                throw e;
            } catch (Throwable t) {
                throw new BundleException(t);
            } finally {
                projectConfig.getVariables().applyTo(null);
                ScriptClassCompiler.getInstance().setClassLoader(null);
            }

            // Runs only after every media file finished and after the variables were cleared in
            // the finally block above.
            writeOutputFiles();
        } catch (CertificateFileException | SigningException | CertificateException e) {
            throw new BundleException(e);
        } finally {
            Pkcs11Factory.configureSession(false, false);

            for (SigningKey keyStore : keyStores.values()) {
                closeKeyStore(keyStore);
            }
            CompressionCache.Buffers.release();
            // writeOutputFiles has usually removed the directory already, so this second cleanup
            // runs only when the build stopped early.
            if (tempDir != null && tempDir.isDirectory() && !buildOptions.isKeepTempFiles()) {
                logger.updateProgress(Messages2.messageRef("compiler.progress.cleaningUp.message"), 1f);
                deleteTempDir();
            }
        }
    }

    /**
     * Used when notarization cannot run: no credentials were set up, or legacy Apple ID
     * notarization was requested on a host that cannot do it.
     */
    private void printNotarizationInfo() {
        // macOS requires notarization before publishing
        logger.info("");
        logger.info(LogMarkup.success(CompilerMessages.message("notarization.important.label", "Important:"))
                + " " + CompilerMessages.message("notarization.required.info", "macOS media sets have to be notarized before distribution."));
        String helpLink = LogMarkup.colored(Install4JApplication.getInstance().getHelp().getUrl("install4j.concepts.codeSigning"), CompilerMessages.message("notarization.codeSigningHelp.link", "code signing help"));
        logger.info("  " + CompilerMessages.message("notarization.moreInformation.info", "More information in the {0}.", helpLink));
        logger.info("");
    }

    /**
     * Runs all tasks on a fixed pool and fills results with each compiler's output file; an empty
     * task list does nothing and logs nothing. invokeAll waits for every task, and the results are
     * read in the list order after sorting.
     */
    private void compressMediaFiles(List<CompressionTask> tasks, Map<AbstractInstallerCompiler, File> results, boolean speedTrack, int threadCount) throws Throwable {
        if (!tasks.isEmpty()) {
            if (speedTrack) {
                sortCompressionTasks(tasks);
            }
            logger.info(CompilerMessages.message("media.compressingThreads.info", "Compressing {0,comment:number of media files} media files with {1,comment:number of threads} threads:",
                    tasks.size(), threadCount));
            // Closing the pool at the end of the try waits for its threads to finish.
            try (ExecutorService threadPool = Executors.newFixedThreadPool(threadCount)) {
                for (Iterator<?> iterator = threadPool.invokeAll(tasks).iterator(); iterator.hasNext();) {
                    Future<?> future = (Future<?>) iterator.next();
                    Pair<?, ?> pair = (Pair<?, ?>) future.get();
                    results.put((AbstractInstallerCompiler) pair.getFirst(), (File) pair.getSecond());
                }
            } catch (ExecutionException e) {
                // The task's own exception is rethrown instead of the ExecutionException that
                // wraps it, so callers see the original BundleException or cancellation.
                throw e.getCause();
            }
        }
    }

    private void sortCompressionTasks(List<CompressionTask> toMerge) {
        // macOS compilers first, the others with compressed media files first
        toMerge.sort((a, b) -> {
            boolean aMacos = (a.mediaFile instanceof MacosInstallerCompiler);
            boolean bMacos = (b.mediaFile instanceof MacosInstallerCompiler);
            // For one macOS task and one other, bMacos true and aMacos false gives a positive
            // result, moving the macOS task forward; two macOS tasks compare equal and keep their
            // order, since List.sort is stable.
            int isMacosComparison = Boolean.compare(bMacos, aMacos);
            if (isMacosComparison != 0 || aMacos) {
                return isMacosComparison;
            }
            // Among non-macOS tasks, the compressing ones come first.
            return Boolean.compare(b.isCompressed(), a.isCompressed());
        });
    }

    /**
     * The thread count starts at the compressorThreads variable, defaulting to the processor
     * count, capped by the number of media files. With more than one thread and at least one
     * compressed task, it is lowered to what the free heap allows, but never below 1.
     */
    private int getCompressorThreadCount(int mediaFileNum, int compressedFileNum, boolean forceSlowPath) {
        int compressorThreadCount = Math.min(mediaFileNum, getIntVariable(COMPRESSOR_THREADS_PROPERTY, Runtime.getRuntime().availableProcessors()));
        if (compressorThreadCount > 1 && compressedFileNum > 0) {
            long maxMemory = Runtime.getRuntime().maxMemory();
            // Runtime.maxMemory returns Long.MAX_VALUE when the heap has no limit, and then no
            // memory cap is applied.
            if (maxMemory < Long.MAX_VALUE) {
                // Collects garbage first so that totalMemory minus freeMemory measures live data
                // rather than dead objects.
                System.gc();
                // Holds the heap already in use plus an 80 MiB reserve; the threads get only the
                // rest of the maximum heap.
                long availableMemory = 80L * 1024 * 1024
                        + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
                int perThreadMemory = Lzma2Compressor.getDictionarySize(this) * 12; // 12 times the dictionary size per thread
                // If the dictionary were 64 MiB, each thread would need 768 MiB; with a 4096 MiB
                // heap and 1104 MiB counted as in use, (4096 - 1104) / 768 allows 3 threads.
                int maxThreads = Math.max(1, (int) ((maxMemory - availableMemory) / perThreadMemory));
                // The cap applies only when more files compress than fit in memory and the memory
                // limit is below the current count; four compressed files on 8 processors with
                // room for 3 gives 3 threads.
                if (compressedFileNum > maxThreads) {
                    if (maxThreads < compressorThreadCount) {
                        if (forceSlowPath) {
                            String vmOptionsPath = Install4JApplication.getVmOptionsPath();
                            logger.info(CompilerMessages.message("compressorThreads.heapSize.info",
                                    "The heap size limits the number of compressor threads. For a maximum of {0,comment:number of threads} threads, set the -Xmx value to more than {1,comment:heap size} in {2,comment:VM options file location}.",
                                    compressorThreadCount, MediaFileWriter.formatSize(availableMemory + (long) perThreadMemory * compressedFileNum + 80L * 1024 * 1024),
                                    vmOptionsPath));
                        }
                        compressorThreadCount = maxThreads;
                    }
                }
            }
        }
        return compressorThreadCount;
    }

    /**
     * Checks the build setup before anything is compiled: warnings for unused JDK releases and
     * disabled compression, then creation and unlocking of the Windows and macOS key stores needed
     * by the selected media files, and Apple notarization credentials. Test installer builds skip
     * all signing work. The build configuration is reset at the end in every mode.
     */
    private void validateSigning(Collection<Config> projectMediaFiles) throws BundleException, CertificateFileException, SigningException, CertificateException {
        if (!projectConfig.getGeneralConfig().getJreBundles().getRelease().isEmpty()) {
            // Warns when a JDK release is configured but no media set of the project, selected or
            // not, uses a generated JRE bundle.
            if (projectMediaFiles.stream().noneMatch(c -> c.getJreBundleConfig().getBundleSource() == JreBundleSource.GENERATED)) {
                logger.warning(CompilerMessages.message("jdk.release.without.generated.bundle.warning",
                        "A JDK release was configured on the \"{0,comment:view step title}\" step, but no media file uses a generated JRE bundle.", JreBundleStep.formattedTitle), "noMediaFileWithGeneratedBundle");
            }
        }
        if (buildOptions.getMode() != BuildMode.TEST_INSTALLER) {
            if (buildOptions.isCompressionDisabled()) {
                ApplicationConfig appConfig = projectConfig.getGeneralConfig();
                if (appConfig.isLzmaCompression()) {
                    logger.warning(CompilerMessages.message("lzma.disabled.warning", "LZMA compression has been disabled."), "lzmaDisabled");
                }
                if (appConfig.isPack200Compression()) {
                    logger.warning(CompilerMessages.message("pack200.disabled.warning", "Pack200 compression has been disabled."), "pack200Disabled");
                }
            }
            if (!buildOptions.isSigningDisabled()) {
                // Only the selected media sets decide which platforms need keys, so building just
                // Windows media never asks for a macOS key.
                Collection<Config> signedConfigs = mediaFiles == null ? projectMediaFiles : projectMediaFiles.stream().filter(c -> mediaFiles.contains(c)).toList();

                CodeSigningConfig config = projectConfig.getGeneralConfig().getCodeSigning();
                if (config.isWindowsEnabled() && signedConfigs.stream().anyMatch(c -> c.getPlatform() == MediaPlatformType.WINDOWS)) {
                    createSigningKeyStore(SigningPlatform.WINDOWS, logger);
                }
                List<Config> macosMediaFiles = signedConfigs.stream().filter(c -> c.getPlatform() == MediaPlatformType.MACOS).toList();
                if (config.isMacEnabled() && !macosMediaFiles.isEmpty()) {
                    // Media sets with a usable common macOS setting sign with distribution
                    // identities, the rest with a Developer ID; getIdentityType makes the same
                    // choice later.
                    List<Config> macosDistro = macosMediaFiles.stream().filter(c -> c instanceof MacosCommonSettings && ((MacosCommonSettings) c).isUsable()).toList();
                    SigningKey keyStore = createSigningKeyStore(SigningPlatform.MACOS, logger);
                    // Identities are requested up front inside one session: three macOS media sets
                    // of which one is usable would ask for the Developer ID and for both
                    // distribution identities.
                    try (SigningKey.Session session = keyStore.openSession(logger)) {
                        MacSigner signer = (MacSigner) keyStore;
                        if (macosMediaFiles.size() > macosDistro.size()) {
                            signer.getIdentity(IdentityType.DEVELOPER_ID);
                        }
                        if (!macosDistro.isEmpty()) {
                            signer.getIdentity(IdentityType.DISTRIBUTION);
                            signer.getIdentity(IdentityType.THIRD_PARTY_MAC_DEVELOPER_INSTALLER);
                        }
                    }
                    // Credentials are created only when notarization is enabled, the run is not a
                    // dry run, notarization is being prepared, and some media set of the whole
                    // project needs Apple credentials.
                    if (!buildOptions.isNotarizationDisabled() && buildOptions.getMode() != BuildMode.DRY_RUN && MacBundler.isPrepareNotarization(this) && needsAppleCredentials(projectMediaFiles)) {
                        appleCredentials = createAppleCredentials(null);
                    }
                }
            }
        }
        BuildConfig outputConfig = projectConfig.getBuildConfig();
        // The build configuration is reset and given the current logger with no compiler attached.
        outputConfig.reset();
        outputConfig.setCompiler(null);
        outputConfig.setLogger(logger);
    }

    private boolean needsAppleCredentials(Collection<Config> projectMediaFiles) {
        return projectMediaFiles.stream()
                .filter(MacosCommonSettings.class::isInstance)
                .map(MacosCommonSettings.class::cast)
                .anyMatch(c -> c.requiresAppleCredentials(this));
    }

    /**
     * Writes the outputs that cover every media file into each output directory: md5sums and
     * sha256sums when enabled, output.txt with one line per media file, and the update descriptor
     * when update entries exist. Every directory receives the full lists, not only the files
     * stored in it. The temporary directory is deleted before the descriptor is written.
     */
    public void writeOutputFiles() throws BundleException {
        try {
            if (!mediaFileWriter.getContentByFileName().isEmpty()) {
                if (isMd5SumsEnabled()) {
                    logger.info(CompilerMessages.message("writing.file.info", "Writing {0,comment:file name}.", LogMarkup.bold("md5sums")));
                    for (File dir : outputDirectories) {
                        // Each line is the hash, a space, an asterisk and the file name, as the
                        // md5sum tool writes binary mode entries; the same layout is used for
                        // sha256sums below.
                        final PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, "md5sums")), StandardCharsets.UTF_8));
                        for (Map.Entry<String, ChecksumUtil.Checksums> entry : mediaFileWriter.getContentByFileName().entrySet()) {
                            w.println(entry.getValue().getMd5() + " *" + entry.getKey());
                        }
                        w.close();
                    }
                }

                if (isSha256SumsEnabled()) {
                    logger.info(CompilerMessages.messageRef("writing.file.info", LogMarkup.bold("sha256sums")));
                    for (File dir : outputDirectories) {
                        final PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, "sha256sums")), StandardCharsets.UTF_8));
                        for (Map.Entry<String, ChecksumUtil.Checksums> entry : mediaFileWriter.getContentByFileName().entrySet()) {
                            w.println(entry.getValue().getSha256() + " *" + entry.getKey());
                        }
                        w.close();
                    }
                }
            }
            // The comment header lists the columns that MediaFileEntry.writeTo writes, separated
            // by tabs.
            if (!mediaFileWriter.getFileEntries().isEmpty()) {
                logger.verbose(CompilerMessages.messageRef("writing.file.info", LogMarkup.bold(OUTPUT_FILE_NAME)));
                for (File dir : outputDirectories) {
                    try {
                        final PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, OUTPUT_FILE_NAME)), StandardCharsets.UTF_8));
                        w.println("# List of generated media files. The columns are tab-separated:");
                        w.println("# id | media file type | display name | media file path");
                        for (MediaFileEntry mediaFileEntry : mediaFileWriter.getFileEntries()) {
                            mediaFileEntry.writeTo(w);
                        }
                        w.close();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            logger.updateProgress(Messages2.messageRef("compiler.progress.cleaningUp.message"), 1f);
            deleteTempDir();
            final List<UpdateDescriptorEntryImpl> mediaFileEntries = new ArrayList<>(mediaFileWriter.getMediaFiles());
            if (!mediaFileEntries.isEmpty()) {
                // Entries follow the order of the media sets in the project, matched by their new
                // media file id.
                mediaFileEntries.sort(Comparator.comparing(entry -> projectConfig.getMediaSets().indexOf(entry.getNewMediaFileId())));

                // The descriptor name can be changed with the updatesFileName variable; it
                // defaults to updates.xml.
                String descriptorFileName = getVariable("updatesFileName", "updates.xml");
                logger.info(CompilerMessages.messageRef("writing.file.info", LogMarkup.bold(descriptorFileName)));
                String updatesBaseUrl = getUpdatesBaseUrl();
                final InstallerGui launcherConfig = projectConfig.getInstallerGui();
                for (File dir : outputDirectories) {
                    File descriptorFile = new File(dir, descriptorFileName);
                    UpdateDescriptorWriter.writeDescriptor(new UpdateDescriptorImpl(mediaFileEntries, updatesBaseUrl), descriptorFile, projectConfig);
                }

                String uploadUrl;
                // The resolved URL is tried first; if resolving throws, the unresolved text is
                // used, so the upload hint is still printed.
                try {
                    uploadUrl = launcherConfig.getAutoUpdateDescriptorUrl(true).trim();
                } catch (Exception e) {
                    uploadUrl = launcherConfig.getAutoUpdateDescriptorUrl(false).trim();
                }
                // The upload hint appears only when a descriptor URL is set; with no base URL the
                // media files go to the same directory as the descriptor.
                if (!uploadUrl.isEmpty()) {
                    logger.info(CompilerMessages.message("updates.upload.info", "Please upload {0,comment:file name} to {1,comment:URL}", LogMarkup.bold(descriptorFileName), LogMarkup.colored(uploadUrl, uploadUrl)));
                    String targetDir = updatesBaseUrl.isEmpty() ? CompilerMessages.message("updates.upload.sameDirectory.info", "the same directory.") : LogMarkup.colored(updatesBaseUrl, updatesBaseUrl);
                    logger.info(CompilerMessages.message("updates.upload.mediaFiles.info", "and upload all generated media files to {0,comment:target directory}", targetDir));
                    logger.info("");
                }
            }

        } catch (BundleException e) {
            throw e;
        } catch (Throwable t) {
            throw new BundleException(t);
        }
    }

    /**
     * Returns the trimmed base URL for update installers, or "" when the base URL option is off. A
     * set URL must parse and its path must be empty or end in "/": a path of "/updates" fails,
     * while "/updates/" and an empty path pass. Both failures become BundleExceptions with a
     * readable message.
     */
    public String getUpdatesBaseUrl() throws BundleException {
        final InstallerGui launcherConfig = projectConfig.getInstallerGui();
        String updatesBaseUrl = launcherConfig.isUseAutoUpdateBaseUrl() ? launcherConfig.getAutoUpdateBaseUrl(true).trim() : "";
        if (!updatesBaseUrl.isEmpty()) {
            try {
                String path = new URI(updatesBaseUrl).toURL().getPath();
                if (!(path.isEmpty() || path.endsWith("/"))) {
                    throw new BundleException(CompilerMessages.message("updates.baseUrl.noTrailingSlash.message", "The base URL for update installers \"{0,comment:base URL}\" does not have a trailing \"/\" character", updatesBaseUrl));
                }
            } catch (MalformedURLException | URISyntaxException | IllegalArgumentException e) {
                throw new BundleException(CompilerMessages.message("updates.baseUrl.invalid.message", "The base URL for update installers \"{0,comment:base URL}\" is not a valid URL", updatesBaseUrl));
            }
        }
        return updatesBaseUrl;
    }

    /**
     * Runs one media file's compiler up to the point where only the compressing step is left. Each
     * media file gets its own temporary subdirectory named by mediaIndex, and the project
     * variables are applied for it first. Returns the task that finishes the file, or null in
     * launcher-only mode, where the files are copied out at once.
     */
    private CompressionTask createMediaTask(int mediaIndex, AbstractInstallerCompiler mediaFile) throws BundleException, IOException, InterruptedException, JDOMException {
        BuildLogger mediaLogger = mediaFile.getLogger();
        boolean testInstaller = buildOptions.getMode() == BuildMode.TEST_INSTALLER;
        boolean launchersOnly = buildOptions.getMode() == BuildMode.LAUNCHERS_ONLY;
        final String mediaFileName = mediaFile.getOwner().getName(true);
        final String identifier = CompilerMessages.message("media.progress.message", "Media file ''{0,comment:media file name}''", mediaFileName);
        mediaLogger.updateProgress(identifier, 0f);
        if (testInstaller) {
            // In test installer mode the existing media file is updated instead of a new one being
            // built, which is why the file must already exist below.
            mediaLogger.info(CompilerMessages.message("testInstaller.firstMediaFile.info", "For testing the installer, the first suitable media file is updated with all changes except for files."));
            String sectionTitle = com.install4j.build.Messages2.messageRef("media.section.title");
            mediaLogger.info(CompilerMessages.message("testInstaller.usingMediaFile.info",
                    "Using media file ''{0,comment:media file name}'', to use a different media file, reorder the media files in the ''{1,comment:Media section title}'' step.",
                    LogMarkup.success(mediaFileName), sectionTitle));
            mediaLogger.info("");
        } else {
            mediaLogger.info(CompilerMessages.message("media.creating.info",
                    "Creating media file ''{0,comment:media file name}'':", LogMarkup.success(mediaFileName)));
            mediaLogger.taskFinished("  ");
        }
        try {
            File extractedFiles = new File(tempDir, "set" + mediaIndex);
            extractedFiles.mkdirs();

            // Variables are applied to the shared project configuration for this media file before
            // it validates; CompressionTask copies them so later compression sees the same values.
            projectConfig.getVariables().applyTo(mediaFile);
            mediaFile.setOutputFile(extractedFiles);
            mediaFile.validate();

            File mediaFileOutputDir = prepareOutputDirectory();

            if (testInstaller) {
                File installerFile = new File(mediaFileOutputDir, mediaFile.getMediaFileName()).getCanonicalFile();
                if (!installerFile.exists()) {
                    mediaLogger.info(LogMarkup.dim(CompilerMessages.message("testInstaller.mediaFileMissing.error", "The media file does not exist.")));
                    mediaLogger.info("");
                    mediaLogger.info(CompilerMessages.message("testInstaller.fileNotFound.info", "The file {0,comment:file path} could not be found.", LogMarkup.bold(installerFile.getPath())));
                    mediaLogger.info(CompilerMessages.message("testInstaller.compileFirst.info", "Please compile the media file ''{0,comment:media file name}'' first.", LogMarkup.success(mediaFileName)));
                    // The media file must have been built before; the reason was already logged in
                    // detail above.
                    throw new BundleException(true);
                }
            } else if (launchersOnly) {
                mediaLogger.info(LogMarkup.dim(CompilerMessages.message("launchersOnly.notice.error", "Only launchers are compiled and copied into the media output directory.")));
            } else {
                List<String> vmOptionsFiles = new ArrayList<>();
                Map<String, String> launcherVariables = new HashMap<>();
                mediaFile.initFileCollector(vmOptionsFiles, launcherVariables);
                // Regular builds collect the files and compile launchers here; the VM options file
                // list and launcher variables are filled by the collector and then used by the
                // launcher compiler.
                mediaFile.compileLaunchers(new ProgressMapper(0f, 1f), vmOptionsFiles, launcherVariables);
            }

            mediaFile.onPrepared();

            // Pack200 runs only for full builds that allow compression, replacing the compiler's
            // file map with the packed files.
            final boolean usePack200 = mediaFile.isPack200() && !buildOptions.isCompressionDisabled();
            final ProgressMapper compressionProgressRange = new ProgressMapper(0f, 1f);
            if (usePack200 && !testInstaller && !launchersOnly) {
                mediaFile.setFileMap(pack200Packer.packFiles(mediaFile.getCache(), mediaFile.getLogger(), true));
            }
            mediaLogger.updateProgress(null, compressionProgressRange.map(0));

            // Media files with a JRE bundle start their progress at 0.1 of their range, otherwise
            // at 0; buildMedia covers the stretch up to 0.9 and the rest is left for writing the
            // file.
            float compressionStart;
            if (mediaFile.getJreBundle() != null) {
                compressionStart = 0.1f;
                mediaLogger.updateProgress(null, compressionProgressRange.map(compressionStart));
            } else {
                compressionStart = 0;
            }

            MediaFileCallable compressionTaskCallback = mediaFile.buildMedia(mediaFileOutputDir, usedFileNames, new ProgressMapper(compressionStart, 0.9f, compressionProgressRange));

            checkCanceled();
            mediaLogger.info("");
            // Launcher-only builds copy the prepared files and a metadata file straight into the
            // output directory and skip compression.
            if (launchersOnly) {
                extractFiles(mediaFile.getCache(), mediaFileOutputDir);
                writeInstallerMetadata(mediaFile, mediaFileOutputDir);
                return null;
            }
            return new CompressionTask(compressionTaskCallback, mediaFileOutputDir, mediaFile, compressionProgressRange);
        } finally {
            // The test installer keeps its log state; other runs reset the per-media logger even
            // when preparation fails.
            if (!testInstaller) {
                mediaLogger.reset();
            }
        }
    }

    /**
     * Writes the media file's metadata to a file named ".install4j" in the output directory.
     */
    private void writeInstallerMetadata(AbstractInstallerCompiler mediaFile, File mediaFileOutputDir) throws IOException {
        MediaFileInfo.writeMetadata(new File(mediaFileOutputDir, ".install4j"), mediaFile);
    }

    /**
     * Copies a file tree into targetDirectory. The recursion keeps the same target directory, so
     * each child's path is placed under it as it stands. Unix permissions are set from the entry's
     * attributes when not running on Windows.
     */
    private void extractFiles(FileEntry root, File targetDirectory) throws IOException {
        for (FileEntry child : root.getChildren()) {
            String name = child.getPath();
            // Entries whose path starts with ".i4j_external_" lose their first path segment:
            // ".i4j_external_1/lib/a.jar" is written as "lib/a.jar". A path without "/" stays as
            // it is, since indexOf returns -1.
            boolean ignoreParent = name.startsWith(".i4j_external_");
            if (ignoreParent) {
                name = name.substring(name.indexOf('/') + 1);
            }
            File newFile = new File(targetDirectory, name);
            if (child.isDirectory()) {
                // The stripped top-level directory itself is not created; only its children are
                // placed under the target.
                if (!ignoreParent)
                    newFile.mkdirs();
                extractFiles(child, targetDirectory);
            } else {
                PathUtil.copy(child.getFile(), newFile);
                FileEntry.Attributes attributes = child.getAttributes();
                if (!Util.isWindows()) {
                    if (attributes instanceof FileEntry.Permissions) {
                        UnixFileSystem.setMode(((FileEntry.Permissions) attributes).getMode(), newFile);
                    } else if (attributes instanceof FileEntry.ModeAttributes) {
                        UnixFileSystem.setMode(((FileEntry.ModeAttributes) attributes).getMode(), newFile);
                    } else if (newFile.getName().equals("JavaApplicationStub")) {
                        UnixFileSystem.setMode("u+x", newFile);
                    }
                }
            }
        }
    }

    /**
     * Collects extension names from compiler variables that start with sys.ext. and from system
     * properties that start with the property prefix followed by sys.ext., prefix removed; names
     * defined both ways appear once.
     */
    public Set<String> getSystemExtensions() {
        Set<String> systemExtensions = projectConfig.getGeneralConfig().getCompilerVariables().getChildren().stream()
                .map(Variable::getName)
                .filter(n -> n != null && n.startsWith("sys.ext."))
                .map(s -> s.substring("sys.ext.".length()))
                .collect(Collectors.toCollection(HashSet::new));
        String pattern = PROPERTY_PREFIX + "sys.ext.";
        systemExtensions.addAll(System.getProperties().stringPropertyNames().stream().filter(key -> key.startsWith(pattern)).map(key -> key.substring(pattern.length())).toList());
        return systemExtensions;
    }

    /**
     * A value the provider cannot map, signalled by null, falls back to the default just like a
     * missing variable.
     */
    public <E extends Enum<E>> E getEnumVariable(String name, E defaultValue, Function<String, E> valueProvider) throws ResolveException {
        final String variable = getVariable(name, null);
        if (variable != null) {
            final E value = valueProvider.apply(variable);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    /**
     * Looks up the compiler variable sys.ext.<name>; if it is not defined or resolves to null, the
     * system property made of the property prefix and name is read, then the default.
     * getVariable("certDir", "") first tries sys.ext.certDir.
     */
    public String getVariable(String name, String defaultValue) throws ResolveException {
        VariableResolver resolver = getProjectConfig().getResolver();
        final String expression = getExtensionKey(name);
        String result = resolver.isDefined(expression) ? resolver.resolve(CompilerMessages.message("extensionVariable.subject.label", "extension variable {0,comment:variable name}", expression), expression) : null;
        if (result == null) {
            return System.getProperty(PROPERTY_PREFIX + name, defaultValue);
        } else {
            return result;
        }
    }

    /**
     * The media files of this build: the selected ones, or all media files of the project.
     */
    public Collection<Config> getBuildMediaFiles() {
        return mediaFiles == null ? projectConfig.getMediaSets().getItems() : mediaFiles;
    }

    /**
     * The variable parsed by the parser, or the default if it is not set.
     */
    public <T> T getVariable(String name, T defaultValue, Function<String, T> parser) throws ResolveException {
        String value = getVariable(name, (String)null);
        return value == null ? defaultValue : parser.apply(value);
    }

    @NotNull
    public String getExtensionKey(@NotNull String name) {
        return "sys.ext." + name;
    }

    /**
     * Boolean.parseBoolean accepts only "true" in any letter case, so a value such as "yes" reads
     * as false even when the default is true.
     */
    public boolean getBooleanVariable(String name, boolean defaultValue) throws ResolveException {
        return Boolean.parseBoolean(getVariable(name, String.valueOf(defaultValue)));
    }

    /**
     * A value that is not an integer falls back to the default instead of failing the build.
     */
    public int getIntVariable(String name, int defaultValue) throws ResolveException {
        try {
            return Integer.parseInt(getVariable(name, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A project minimum Java version below major version 8 stops the build.
     */
    private void checkJavaVersion() throws BundleException {
        if (VersionUtil.getMajorVersion(projectConfig.getGeneralConfig().getJavaMinVersionOrDefault()) < 8) {
            throw new BundleException(CompilerMessages.message("java.minVersion.required.message", "The Java minimum version for the project must be {0,comment:minimum version} or higher.", "1.8"));
        }
    }

    /**
     * Only enabled merged projects are compared; a matching application ID is a warning, not an
     * error.
     */
    private void warnDuplicateApplicationIds() throws IOException {
        final String applicationId = projectConfig.getGeneralConfig().getApplicationId(true);
        for (MergedProject mergedProject : projectConfig.getGeneralConfig().getMergedProjects().getEntries()) {
            if (mergedProject.isEnabled()) {
                Install4JConfig mergedConfig = projectConfig.getMergedProject(mergedProject);
                if (applicationId.equals(mergedConfig.getGeneralConfig().getApplicationId(true))) {
                    logger.warning(CompilerMessages.message("mergedProject.sameApplicationId.warning", "The merged project \"{0,comment:merged project name}\" has the same application ID as the main project. This can lead to problems at runtime.", mergedProject.getName(true)),
                            "mergedProjectSameApplicationId");
                }
            }
        }
    }

    @Override
    protected void deleteTempDir() {
        // Honors the keep temporary files option wherever the temporary directory is deleted.
        if (!buildOptions.isKeepTempFiles()) {
            PathUtil.deleteRecursively(tempDir);
        }
    }

    public Pack200Packer getPack200Packer() {
        return pack200Packer;
    }

    public boolean isPerMonitorDpiForced() {
        return getBooleanVariable("forcePerMonitorDpiAwareness", false);
    }

    public boolean isNoPerMonitorDpiForced() {
        return getBooleanVariable("forceNoPerMonitorDpiAwareness", false);
    }

    public boolean isUnixSingleInstanceServiceStart() {
        return getBooleanVariable("unixSingleInstanceServiceStart", true);
    }

    /**
     * Both checksum lists need the project's checksum option; each can then be turned off with its
     * own variable, md5sums or sha256sums.
     */
    public boolean isMd5SumsEnabled() {
        return projectConfig.getGeneralConfig().isCreateChecksums() && getBooleanVariable("md5sums", true);
    }

    public boolean isSha256SumsEnabled() {
        return projectConfig.getGeneralConfig().isCreateChecksums() && getBooleanVariable("sha256sums", true);
    }

    public MacSigningIdentity getSigningIdentity(MacosCommonSettings packagingConfig, BuildLogger logger) throws BundleException {
        return getMacIdentity(getIdentityType(packagingConfig), logger);
    }

    @NotNull
    private IdentityType getIdentityType(MacosCommonSettings packagingConfig) {
        // A usable common macOS setting selects the distribution identity, anything else the
        // Developer ID identity.
        return packagingConfig.isUsable() ? IdentityType.DISTRIBUTION : IdentityType.DEVELOPER_ID;
    }

    /**
     * Returns null when macOS signing is disabled; otherwise the key store is created or reused
     * and asked for the identity.
     */
    public MacSigningIdentity getMacIdentity(IdentityType identityType, BuildLogger logger) throws BundleException {
        MacSigner macSigner = (MacSigner) createSigningKeyStore(SigningPlatform.MACOS, logger);
        return macSigner == null ? null : macSigner.getIdentity(identityType);
    }

    /**
     * Installers, services and update checkers always ignore the Java options variable; other
     * launchers use the variable ignoreJavaOptionsEnvVar.<launcher id>, whose default is the
     * global ignoreJavaOptionsEnvVar variable.
     */
    public boolean isIgnoreJavaOptionsEnvVar(Launcher launcher) {
        return launcher.getExecutableConfig().getExecutableSettings().getExecutableMode() == ExecutableMode.INSTALLER || launcher.isService() || launcher.isCheckUpdater()
                || getBooleanVariable("ignoreJavaOptionsEnvVar." + launcher.getDisplayedId(), getBooleanVariable("ignoreJavaOptionsEnvVar", false));
    }

    /**
     * The modularRuntime variable overrides the value set in reset.
     */
    public boolean isModularRuntime() {
        return getBooleanVariable("modularRuntime", useModularRuntime);
    }

    /**
     * Turns byte or task counts into progress updates: each call adds the amount, checks for
     * cancellation and maps progress/total through the range, so 300 of 1200 reports 0.25 of the
     * range. The total should be positive for the fraction to stay between 0 and 1.
     */
    public class ProgressReporter implements DigestKey {
        private long progress;
        private long total;
        private final BuildLogger logger;
        private final ProgressMapper progressRange;

        public ProgressReporter(long total, BuildLogger logger, ProgressMapper progressRange) {
            this.total = total;
            this.logger = logger;
            this.progressRange = progressRange;
        }

        @Override
        public void progressPerformed(long amount) throws InterruptedException {
            checkCanceled();
            progress += amount;
            logger.updateProgress(null, progressRange.map((float) progress / total));
        }
    }

    public ProgressReporter createProgressListener(long tasks, BuildLogger logger, ProgressMapper progressRange) {
        return new ProgressReporter(tasks, logger, progressRange);
    }

    @Override
    protected String tempFilePrefix() {
        return "install4j";
    }

    /**
     * The temporary directory is announced at info level when it will be kept and at verbose level
     * otherwise.
     */
    private void createTempDirectory() throws BundleException {
        createTempDir();
        final LogLevel infoLevel = buildOptions.isKeepTempFiles() ? LogLevel.INFO : LogLevel.VERBOSE;
        logger.message("", infoLevel, null);
        logger.message(CompilerMessages.message("media.tempDirectory.info", "Directory for temporary media files is {0,comment:directory}", LogMarkup.hashColored(tempDir.toString())),
                infoLevel, null);
        if (buildOptions.getMode() == BuildMode.DRY_RUN) {
            logger.verbose(CompilerMessages.message("dryRun.outputDirectory.skipped.verbose", "Dry run only. Media output directory is not checked."));
        }
    }

    /**
     * Uses the application's media directory override if set, otherwise the project's media
     * directory resolved against the project. Outside dry runs a missing directory is created and
     * the directory is recorded for the output lists; a dry run returns the path without checking
     * or recording it.
     */
    private File prepareOutputDirectory() throws BundleException {
        String mediaOutputDirName = Install4JApplication.getInstance().getMediaDirOverride();
        if (mediaOutputDirName == null) {
            mediaOutputDirName = resolveFile(projectConfig.getGeneralConfig().getMediaDir(true)).getPath();
        }
        File mediaFileOutputDir = new File(mediaOutputDirName).getAbsoluteFile();
        if (buildOptions.getMode() != BuildMode.DRY_RUN) {
            if (!mediaFileOutputDir.exists()) {
                if (!mediaFileOutputDir.mkdirs()) {
                    throw new BundleException(CompilerMessages.message("media.outputDirectory.createFailed.message", "Media file output directory {0,comment:directory path} cannot be created.", mediaFileOutputDir.getPath()));
                }
                logger.info(CompilerMessages.message("media.outputDirectory.created.info", "Created media file output directory {0,comment:directory path}", LogMarkup.bold(mediaFileOutputDir.getPath())));
                logger.info("");
            }
            logger.verbose(CompilerMessages.message("media.finalDirectory.verbose", "Directory for final media files is {0,comment:directory}", LogMarkup.hashColored(mediaFileOutputDir.toString())));
            outputDirectories.add(mediaFileOutputDir);
        }
        return mediaFileOutputDir;
    }

    public Install4JConfig getProjectConfig() {
        return projectConfig;
    }

    /**
     * The compiler variables of the project, against which content written by the media files is resolved.
     */
    public VariableNames getVariableContext() {
        return projectConfig.getVariables();
    }

    /**
     * Synchronized so parallel tasks share one file: the first call writes a random UUID and a
     * newline into build.uuid in the temporary directory, and later calls return the same file. It
     * needs the temporary directory to exist.
     */
    public synchronized File getBuildUuidFile() throws IOException {
        if (buildUuidFile == null) {
            File buildUuidFile = new File(tempDir, "build.uuid");
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(buildUuidFile))) {
                out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                out.write('\n');
            }
            this.buildUuidFile = buildUuidFile;
        }
        return buildUuidFile;
    }

    /**
     * Returns null when notarization is off, when an Apple ID is given on a non-macOS host, or
     * when no API key is set up. An Apple ID in address form needs an app-specific password;
     * without an Apple ID the App Store Connect API issuer, key and private key file must be
     * configured. previousErrorDetail is shown when asking for a password again.
     */
    public AppleCredentials createAppleCredentials(String previousErrorDetail) throws BundleException {
        CodeSigningConfig codeSigningConfig = projectConfig.getGeneralConfig().getCodeSigning();
        if (!buildOptions.isSigningDisabled() && !buildOptions.isNotarizationDisabled() && codeSigningConfig.isMacNotarize()) {
            String appleId = getVariable(APPLE_ID_PROPERTY, null);
            if (appleId != null && !appleId.isEmpty()) {
                if (MediaPlatformType.getCurrent() != MediaPlatformType.MACOS) {
                    return null;
                }
                String password = "";
                // An Apple ID (an e-mail address) needs its app-specific password. Otherwise the
                // password stays empty. A null password aborts the build.
                if (AppleCredentials.isValidAppleId(appleId)) {
                    password = getAppleIdPassword(previousErrorDetail);
                    if (password == null) {
                        throw new BundleException(true);
                    }
                }
                return new AppleCredentials(appleId, password);
            } else {
                // without an Apple ID, notarization uses an App Store Connect API key
                if (codeSigningConfig.getMacApiIssuer(false).isEmpty()) {
                    throw new BundleException(CompilerMessages.message("notarization.api.issuer.missing", "Provide App Store Connect API issuer for notarization"));
                }
                if (codeSigningConfig.getMacApiKey(false).isEmpty()) {
                    throw new BundleException(CompilerMessages.message("notarization.api.key.missing", "Provide App Store Connect API key for notarization"));
                }
                if (codeSigningConfig.getMacApiPrivateKey(false).isEmpty()) {
                    throw new BundleException(CompilerMessages.message("notarization.api.privateKey.missing", "Provide App Store Connect API private key for notarization"));
                }
                String keyId = codeSigningConfig.getMacApiKey(true);
                String issuer = codeSigningConfig.getMacApiIssuer(true);
                String privateKeyPath = codeSigningConfig.getMacApiPrivateKey(true);
                if (keyId.isEmpty() || issuer.isEmpty() || privateKeyPath.isEmpty()) {
                    logger.warning(CompilerMessages.message("notarization.api.key.notSpecified.warning", "App Store Connect API key not specified. Skipping notarization."), "skippingNotarization");
                    return null;
                }
                // A missing private key file stops the build unless sys.ext.macIgnorePrivateKey is
                // "true", in which case a warning is logged and null is returned at the end.
                File privateKeyFile = resolveFile(privateKeyPath);
                if (!privateKeyFile.isFile()) {
                    String ignoreKey = "macIgnorePrivateKey";
                    if (!getBooleanVariable(ignoreKey, false)) {
                        throw new BundleException(CompilerMessages.buildText("notarization.api.privateKey.notFound.console",
                                        "App Store Connect API private key not found: {0,comment:file path}\n" +
                                                "You can change this to a warning by setting the compiler variable {1,comment:compiler variable name} to true")
                                .format(privateKeyFile, "sys.ext." + ignoreKey));
                    } else {
                        logger.warning(CompilerMessages.message("notarization.api.privateKey.notFound.warning", "App Store Connect API private key not found: {0,comment:file path}. Skipping notarization.", privateKeyFile), "skippingNotarizationPrivateKey");
                    }
                } else {
                    return new AppleCredentials(keyId, issuer, privateKeyFile);
                }
            }
        }
        return null;
    }

    /**
     * GUI mode always shows a dialog; otherwise the password comes from the system property for
     * the Apple ID password or, failing that, from a console prompt. A null result means the user
     * cancelled.
     */
    protected String getAppleIdPassword(String previousErrorDetail) throws BundleException {
        if (context.isGuiMode()) {
            return askAppleIdPassword(previousErrorDetail);
        } else {
            String password = System.getProperty(APPLE_ID_PASSWORD_PROPERTY);
            if (password != null) {
                return password;
            } else {
                return askConsolePassword(CompilerMessages.buildText("notarization.appleIdPassword.console",
                        "Legacy notarization requires the AppleID app password. To avoid manual intervention,\n" +
                                "provide it with the -J-D{0,comment:system property name}=<password> command line\n" +
                                "option or the vmParameters gradle property, the jvmArguments maven property or\n" +
                                "a vmParameter element in ant.").format(APPLE_ID_PASSWORD_PROPERTY), CompilerMessages.message("notarization.appleId.password.target", "the app-specific password for your AppleID"), null);
            }
        }
    }

    private String askAppleIdPassword(String previousErrorDetail) {
        return new TextFieldBuilder(AppWindows.getParentWindow())
                .setHeader(CompilerMessages.message("notarization.appleIdPassword.gui.header",
                        "Enter the app-specific password for notarization with your Apple ID. It will not be stored on disk."))
                .setErrorMessage(previousErrorDetail)
                .setTitle(CompilerMessages.messageRef("password.dialog.title"))
                .setPassword(true)
                .setDecorator((s, c) -> {
                    if (s.trim().isEmpty()) {
                        AppUi.showMessage(c, CompilerMessages.message("password.empty.message", "The password must not be empty"), null, JOptionPane.ERROR_MESSAGE);
                        return false;
                    } else {
                        return true;
                    }
                })
                .build();
    }

    /**
     * True unless signing is disabled for the run or, for Windows and macOS, disabled in the
     * project; other platforms have no project switch.
     */
    public boolean isSigningEnabled(SigningPlatform platform) {
        if (buildOptions.isSigningDisabled()) {
            return false;
        }
        CodeSigningConfig codeSigningConfig = projectConfig.getGeneralConfig().getCodeSigning();
        if (platform == SigningPlatform.WINDOWS && !codeSigningConfig.isWindowsEnabled()) {
            return false;
        }
        if (platform == SigningPlatform.MACOS && !codeSigningConfig.isMacEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when signing is off for the platform. Otherwise a matching cached key store is
     * reused; if none matches, one is built for the configured key source, unlocked and cached,
     * replacing any previous entry. Certificate directories and the expiration check are applied
     * on every call, including reuse.
     */
    public SigningKey createSigningKeyStore(SigningPlatform platform, BuildLogger logger) throws BundleException {
        if (!isSigningEnabled(platform)) {
            return null;
        }
        try {
            // Log output from signing goes to the media file whose compiler is bound on the
            // calling thread, or to the main log when none is bound.
            Supplier<BuildLogger> loggerSupplier = () -> {
                final AbstractInstallerCompiler compiler = AbstractInstallerCompiler.getCurrentCompiler();
                return compiler != null ? compiler.getLogger() : getLogger();
            };
            SigningKey keyStore = null;
            CodeSigningConfig codeSigningConfig = projectConfig.getGeneralConfig().getCodeSigning();
            keyStore = findKeyStore(platform, codeSigningConfig);
            if (keyStore == null) {
                File projectDir = new File(projectConfig.getFilePath()).getAbsoluteFile().getParentFile();
                if (platform == SigningPlatform.WINDOWS) {
                    keyStore = switch (getWindowsKeySource(codeSigningConfig)) {
                        case PKCS12 -> {
                            File keyStoreFile = resolveCertificateFile(codeSigningConfig.getWindowsPkcs12File(true));
                            yield new Pkcs12Signer(keyStoreFile);
                        }
                        case PKCS11 -> {
                            File keyStoreFile = resolveCertificateFile(codeSigningConfig.getWindowsPkcs11Config().getLibraryPath(true));
                            yield Pkcs11Factory.create(this, keyStoreFile, codeSigningConfig.getWindowsPkcs11Config().getSlotIndex(), codeSigningConfig.getWindowsPkcs11Config().getCertificateSource(), resolveKeyFile(codeSigningConfig.getWindowsPkcs11Config()), codeSigningConfig.getWindowsPkcs11Config().getCertificateSettings().getLocation(true), false);
                        }
                        case WINDOWS -> {
                            // Only a key store location is accepted here; any other location type
                            // stops the build.
                            if (codeSigningConfig.getWindowsKeystoreConfig().getLocation(true) instanceof KeyStoreLocation location) {
                                yield new WindowsKeystore(location, projectConfig);
                            } else {
                                throw new BundleException(CompilerMessages.message("windowsKeystore.labels.unsupported.message", "labels not supported by Windows key store"));
                            }
                        }
                        case EXECUTABLE -> new NullDigestSigner();
                        case DIGEST_SIGNING_EXECUTABLE -> {
                            DigestSigningExecutableConfig digestConfig = codeSigningConfig.getWindowsDigestSigningExecutableConfig();
                            File certificateFile = resolveCertificateFile(digestConfig.getCertificatePath(true));
                            yield new ExternalDigestSigner(certificateFile, digestConfig.getExecutablePath(true), digestConfig.isBatchMode(), projectDir, this::getBooleanVariable, loggerSupplier);
                        }
                    };
                } else {
                    KeySource keySource = getMacKeySource(codeSigningConfig);
                    keyStore = switch (keySource) {
                        case PKCS12 -> {
                            File keyStoreFile = resolveCertificateFile(codeSigningConfig.getMacPkcs12File(true));
                            yield new MacPkcs12Signer(keyStoreFile, getAcceptAllCerts());
                        }
                        case PKCS11 -> {
                            File pkcs11File = resolveCertificateFile(codeSigningConfig.getMacPkcs11Config().getLibraryPath(true));
                            MacPkcs11Signer macPkcs11Signer = new MacPkcs11Signer(pkcs11File, codeSigningConfig.getMacPkcs11Config().getSlotIndex(), codeSigningConfig.getMacPkcs11Config().getCertificateSource(), resolveKeyFile(codeSigningConfig.getMacPkcs11Config()), codeSigningConfig.getMacPkcs11Config().getCertificateSettings().getLocation(true), false, getAcceptAllCerts());
                            yield macPkcs11Signer;
                        }
                        case DIGEST_SIGNING_EXECUTABLE -> {
                            DigestSigningExecutableConfig digestConfig = codeSigningConfig.getMacDigestSigningExecutableConfig();
                            File certificateFile = resolveCertificateFile(digestConfig.getCertificatePath(true));
                            yield new MacDigestSigner(certificateFile, digestConfig.getExecutablePath(true), digestConfig.isBatchMode(), projectDir, getAcceptAllCerts(), this::getBooleanVariable, loggerSupplier);
                        }
                        // Any other or missing macOS key source is reported as unsupported.
                        case null, default ->
                                throw new BundleException(CompilerMessages.message("macKeySource.unsupported.message", "unsupported mac key source {0,comment:key source}", keySource));
                    };
                }

                try {
                    // A key store that cannot be unlocked is disposed before the error goes on, so
                    // no half-opened store is left behind.
                    verifySigningKey(platform, keyStore, logger);
                } catch (BundleException | SigningException | RuntimeException e) {
                    closeKeyStore(keyStore);
                    throw e;
                }

                // put returns the previous key store for the platform, which is disposed so only
                // one stays open per platform.
                closeKeyStore(keyStores.put(platform, keyStore));
                usedKeyStoreTypes.add(platform);
            }

            keyStore.setCertificateDirectories(getCertificateDirs(logger, platform));

            checkCertificateExpiration(keyStore, logger);

            return keyStore;
        } catch (SigningException | IOException | ResolveException e) {
            throw new BundleException(e);
        }
    }

    /**
     * The macKeySource and windowsKeySource variables override the project's key source; a value
     * fromXmlValue cannot map keeps the project setting.
     */
    private KeySource getMacKeySource(CodeSigningConfig codeSigningConfig) {
        return getEnumVariable("macKeySource", codeSigningConfig.getMacKeySource(), KeySource::fromXmlValue);
    }

    private KeySource getWindowsKeySource(CodeSigningConfig codeSigningConfig) {
        return getEnumVariable("windowsKeySource", codeSigningConfig.getWindowsKeySource(), KeySource::fromXmlValue);
    }

    /**
     * Off unless the macosAcceptAllCerts variable is "true"; it is passed to every macOS signer
     * and also used when matching cached ones.
     */
    private boolean getAcceptAllCerts() {
        return getBooleanVariable("macosAcceptAllCerts", false);
    }

    private void closeKeyStore(@Nullable SigningKey keyStore) {
        if (keyStore != null) {
            keyStore.dispose();
        }
    }

    /**
     * Lists the directories searched for certificates: the sys.ext.certDir directory first if it
     * exists, then the macOS certificates directory or the configured Windows chain directory. A
     * configured path that is not a directory is skipped with a warning.
     */
    private List<File> getCertificateDirs(BuildLogger logger, SigningPlatform platform) {
        List<File> result = new ArrayList<>();
        String certDir = getVariable("certDir", "");
        if (!certDir.isEmpty()) {
            File certDirFile = BundleLocator.resolveFile(certDir, getProjectConfig());
            if (!certDirFile.isDirectory()) {
                logger.warning(CompilerMessages.message("certDir.noDirectory.warning",
                        "{0,comment:compiler variable name} does not point to a directory.", "sys.ext.certDir"), "certDirNoDirectory");
            } else {
                result.add(certDirFile);
            }
        }
        if (platform == SigningPlatform.MACOS) {
            result.add(MacBundler.getCertsDir());
        } else {
            String chainedCertificates = getProjectConfig().getGeneralConfig().getCodeSigning().getWindowsCertDir(true);
            if (!chainedCertificates.isBlank()) {
                File certDirFile = BundleLocator.resolveFile(chainedCertificates, getProjectConfig());
                if (!certDirFile.isDirectory()) {
                    logger.warning(CompilerMessages.message("chainedCertificates.certDir.noDirectory.warning",
                            "Chained certificates value {0,comment:directory} does not point to a directory.", certDirFile), "certDirNoDirectory");
                } else {
                    result.add(certDirFile);
                }
            }
        }
        return result;
    }

    /**
     * Loops until the key store is unlocked. Each attempt asks in the GUI, or uses the password
     * supplied for the platform, or asks on the console; a null password cancels the build. A
     * wrong prompted password is retried with the error shown, while a wrong supplied one fails at
     * once, since retrying would repeat the same password forever.
     */
    public static void verifySigningKey(SigningPlatform platform, SigningKey keyStore, @NotNull BuildLogger logger) throws BundleException, SigningException {
        String errorMessage = null;
        while (keyStore.isLocked()) {
            boolean fromConfig = false;
            String password;
            if (Install4JApplication.getInstance().isGuiMode()) {
                password = askKeyStorePassword(keyStore.getPasswordHeader(platform), errorMessage);
            } else {
                password = Install4JApplication.getInstance().getPlatformVariables().get(platform);
                if (password != null) {
                    fromConfig = true;
                } else {
                    password = getConsoleKeyStorePassword(platform, errorMessage);
                }
            }
            if (password == null) {
                throw new BundleException(true);
            }
            try {
                keyStore.unlock(password, logger);
            } catch (CertificateFileException e) {
                errorMessage = e.getMessage();
                if (fromConfig) {
                    throw new BundleException(errorMessage + " " + CompilerMessages.message("keystore.decrypt.failed.console",
                            "The key store configured for {0,comment:keystore name} code signing could not be decrypted, please check the {1,comment:command-line option} command-line option.",
                            platform.getDisplayName(), platform.getCommandLineOption()));
                }
            }
        }
    }

    /**
     * An expired or expiring certificate is a warning, or a build failure when the
     * failOnExpiration system property with the usual prefix is "true".
     */
    private void checkCertificateExpiration(SigningKey keyStore, BuildLogger logger) throws BundleException {
        String message = keyStore.getExpirationMessage();
        if (message != null) {
            if (Boolean.getBoolean("install4j.failOnExpiration")) {
                throw new BundleException(message);
            } else {
                logger.warning(message, "certificateExpired");
            }
        }
    }

    /**
     * Only file-based certificate sources have a key file; other sources get null.
     */
    @Nullable
    private File resolveKeyFile(SigningKeySource codeSigningConfig) throws BundleException {
        if (codeSigningConfig.getCertificateSource() == CertificateSource.FILE) {
            return resolveCertificateFile(codeSigningConfig.getCertificateFile(true));
        } else {
            return null;
        }
    }

    /**
     * Returns the cached key store for the platform. The first time a platform is used in this
     * build, the cached store is compared with the current key source settings; a match marks the
     * platform as used, a mismatch disposes and removes it so a new one gets built. Once marked,
     * the store is returned without another check.
     */
    private SigningKey findKeyStore(SigningPlatform platform, CodeSigningConfig codeSigningConfig) throws BundleException, IOException {
        SigningKey result = keyStores.get(platform);
        if (result != null) {
            if (!usedKeyStoreTypes.contains(platform)) {
                boolean valid = false;
                if (platform == SigningPlatform.WINDOWS) {
                    KeySource windowsKeySource = getWindowsKeySource(codeSigningConfig);
                    switch (windowsKeySource) {
                        case PKCS12 ->
                                valid = result instanceof Pkcs12Signer && ((Pkcs12Signer) result).matches(resolveCertificateFile(codeSigningConfig.getWindowsPkcs12File(true)));
                        case PKCS11 ->
                                valid = result instanceof Pkcs11Signer && ((Pkcs11Signer) result).matches(this, resolveCertificateFile(codeSigningConfig.getWindowsPkcs11Config().getLibraryPath(true)), codeSigningConfig.getWindowsPkcs11Config().getSlotIndex(), resolveKeyFile(codeSigningConfig.getWindowsPkcs11Config()), codeSigningConfig.getWindowsPkcs11Config().getCertificateSettings().getLocation(true));
                        // Key stores for the external signing executable hold no settings to
                        // compare, so any cached one is accepted.
                        case EXECUTABLE -> valid = true;
                        case DIGEST_SIGNING_EXECUTABLE -> {
                            DigestSigningExecutableConfig digestConfig = codeSigningConfig.getWindowsDigestSigningExecutableConfig();
                            valid = result instanceof ExternalDigestSigner && ((ExternalDigestSigner) result).matchesConfig(resolveCertificateFile(digestConfig.getCertificatePath(true)), digestConfig.getExecutablePath(true), digestConfig.isBatchMode());
                        }
                        case WINDOWS ->
                                valid = result instanceof WindowsKeystore && ((WindowsKeystore) result).isCompatible(codeSigningConfig.getWindowsKeystoreConfig());
                        default -> throw new RuntimeException(windowsKeySource.name());
                    }
                } else {
                    switch (getMacKeySource(codeSigningConfig)) {
                        case PKCS12 ->
                                valid = result instanceof MacPkcs12Signer && ((MacPkcs12Signer) result).matches(resolveCertificateFile(codeSigningConfig.getMacPkcs12File(true)), getAcceptAllCerts());
                        case PKCS11 ->
                                valid = result instanceof MacPkcs11Signer && ((MacPkcs11Signer) result).matches(this, resolveCertificateFile(codeSigningConfig.getMacPkcs11Config().getLibraryPath(true)), codeSigningConfig.getMacPkcs11Config().getSlotIndex(), resolveKeyFile(codeSigningConfig.getMacPkcs11Config()), codeSigningConfig.getMacPkcs11Config().getCertificateSettings().getLocation(true), getAcceptAllCerts());
                        case DIGEST_SIGNING_EXECUTABLE -> {
                            DigestSigningExecutableConfig digestConfig = codeSigningConfig.getMacDigestSigningExecutableConfig();
                            valid = result instanceof MacDigestSigner && ((MacDigestSigner) result).matches(resolveCertificateFile(digestConfig.getCertificatePath(true)), digestConfig.getExecutablePath(true), digestConfig.isBatchMode(), getAcceptAllCerts());
                        }
                        default -> throw new RuntimeException(getMacKeySource(codeSigningConfig).name());
                    }
                }
                if (valid) {
                    usedKeyStoreTypes.add(platform);
                } else {
                    closeKeyStore(keyStores.remove(platform));
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Resolves the path against the project; a file that does not exist stops the build with its
     * full path in the message.
     */
    private File resolveCertificateFile(String path) throws BundleException {
        File file = BundleLocator.resolveFile(path, projectConfig);
        if (!file.exists()) {
            throw new BundleException(CompilerMessages.message("certificateFile.notFound.message", "The certificate file {0,comment:file path} does not exist.", file.getPath()));
        }
        return file;
    }

    /**
     * Shows a password dialog with the key store label and an optional error from the last try;
     * verifySigningKey treats a null result as cancellation.
     */
    public static String askKeyStorePassword(String label, String prompt) {
        return new TextFieldBuilder(AppWindows.getParentWindow())
                .setHeader(label + " " + CompilerMessages.message("keystorePassword.notStoredOnDisk.header", "It will not be stored on disk."))
                .setErrorMessage(prompt)
                .setTitle(CompilerMessages.message("password.dialog.title", "Enter Password"))
                .setPassword(true)
                .build();
    }

    private static String getConsoleKeyStorePassword(SigningPlatform platform, String error) throws BundleException {
        return askConsolePassword(
                CompilerMessages.buildText("keystorePassword.encrypted.console",
                        "The private key is encrypted. To avoid manual intervention, set the\n" +
                                "\"{0,comment:command-line option}\" command-line option or the \n" +
                                "\"{1,comment:gradle task property name}\" gradle task property, maven parameter\n" +
                                "or ant task attribute.").format(platform.getCommandLineOption(), platform.getBuildToolProperty()),
                CompilerMessages.message("keystorePassword.target.keystore", "the password for the {0,comment:keystore name} key store", platform.getDisplayName()), error);
    }

    /**
     * Prints a blank line, the optional error, the explanation between two rulers of 78 dashes,
     * then prompts for the target. Cancelling the prompt stops the build.
     */
    private static String askConsolePassword(String text, String target, String suffix) throws BundleException {
        final ConsoleImpl impl = ConsoleImpl.getInstance();
        try {
            impl.println();
            if (suffix != null) {
                impl.println(suffix);
            }
            impl.println("-".repeat(78));
            text.lines().forEach(impl::println);
            impl.println("-".repeat(78));
            return impl.askPassword(CompilerMessages.message("password.console.prompt", "Enter {0,comment:password target}:", target), null);
        } catch (UserCanceledException e) {
            throw new BundleException(true);
        }
    }

    /**
     * A file or directory in the resource directory of the installation, such as the platform
     * directories of the launchers.
     */
    public static File getResourceFile(String path) {
        return new File(Install4JApplication.getInstance().getResourceDir(), path);
    }

    public static File getInstallerSupportFile(String filename) {
        return new File(Install4JApplication.getInstance().getInstallerSupportDir(), filename);
    }

    public boolean isNoPublicJres() {
        return getBooleanVariable("noPublicJres", false);
    }

    public boolean isReadVmOptionsInInstaller() {
        return getBooleanVariable("installerReadVmOptions",  false);
    }

    /**
     * One media file and its final location, written as one tab-separated line of output.txt.
     */
    public static class MediaFileEntry {
        private Config mediaFile;
        private File file;

        public MediaFileEntry(Config mediaFile, File file) {
            this.mediaFile = mediaFile;
            this.file = file;
        }

        /**
         * Writes id, platform value, name and canonical path in the order of the header that
         * writeOutputFiles prints.
         */
        public void writeTo(PrintWriter w) throws IOException {
            w.print(mediaFile.getDisplayedId());
            w.print("\t");
            w.print(mediaFile.getPlatform().getXMLValue());
            w.print("\t");
            w.print(mediaFile.getName(true));
            w.print("\t");
            w.print(file.getCanonicalPath());
            w.println();
        }
    }

    /**
     * Finishes one media file: runs its build callable, moves the result into the output directory
     * and records it with the shared writer. It can run on a pool thread, so it carries its own
     * copy of the variables and binds its compiler while working.
     */
    private class CompressionTask implements Callable<Object> {
        private final MediaFileCallable result;
        private final File outputDir;
        private final AbstractInstallerCompiler mediaFile;
        private final ProgressMapper progress;
        private final VariableNames settings;

        public CompressionTask(MediaFileCallable result, File outputDir, AbstractInstallerCompiler mediaFile, ProgressMapper progress) {
            this.result = result;
            this.outputDir = outputDir;
            this.mediaFile = mediaFile;
            this.progress = progress;
            // Copied when the task is created, right after createMediaTask applied this media
            // file's variables, because later media files overwrite that shared state before the
            // task runs.
            settings = projectConfig.copyVariables();
        }

        /**
         * A callable that does not implement the compression flag counts as not compressed.
         */
        public boolean isCompressed() {
            return result instanceof AbstractMediaCompiler.CompressionFlag && ((AbstractMediaCompiler.CompressionFlag) result).isCompressed();
        }

        public Pair<AbstractInstallerCompiler, File> execute() throws Exception {
            BuildLogger mediaLogger = mediaFile.getLogger();
            // setCompressing returns the previous flag, which selects between the "compressed" and
            // "compressing" message. The flag is reset under the lock on mediaFileWriter, which the worker
            // threads share.
            boolean prevCompressing = ((CompressionContext.MediaLogger) mediaLogger).setCompressing(true);
            String mediaFileName = LogMarkup.success(mediaFile.getOwner().getName(true));
            mediaLogger.info(prevCompressing ?
                    CompilerMessages.message("media.compressedFile.info", "Compressed media file ''{0,comment:media file name}'':", mediaFileName) :
                    CompilerMessages.message("media.compressingFile.info", "Compressing media file ''{0,comment:media file name}'':", mediaFileName));
            // Both resources are undone in reverse order when the task ends, also on failure, so a
            // pool thread keeps no compiler or variables from an earlier task.
            try (AutoCloseable ignored = AbstractInstallerCompiler.bindCompiler(mediaFile); AutoCloseable ignored1 = mediaFile.getConfig().pushVariables(settings)) {
                File targetFile = compress();
                return new Pair<>(mediaFile, targetFile);
            } finally {
                synchronized (mediaFileWriter) {
                    ((CompressionContext.MediaLogger) mediaLogger).setCompressing(false);
                }
            }
        }

        /**
         * Builds the file in the temporary area, then picks the target in the output directory. If
         * that directory is missing or not writable, the file goes to an install4j folder in the
         * system temporary directory with a warning. Dry runs and test installers do not move the
         * file, but every mode records the target with the writer.
         */
        private File compress() throws Exception {
            BuildLogger mediaLogger = mediaFile.getLogger();
            mediaLogger.taskFinished("  ");
            File file = result.call();
            File targetFile = new File(outputDir, file.getName());
            final boolean testInstaller = getBuildOptions().getMode() == BuildMode.TEST_INSTALLER;
            final boolean dryRun = buildOptions.getMode() == BuildMode.DRY_RUN;
            if (!testInstaller) {
                if (!dryRun && (!outputDir.isDirectory() || !outputDir.canWrite())) {
                    File dir = new File(System.getProperty("java.io.tmpdir"), "install4j");
                    dir.mkdir();
                    mediaLogger.warning(CompilerMessages.message("media.outputDirectoryNotWritable.warning", "Cannot write to directory {0,comment:directory path}.\nWriting media file to {1,comment:directory path} instead.", LogMarkup.bold(outputDir.getPath()), LogMarkup.bold(dir.getPath())), "mediaOutputDirectoryNotWritable");
                    targetFile = new File(dir, file.getName());
                }
                if (dryRun) {
                    mediaLogger.info(LogMarkup.success(CompilerMessages.message("dryRun.notCopied.label", "Dry run only.")) + " " + CompilerMessages.message("dryRun.notCopied.info", "Media file is not copied to final destination."));
                } else {
                    mediaLogger.info(CompilerMessages.message("media.movingToDirectory.info", "Moving media files to media directory {0,comment:directory}", LogMarkup.hashColored(targetFile.getParentFile().getCanonicalPath())));
                    checkCanceled();
                    mediaFileWriter.buildMediaFile(mediaFile, file, targetFile, progress, outputDir);
                }
            }
            mediaLogger.updateProgress(null, 1f);
            // Records the media file with its final path, which feeds the checksum lists,
            // output.txt and update descriptor written later.
            mediaFileWriter.writeMediaFile(mediaFile, targetFile);
            return targetFile;
        }

        @Override
        public Object call() throws Exception {
            return execute();
        }
    }
}
