/*
 * Builds a Windows MSIX package from the project's MSIX media settings, using the platform
 * compiler pipeline with Windows launchers, Windows separators and per-entry signing. The base
 * compilation fills the archive while the entry processor is removed. runPostCompileSteps then
 * hands the archive to MsixPackageAssembler, together with an optional CodeIntegrity.cat catalog
 * and the publisher subject. The wrapped package task signs the finished file and may write an App
 * Installer file and a windows-app-web-link.json next to it. Store mode replaces the signing-key
 * publisher with the configured Store publisher ID, leaves the package unsigned and adds two extra
 * checks to validate.
 */
package com.install4j.compiler.windows;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.windows.MsixArchiveWriter;
import com.install4j.build.Messages2;
import com.install4j.compiler.BuildMode;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.MediaFileCallable;
import com.install4j.compiler.PlatformMediaCompiler;
import com.install4j.compiler.bundle.SigningPlatform;
import com.install4j.compiler.tasks.CompilerTask;
import com.install4j.compiler.tasks.WindowsCompilerTask;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.Config;
import com.install4j.config.media.MediaSettingsBase;
import com.install4j.config.media.msix.MsixConfig;
import com.install4j.config.media.msix.UrlHandler;
import com.install4j.log.compile.BundleException;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.msix.AppInstallerFileWriter;
import com.install4j.msix.DistinguishedNameFormatter;
import com.install4j.msix.MsixIdentifiers;
import com.install4j.msix.MsixPackageAssembler;
import com.install4j.msix.MsixPackageInfo;
import com.install4j.msix.MsixSignatureBuilder;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.signing.SigningKey;
import com.install4j.signing.SigningException;
import com.install4j.codesign.MsixSigner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Compiler for MSIX packages.
 */
public class MsixCompiler extends PlatformMediaCompiler {
    /**
     * Publisher subject returned by getPublisherSubject when no Windows signing key can be
     * created, so the package still gets a publisher identity even though it cannot be signed.
     */
    private static final String UNSIGNED_PUBLISHER = "CN=Unsigned, OID.2.25.311729368913984317654407730594956997722=1";

    public MsixCompiler(Config media, MediaCompiler parent) {
        super(media, parent, '/');
    }

    public MsixConfig getMsixConfig() {
        // Casts the settings held by the base class, so the Config passed to the constructor must
        // be an MsixConfig or every caller of this getter fails with ClassCastException.
        return (MsixConfig) super.getProjectConfig();
    }

    @Override
    protected String getBaseName() {
        // The name is the media file name plus the extension, so a media file name of myapp gives
        // myapp.msix.
        return getMediaFileName() + ".msix";
    }

    @Override
    protected MediaFileCallable buildPackageTask(ProgressMapper progressMapper, List<String> vmOptionsFiles, File packageDirectory, Set<String> derivedFileNames, Map<String, String> variables) throws BundleException, IOException, InterruptedException {
        // The base task builds the package file, and the returned callable adds the MSIX-only
        // steps after it, so none of them run until the task itself is called.
        MediaFileCallable callable = super.buildPackageTask(progressMapper, vmOptionsFiles, packageDirectory, derivedFileNames, variables);
        return () -> {
            File packageFile = callable.call();
            // Signing comes first, so the file is already final when the App Installer file refers
            // to it by name; the two extra files are written next to it only if the earlier steps
            // did not throw.
            signPackage(packageFile);
            writeAppInstallerFile(packageFile, packageDirectory);
            writeWebLinkFile(packageDirectory);
            return packageFile;
        };
    }

    private void writeWebLinkFile(File packageDirectory) throws BundleException, IOException {
        BuildMode buildMode = getConfigContext().getBuildOptions().getMode();
        // Dry runs and test installer builds produce no deployable package, so no web link file is
        // written for them.
        if (buildMode == BuildMode.DRY_RUN || buildMode == BuildMode.TEST_INSTALLER) {
            return;
        }
        // A web link file is written only if at least one association is a UrlHandler whose URL
        // pattern parses to a WebLink target.
        boolean hasWebLink = getMsixConfig().getAssociations().stream()
                .anyMatch(shortcut -> {
                    try {
                        return shortcut instanceof UrlHandler link
                                && MsixPackageInfo.parseUri(link.getUrlPattern(true)) instanceof MsixPackageInfo.UriTarget.WebLink;
                    } catch (BundleException e) {
                        // A pattern that fails to parse counts as not being a web link, so it
                        // cannot stop this step.
                        return false;
                    }
                });
        if (!hasWebLink) {
            return;
        }
        // The package family name is derived from the package name (built from the MSIX config and
        // the project version) and from the same publisher subject that is used for the package,
        // so both describe the same identity.
        String packageFamilyName = MsixIdentifiers.prefixWithHash(MsixPackageInfo.getPackageName(getMsixConfig(), getConfigContext().getProjectConfig().getGeneralConfig().getVersion(true)), getPublisherSubject());
        // The JSON claims every path on the host through the single "*" entry and is indented by
        // two spaces.
        String json = new JSONObject()
                .put("packageFamilyName", packageFamilyName)
                .put("paths", new JSONArray().put("*"))
                .toString(2);
        // The file is written into the package directory, and an existing file with the same name
        // is overwritten.
        File webLinkFile = new File(packageDirectory, "windows-app-web-link.json");
        Files.writeString(webLinkFile.toPath(), json, StandardCharsets.UTF_8);
        // Only a log hint is given; moving the file to the server's /.well-known/ path is left to
        // the user.
        getLogger().info(CompilerMessages.message("msix.webLink.deploy.info", "Deploy {0,comment:windows-app-web-link file name} to /.well-known/{0} on your server.", webLinkFile.getName()));
    }

    private void writeAppInstallerFile(File packageFile, File packageDirectory) throws BundleException {
        String url = getMsixConfig().getAppInstallerUrl(true);
        // With no App Installer URL configured, no App Installer file is written and no build mode
        // check is needed.
        if (url == null || url.isEmpty()) {
            return;
        }
        BuildMode buildMode = getConfigContext().getBuildOptions().getMode();
        // As with the web link file, dry runs and test installer builds skip this output.
        if (buildMode == BuildMode.DRY_RUN || buildMode == BuildMode.TEST_INSTALLER) {
            return;
        }
        String fileName;
        try {
            String path = URI.create(url).getPath();
            // The file name is the last segment of the URL path; for example, the path
            // /dl/app.appinstaller gives app.appinstaller. URI.create throws
            // IllegalArgumentException for a malformed URL, and that exception is reported as a
            // BundleException.
            fileName = path.substring(path.lastIndexOf('/') + 1);
        } catch (IllegalArgumentException e) {
            throw new BundleException(CompilerMessages.message("msix.appInstaller.url.malformed.message", "Malformed App Installer URL ''{0,comment:URL}'': {1,comment:exception message}", url, e.getMessage()));
        }
        // A path that ends in '/' or is empty leaves no file name, so the build fails instead of
        // writing a file without a name.
        if (fileName.isEmpty()) {
            throw new BundleException(CompilerMessages.message("msix.appInstaller.url.noFileName.message", "App Installer URL ''{0,comment:URL}'' has no filename component.", url));
        }
        File appInstallerFile = new File(packageDirectory, fileName);
        try {
            // The writer gets the same version and publisher subject as the package and refers to
            // the package by its file name only, so the App Installer file must be hosted next to
            // the package.
            new AppInstallerFileWriter(getMsixConfig(), getConfigContext().getProjectConfig().getGeneralConfig().getVersion(true), getPublisherSubject(), packageFile.getName()).write(appInstallerFile);
        } catch (IOException e) {
            throw new BundleException(e);
        }
        getLogger().info(CompilerMessages.message("msix.appInstaller.wrote.info", "Wrote App Installer file {0,comment:file name} for hosted updates", appInstallerFile.getName()));
    }

    @Override
    protected ArchiveWriter createArchiveWriter(OutputStream out, ProgressMapper progressMapper) throws IOException, BundleException {
        // The writer starts out with the signing entry processor; runCompilation takes it off and
        // installs a new one around the base compilation.
        ArchiveWriter archiveWriter = new MsixArchiveWriter(out, getConfigContext(), getLogger(), progressMapper);
        ArchiveWriter.EntryProcessor processor = createExtraTarget();
        archiveWriter.setProcessor(processor);
        return archiveWriter;
    }

    @Override
    protected void compileLauncherContent(Launcher launcher, ProgressMapper progressMapper, List<String> vmOptionsFiles, Map<String, String> variables) throws BundleException, InterruptedException, IOException {
        ExecutableSettings es = launcher.getExecutableConfig().getExecutableSettings();
        // While the launcher is built, it must change its working directory, defaulting to
        // its own directory. The original settings are restored afterwards.
        String workingDir = es.getWorkingDirectory(false);
        boolean changeWorkingDirectory = es.isChangeWorkingDirectory();
        try {
            // The launcher is forced to change its working directory, to "." (its own directory),
            // only if it does not already do so with a non-empty directory. Otherwise the
            // configured settings are used unchanged.
            if (!changeWorkingDirectory || workingDir == null || workingDir.isEmpty()) {
                es.setChangeWorkingDirectory(true);
                es.setWorkingDirectory(".");
            }
            WindowsSigningHelper.buildWindowsLauncher(launcher, progressMapper, this, getMsixConfig(), vmOptionsFiles);
        } finally {
            // Both values are restored in every case, even when they were not changed or when the
            // build throws, because the ExecutableSettings object belongs to the project
            // configuration.
            es.setChangeWorkingDirectory(changeWorkingDirectory);
            es.setWorkingDirectory(workingDir);
        }
    }

    @Override
    public String getPlatformName() {
        // The platform ID depends only on the configured architecture.
        return WindowsSigningHelper.getPlatformId(getMsixConfig().getArchitecture());
    }

    @Override
    protected CompilerTask createCompilerTask() throws BundleException {
        return new WindowsCompilerTask(this);
    }

    @Override
    protected void addResources() throws IOException, InterruptedException {
        for (WindowsSigningHelper.NamedFile namedFile : WindowsSigningHelper.getLauncherFiles(getMsixConfig().getArchitecture())) {
            // Each Windows launcher support file for the architecture is added under the
            // .install4j/ folder of the archive.
            getArchiveWriter().addEntry(new FileArchiveEntry(getArchivePath(".install4j/" + namedFile.getName()), namedFile.getFile()));
        }
    }

    @Override
    public String appendExeSuffix(String application) {
        return application + ".exe";
    }

    @Override
    protected Launcher createApplicationLauncher(ApplicationConfig application) throws IOException {
        // After the base class creates the launcher, Windows-specific settings from the
        // application config are applied to it.
        Launcher launcher2 = super.createApplicationLauncher(application);
        WindowsSigningHelper.configureCustomApplication(getConfigContext(), application, launcher2);
        return launcher2;
    }

    @Override
    @NotNull
    protected ExecutableMode getLauncherType(ApplicationWithPath instance) {
        return WindowsSigningHelper.getConsoleType(instance);
    }

    @Override
    protected Bitness getBitness() {
        return WindowsSigningHelper.getBitness(getMsixConfig().getArchitecture());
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
        return getMsixConfig().getArchitecture().getPlatformName();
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
        // The add-opens option is appended to the base parameters, so the base defaults are kept.
        return super.getDefaultVmParameters() + " --add-opens java.desktop/sun.awt.windows=ALL-UNNAMED";
    }

    @Override
    protected ArchiveWriter.EntryProcessor createExtraTarget() throws BundleException {
        // A new entry signer is created on each call; createArchiveWriter and runCompilation each
        // install their own instance.
        return WindowsSigningHelper.createEntrySigner(this);
    }

    @Override
    protected void runCompilation(ProgressMapper progressMapper) throws IOException, InterruptedException, BundleException {
        // the base compilation runs without the entry processor, which is installed again afterwards
        getArchiveWriter().setProcessor((ArchiveWriter.EntryProcessor) null);
        // The base compilation adds its entries with no entry processor, and the processor is set
        // again only after it returns normally. If the base compilation throws, the writer is left
        // without one.
        super.runCompilation(progressMapper);
        getArchiveWriter().setProcessor(createExtraTarget());
    }

    @Override
    protected void runPostCompileSteps() throws IOException, BundleException, InterruptedException {
        // The assembler gets the code integrity catalog (null when signing is off or no key
        // exists) and the publisher subject, and it works on the archive that runCompilation
        // filled.
        new MsixPackageAssembler(this, createCodeIntegrityFile(), getPublisherSubject())
                .assemble(getArchiveWriter(), this);
    }

    // all launchers except service executables and excluded ones
    public List<Launcher> getInstallerConfigurations() throws IOException {
        // The returned list is unmodifiable.
        return getLaunchers().stream()
                .filter(l -> l.getExecutableConfig().getExecutableSettings().getExecutableMode() != ExecutableMode.SERVICE)
                .filter(l -> !getOwner().getExcludedLauncherIds().contains(l.getId()))
                .toList();
    }

    @Override
    public void validate() throws BundleException, IOException {
        // The Store checks run only after base validation passes, and only when the package is
        // built for the Store.
        super.validate();
        if (getMsixConfig().isCreateForStore()) {
            validatePublisherId();
            validateVersionRevision();
        }
    }

    private void validatePublisherId() throws BundleException {
        String publisherId = getMsixConfig().getStorePublisherId(true);
        // Null and empty are rejected the same way, so the startsWith check below never sees null.
        if (publisherId == null || publisherId.isEmpty()) {
            String checkBoxLabel = Messages2.messageRef("media.wizard.screen.msixOptions.store.create.label");
            throw new BundleException(CompilerMessages.buildText("msix.store.publisherId.missing.message",
                    "\"{0,comment:store submission check box label}\" is enabled but no Microsoft Store publisher ID is configured. Enter the Package/Identity/Publisher value assigned by Partner Center, e.g. CN=ABCDEF12-3456-7890-ABCD-EF1234567890.")
                    .format(checkBoxLabel));
        }
        // Only the CN= prefix is checked; the rest of the value is not validated here.
        if (!publisherId.startsWith("CN=")) {
            throw new BundleException(CompilerMessages.buildText("msix.store.publisherId.invalid.message",
                    "The Microsoft Store publisher ID \"{0,comment:publisher ID}\" is not valid: it must be the Package/Identity/Publisher value assigned by Partner Center and start with \"CN=\", e.g. CN=ABCDEF12-3456-7890-ABCD-EF1234567890.")
                    .format(publisherId));
        }
    }

    private void validateVersionRevision() throws BundleException {
        String version = MsixPackageInfo.getPackageVersion(getMsixConfig(), getConfigContext().getProjectConfig().getGeneralConfig().getVersion(true));
        String[] parts = version.split("\\.");
        String revision = parts.length >= 4 ? parts[3] : "0";
        if (!revision.equals("0")) {
            String suggestion = parts[0] + "." + parts[1] + "." + parts[2] + ".0";
            throw new BundleException(CompilerMessages.buildText("msix.store.version.revision.message",
                    "The MSIX package version \"{0,comment:package version}\" is not valid for Microsoft Store submission: the revision (fourth) component is reserved for the Store and must be 0. Use \"{1,comment:suggested version}\" instead, or clear the custom package version to derive it from the project version.")
                    .format(version, suggestion));
        }
    }

    private String getPublisherSubject() throws BundleException {
        // In Store mode the configured ID is returned unchanged; validate has already rejected a
        // missing ID or one without the CN= prefix.
        if (getMsixConfig().isCreateForStore()) {
            // for Microsoft Store submissions the publisher ID is assigned by Partner Center
            // and the package is built unsigned
            return getMsixConfig().getStorePublisherId(true);
        }
        // A new signing key store is created on every call. This method, createCodeIntegrityFile
        // and signPackage each create their own.
        SigningKey signingSettings = getConfigContext().createSigningKeyStore(SigningPlatform.WINDOWS, getLogger());
        if (signingSettings == null) {
            // without a signing key, a placeholder publisher is used
            return UNSIGNED_PUBLISHER;
        }
        // Only the first certificate of the key's chain is formatted into the subject.
        return DistinguishedNameFormatter.formatSubject(signingSettings.getCertificates().getFirst());
    }

    /**
     * Signing requires both that the package is not built for the Store and that Windows signing
     * is enabled in the config context.
     */
    public boolean isSigningEnabled() {
        // for Microsoft Store submissions the MSIX is built unsigned
        return !getMsixConfig().isCreateForStore() && getConfigContext().isSigningEnabled(SigningPlatform.WINDOWS);
    }

    @Nullable
    private File createCodeIntegrityFile() throws IOException, BundleException {
        // Without signing, the assembler gets a null catalog.
        if (!isSigningEnabled()) {
            // no code integrity catalog without signing
            return null;
        }
        try {
            // Signing can be enabled even though no key store can be created, and in that case no
            // catalog is written either.
            SigningKey signingSettings = getConfigContext().createSigningKeyStore(SigningPlatform.WINDOWS, getLogger());
            if (signingSettings == null) {
                return null;
            }
            byte[] signatureBytes = new MsixSignatureBuilder(
                    signingSettings,
                    WindowsSigningHelper.getWinDigest(getConfigContext()),
                    WindowsSigningHelper.isCommercialSigning(getConfigContext()),
                    getLogger(),
                    WindowsSigningHelper.isAllowAllCertificates(getConfigContext())
            ).createSignature();
            // The catalog is written into the output location as CodeIntegrity.cat, and an
            // existing file with that name is overwritten.
            File codeIntegrityFile = new File(getOutputFile(), "CodeIntegrity.cat");
            try (FileOutputStream os = new FileOutputStream(codeIntegrityFile)) {
                os.write(signatureBytes);
            }
            return codeIntegrityFile;
        } catch (SigningException e) {
            // Signing failures are wrapped, so callers only have to handle BundleException and
            // IOException.
            throw new BundleException(e);
        }
    }

    private void signPackage(File packageFile) throws BundleException {
        // Store packages are never signed here; only a log message is written.
        if (getMsixConfig().isCreateForStore()) {
            getLogger().info(CompilerMessages.message("msix.signing.storeBuild.info", "Building unsigned MSIX for Microsoft Store submission."));
            return;
        }
        try {
            SigningKey signingSettings = getConfigContext().createSigningKeyStore(SigningPlatform.WINDOWS, getLogger());
            // With no key, the build continues with a warning under the msixSigning category, and
            // the resulting package cannot be installed until it is signed.
            if (signingSettings == null) {
                getLogger().warning(CompilerMessages.message("msix.signing.skipped.warning", "Skipping MSIX signing (no Windows code-signing key configured). The package will not install until signed."), "msixSigning");
                return;
            }
            getLogger().info(CompilerMessages.message("msix.signing.info", "Signing MSIX"));
            // Unlike the catalog builder, the signer also gets a timestamp authority; digest,
            // commercial-signing and certificate options come from the same helpers.
            MsixSigner signer = new MsixSigner(
                    signingSettings,
                    WindowsSigningHelper.getWinDigest(getConfigContext()),
                    WindowsSigningHelper.isCommercialSigning(getConfigContext()),
                    WindowsSigningHelper.createTimestampAuthority(getConfigContext()),
                    getLogger(),
                    WindowsSigningHelper.isAllowAllCertificates(getConfigContext())
            );
            signer.sign(packageFile);
        } catch (SigningException | IOException e) {
            // Both signing and I/O failures become a BundleException, which stops the package task
            // before the App Installer and web link files are written.
            throw new BundleException(e);
        }
    }

    @Override
    public MediaSettingsBase getProjectConfig() {
        // Returns the same object as getMsixConfig, typed as the base settings class.
        return getMsixConfig();
    }

    @Override
    public Config getOwner() {
        // Delegates straight to the base class.
        return super.getOwner();
    }
}
