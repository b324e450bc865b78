/*
 * Helper routines that build, post-process and sign Windows launcher executables during an
 * installer build. buildWindowsLauncher builds a launcher into a temporary file and hands it to
 * signExecutable. It then registers the executable and an optional vmoptions file in the output
 * tree. signExecutable runs an optional post-processor command first. It then either runs a
 * configured external signing command or signs in-process with PeFileSigner, using digest,
 * timestamp and certificate settings read from compiler variables. External commands share one
 * static lock. createEntrySigner applies the same signing to extra binaries matched while an
 * archive is written.
 */
package com.install4j.compiler.windows;

import com.welneria.internal.io.ProcessUtil;
import com.welneria.internal.util.ProgressMapper;
import com.welneria.internal.util.TextUtils;
import com.install4j.Install4JApplication;
import com.install4j.JavaInstallation;
import com.install4j.archive.ArchiveWriter;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.WindowsArchitecture;
import com.install4j.settings.config.VersionInfoResource;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.bundle.FileStager;
import com.install4j.compiler.bundle.LauncherFiles;
import com.install4j.compiler.bundle.SigningPlatform;
import com.install4j.compiler.bundle.VmOptionsGenerator;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.Config;
import com.install4j.config.media.MediaSettingsBase;
import com.install4j.config.media.ArchitectureMedia;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningKey;
import com.install4j.signing.SigningException;
import com.install4j.signing.TimestampClient;
import com.install4j.codesign.NullDigestSigner;
import com.install4j.codesign.PeFileSigner;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.installer.platform.win32.Common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

import org.jetbrains.annotations.Nullable;

public class WindowsSigningHelper {
    public static final String ADD_OPENS_DESKTOP_ARG = " --add-opens java.desktop/sun.awt.windows=ALL-UNNAMED";

    public static final String MSI_EXTENSION = ".msi";

    // Ensures that only one external command runs at a time.
    private static final ReentrantLock EXTERNAL_COMMAND_LOCK = new ReentrantLock();

    /**
     * Tokens of a command line that contain these markers are rewritten to the executable's path
     * and to the output file's path. The leading backslash added at use escapes the '$', which
     * replaceAll would otherwise read as a regex end anchor.
     */
    private static final String EXECUTABLE_PLACEHOLDER = "$EXECUTABLE";
    private static final String OUTFILE_PLACEHOLDER = "$OUTFILE";

    /**
     * Null and X86_64 both fall into the default branch and give "windows-x64".
     */
    public static String getPlatformId(WindowsArchitecture arch) {
        return switch (arch) {
            case X86_32 -> "windows-x32";
            case ARM64 -> "windows-arm64";
            case null, default -> "windows-x64";
        };
    }

    /**
     * Accepts exactly the three ids getPlatformId can return. A null id throws
     * NullPointerException, because equals is called on it.
     */
    public static boolean isWindowsPlatform(String platformId) {
        return platformId.equals("windows-x64") || platformId.equals("windows-x32") || platformId.equals("windows-arm64");
    }

    /**
     * Pairs a file on disk, whose filename may carry an architecture suffix, with the plain name
     * it is known by.
     */
    public static class NamedFile {
        private File file;
        private String name;

        public NamedFile(File file, String name) {
            this.file = file;
            this.name = name;
        }

        public File getFile() {
            return file;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The loop body runs once, for index 0. The list therefore holds two entries: the library
     * named by Common.getWinLibraryFilename(0) with the architecture suffix, and i4jdel.exe with
     * the architecture's folder suffix.
     */
    public static List<NamedFile> getLauncherFiles(WindowsArchitecture launcherArch) {
        File launcherFiles = Install4JApplication.getInstance().getLauncherDirectory();
        List<NamedFile> files = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            String winLibraryFilename = Common.getWinLibraryFilename(i);
            files.add(new NamedFile(new File(launcherFiles, winLibraryFilename + launcherArch.getSuffix()), winLibraryFilename));
        }
        files.add(new NamedFile(new File(launcherFiles, "i4jdel.exe" + launcherArch.getFolderSuffix()), "i4jdel.exe"));
        return files;
    }

    public static void buildWindowsLauncher(Launcher launcher, ProgressMapper buildProgress, AbstractInstallerCompiler compilerBase, Config base, List<String> vmOptionsFiles) throws BundleException, InterruptedException, IOException {
        ConfigurableBase target = launcher.getExecutableConfig();
        // Precondition: base must be an ArchitectureMedia, or the cast throws ClassCastException.
        // The architecture is set before the builder is created, so the build sees it.
        target.getExecutableSettings().setArchitecture(((ArchitectureMedia)base).getArchitecture());
        // The temporary file lives in the output directory. It ends in ".exe" when
        // isSigningRequired is true and ".bin" otherwise.
        File executable = File.createTempFile("launcher", isSigningRequired(compilerBase) ? ".exe" :".bin", compilerBase.getOutputFile());
        createLauncherBuilder(launcher, buildProgress, compilerBase.getLogger(), compilerBase, compilerBase.getCache()).build(executable, new File(compilerBase.getOutputFile(), "launcher" + launcher.getId()));
        // Signing happens before the file is added to the data tree, so the entry registered below
        // points at the post-processed and signed bytes.
        signExecutable(executable, compilerBase);
        FileEntry dataParent = LauncherFiles.resolveExecutableFile(launcher, compilerBase, compilerBase.getCache());
        ExecutableSettings settings = target.getExecutableSettings();
        dataParent.addFile(settings.getExecutableName(true) + ".exe", executable, null, true);
        String vmOptionsFileName = settings.getExecutableName(true) + ".vmoptions";
        // The vmoptions path is collected only when writeVmOptions reports that it wrote a file.
        if (new VmOptionsGenerator(compilerBase).writeVmOptions(dataParent, launcher, vmOptionsFileName, true)) {
            vmOptionsFiles.add(dataParent.getEntry(vmOptionsFileName).getPath());
        }
    }

    private static LauncherBuilder createLauncherBuilder(Launcher launcherConfiguration, ProgressMapper buildProgress, BuildLogger logger, AbstractInstallerCompiler compilerBase, FileEntry cache) {
        // With a progress mapper, log output also drives build progress through the wrapping
        // ProgressLogger.
        if (buildProgress != null) {
            logger = new ProgressLogger(logger, buildProgress, true);
        }
        MediaCompiler config = compilerBase.getConfigContext();
        // archiveMedia is true only when the owning configuration is a MediaSettingsBase.
        boolean archiveMedia = compilerBase.getOwner() instanceof MediaSettingsBase;
        return new LauncherBuilder(launcherConfiguration, JavaInstallation.isModernInstallation(compilerBase.getJreBundle()), logger, config, cache, archiveMedia);
    }

    private static boolean hasPostProcessor(AbstractInstallerCompiler compilerBase) {
        Config config = compilerBase.getOwner();
        // Both conditions must hold: the run-command flag must be set, and the command must not be
        // blank after trimming.
        return config.isRunCommand() && !config.getPostProcessorCommand(true).trim().isEmpty();
    }

    private static boolean isSigningRequired(AbstractInstallerCompiler compilerBase) throws BundleException {
        // True when a post-processor will run or when the signer is a NullDigestSigner, which
        // signExecutable routes to the external signing command. createSigningKeyStore can throw
        // BundleException here.
        return hasPostProcessor(compilerBase) || compilerBase.getConfigContext().createSigningKeyStore(SigningPlatform.WINDOWS, compilerBase.getLogger()) instanceof NullDigestSigner;
    }

    private static void runPostProcessor(File executable, AbstractInstallerCompiler compilerBase) throws BundleException, IOException {
        if (!hasPostProcessor(compilerBase)) {
            return;
        }

        Config config = compilerBase.getOwner();
        compilerBase.getLogger().info(CompilerMessages.message("windows.externalCommand.running.info", "Running {0,comment:command description}", ExternalCommandType.POST_PROCESSOR.getLabel()));

        // A failing post-processor aborts the build only when isFailOnError is set; otherwise it
        // just logs warnings.
        runExternalCommand(executable, compilerBase, config.getPostProcessorCommand(true).trim(), ExternalCommandType.POST_PROCESSOR, config.isFailOnError());
    }

    private static void runExternalCommand(File executable, AbstractInstallerCompiler compilerBase, String commandLine, ExternalCommandType externalCommandType, boolean interruptOnError) throws IOException, BundleException {
        // The lock is held for the whole run, including waiting for the process. The finally block
        // releases it even when the command throws.
        EXTERNAL_COMMAND_LOCK.lock();
        try {
            executeExternalCommand(executable, compilerBase, commandLine, externalCommandType, interruptOnError);
        } finally {
            EXTERNAL_COMMAND_LOCK.unlock();
        }
    }

    private static void executeExternalCommand(File executable, AbstractInstallerCompiler compilerBase, String commandLine, ExternalCommandType externalCommandType, boolean interruptOnError) throws IOException, BundleException {
        // Commands run in the project file's folder. With no project file, directory stays null
        // and ProcessBuilder uses the JVM's current working directory.
        File projectFile = compilerBase.getConfigContext().getProjectConfig().getFile();
        File directory = null;
        if (projectFile != null) {
            directory = projectFile.getParentFile();
        }

        BuildLogger logger = compilerBase.getLogger();
        List<String> commands = new ArrayList<>();
        // The line is split into arguments before substitution, so a substituted path containing
        // spaces stays a single argument.
        TextUtils.splitArguments(commands, commandLine);

        String execStr = executable.getAbsolutePath();
        // Without a $OUTFILE token, output equals the executable path, so the command is expected
        // to modify the executable in place.
        String output = executable.getAbsolutePath();
        File outputFile = null;
        for (ListIterator<String> commandIterator = commands.listIterator(); commandIterator.hasNext(); ) {
            String commandToken = commandIterator.next();

            if (commandToken.contains(OUTFILE_PLACEHOLDER)) {
                // Creates a temporary file next to the executable. It keeps ".msi" when the
                // executable path ends with ".msi" and uses ".exe" otherwise.
                outputFile = File.createTempFile("signed", execStr.endsWith(MSI_EXTENSION) ? MSI_EXTENSION : ".exe", executable.getParentFile());
                output = outputFile.getAbsolutePath();
            }
            // quoteReplacement keeps backslashes and '$' in Windows paths literal. For example,
            // "/f$EXECUTABLE" becomes "/fC:\out\launcher12.exe" rather than failing on the
            // backslashes.
            commandIterator.set(commandToken.replaceAll("\\" + EXECUTABLE_PLACEHOLDER, Matcher.quoteReplacement(execStr)).replaceAll("\\" + OUTFILE_PLACEHOLDER, Matcher.quoteReplacement(output)));
        }
        logger.verbose(CompilerMessages.message("windows.externalCommand.command.verbose", "{0,comment:capitalized command description} command is {1,comment:command line}", externalCommandType.getCapitalizedLabel(), LogMarkup.bold(TextUtils.quoteAll(commands.toArray(new String[0])))));
        // error collects every failure: a non-zero exit code, an interrupted wait, or a process
        // that could not be started.
        boolean error = false;
        try {
            Process process = new ProcessBuilder(commands).directory(directory).start();
            StringBuffer processOutput = new StringBuffer();
            // The command's output is collected into processOutput so it can be logged after the
            // process ends.
            ProcessUtil.readOutput(process, processOutput, false);
            try {
                int exitCode = process.waitFor();
                if (exitCode != 0) {
                    logger.warning(CompilerMessages.message("windows.externalCommand.exitCode.warning", "{0,comment:capitalized command description} returned {1,comment:exit code}", externalCommandType.getCapitalizedLabel(), exitCode), "postProcessorExitCode");
                    error = true;
                }
            } catch (InterruptedException e) {
                logger.verbose(CompilerMessages.message("windows.externalCommand.interrupted.verbose", "{0,comment:capitalized command description} was interrupted", externalCommandType.getCapitalizedLabel()));
                error = true;
                e.printStackTrace();
                // Restores the interrupt flag that waitFor cleared, so callers higher up still see
                // the interruption.
                Thread.currentThread().interrupt();
            }
            // Output is logged at info level only when the failure is about to abort the build;
            // otherwise it goes to verbose.
            if (!processOutput.isEmpty()) {
                if (interruptOnError && error) {
                    logger.info(processOutput.toString());
                } else {
                    logger.verbose(processOutput.toString());
                }
            }

        } catch (IOException e) {
            // A command that cannot be started is not rethrown. It is logged and counted as an
            // error, so interruptOnError alone decides whether the build stops.
            logger.warning(CompilerMessages.message("windows.externalCommand.notExecuted.warning", "Could not run {0,comment:command description}: {1,comment:exception message}", externalCommandType.getLabel(), e.getMessage()), "postProcessorNotExecuted");
            error = true;
        }
        // The separate output replaces the executable only after a successful run. Deleting and
        // then renaming keeps the caller's File pointing at the processed result. If the rename
        // fails after the delete, an IOException reports it.
        if (!error && outputFile != null) {
            if (!executable.delete()) {
                throw new IOException(CompilerMessages.message("windows.postProcessor.fileNotDeleted.message", "Could not delete {0,comment:file path}", executable));
            }
            if (!outputFile.renameTo(executable)) {
                throw new IOException(CompilerMessages.message("windows.postProcessor.fileNotRenamed.message", "Could not rename {0,comment:source file path} to {1,comment:target file path}", outputFile, executable));
            }
        }
        // Without interruptOnError, failures end here with only the warnings above.
        if (error && interruptOnError) {
            throw new BundleException(CompilerMessages.message("windows.externalCommand.failed.message", "{0,comment:capitalized command description} failed", externalCommandType.getCapitalizedLabel()));
        }
    }

    public static void signExecutable(File executable, AbstractInstallerCompiler compilerBase) throws BundleException, IOException {
        // The post-processor always runs before signing, so the signature covers the
        // post-processed bytes.
        runPostProcessor(executable, compilerBase);
        MediaCompiler compilerConfig = compilerBase.getConfigContext();
        SigningKey settings = compilerConfig.createSigningKeyStore(SigningPlatform.WINDOWS, compilerBase.getLogger());
        // A null key store means no Windows signing is configured, and the file is left as the
        // post-processor left it.
        if (settings != null) {
            compilerBase.getLogger().info(CompilerMessages.message("windows.signing.executable.info", "Signing executable"));
            if (settings instanceof NullDigestSigner) {
                // A NullDigestSigner delegates signing to the external code-signing command
                // instead of signing in-process.
                runCodeSigningCommand(executable, compilerBase);
            } else {
                try {
                    DigestAlgorithm digestAlgorithm = getWinDigest(compilerConfig);
                    // The same digest is set on the key and passed to the signer, so both agree on
                    // the algorithm.
                    settings.setDigestAlgorithm(digestAlgorithm);
                    new PeFileSigner(settings, digestAlgorithm, isCommercialSigning(compilerConfig), createTimestampAuthority(compilerConfig), compilerBase.getLogger(), isAllowAllCertificates(compilerConfig)).signFile(executable);
                } catch (SigningException e) {
                    // SigningException is wrapped so callers only deal with BundleException.
                    throw new BundleException(e);
                }
            }
        }
    }

    public static void runCodeSigningCommand(File executable, AbstractInstallerCompiler compilerBase) throws IOException, BundleException {
        // The signing command is always run with interruptOnError true, so any failure aborts the
        // build.
        runExternalCommand(executable, compilerBase, compilerBase.getConfigContext().getProjectConfig().getGeneralConfig().getCodeSigning().getWindowsExecutable(true).trim(), ExternalCommandType.CODE_SIGNING, true);
    }

    static DigestAlgorithm getWinDigest(MediaCompiler compiler) {
        // The lookup order is "winDigest", then "install4j.winDigest", then the display name of
        // SHA2.
        String winDigest = compiler.getVariable("winDigest", compiler.getVariable("install4j." + "winDigest", DigestAlgorithm.SHA2.getDisplayName()));
        return DigestAlgorithm.fromName(winDigest);
    }

    static boolean isCommercialSigning(MediaCompiler compiler) {
        return compiler.getBooleanVariable("commercialSigning", false);
    }

    static TimestampClient createTimestampAuthority(MediaCompiler compiler) {
        // In test mode the pause before a second connection attempt is one second instead of
        // three; the number of attempts comes from the variable counterSignRetry.
        int timestampRetryDelay = !Install4JApplication.getInstance().isTestMode() ? 3 : 1;
        // The variable "timestampUrl" overrides the signer's default timestamp server.
        String timestampUrl = compiler.getVariable("timestampUrl", PeFileSigner.DEFAULT_TIMESTAMP_URL);
        return new TimestampClient(timestampUrl, compiler, timestampRetryDelay);
    }

    /**
     * An empty list logs a warning and returns false. The caller then falls back to the standard
     * icon, as the message says.
     */
    public static boolean hasIconImages(List<File> images, BuildLogger logger) {
        if (images.isEmpty()) {
            logger.warning(CompilerMessages.message("windows.icon.noImages.warning", "No icon images have been configured. Using standard icon.\n" +
                            "Please add at least an image in the list of icons or use an ICO file."),
                    "windowsNoIconImages");
            return false;
        }
        return true;
    }

    static void applyVersionInfo(Install4JConfig _project, ExecutableSettings executableSettings, Application _app) {
        VersionInfoResource versionInfoResource = executableSettings.getVersionInfo();
        versionInfoResource.setEnabled(true);

        versionInfoResource.setCompanyName(_project.getGeneralConfig().getPublisher(true));
        versionInfoResource.setLegalCopyright(_project.getGeneralConfig().getPublisher(true));
        versionInfoResource.setFileDescription(_project.getGeneralConfig().getFullName(true));
        versionInfoResource.setInternalName(_project.getGeneralConfig().getShortName(true));
        versionInfoResource.setProductVersion(_project.getGeneralConfig().getVersion(true));

        if (_app.isCustomizeVersionInfo()) {
            String copyright = _app.getVersionInfoCopyright().trim();
            if (!copyright.isEmpty()) {
                versionInfoResource.setLegalCopyright(copyright);
            }
            String fileDescription = _app.getVersionInfoFileDescription().trim();
            if (!fileDescription.isEmpty()) {
                versionInfoResource.setFileDescription(fileDescription);
            }
            String internalName = _app.getVersionInfoInternalName().trim();
            if (!internalName.isEmpty()) {
                versionInfoResource.setInternalName(internalName);
            }
            // File version and product name get no project default here, so they change only
            // through the customised values.
            String fileVersion = _app.getVersionInfoFileVersion().trim();
            if (!fileVersion.isEmpty()) {
                versionInfoResource.setFileVersion(fileVersion);
            }
            String productName = _app.getVersionInfoProductName().trim();
            if (!productName.isEmpty()) {
                versionInfoResource.setProductName(productName);
            }
        }
    }

    /**
     * ARM64 counts as 64-bit alongside X86_64, and a null architecture gives UNDEFINED.
     */
    static Bitness getBitness(@Nullable WindowsArchitecture architecture) {
        return switch (architecture) {
            case null -> Bitness.UNDEFINED;
            case X86_32 -> Bitness.BIT32;
            case X86_64, ARM64 -> Bitness.BIT64;
        };
    }

    public static void configureCustomApplication(MediaCompiler config, ApplicationConfig applicationConfig, Launcher launcherConfiguration) {
        // Precondition: the application bean must be a CustomApplication, or the cast throws
        // ClassCastException.
        CustomApplication app = (CustomApplication) applicationConfig.getOrInstantiateBean();
        ExecutableSettings execSettings = launcherConfiguration.getExecutableConfig().getExecutableSettings();
        applyVersionInfo(config.getProjectConfig(), execSettings, app);

        // The variable "customApplicationSingleInstance" overrides the bean's own single-instance
        // setting.
        execSettings.setSingleInstance(config.getBooleanVariable("customApplicationSingleInstance", app.isSingleInstance()));
    }

    public static ExecutableMode getConsoleType(Application app) {
        return (app.isWindowsConsoleExecutable() ? ExecutableMode.CONSOLE : ExecutableMode.GUI);
    }

    public static boolean isAllowAllCertificates(MediaCompiler compilerConfig) {
        return compilerConfig.getBooleanVariable("allowAllCertificates", false);
    }

    /**
     * @return an entry processor that signs the files matching the configured include list, or null if the list is
     * empty or no Windows signing is configured.
     */
    @Nullable
    public static ArchiveWriter.EntryProcessor createEntrySigner(final AbstractInstallerCompiler compilerBase) throws BundleException {
        // The list holds the include patterns that FileStager.matchesAnyPattern tests entries
        // against.
        final List files = compilerBase.getConfig().getGeneralConfig().getCodeSigning().getWindowsAdditionalBinaries(true);
        // With no patterns, null is returned before any key store is created.
        if (files.isEmpty()) {
            return null;
        }

        ArchiveWriter.EntryProcessor result = null;
        final MediaCompiler config = compilerBase.getConfigContext();
        final BuildLogger logger = compilerBase.getLogger();
        // No key store also yields null, even when patterns are configured.
        if (config.createSigningKeyStore(SigningPlatform.WINDOWS, logger) != null) {
            // Only regular files that match an include pattern are signed. The prepared copy is
            // signed, and addCopiedSbomFile then receives both the original and the signed copy.
            result = (entry, backupExists) -> {
                String path = entry.getPath();
                try {
                    if (entry.getFile().isFile() && FileStager.matchesAnyPattern(files, entry)) {
                        File originalFile = entry.getFile();
                        // A prepared copy is signed rather than the staged file itself. The
                        // hasSbom flag is passed to FileStager.prepareForSigning.
                        File preparedFile = FileStager.prepareForSigning(compilerBase, entry, compilerBase.hasSbom());
                        signExecutable(preparedFile, compilerBase);
                        compilerBase.addCopiedSbomFile(originalFile, preparedFile);
                    }
                } catch (IOException | RuntimeException e) {
                    logger.info(LogMarkup.dim(CompilerMessages.messageRef("signing.entryFailed.info", path)));
                    throw e;
                } catch (BundleException e) {
                    logger.info(LogMarkup.dim(CompilerMessages.messageRef("signing.entryFailed.info", path)));
                    // BundleException is rethrown wrapped in a RuntimeException.
                    throw new RuntimeException(e);
                }
            };
        }
        return result;
    }

    /**
     * Supplies the wording for log and error messages. getLabel is used mid-sentence, and
     * getCapitalizedLabel is used where the text starts a message.
     */
    private enum ExternalCommandType {
        POST_PROCESSOR {
            @Override
            String getLabel() {
                return CompilerMessages.message("windows" + ".postProcessor.label", "post-processor");
            }

            @Override
            String getCapitalizedLabel() {
                return CompilerMessages.message("windows.postProcessor.label.capitalized", "Post-processor");
            }
        },
        CODE_SIGNING {
            @Override
            String getLabel() {
                return CompilerMessages.message("windows.codeSigning.label", "code " + "signing");
            }

            @Override
            String getCapitalizedLabel() {
                return CompilerMessages.message("windows.codeSigning.label.capitalized", "Code signing");
            }
        };

        abstract String getLabel();

        abstract String getCapitalizedLabel();
    }
}
