/*
 * Builds the Windows installer media. The result is one executable that holds the installer
 * runtime, its files, localization resources, an icon and optionally a bundled JRE; for MSI media,
 * that signed executable is then wrapped in an MSI package, which is also signed when a key is
 * set. prepareContent adds the launcher support directory and registers installer.ico in the root
 * entry, which createMediaFile later reads back to set the executable's icon. createMediaFile
 * fills a launcher entry and hands it to an InstallerLauncherBuilder subclass that writes the
 * executable. It checks the size before and after signing, optionally calls buildMsi, and streams
 * the final file through digests when checksums are enabled. The MSI product code is computed once
 * per compiler and cached in a field that getProductCode and buildMsi share.
 */
package com.install4j.compiler.windows;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.util.ProgressMapper;
import com.exe4j.runtime.util.NullOutputStream;
import com.install4j.Install4JApplication;
import com.install4j.JavaInstallation;
import com.install4j.archive.ArchiveWriter;
import com.install4j.build.Messages2;
import com.install4j.compiler.AbstractMediaCompiler;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.MediaFileCallable;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.bundle.FileListUtil;
import com.install4j.compiler.bundle.LauncherFiles;
import com.install4j.compiler.bundle.SigningPlatform;
import com.install4j.compiler.packaging.MediaPackager;
import com.install4j.compiler.packaging.Packager;
import com.install4j.compiler.windows.icons.IconWriter;
import com.install4j.config.InstallerType;
import com.install4j.config.LauncherEntry;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.files.FileOverwriteMode;
import com.install4j.config.files.FileUninstallMode;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.Config;
import com.install4j.config.media.MacosMediaBase;
import com.install4j.config.media.WindowsInstallerMedia;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.AbstractExeCompiler;
import com.install4j.log.compile.BundleException;
import com.install4j.log.compile.BundleLocator;
import com.install4j.runtime.util.StringUtil;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.DpiAwareness;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.ExecutionLevel;
import com.install4j.launcher.config.InstallerConfig;
import com.install4j.launcher.config.InstallerFiles;
import com.install4j.launcher.config.InstallerFiles.FileItem;
import com.install4j.launcher2.JavaLauncherConfig;
import com.install4j.launcher2.WindowsArchitecture;
import com.install4j.settings.config.LanguageSetting;
import com.install4j.msi.MsiBuilder;
import com.install4j.msi.UuidUtil;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.signing.SigningKey;
import com.install4j.signing.SigningException;
import com.install4j.codesign.MsiSigner;
import com.install4j.codesign.NullDigestSigner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class WindowsInstallerCompiler extends AbstractMediaCompiler {
    /**
     * Sum of 2^31 + 2^30 + (2^30 - 1) = 4294967295 bytes, which is 2^32 - 1.
     * checkExecutableSize rejects executables larger than this.
     */
    private static final long maxExecutableSize = ((long) 2 << 30) + ((long) 1 << 30) + (((long) 1 << 30) - 1); // 4GByte-1
    /**
     * Name of the default installer icon, both in the installer support files and in the templates
     * directory; createInstallerIcon starts from it and buildMsi falls back to it when the
     * launcher builder reports no icon.
     */
    private static final String installerIconName = "install4j.ico";
    /**
     * Language ids kept by filterLanguageCodes; resource entries under any other key are dropped
     * before they reach the MSI builder.
     */
    private static final Set<Integer> supportedLanguageIds = new HashSet<Integer>(Arrays.asList(20007, 20013));

    /**
     * Cached product code, null until getProductCode first runs and then either a formatted UUID
     * for MSI media or an empty string, so later calls return the same value even when the id type
     * is BUILD and each generation would be random.
     */
    private String productCode;

    public WindowsInstallerCompiler(WindowsInstallerMedia media, MediaCompiler mediaCompiler) {
        super(media, mediaCompiler);
    }

    @Override
    protected Packager createPackager() throws BundleException {
        return new MediaPackager(this);
    }

    @Override
    protected void compileLauncherContent(Launcher launcher, ProgressMapper progressMapper, List<String> vmOptionsFiles, Map<String, String> renamedFiles) throws BundleException, InterruptedException, IOException {
        // Launcher building is delegated to WindowsSigningHelper with this compiler, the Windows
        // media and the VM options file list.
        WindowsSigningHelper.buildWindowsLauncher(launcher, progressMapper, this, getInstallerMedia(), vmOptionsFiles);
    }

    @Override
    public String getPlatformName() {
        // The platform id is derived only from the media's architecture.
        return WindowsSigningHelper.getPlatformId(getInstallerMedia().getArchitecture());
    }

    public WindowsInstallerMedia getInstallerMedia() {
        return (WindowsInstallerMedia) super.getMediaConfig();
    }

    @Override
    protected String getBaseName() {
        // Adds ".exe" to the media file name, e.g. "setup" becomes "setup.exe", the same name
        // createMediaFile writes into the output directory.
        return getMediaFileName() + ".exe";
    }

    @Override
    public MediaFileCallable buildMedia(File file, Set<String> set, ProgressMapper progressMapper) throws BundleException, InterruptedException, IOException {
        // Only logs which MSI mode is active; the on-heap variant is chosen by the msiOnHeap
        // variable read in isMsiOnHeap.
        if (isMsiMedia()) {
            getLogger().info(isMsiOnHeap() ? CompilerMessages.message("windows.msi.creatingOnHeap.info", "Creating MSI (On Heap)") : CompilerMessages.message("windows.msi.creating.info", "Creating MSI"));
        }
        return super.buildMedia(file, set, progressMapper);
    }

    @Override
    protected File createMediaFile(ProgressMapper progressMapper, FileEntry fileEntry, Set<String> secondaryFiles) throws InterruptedException, IOException, BundleException {
        // createInstallerConfig returns the launcher entry whose executable settings, installer
        // config, file lists and Java launcher config are all filled in below before the entry
        // goes to the launcher builder.
        LauncherEntry resultLauncherEntry = createInstallerConfig();

        ExecutableSettings ex = resultLauncherEntry.getLauncherSettings();

        JavaInstallation jreBundle = getJreBundle();
        // A bundled JRE is attached as a named file entry and its archive name is checked against
        // the media architecture; checkJreArchitecture throws on a mismatch and the build stops.
        if (jreBundle != null) {
            configureJreFile(jreBundle.getFile(), ex);
            checkJreArchitecture(jreBundle);
        }

        InstallerApplication installerApp = getInstallerApplication();
        // With a stderr log enabled, stderr is redirected to a file whose path comes from the
        // installerStderr variable, with the application's log setting after variable expansion as
        // the default.
        if (installerApp.isCreateStderrLog()) {
            ex.setRedirectStderr(true);
            ex.setStderrFile(getConfigContext().getVariable("installerStderr", getConfig().getVariables().expand(installerApp.getStderrLog())));
        }

        ex.setArchitecture(getInstallerMedia().getArchitecture());
        // DPI awareness comes from the dpiAware variable parsed by DpiAwareness.fromXmlValue, with
        // JAVA9_PLUS passed as the default.
        ex.setDpiAwareness(getConfigContext().getEnumVariable("dpiAware", DpiAwareness.JAVA9_PLUS, DpiAwareness::fromXmlValue));
        // The installerExecutionLevel variable can replace the level already in the settings;
        // resolveExecutionLevel supplies AS_INVOKER when both are missing.
        ex.setExecutionLevel(resolveExecutionLevel(ex.getExecutionLevel(), "installerExecutionLevel"));
        WindowsSigningHelper.applyVersionInfo(getConfig(), ex, installerApp);

        InstallerConfig installerConfig = resultLauncherEntry.getInstallerConfig();
        installerConfig.setProductName(getConfig().getGeneralConfig().getFullName(true));
        installerConfig.setTemplatesDir(Install4JApplication.getInstance().getTemplateDir().toString());

        // The default language setting takes the principal language's id and its resolved custom
        // localization file.
        LanguageSetting languageSetting = installerConfig.getLanguages().getDefault();
        languageSetting.setLanguageId(getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage().getLanguageId());
        languageSetting.setCustomLocalizationFile(getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage().getResolvedCustomFile(true));

        InstallerFiles installerFiles = resultLauncherEntry.getInstallerFiles();
        List installerFileItems = installerFiles.getFiles();
        List secondaryInstallerFileItems = installerFiles.getSecondaryFiles();
        // Top-level directories are flattened one level: each existing child becomes a primary
        // file item with a backslash-separated path, and a missing child is only warned about and
        // skipped. Top-level files go to the secondary list when their name is in secondaryFiles,
        // otherwise to the primary list.
        for (FileEntry fileEntry1 : fileEntry.getChildren()) {
            if (fileEntry1.isDirectory()) {
                for (FileEntry fileEntry2 : fileEntry1.getChildren()) {
                    if (fileEntry2.exists()) {
                        installerFileItems.add(new FileItem(fileEntry2.getFile(), fileEntry2.getPathWithSeparator('\\')));
                    } else {
                        getLogger().warning(CompilerMessages.message("windows.msi.runtimeFile.notFound.warning", "Did not find runtime file {0,comment:runtime file name} with source file {1,comment:source file path}", new Object[]{fileEntry2.getName(), fileEntry2.getFile()}), "runtimeFileNotFound");
                    }
                }
            } else {
                final FileItem fi = new FileItem(fileEntry1.getFile(), fileEntry1.getPathWithSeparator('\\'));
                if (secondaryFiles.contains(fileEntry1.getName())) {
                    secondaryInstallerFileItems.add(fi);
                } else {
                    installerFileItems.add(fi);
                }
            }
        }

        JavaLauncherConfig javaLauncherConfig = resultLauncherEntry.getJavaLauncherConfig();
        setInstallerArguments(javaLauncherConfig);
        javaLauncherConfig.setArguments(getInstallerApplication().getArguments());

        File installerExecutable = getRuntimeJarFile();
        // The runtime jar is replaced by its pack200 form only when pack200 is on, compression is
        // not disabled and packing returned a file; a null result keeps the unpacked jar. The
        // chosen file is added under its own name.
        if (isPack200() && !getConfigContext().getBuildOptions().isCompressionDisabled()) {
            File packed = getConfigContext().getPack200Packer().packFileTo(installerExecutable, new File(installerExecutable.getAbsolutePath() + ".pack"), getLogger());
            if (packed != null) {
                installerExecutable = packed;
            }
        }
        installerFileItems.add(new FileItem(installerExecutable, installerExecutable.getName()));

        LauncherFiles.copyLauncherSettings(getConfig(), resultLauncherEntry);

        ProgressMapper exeProgressMapper = null;
        BuildLogger resultLogger = getLogger();
        // For MSI media the progress range is split so the executable build reports in 0 to 0.3
        // and buildMsi in 0.3 to 1. Without a progress mapper the plain logger is used and
        // exeProgressMapper stays null.
        if (progressMapper != null) {
            ProgressMapper progressMapper1 = progressMapper;
            if (isMsiMedia()) {
                progressMapper1 = new ProgressMapper(0f, 0.3f, progressMapper);
                exeProgressMapper = new ProgressMapper(0.3f, 1f, progressMapper);
            }
            resultLogger = new ProgressLogger(getLogger(), progressMapper1);
        }
        final Install4JConfig projectConfig = getConfigContext().getProjectConfig();
        // modernJre is captured for isX86Only below, which answers true only for a modern JRE on
        // X86_32 media.
        final boolean modernJre = JavaInstallation.isModernInstallation(getJreBundle());
        Launcher launcher2 = new Launcher(getConfig(), resultLauncherEntry);
        launcher2.setFileset("installer");

        // The anonymous subclass answers the builder's questions from this media and project:
        // always a standalone installer, never an external launcher, progress suppression and
        // console mode from the installer application, DPI and silent launcher from the media, and
        // the rest from compiler variables.
        InstallerLauncherBuilder installerLauncherBuilder = new InstallerLauncherBuilder(launcher2, modernJre, resultLogger, getConfigContext(), fileEntry, false) {
            @Override
            protected boolean isX86Only() {
                return modernJre && WindowsInstallerCompiler.this.getInstallerMedia().getArchitecture() == WindowsArchitecture.X86_32;
            }

            @Override
            protected boolean isStandaloneInstaller() {
                return true;
            }

            @Override
            protected boolean isUseExternalLauncher() {
                return false;
            }

            @Override
            protected boolean isSuppressProgress() {
                return installerApp.isSuppressProgressDialog();
            }

            @Override
            protected int getDpiValue() {
                return WindowsInstallerCompiler.this.getInstallerMedia().getDpiSetting().getValue().getIntValue();
            }

            @Override
            protected boolean isConsoleExecutable() {
                return installerApp.isWindowsConsoleExecutable();
            }

            @Override
            protected String getDirectoryArgument() {
                // Example: an add-on installer yields "allinstdirs" followed by the add-on
                // application id, while any other type yields "allinstdirs" followed by the
                // resolved full product name.
                if (projectConfig.getInstallerGui().getInstallerType() == InstallerType.ADD_ON) {
                    return "allinstdirs" + projectConfig.getInstallerGui().getAddOnAppId(true);
                }
                return "allinstdirs" + projectConfig.getGeneralConfig().getFullName(true);
            }

            @Override
            protected boolean isSilentLauncher() {
                return WindowsInstallerCompiler.this.getInstallerMedia().getSilentLauncher();
            }

            @Override
            protected boolean isShowLocate() {
                // The winShowLocate variable decides; the default passed is whether a JRE is
                // bundled.
                return WindowsInstallerCompiler.this.getConfigContext().getBooleanVariable("winShowLocate", WindowsInstallerCompiler.this.getConfigContext().hasJreBundle());
            }

            @Override
            protected boolean isVmOptionsInInstaller() {
                return WindowsInstallerCompiler.this.getConfigContext().isReadVmOptionsInInstaller();
            }
        };

        // Resources are embedded: one entry for the default localization and one per configured
        // language, each built with the product name expanded through the config resolver.
        installerLauncherBuilder.setEmbedResources(true);
        String productNameResolved = projectConfig.getGeneralConfig().getFullName(true);
        installerLauncherBuilder.addResource(new ResourceEntry(getLocalization().getResourceBundle(), resolveProperty(productNameResolved)).build());
        for (LanguageSetting setting : getConfig().getGeneralConfig().getConfigState().getLanguages()) {
            installerLauncherBuilder.addResourceFile(setting.getLanguageEntry(), new ResourceEntry(setting.getResourceBundle(), resolveProperty(productNameResolved)).build());
        }

        // installer.ico is the entry registered by createInstallerIcon during prepareContent; if
        // the entry is absent or its file is missing, no icon path is set here.
        FileEntry installerIconEntry = getRootEntry().getEntry("installer.ico");
        if (installerIconEntry != null && installerIconEntry.exists()) {
            ex.setIconPath(installerIconEntry.getFile().getAbsolutePath());
        }

        File installerExe = new File(getOutputFile(), getMediaFileName() + ".exe");

        installerLauncherBuilder.addInstallerFile(installerExe, new File(getOutputFile(), "installer"));
        // The size is checked right after writing and again after signing, because a signature
        // adds bytes to the file and can push it past maxExecutableSize.
        checkExecutableSize(installerExe);

        WindowsSigningHelper.signExecutable(installerExe, this);
        checkExecutableSize(installerExe);

        // For MSI media the returned media file becomes the MSI, so the checksum step below hashes
        // the MSI and not the executable.
        if (isMsiMedia()) {
            installerExe = buildMsi(installerExe, installerLauncherBuilder, installerApp, exeProgressMapper);
        }

        if (getConfig().getGeneralConfig().isCreateChecksums()) {
            // The file is read once into the null stream so the digests see every byte; the
            // SHA-256 digest is switched on or off by the SHA-256 sums setting, and the MD5 stream
            // is layered on top only when MD5 sums are enabled. The inherited digest objects hold
            // the results.
            try (DigestInputStream in = new DigestInputStream(new BufferedInputStream(new FileInputStream(installerExe)), sha256Digest)) {
                in.on(getConfigContext().isSha256SumsEnabled());
                DigestInputStream effectiveInputStream = in;
                if (getConfigContext().isMd5SumsEnabled()) {
                    effectiveInputStream = new DigestInputStream(in, md5Digest);
                }
                PathUtil.copy(effectiveInputStream, new NullOutputStream());
            }
        }

        return installerExe;
    }

    /**
     * Matches substrings of the JRE archive name against the media architecture. Example: for
     * X86_64 media, "jre-windows-x86_64" first has "x86_64" removed, leaving no "x86", so it
     * passes, while "jre-windows-x86" still contains "x86" and is rejected as 32-bit. Names with
     * none of the tokens pass, and other architectures are not checked.
     */
    private void checkJreArchitecture(JavaInstallation jre) throws BundleException {
        String jreFileName = jre.getFile().getName();
        switch (getInstallerMedia().getArchitecture()) {
            case X86_32:
                if (jreFileName.contains("x64") || jreFileName.contains("amd64") || jreFileName.contains("arm64") || jreFileName.contains("aarch64")) {
                    throw new BundleException(CompilerMessages.message("windows.jreBundle.64BitJreWith32BitMedia.message", "Cannot bundle a 64-bit JRE with a 32-bit media file."));
                }
                break;
            case X86_64:
                if (jreFileName.replace("x86_64", "").contains("x86")) {
                    throw new BundleException(CompilerMessages.message("windows.jreBundle.32BitJreWith64BitMedia.message", "Cannot bundle a 32-bit JRE with a 64-bit media file."));
                }

                if (jreFileName.contains("arm64") || jreFileName.contains("aarch64")) {
                    throw new BundleException(CompilerMessages.message("windows.jreBundle.armJreWithX86Media.message", "Cannot bundle an arm JRE with an x86 media file."));
                }

                break;
            case ARM64:
                if (jreFileName.contains("x86") || jreFileName.contains("x64") || jreFileName.contains("amd64")) {
                    throw new BundleException(CompilerMessages.message("windows.jreBundle.x86JreWithArmMedia.message", "Cannot bundle a x86 JRE with an arm media file."));
                }
                break;
            default:
                break;
        }
    }


    /**
     * The bundled JRE archive goes into the installer executable as a named file entry of the
     * launcher entry that owns the given settings.
     */
    private void configureJreFile(File jreFile, ExecutableSettings ex) {
        getLogger().info(CompilerMessages.message("jreBundle.adding.info", "Adding JRE ({0,comment:bundle file name})", jreFile.getName()));
        ((ConfigurableBase) ex.getRoot()).getAttributes().addFileEntry(jreFile.getName(), jreFile);
    }

    private boolean isMsiMedia() {
        return getInstallerMedia().isMsi();
    }

    /**
     * Builds an MSI from the architecture-specific template with the signed executable as payload,
     * then signs it when a Windows signing key exists. Returns the MSI file written into the
     * output directory next to the executable.
     */
    private File buildMsi(File signedExe, AbstractExeCompiler launcherBuilder, InstallerApplication installerAppBean, ProgressMapper progressMapper) throws IOException, BundleException {
        // use the simple log4j provider unless one has been configured
        final String simpleProviderProperty = "log4j2.provider";
        // Setting the property only when it is absent leaves an explicitly configured provider in
        // place; the property is JVM-wide and stays set after this build.
        if (System.getProperty(simpleProviderProperty) == null) {
            System.setProperty(simpleProviderProperty, "org.apache.logging.log4j.simple.internal.SimpleProvider");
        }

        final MediaCompiler mediaCompiler = getConfigContext();
        File templatesDir = Install4JApplication.getInstance().getTemplateDir();
        String productNameResolved = getConfig().getGeneralConfig().getFullName(true);
        MsiBuilder msiBuilder = new MsiBuilder(new File(templatesDir, "template.msi" + getInstallerMedia().getArchitecture().getSuffix()),
                mediaCompiler.getBooleanVariable("msiParallel", false),
                isMsiOnHeap());

        File iconFile = launcherBuilder.getIconFile();
        // The MSI uses the launcher builder's icon, or the template install4j.ico when the builder
        // has none.
        msiBuilder.setIcon(iconFile != null ? iconFile : new File(templatesDir, installerIconName));

        String publisher = getConfig().getGeneralConfig().getPublisher(true);
        // An empty resolved publisher stops the build with a message pointing to the application
        // info settings, because the manufacturer is taken from it.
        if (publisher.isEmpty()) {
            throw new BundleException(CompilerMessages.message("windows.msi.publisher.missing.message",
                    "For MSI media files a publisher must be specified in {0,comment:General Settings section title} -> {1,comment:Application Info view title}",
                    Messages2.messageRef("general.section.title"),
                    Messages2.messageRef("applicationInfo.view.title")
            ));
        }
        msiBuilder.setManufacturer(publisher);
        msiBuilder.setProductName(productNameResolved);
        // The display name is the resolved product version from the launcher's version info,
        // falling back to the product name when that is empty.
        String displayName = launcherBuilder.getConfig().getExecutableSettings().getVersionInfo().getProductVersion(true);
        if (displayName.isEmpty()) {
            displayName = productNameResolved;
        }
        msiBuilder.setDisplayName(displayName);
        msiBuilder.setDescription(getConfig().getGeneralConfig().getFullName(true));
        // The directory name is the resolved version made safe for use as a file name.
        msiBuilder.setDirectoryName(StringUtil.sanitizeFileName(getConfig().getGeneralConfig().getVersion(true)));

        msiBuilder.setFileName(signedExe.getName());
        // The default language gets the launcher resources filtered to supportedLanguageIds; each
        // bundle language is added the same way, and a false return from addLanguage means that
        // code was already added, which is only warned about.
        msiBuilder.addLanguage(getLocalization().getLanguageId(), filterLanguageCodes(launcherBuilder.getResources()));

        Map<String, Map<Integer, String>> bundleResources = launcherBuilder.getBundleResources();
        if (bundleResources != null) {
            for (Map.Entry<String, Map<Integer, String>> entry : bundleResources.entrySet()) {
                if (!msiBuilder.addLanguage(entry.getKey(), filterLanguageCodes(entry.getValue()))) {
                    getLogger().warning(CompilerMessages.message("windows.msi.languageCodeMultipleTimes.warning", "The language with code \"{0,comment:language code}\" is contained multiple times in the configuration.", entry.getKey()), "msiLanguageCodeMultipleTimes");
                }
            }
        }

        msiBuilder.setSuppressProgress(installerAppBean.isSuppressProgressDialog());
        msiBuilder.setDpiValue(getInstallerMedia().getDpiSetting().getValue().getIntValue());
        // getProductCode returns the cached code, so every call within one compiler uses the same
        // id.
        msiBuilder.setProductCode(getProductCode());
        msiBuilder.setMsiScope(getInstallerMedia().getMsiScope());

        msiBuilder.setPayload(signedExe);
        // Compiler variables can override the code page (default 1252), the versioned upgrade code
        // flag (default false) and the upgrade code (default null).
        msiBuilder.setCodePage(mediaCompiler.getIntVariable("msiCodePage", 1252));
        msiBuilder.setVersionedUpgrade(mediaCompiler.getBooleanVariable("msiVersionedUpgradeCode", false));
        msiBuilder.setUpgradeCode(mediaCompiler.getVariable("msiUpgradeCode", null));

        File msiFile = new File(getOutputFile(), getMediaFileName() + ".msi");
        ProgressMapper signProgressMapper = null;
        SigningKey signer = mediaCompiler.createSigningKeyStore(SigningPlatform.WINDOWS, getLogger());
        ProgressMapper msiProgressMapper;
        // With a signer, MSI generation reports in 0 to 0.8 of the given range and signing in 0.8
        // to 1; without one, generation uses the whole given mapper, or a new one when none was
        // passed.
        if (signer != null) {
            msiProgressMapper = new ProgressMapper(0f, 0.8f, progressMapper);
            signProgressMapper = new ProgressMapper(0.8f, 1f, progressMapper);
        } else {
            msiProgressMapper = progressMapper != null ? progressMapper : new ProgressMapper(0f, 100, null);
        }
        getLogger().info(CompilerMessages.message("windows.msi.generating.info", "Generating MSI"));
        // The progress listener is sized by the length of the payload executable.
        msiBuilder.create(msiFile, mediaCompiler.createProgressListener(signedExe.length(), getLogger(), msiProgressMapper));

        if (signer != null) {
            getLogger().info(CompilerMessages.message("windows.msi.signing.info", "Signing MSI"));

            // A NullDigestSigner means the MSI is signed by running the configured code signing
            // command; any other key signs in-process through MsiSigner.
            if (signer instanceof NullDigestSigner) {
                WindowsSigningHelper.runCodeSigningCommand(msiFile, this);
            } else {
                try {
                    MsiSigner msiSigner = new MsiSigner(signer, WindowsSigningHelper.getWinDigest(mediaCompiler), WindowsSigningHelper.isCommercialSigning(mediaCompiler), WindowsSigningHelper.createTimestampAuthority(mediaCompiler), getLogger(), WindowsSigningHelper.isAllowAllCertificates(mediaCompiler));
                    MediaCompiler.ProgressReporter signReporter = mediaCompiler.createProgressListener(msiFile.length(), getLogger(), signProgressMapper);
                    // beginSigning and endSigning bracket the sign call, and the finally block
                    // makes endSigning run even when signing throws. A SigningException is
                    // rethrown as a BundleException.
                    msiBuilder.beginSigning();
                    try {
                        // The signature description comes from the msiDescription variable,
                        // defaulting to the resolved full product name.
                        msiSigner.sign(msiFile, mediaCompiler.getVariable("msiDescription", getConfig().getGeneralConfig().getFullName(true)), isMsiOnHeap(), getLogger(), signReporter);
                    } finally {
                        msiBuilder.endSigning();
                    }
                    getLogger().updateProgress(null, signProgressMapper.map(1f));
                } catch (SigningException e) {
                    throw new BundleException(e);
                }
            }

        }
        return msiFile;
    }

    private boolean isMsiOnHeap() {
        return getConfigContext().getBooleanVariable("msiOnHeap", false);
    }

    private static Map<Integer, String> filterLanguageCodes(Map<Integer, String> in) {
        // Keeps only entries whose key is in supportedLanguageIds; an empty or fully unsupported
        // map gives an empty map. The source keys are unique, so toMap never meets a duplicate.
        return in.entrySet().stream().filter(e -> supportedLanguageIds.contains(e.getKey())).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Chooses the code by the media's id type: BUILD gives a fresh random UUID on each call,
     * VERSION derives it from the resolved full name and version, and CUSTOM parses the configured
     * id after stripping braces. UUID.fromString throws IllegalArgumentException for text that is
     * not in UUID form.
     */
    private UUID generateProductCode() {
        WindowsInstallerMedia media = getInstallerMedia();
        final UUID productCode;
        switch (media.getMsiProductIdType()) {
            case BUILD -> productCode = UUID.randomUUID();
            case VERSION -> productCode = UuidUtil.fromNameAndVersion(getConfig().getGeneralConfig().getFullName(true), getConfig().getGeneralConfig().getVersion(true));
            case CUSTOM -> productCode = UUID.fromString(stripBraces(media.getMsiCustomProductId(true)));
            default -> throw new MatchException(null, null);
        }
        return productCode;
    }

    /**
     * Trims, then removes one leading "{" and one trailing "}" if present, e.g. " {abc} " becomes
     * "abc"; a string without braces is only trimmed.
     */
    private static String stripBraces(String s) {
        s = s.trim();
        if (s.startsWith("{")) {
            s = s.substring(1);
        }
        if (s.endsWith("}")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static void checkExecutableSize(File exeFile) throws BundleException {
        // Relies on File.length, which is 0 for a missing file, so a missing file passes this
        // check.
        if (exeFile.length() > maxExecutableSize) {
            throw new BundleException(CompilerMessages.message("windows.executableSize.exceeded.message", "Executable file is larger than 4 GB and cannot be read by Windows. Please use external data files."));
        }
    }

    private String resolveProperty(String s) {
        return getConfig().getResolver().expand(s);
    }

    /**
     * Chooses the installer icon and registers it as installer.ico in the root entry. The default
     * is the support file. With a custom icon enabled, a non-blank .ico path wins; otherwise an
     * icon is generated into a temporary file in the output directory from the image files, and
     * with no usable images the default stays.
     */
    private void createInstallerIcon() throws IOException {
        ApplicationConfig applicationConfig = getConfigContext().getProjectConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
        InstallerApplication application = (InstallerApplication) applicationConfig.getOrInstantiateBean();
        File externalIconFile = MediaCompiler.getInstallerSupportFile(installerIconName);

        if (application.isUseCustomIcon()) {
            if (!applicationConfig.getCustomIcoFile(true).trim().isEmpty()) {
                String customIcoFileName = applicationConfig.getCustomIcoFile(true);
                String customIcoFilePath = BundleLocator.resolveFile(customIcoFileName, applicationConfig).getAbsolutePath();
                getLogger().info(CompilerMessages.message("windows.installerIcon.usingCustom.info", "Using custom installer icon: {0,comment:icon file path}", customIcoFilePath));
                externalIconFile = new File(customIcoFilePath);
            } else {
                getLogger().info(CompilerMessages.message("windows.installerIcon.generating.info", "Generating custom installer icon"));
                List<File> validIconImageFiles = FileListUtil.toCanonicalFiles(application.getCustomIconImageFiles(), applicationConfig);
                if (WindowsSigningHelper.hasIconImages(validIconImageFiles, getLogger())) {
                    externalIconFile = File.createTempFile("inst", ".ico", getOutputFile());
                    IconWriter.writeIcon(externalIconFile, validIconImageFiles);
                }
            }
        }
        getRootEntry().addFile("installer.ico", externalIconFile);
    }

    @Override
    protected void prepareContent(FileEntry cache) throws IOException {
        // Only regular installers get a .install4j directory with the launcher files for the media
        // architecture, each with overwrite mode ALWAYS and uninstall mode IF_CREATED. The icon is
        // registered for every installer type.
        if (getConfigContext().getProjectConfig().getInstallerGui().getInstallerType() == InstallerType.REGULAR) {
            FileEntry appIdEntry = getCache().addDirectory(".install4j");
            for (WindowsSigningHelper.NamedFile namedFile : WindowsSigningHelper.getLauncherFiles(getInstallerMedia().getArchitecture())) {
                appIdEntry.addFile(namedFile.getName(), namedFile.getFile()).setSource(new com.install4j.config.files.FileOptions(getConfig(), FileOverwriteMode.ALWAYS, FileUninstallMode.IF_CREATED));
            }
        }
        createInstallerIcon();
    }

    /**
     * Returns the level whose XML value equals the named variable. If the variable is unset or
     * matches no level, the given default is used, and a null default becomes AS_INVOKER; e.g. an
     * unknown value with a null default gives AS_INVOKER.
     */
    private ExecutionLevel resolveExecutionLevel(ExecutionLevel defaultValue, String variableName) {
        String s = getConfigContext().getVariable(variableName, null);
        if (s != null) {
            for (ExecutionLevel executionLevel : ExecutionLevel.values()) {
                if (executionLevel.getXMLValue().equals(s)) {
                    return executionLevel;
                }
            }
        }
        return defaultValue == null ? ExecutionLevel.AS_INVOKER : defaultValue;
    }

    @Override
    public Launcher createDefaultLauncher() throws IOException {
        // The default launcher takes its execution level from uninstallerExecutionLevel,
        // defaulting to AS_INVOKER, and its version info from the uninstall application.
        Launcher launcher = super.createDefaultLauncher();
        ExecutableSettings ex = launcher.getExecutableConfig().getExecutableSettings();
        ex.setExecutionLevel(resolveExecutionLevel(ExecutionLevel.AS_INVOKER, "uninstallerExecutionLevel"));
        WindowsSigningHelper.applyVersionInfo(getConfig(), ex, getConfig().getInstallerGui().findApplicationByType(InstallerMode.UNINSTALL).getOrInstantiateBean());
        return launcher;
    }

    @Override
    protected Launcher createApplicationLauncher(ApplicationConfig applicationConfig) throws IOException {
        Launcher launcher2 = super.createApplicationLauncher(applicationConfig);
        WindowsSigningHelper.configureCustomApplication(getConfigContext(), applicationConfig, launcher2);
        return launcher2;
    }

    @Override
    @NotNull
    protected ExecutableMode getLauncherType(ApplicationWithPath application) {
        return WindowsSigningHelper.getConsoleType(application);
    }

    @Override
    public String mapPath(String in) {
        // Appends the Windows executable suffix, e.g. "bin/app" becomes "bin/app.exe".
        return in + ".exe";
    }

    @Override
    protected Bitness getBitness() {
        return WindowsSigningHelper.getBitness(getInstallerMedia().getArchitecture());
    }

    /**
     * Fills the cached field on the first call; non-MSI media get an empty string and never
     * generate a UUID.
     */
    public String getProductCode() {
        if (productCode == null) {
            if (isMsiMedia()) {
                productCode = UuidUtil.toProductCodeString(generateProductCode());
            } else {
                productCode = "";
            }
        }
        return productCode;
    }

    @Override
    public String getPathSeparator() {
        return "\\";
    }

    @Override
    public String getClasspathSeparator() {
        return ";";
    }

    @Override
    @NotNull
    public String getInstallerType() {
        return getInstallerMedia().getArchitecture().getPlatformName();
    }

    @Override
    public boolean isSkipUnchanged() {
        return false;
    }

    @Override
    public boolean isVerbose() {
        return false;
    }

    @Override
    protected String getDefaultVmParameters() {
        // Appends an --add-opens for java.desktop/sun.awt.windows to the superclass's default VM
        // parameters, opening that package to code in the unnamed module.
        return super.getDefaultVmParameters() + " --add-opens java.desktop/sun.awt.windows=ALL-UNNAMED";
    }

    @Override
    protected ArchiveWriter.EntryProcessor createExtraTarget() throws BundleException {
        // The extra archive target is the entry processor built by
        // WindowsSigningHelper.createEntrySigner for this compiler.
        return WindowsSigningHelper.createEntrySigner(this);
    }

    @Override
    public MacosMediaBase getMediaConfig() {
        return getInstallerMedia();
    }

    @Override
    public Config getOwner() {
        return super.getOwner();
    }
}
