/*
 * Compiles one media file of an installer project, leaving subclasses to supply the
 * platform-specific parts such as launcher content, packager, base name and platform name.
 * validate runs first: it settles the installer language, the media file name and the application
 * ID, and it calls prepareJre. After that, compileLaunchers turns each internal launcher and each
 * included custom installer application into a compiled launcher, and writeContentFile writes the
 * distribution tree into numbered content archives, one per component set. shrinkRuntime copies or
 * trims the runtime JAR, and the SBOM helpers record features and files. These methods share the
 * file tree returned by getCache, the FileSelection that maps tree paths to component ids, the
 * launcher lists and the result files, so the file selection must be built by initFileCollector
 * before any content is written.
 */
package com.install4j.compiler;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.io.ChecksumUtil;
import com.welneria.internal.jar.JarEntry;
import com.welneria.internal.jar.JarList;
import com.welneria.internal.util.ProgressMapper;
import com.welneria.internal.util.TextUtils;
import com.welneria.internal.util.VersionUtil;
import com.install4j.Install4JApplication;
import com.install4j.JavaInstallation;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.TarUtils;
import com.install4j.archive.content.ContentArchive;
import com.install4j.build.Messages2;
import com.install4j.compiler.bundle.CustomCodeBundler;
import com.install4j.compiler.bundle.CustomFileProvider;
import com.install4j.compiler.bundle.EntryPaths;
import com.install4j.compiler.bundle.FileCollector;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.bundle.FileListUtil;
import com.install4j.compiler.bundle.FileSelection;
import com.install4j.compiler.bundle.InstallerFileCollector;
import com.install4j.compiler.bundle.LauncherFiles;
import com.install4j.compiler.bundle.Lzma2Compressor;
import com.install4j.compiler.bundle.shrink.JarShrinker;
import com.install4j.compiler.packaging.Packager;
import com.install4j.compiler.sbom.SbomGenerator;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.CustomCode;
import com.install4j.config.components.FileComponent;
import com.install4j.config.files.FileOptions;
import com.install4j.config.files.FileOverwriteMode;
import com.install4j.config.files.FileUninstallMode;
import com.install4j.config.files.Root;
import com.install4j.config.jre.MergedProject;
import com.install4j.config.jrebundle.JreArchiveRegistry;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleSource;
import com.install4j.config.jrebundle.JreRegistryEntry;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.launcher.VmOptionsFileMode;
import com.install4j.config.media.Config;
import com.install4j.jdk.JdkBundleUtil;
import com.install4j.jdk.JreBundler;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.log.compile.BundleLocator;
import com.install4j.launcher2.ArtifactMode;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.DpiAwareness;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.ExecutionLevel;
import com.install4j.launcher2.JavaLauncherConfig;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.launcher2.SplashSettings;
import com.install4j.settings.config.ClasspathContainer;
import com.install4j.settings.config.CustomCodeEntry;
import com.install4j.settings.config.LanguageSetting;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.ide.config.beans.VersionSpecificParameters;
import com.install4j.ide.config.beans.VersionSpecificSettings;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.applications.VistaExecutionLevel;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.installer.helper.versionspecific.VersionSpecificHelper;
import com.install4j.runtime.installer.platform.win32.Common;
import com.install4j.runtime.launcher.UnixLauncher;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for the per-platform media compilers. One instance handles one media file definition
 * and keeps the state of that build in its fields.
 */
public abstract class AbstractInstallerCompiler {
    /**
     * Holds the compiler that bindCompiler attached to the current thread. getCurrentCompiler
     * returns null on a thread where no compiler is bound.
     */
    private static ThreadLocal<AbstractInstallerCompiler> currentCompiler = new ThreadLocal<AbstractInstallerCompiler>();

    /**
     * Names of variables looked up in the compiler context: dpiAware in createLauncherConfig, the
     * three jreRemove keys in createJreFilter and the two singleInstance keys by callers. jreKey
     * also serves as the default JRE feature directory.
     */
    public static final String dpiAwareKey = "dpiAware";
    public static final String customApplicationSingleInstanceKey = "customApplicationSingleInstance";
    public static final String installerSingleInstanceKey = "installerSingleInstance";
    public static final String jreRemovePathsKey = "jreRemovePaths";
    public static final String jreRemoveJavaFxKey = "jreRemoveJavaFX";
    public static final String jreRemoveBinariesKey = "jreRemoveBinaries";
    public static final String jreKey = "jre";

    /**
     * Prefix for paths inside the JRE directory of the distribution tree, for example "jre/lib".
     */
    protected static final String jrePrefix = jreKey + "/";

    /**
     * Appended to the error that prepareJre raises when a pre-created bundle name cannot be
     * parsed.
     */
    public static final String jreBundleCanonicalHint = CompilerMessages.message("jreBundle.createBundle.hint", "Use \"Project\" -> \"Create a JRE bundle\" or bin/createbundle");
    
    /**
     * Localized labels for the installer application types, for use by subclasses.
     */
    protected static final String setupTypeLabel = CompilerMessages.message("applicationType.setup.label", "Setup");
    protected static final String postInstallTypeLabel = CompilerMessages.message("applicationType.postInstall.label", "Post install");
    protected static final String preUninstallTypeLabel = CompilerMessages.message("applicationType.preUninstall.label", "Pre uninstall");
    /**
     * Default icons for custom applications that do not set their own icon. createLauncherConfig
     * resolves them against the application resource directory, and the icns file against its
     * macos subdirectory.
     */
    private static final String[] customIconFileNames = new String[]{"custom_16.png", "custom_32.png", "custom_48.png", "custom_128.png", "custom_256.png"};
    private static final String customMacIconFileName = "custom.icns";
    private static final String customWindowsIconFileName = "custom.ico";
    /**
     * The media file definition that getOwner returns; exclusions, included downloadable
     * components and the JRE bundle settings are read from it.
     */
    private Config media;
    private MediaCompiler configContext;
    /**
     * Taken from the context in the constructor, and replaceable through setBuildLogger.
     */
    private BuildLogger buildLogger;
    /**
     * Created in initFileCollector. writeContentFile and writeEntries dereference it, so content
     * can only be written after that call.
     */
    protected FileSelection fileSelection;
    /**
     * One entry per content archive written without a component entry, in the order
     * writeContentFile produced them.
     */
    protected List<ContentFile> resultFiles = new ArrayList<ContentFile>();
    /**
     * When set and it provides a launcher, appendVmParameters leaves that launcher's VM parameters
     * alone and copyProvidedFiles adds the provider's executable to the tree.
     */
    protected CustomFileProvider customFileProvider;
    /**
     * Stays null until validate runs initMediaFileName.
     */
    private String mediaFileName = null;
    /**
     * Every launcher passed to compileLauncher, both the copies of project launchers and the
     * launchers built for custom applications.
     */
    private List<Launcher> launchers = new ArrayList<Launcher>();
    /**
     * External launchers, which are recorded here instead of being compiled.
     */
    private List<Launcher> skippedLaunchers = new ArrayList<Launcher>();
    /**
     * Every included custom application that compileLaunchers visits, whether or not an executable
     * was built for it.
     */
    private List<ApplicationConfig> skippedApplications = new ArrayList<ApplicationConfig>();
    private LanguageSetting installerLocalization;
    /**
     * Set by chooseDataFileName and copied into each ContentFile.
     */
    private String dataFileName;
    /**
     * Both digests are created once in the constructor and shared by every holder that
     * createDigestHolder returns.
     */
    protected MessageDigest md5Digest;
    protected MessageDigest sha256Digest;
    protected static final String installerClassName = "com.install4j.runtime.installer.Application";
    /**
     * Directory of the build output: content archives, the runtime JAR and the link files are
     * created inside it.
     */
    private File outputFile;

    private final FileCollector fileCollector;
    /**
     * Root of the distribution tree that getCache returns. Content archives are written from it,
     * and launcher files and provided files are added to it.
     */
    private final FileEntry rootEntry = FileEntry.createRoot(this);
    /**
     * Empty until setFileMap supplies a mapping.
     */
    private Map<FileEntry, File> fileMap = Collections.emptyMap();
    private JavaInstallation jreBundle;
    /**
     * Set by prepareJre even when no JRE is bundled; getJreBundle refuses to answer until then.
     */
    private boolean jreBundleProvided;
    /**
     * Null until setUpSbom runs, and stays null when SbomGenerator.create returns null. Each SBOM
     * method checks it and does nothing without a generator.
     */
    private SbomGenerator sbomGenerator;
    /**
     * Features collected before and after the generator exists, so setUpSbom can replay the
     * earlier ones.
     */
    private final Set<String> features = new LinkedHashSet<>();

    /**
     * Reads the logger from the context once, and creates the file collector with a reference back
     * to this compiler.
     */
    protected AbstractInstallerCompiler(Config media, MediaCompiler configContext) {
        this.media = media;
        this.configContext = configContext;
        buildLogger = configContext.getLogger();
        fileCollector = new FileCollector(this);

        try {
            sha256Digest = MessageDigest.getInstance("SHA-256");
            md5Digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * The order of the steps matters. The language must be settled before anything is logged in
     * it, and the media file name must exist before chooseDataFileName can use it.
     * prepareJre(false) comes last and sets the flag that getJreBundle requires. An empty
     * application ID is rejected unless the variable allowEmptyApplicationId is true.
     */
    public void validate() throws BundleException, IOException {
        initLanguage();

        initMediaFileName();

        final String applicationId = getConfigContext().getProjectConfig().getGeneralConfig().getApplicationId(true);

        // Only the exact empty string triggers this check; the ID is read with variables resolved.
        if ("".equals(applicationId) && !getConfigContext().getBooleanVariable(
                "allowEmptyApplicationId", false)) {
            final String sectionTitle = Messages2.messageRef("installer.section.title");
            final String optionsTitle = Messages2.messageRef("update.options.view.title");
            throw new BundleException(CompilerMessages.message("updateOptions.applicationId.empty.message", "{0,comment:Installer section title} -> {1,comment:Update Options step title} -> Application ID cannot by empty.", sectionTitle, optionsTitle));
        }
        prepareJre(false);
    }

    protected final void chooseDataFileName(Set<String> allDerivedNames, boolean register) {
        // This method also doubles as a way to ensure the uniqueness of the
        // dynamically computed derived file names.
        dataFileName = getMediaFileName() + ".dat";
        // For example, a media name "app_1_0" gives "app_1_0.dat". If another media file already
        // claimed that name, the base name is used instead, giving something like "app.dat". The
        // fallback name itself is not checked against the set again.
        if (allDerivedNames.contains(dataFileName)) {
            dataFileName = getBaseName() + ".dat";
        }
        // Registering the chosen name lets media files compiled later with the same set avoid it.
        if (register) {
            allDerivedNames.add(dataFileName);
        }
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Hook with an empty default body; subclasses may react to a finished file.
     */
    protected void onFileReady(File file) throws IOException, BundleException {
    }

    public FileCollector getFileCollector() {
        return fileCollector;
    }

    /**
     * Called by compileLauncher after the launcher has been added to the launcher list and
     * onLauncherCreated has run. At that point the extra JRE search entries and the launcher
     * properties are already part of the launcher's configuration.
     */
    protected abstract void compileLauncherContent(Launcher launcher, ProgressMapper progressRange, List<String> vmOptionsFiles, Map<String, String> variables) throws BundleException, InterruptedException, IOException;

    /**
     * Sorts the ids numerically, not as text, and joins them with dots: {12, 3, 7} gives "3.7.12",
     * and an empty set gives "". The result names the archive and is stored under the components
     * key.
     */
    private static String joinComponents(Set<Integer> components) {
        List<Integer> componentIds = new ArrayList<Integer>(components);
        Collections.sort(componentIds);

        StringBuilder url = new StringBuilder();

        Iterator<Integer> iterator = componentIds.iterator();
        while (iterator.hasNext()) {
            Integer i = iterator.next();
            if (!url.isEmpty()) {
                url.append(".");
            }
            url.append(i);
        }
        return url.toString();
    }

    public abstract MediaFileCallable buildMedia(File propertiesFile, Set<String> derivedFileNames, ProgressMapper progressRange) throws BundleException, InterruptedException, IOException;

    public abstract String getPlatformName();

    /**
     * Decides which applications and runtime classes shrinkRuntime keeps.
     */
    protected abstract boolean isInstallerMode();

    /**
     * Writes the archive for one component set and returns the progress base for the next call.
     * The size of the set relative to totalContentSize decides its share of the progress range.
     * Counts, sizes, the component string and the file name are stored in compilerProps under keys
     * that end in archiveIndex, for example "content.count.2" and "file.name.2".
     */
    protected float writeContentFile(ProgressMapper progressRange, FileEntry componentEntry, Set<String> derivedFileNames, Properties compilerProps, String suffix, int archiveIndex, long totalContentSize, float baseProgress, Set<Integer> components) throws IOException, InterruptedException, BundleException {
        // The share of the total content size in this component set; 40 out of 200 bytes gives
        // 0.2.
        float contentSizeFraction = (float) fileSelection.getContentSize(components) / (float) totalContentSize;

        String componentStr = joinComponents(components);
        File contentOutputFile;
        boolean commonExternalFiles = false;
        // Without a component entry, the archive name carries the suffix, for example
        // "suffix.1.3.dat", and common external files follow the general settings. With a
        // component entry, the archive is named only by its components and is also placed into
        // that entry's subtree.
        if (componentEntry == null) {
            commonExternalFiles = getConfig().getGeneralConfig().isCommonExternalFiles();
            contentOutputFile = new File(getOutputFile(), suffix + "." + componentStr + ".dat");
        } else {
            contentOutputFile = new File(getOutputFile(), componentStr + ".dat");
            componentEntry.addFile(contentOutputFile.getName(), contentOutputFile);
        }
        // Recording the name keeps later derived names from colliding with it.
        derivedFileNames.add(contentOutputFile.getName());

        int alignment;
        ProgressMapper contentProgressRange;
        // With LZMA, writing the archive takes the first 30 % of this set's slice and compression
        // takes the rest. With baseProgress 0.5 and a share of 0.2, writing maps to 0.5 to 0.56
        // and compression to 0.56 to 0.7. Without LZMA, writing uses the whole slice and the
        // archive gets alignment 8.
        if (useLzmaCompression()) {
            alignment = 0;
            contentProgressRange = new ProgressMapper(baseProgress, baseProgress + 0.3f * contentSizeFraction, progressRange);
        } else {
            alignment = 8;
            contentProgressRange = new ProgressMapper(baseProgress, baseProgress + contentSizeFraction, progressRange);
        }
        ArchiveWriter.EntryProcessor target = createExtraTarget();
        ContentArchive archive = new ContentArchive(contentOutputFile, alignment, getCompressionLevel(), getConfigContext(), getLogger(), contentProgressRange, commonExternalFiles);
        archive.setVariableContext(getConfigContext().getVariableContext());
        // Fills the archive from the tree through writeContent, which subclasses may override.
        // finish must come after it, before any count or size is read.
        writeContent(archive, components, target);
        archive.finish();

        compilerProps.setProperty("content.count." + archiveIndex, String.valueOf(archive.getEntryCount()));
        compilerProps.setProperty("content.size." + archiveIndex, String.valueOf(archive.getContentSize()));
        compilerProps.setProperty("components." + archiveIndex, componentStr);
        compilerProps.setProperty("file.name." + archiveIndex, contentOutputFile.getName());
        compilerProps.setProperty("entries.size." + archiveIndex, archive.getEntriesSize());

        // The written archive is renamed to a ".uncomp" file and compressed back under the
        // original name. The temporary file is deleted before the rename so that a leftover from
        // an earlier run does not get in the way, and deleted again afterwards.
        if (useLzmaCompression()) {
            final File uncompressedZippedContent = new File(contentOutputFile.getAbsolutePath() + ".uncomp");
            uncompressedZippedContent.delete();
            if (!contentOutputFile.renameTo(uncompressedZippedContent)) {
                throw new IOException(CompilerMessages.message("content.rename.error.message", "could not rename to{0,comment:file path}", uncompressedZippedContent.getAbsolutePath()));
            }

            Lzma2Compressor.compress(uncompressedZippedContent, contentOutputFile, new ProgressMapper(baseProgress + 0.3f * contentSizeFraction, baseProgress + contentSizeFraction, progressRange), getLogger(), getConfigContext());
            uncompressedZippedContent.delete();
        }

        // Read after the optional LZMA step, so it gives the size of the final file on disk.
        compilerProps.setProperty("file.size." + archiveIndex, String.valueOf(contentOutputFile.length()));

        baseProgress += contentSizeFraction;

        // Only archives without a component entry become result files, and their external files
        // are passed on only when common external files are enabled.
        if (componentEntry == null) {
            resultFiles.add(new ContentFile(componentStr, contentOutputFile, commonExternalFiles ? archive.getExternalFiles() : null, getDataFileNameValue()));
        }
        return baseProgress;
    }

    /**
     * Default null: writeEntries then applies no processor to file entries.
     */
    protected ArchiveWriter.EntryProcessor createExtraTarget() throws BundleException {
        return null;
    }

    public abstract FileEntry getRootEntry();

    protected abstract Packager createPackager() throws BundleException;

    protected abstract String getBaseName();

    public List<ContentFile> getResultFiles() {
        return resultFiles;
    }

    /**
     * Null until validate has run.
     */
    public final String getMediaFileName() {
        return mediaFileName;
    }

    /**
     * Replays the features gathered so far into the new generator. If create returns null, the
     * build has no SBOM and every later SBOM call does nothing.
     */
    public final void setUpSbom() throws IOException, BundleException {
        sbomGenerator = SbomGenerator.create(this);
        if (sbomGenerator == null) {
            return;
        }
        features.forEach(sbomGenerator::addFeature);
    }

    /**
     * Empty hook; finishSbom calls it only when a generator exists.
     */
    protected void onCompile() throws IOException, InterruptedException, BundleException {
    }

    /**
     * The onCompile hook runs only when an SBOM generator exists, and always before finish.
     */
    protected final void finishSbom() throws  IOException, InterruptedException, BundleException {
        if (sbomGenerator == null) {
            return;
        }
        onCompile();
        sbomGenerator.finish();
    }

    /**
     * Puts the embedded SBOMs into the distribution tree, before its files are assigned to
     * components.
     */
    public final void addEmbeddedSboms(FileEntry rootEntry) {
        if (sbomGenerator != null) {
            sbomGenerator.addEmbeddedEntries(rootEntry);
        }
    }

    /**
     * True only after setUpSbom created a generator.
     */
    public final boolean hasSbom() {
        return this.sbomGenerator != null;
    }

    public final void addCopiedSbomFile(File source, File target) {
        if (sbomGenerator != null) {
            sbomGenerator.addCopiedFile(source, target);
        }
    }

    /**
     * Whether the SBOM of the media file is already finished and only waits to be written.
     */
    private boolean isSbomFinished() {
        return sbomGenerator != null && !sbomGenerator.isActive();
    }

    private void addSbomFile(File target) {
        if (sbomGenerator != null) {
            sbomGenerator.addFile(target);
        }
    }

    /**
     * Features are remembered even before setUpSbom runs, and setUpSbom replays
     * them. The LinkedHashSet keeps insertion order and drops duplicates.
     */
    public final void addFeature(String feature) {
        features.add(feature);
        if (sbomGenerator != null) {
            sbomGenerator.addFeature(feature);
        }
    }

    /**
     * Adds "core" and the platform name up to its first hyphen. For example "linux-amd64" gives
     * "platform:linux", while a name without a hyphen is used whole.
     */
    protected final void addPlatformFeatures() {
        addFeature("core");
        final String platform = getPlatformName();
        final int hyphen = platform.indexOf('-');
        addFeature("platform:" + (hyphen < 0 ? platform : platform.substring(0, hyphen)));
    }

    /**
     * Returns an empty list when there is no generator.
     */
    public final List<SbomGenerator.Entry> getSbomEntries(File prefix) {
        return sbomGenerator == null ? List.of() : sbomGenerator.getEntries(prefix);
    }

    public final void writeSbomEntries(List<SbomGenerator.Entry> sbomEntries) throws IOException {
        if (sbomGenerator != null) {
            sbomGenerator.writeEntries(sbomEntries);
        }
    }

    /**
     * Returns the media file definition given to the constructor.
     */
    public Config getOwner() {
        return media;
    }

    public final MediaCompiler getConfigContext() {
        return configContext;
    }

    public LanguageSetting getLocalization() {
        return installerLocalization;
    }

    public List<Launcher> getLaunchers() {
        return launchers;
    }

    public List<Launcher> getSkippedLaunchers() {
        return skippedLaunchers;
    }

    public List<ApplicationConfig> getSkippedApplications() {
        return skippedApplications;
    }

    /**
     * Resolves the name against the node's location and returns the canonical form, so paths from
     * different nodes can be compared.
     */
    protected final File resolveCanonicalFile(String fileName, ProjectNode owner) throws IOException {
        return BundleLocator.resolveFile(fileName, owner).getCanonicalFile();
    }

    protected final int getCompressionLevel() {
        return getConfig().getGeneralConfig().getCompression();
    }

    /**
     * Both conditions are needed: the project must enable LZMA and the build options must not
     * disable compression.
     */
    protected final boolean useLzmaCompression() {
        return getConfig().getGeneralConfig().isLzmaCompression() && !getConfigContext().getBuildOptions().isCompressionDisabled();
    }

    /**
     * Pack200 applies when the project enables it; the build options may still disable it.
     */
    public boolean isPack200() {
        return getConfig().getGeneralConfig().isPack200Compression();
    }

    /**
     * Launchers are compiled first, then prepareLaunchers runs, then the custom applications. Each
     * item gets an equal slice of the progress range: with 3 launchers and 1 application, each
     * slice is 0.25. External launchers use no slice, so their share of the range is left over at
     * the end.
     */
    protected void compileLaunchers(ProgressMapper progressRange, List<String> vmOptionsFiles, Map<String, String> variables) throws BundleException, InterruptedException, IOException {
        BuildLogger logger = getLogger();
        logger.info(CompilerMessages.message("launchers.compiling.info", "Compiling launchers:"));
        logger.taskFinished("  ");
        try {
            List<Launcher> launchersToCreate = media.getLaunchers();
            List<ApplicationConfig> applicationsToCreate = getIncludedApplications();

            onLaunchersFiltered(launchersToCreate);

            float currProgressStart = 0;
            // Math.max keeps the divisor at least 1 when there is nothing to compile.
            final float progressDelta = 1f / Math.max(1, applicationsToCreate.size() + launchersToCreate.size());
            for (Launcher launcher : launchersToCreate) {
                // Cancellation is checked before each launcher, so a cancel stops the build
                // between launchers rather than in the middle of one.
                configContext.checkCanceled();

                // Runs for external launchers too, so conflicting redirection modes fail the build
                // even for launchers that are not compiled.
                validateRedirection(launcher);

                // compileLauncher works on a copy made by copy(false), not on the launcher object
                // from the media configuration.
                if (launcher.isExternal()) {
                    skippedLaunchers.add(launcher);
                } else {
                    ProgressMapper launchersProgressRange = new ProgressMapper(currProgressStart, (currProgressStart += progressDelta), progressRange);
                    final Launcher copy = launcher.copy(false);
                    compileLauncher(copy, launchersProgressRange, vmOptionsFiles, variables);
                }
            }

            prepareLaunchers();

            // Every included application gets a progress slice and is recorded as skipped. An
            // executable is built only when isCustomExecutable allows it.
            for (ApplicationConfig applicationWithBean : applicationsToCreate) {
                configContext.checkCanceled();

                ProgressMapper applicationsProgressRange = new ProgressMapper(currProgressStart, (currProgressStart += progressDelta), progressRange);

                if (isCustomExecutable(applicationWithBean)) {
                    compileLauncher(createApplicationLauncher(applicationWithBean), applicationsProgressRange, vmOptionsFiles, variables);
                }
                skippedApplications.add(applicationWithBean);

                // Moves progress to the end of the slice even when no executable was built.
                logger.updateProgress(null, applicationsProgressRange.map(1f));
            }
        } finally {
            // Runs even when compiling fails or is cancelled, so exclusions are always applied to
            // the tree and the logger is always reset.
            getFileCollector().applyExclusions(getCache(), getOwner(), getConfigContext().getProjectConfig());
            logger.reset();
        }
    }

    protected void prepareLaunchers() throws BundleException {
    }

    /**
     * Beans that are not CustomApplication always count as needing an executable.
     */
    private boolean isCustomExecutable(ApplicationConfig applicationWithBean) {
        final Application bean = applicationWithBean.getOrInstantiateBean();
        if (bean instanceof CustomApplication) {
            return ((CustomApplication) bean).isCreateExecutable();
        }
        return true;
    }

    @Nullable
    protected ApplicationConfig findApplicationById(@Nullable final String serverLauncherId, @NotNull final String applicationTypeMessage) throws BundleException, IOException {
        if (serverLauncherId != null && !serverLauncherId.isEmpty()) {
            return getIncludedApplications().stream()
                    .filter(application -> CustomCodeBundler.buildLauncherId(getConfigContext().getProjectConfig(), application).equals(serverLauncherId))
                    .findFirst()
                    .orElseThrow(() -> new BundleException(CompilerMessages.message("installerApplication.notIncluded.message",
                            "{0,comment:application type} installer application with id {1,comment:application id} is not included in the media set.", applicationTypeMessage, serverLauncherId)));
        } else {
            return null;
        }
    }

    @NotNull
    protected List<ApplicationConfig> getIncludedApplications() throws IOException {
        final List<ApplicationConfig> existingApplications = new ArrayList<>();
        for (ApplicationConfig applicationWithBean : configContext.getProjectConfig().getInstallerGui().getApplications()) {
            if (applicationWithBean.isCustomApplication()
                    && !media.getExcludedBeanIds().contains(applicationWithBean.getId())) {
                existingApplications.add(applicationWithBean);
            }
        }

        for (MergedProject mergedProject : getConfig().getGeneralConfig().getMergedProjects().getEntries()) {
            if (mergedProject.isEnabled() && mergedProject.isMergeInstallerApplications()) {
                final Install4JConfig mergedConfig = getConfig().getMergedProject(mergedProject);
                for (ApplicationConfig applicationWithBean : mergedConfig.getInstallerGui().getApplications()) {
                    if (applicationWithBean.isCustomApplication()
                            && mergedConfig.getFileSettings().findFileset(applicationWithBean.getFilesetId()) != null) {
                        existingApplications.add(applicationWithBean);
                    }
                }
            }
        }

        return existingApplications;
    }

    /**
     * Prepares the Java configuration, reads the splash size and temporarily adds JRE search
     * entries and launcher properties to the launcher. Then it hands the launcher to
     * compileLauncherContent and copies any provided executable. The added JRE entries are removed
     * in the finally block, while the appended VM parameters stay on the launcher.
     */
    private void compileLauncher(Launcher launcher, ProgressMapper launchersProgressRange, List<String> vmOptionsFiles, Map<String, String> variables) throws BundleException, InterruptedException, IOException {
        BuildLogger logger = getLogger();
        logger.updateProgress(null, launchersProgressRange.map(0));
        logger.info(CompilerMessages.message("launcher.compiling.info", "Compiling launcher ''{0,comment:launcher name}'':", LogMarkup.accent(launcher.getName(true))));
        logger.taskFinished("  ");

        final JavaLauncherConfig javaConfig = launcher.getExecutableConfig().getJavaLauncherConfig();
        // prepare runs before checkAotCache reads the class path, module path and VM parameters.
        javaConfig.prepare();
        checkAotCache(launcher, logger);

        final SplashSettings splashSettings = launcher.getExecutableConfig().getSplashSettings();
        // The image is read only to learn its width and height. An unreadable file, or one ImageIO
        // cannot decode (it returns null), produces a warning and leaves the stored size unchanged
        // instead of failing the build.
        if (splashSettings.isEnabled()) {
            final String splashImageFile = splashSettings.getImageFile(true);

            logger.verbose(CompilerMessages.message("splashScreen.loading.verbose", "Loading splash screen image {0,comment:bitmap file} to determine its size.", LogMarkup.bold(splashImageFile)));
            try {
                final BufferedImage read = ImageIO.read(BundleLocator.resolveFile(splashImageFile, splashSettings));
                if (read == null) {
                    throw new IOException(splashImageFile);
                }
                splashSettings.setWidth(read.getWidth());
                splashSettings.setHeight(read.getHeight());
            } catch (IOException e) {
                e.printStackTrace();
                logger.warning(CompilerMessages.message("splashScreen.notReadable.warning", "Could not read {0,comment:bitmap file} to determine size of splash screen.", LogMarkup.bold(splashImageFile)), "splashScreenImageNotReadable");
            }
        }

        // appendVmParameters runs before compileLauncherContent so the generated launcher carries
        // the launcherId and swt properties.
        boolean addedDummyJre = addMissingJreEntries(launcher);
        appendVmParameters(launcher);
        try {
            // The launcher joins the list before compilation, so it stays listed even if
            // compileLauncherContent throws.
            launchers.add(launcher);
            onLauncherCreated(launcher);

            compileLauncherContent(launcher, launchersProgressRange, vmOptionsFiles, variables);

            copyProvidedFiles(launcher);
        } finally {
            logger.reset();

            removeJreEntry(launcher, addedDummyJre);
        }
    }

    /**
     * Only warns and never stops the build. It checks for any directory entry on the class or
     * module path, and for the text "--patch-module" anywhere in the VM parameters.
     */
    private void checkAotCache(Launcher launcher, BuildLogger logger) {
        final JavaLauncherConfig javaConfig = launcher.getExecutableConfig().getJavaLauncherConfig();
        if (javaConfig.isAotCache()) {
            if (Stream.concat(
                    javaConfig.getClasspathConfig().getEntries(false).stream(),
                    javaConfig.getModulePathConfig().getEntries(false).stream())
                    .anyMatch(ClasspathContainer.DirectoryEntry.class::isInstance)) {
                logger.warning(CompilerMessages.message("aotCache.directoryEntries.warning", "The class path or module path of launcher \"{0,comment:launcher name}\" contains directory entries. Classes in directories cannot be included in the AOT cache.", launcher.getName(true)), "aotCacheDirectoryEntries");
            }
            if (javaConfig.getVmParameters(false).contains("--patch-module")) {
                logger.warning(CompilerMessages.message("aotCache.patchModule.warning", "The VM parameters of launcher \"{0,comment:launcher name}\" contain --patch-module which is not supported together with the AOT cache.", launcher.getName(true)), "aotCachePatchModule");
            }
        }
    }

    /**
     * Only applies when the provider claims the launcher and returns a file. The path is the
     * launcher directory with ".install4j/" appended directly, and the entry is always overwritten
     * and always uninstalled.
     */
    protected final void copyProvidedFiles(Launcher launcher) throws IOException, BundleException {
        if (customFileProvider != null && customFileProvider.providesLauncher(launcher)) {
            File launcherExecutableFile = customFileProvider.getLauncherFile(launcher);
            if (launcherExecutableFile != null) {
                FileEntry customDir = getCache().addFile(LauncherFiles.getLauncherDirectory(launcher, this) + ".install4j/" + launcherExecutableFile.getName(), launcherExecutableFile, null, true);
                customDir.setSource(new FileOptions(getConfigContext().getProjectConfig(), FileOverwriteMode.ALWAYS, FileUninstallMode.ALWAYS));
            }
        }
    }

    /**
     * Removes the first entry of the JRE search sequence, which is where addMissingJreEntries
     * inserts. With the single default feature, that is the one entry it added.
     */
    protected final void removeJreEntry(Launcher launcher, boolean addedDummyJre) {
        if (addedDummyJre) {
            launcher.getExecutableConfig().getJavaLauncherConfig().getJreBundle().getEntries().removeFirst();
        }
    }

    /**
     * For each JRE feature, inserts a directory entry relative to the installation directory at
     * the front of the search sequence unless an equal entry is already there. With the default
     * feature and a sequence [registry], the result is [directory "jre", registry] and the method
     * returns true.
     */
    protected final boolean addMissingJreEntries(Launcher launcher) {
        List<ProjectNode> jreBundles = launcher.getExecutableConfig().getJavaLauncherConfig().getJreBundle().getEntries();
        boolean addedJre = false;
        for (String jreFeature : getJreFeatures()) {
            // a directory entry relative to the installation directory
            SearchSequence.Directory jreBundle = new SearchSequence.Directory(launcher.getRoot());
            jreBundle.setPath(jreFeature);
            if (!jreBundles.contains(jreBundle)) {
                jreBundles.addFirst(jreBundle);
                addedJre = true;
            }
        }
        return addedJre;
    }

    protected List<String> getJreFeatures() {
        return Collections.singletonList(jreKey);
    }

    protected void onLauncherCreated(Launcher launcher) throws IOException {
    }

    /**
     * The TreeMap keeps the keys sorted, so the appended VM parameters always come in the same
     * order. A launcher from a merged project gets an id prefixed with that project's application
     * id and a colon, for example "app2:15". splashAutoHide is added only for SWT launchers with
     * an enabled splash screen.
     */
    public Map<String, Object> getLauncherProperties(Launcher launcher) {
        Map<String, Object> coreProperties = new TreeMap<>();
        final Install4JConfig launcherConfig = (Install4JConfig) launcher.getRoot();
        final StringBuilder launcherId = new StringBuilder();
        if (launcherConfig != getConfig()) {
            launcherId.append(launcherConfig.getGeneralConfig().getApplicationId(true));
            launcherId.append(':');
        }
        launcherId.append(launcher.getId());
        coreProperties.put("install4j.launcherId", launcherId.toString());

        final boolean swt = launcher.isSwtApp();
        coreProperties.put("install4j.swt", swt);
        if (swt && launcher.getExecutableConfig().getSplashSettings().isEnabled()) {
            coreProperties.put("install4j.splashAutoHide", true);
        }
        return coreProperties;
    }

    /**
     * Appends one "-Dkey=value" per launcher property to the existing VM parameters, separated by
     * spaces. String values are quoted as a whole: "-Xmx1g" becomes -Xmx1g
     * "-Dinstall4j.launcherId=15" -Dinstall4j.swt=false. Launchers that the custom file provider
     * supplies are left unchanged.
     */
    private void appendVmParameters(Launcher launcher) {
        if (customFileProvider == null || !customFileProvider.providesLauncher(launcher)) {
            JavaLauncherConfig javaConfig = launcher.getExecutableConfig().getJavaLauncherConfig();
            StringBuilder newVmParams = new StringBuilder();
            newVmParams.append(javaConfig.getVmParameters(false));

            Map<String, Object> properties = getLauncherProperties(launcher);
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                if (!newVmParams.isEmpty()) {
                    newVmParams.append(' ');
                }
                if (entry.getValue() instanceof String) {
                    newVmParams.append('"');
                }
                newVmParams.append("-D").append(entry.getKey()).append('=').append(entry.getValue());
                if (entry.getValue() instanceof String) {
                    newVmParams.append('"');
                }
            }

            javaConfig.setVmParameters(newVmParams.toString());
        }
    }

    /**
     * Returns null when the tree has no entry at the launcher's executable path.
     */
    protected final File getLauncherExecutable(Launcher launcherConfig) throws IOException, BundleException {
        FileEntry fileEntry = getCache().getEntry(LauncherFiles.buildExecutablePath(launcherConfig, this));
        return fileEntry == null ? null : fileEntry.getFile();
    }

    /**
     * The distribution tree itself, not a copy; additions made through it change what writeEntries
     * writes.
     */
    public final FileEntry getCache() {
        return rootEntry;
    }

    public final Install4JConfig getConfig() {
        return configContext.getProjectConfig();
    }

    public final BuildLogger getLogger() {
        return buildLogger;
    }

    public final String getDataFileNameValue() {
        return dataFileName;
    }

    /**
     * A media override of the principal language wins over the project setting, with a warning
     * when it drops the project's custom localization file. A command line value for
     * sys.languageId then replaces the language but keeps the resolved custom file. An id unknown
     * to the language registry fails the build.
     */
    private void initLanguage() throws BundleException {
        final LanguageSetting localizationFromConfig = configContext.getProjectConfig().getGeneralConfig().getConfigState().getPrincipalLanguage();
        if (media.isOverridePrincipalLanguage()) {
            installerLocalization = media.getLanguageSetting();

            if (installerLocalization.getResolvedCustomFile(true).trim().isEmpty() && !localizationFromConfig.getResolvedCustomFile(true).trim().isEmpty()) {
                getLogger().warning(CompilerMessages.message("customLocalizationFile.overridden.warning", "The custom localization file specified for the project is not used because the media file definition overrides it to none."), "customLocalizationFileOverriddenToEmpty");
            }
        } else {
            installerLocalization = localizationFromConfig;
        }

        final String overrideLanguage = configContext.getProjectConfig().getResolver().resolveOverride(CompilerMessages.message("commandLineOverride.subject.label", "a command line override"), "sys.languageId");
        if (overrideLanguage != null) {
            final LanguageRegistry.LanguageEntry languageEntry = LanguageRegistry.getInstance().getLanguage(overrideLanguage);
            if (languageEntry == null) {
                throw new BundleException(CompilerMessages.message("language.notFound.message", "Language {0,comment:language id} does not exist", overrideLanguage));
            }
            LanguageSetting languageSetting = new LanguageSetting(configContext.getProjectConfig(), languageEntry.getCode());
            languageSetting.setCustomLocalizationFile(installerLocalization.getResolvedCustomFile(true));

            installerLocalization = languageSetting;
        }

        getLogger().verbose(CompilerMessages.message("installerLanguage.verbose", "Installer language is {0,comment:language name}", installerLocalization.getLanguageEntry().getDisplayName()));
        final String resolvedCustomFile = installerLocalization.getResolvedCustomFile(true);
        if (!resolvedCustomFile.trim().isEmpty()) {
            getLogger().verbose(CompilerMessages.message("customLocalizationFile.verbose", "Custom localization file is {0,comment:file path}", LogMarkup.bold(resolvedCustomFile)));
        }
    }

    /**
     * Falls back to the project's media file pattern (trimmed) when the media name is empty, and
     * fails when both are empty.
     */
    private void initMediaFileName() throws BundleException {
        mediaFileName = media.getMediaFileName(true);
        // An empty name stands for the standard pattern of the project's media options.
        if (mediaFileName.isEmpty()) {
            mediaFileName = getConfigContext().getProjectConfig().getGeneralConfig().getMediaFilePattern(true).trim();
        }
        if (mediaFileName.isEmpty()) {
            throw new BundleException(CompilerMessages.message("media.fileName.empty.message", "Media file name cannot be empty"));
        }
    }

    public Map<File, FileEntry> getCollectedFiles() {
        return fileCollector.getCollectedFiles();
    }

    /**
     * Builds the launcher for a custom installer application. The launcher name falls back to the
     * executable name when the configured name is null or empty. The launcher is kept out of the
     * menu, the working directory is set only when changing it is enabled, and the arguments are
     * trimmed.
     */
    protected Launcher createApplicationLauncher(ApplicationConfig applicationWithBean) throws IOException {
        final CustomApplication application = (CustomApplication) applicationWithBean.getOrInstantiateBean();
        String launcherName = applicationWithBean.getName(true);
        if (launcherName == null || launcherName.isEmpty()) {
            launcherName = application.getExecutableName();
        }

        final Launcher launcher = createLauncherConfig(applicationWithBean, application, installerClassName,
                launcherName, customIconFileNames, customMacIconFileName, customWindowsIconFileName);
        launcher.setDescription(applicationWithBean.getComment());
        launcher.setFileset(applicationWithBean.getFilesetId());

        launcher.setExcludeFromMenu(true);

        ConfigurableBase launcherSettings = launcher.getExecutableConfig();
        ExecutableSettings execSettings = launcherSettings.getExecutableSettings();
        boolean changeWorkingDir = application.isChangeWorkingDir();
        execSettings.setChangeWorkingDirectory(changeWorkingDir);
        if (changeWorkingDir) {
            execSettings.setWorkingDirectory(application.getWorkingDir().getPath());
        }
        execSettings.setExecutionLevel(toExecutionLevel(application.getVistaExecutionLevel()));

        JavaLauncherConfig thirdSection = launcherSettings.getJavaLauncherConfig();
        thirdSection.setArguments(application.getArguments().trim());

        return launcher;
    }

    /**
     * The launcher configuration with what every application of the installer has, the installer
     * application as well: identifier, entitlements, script and Info.plist fragments.
     */
    protected Launcher createLauncherConfig(ApplicationConfig applicationWithBean) {
        // VM options files are turned off for these launchers. Mac entitlements are switched on
        // only when the entitlements file resolves to a non-empty path.
        final Launcher launcher = new Launcher(applicationWithBean.getRoot());
        launcher.setIdentifier(applicationWithBean.getId());
        launcher.getVmOptions().setMode(VmOptionsFileMode.NONE);

        launcher.setReloadRequired(true);
        final String macEntitlementsFile = applicationWithBean.getMacEntitlementsFile(true);
        launcher.setMacEntitlementsFile(macEntitlementsFile);
        if (macEntitlementsFile != null && !macEntitlementsFile.isEmpty()) {
            launcher.setAddMacEntitlements(true);
        }
        launcher.getCustomScript().setContent(applicationWithBean.getCustomScript().getContent(false));
        launcher.getInfoPlist().setContent(applicationWithBean.getInfoPlist().getContent(false));
        return launcher;
    }

    /**
     * Builds on the shared base configuration. It always switches single instance and stdout
     * redirection off and always creates an executable. DPI awareness comes from the dpiAware
     * variable, with JAVA9_PLUS as the default. Icons are either the application's custom files or
     * the bundled defaults. Native libraries are searched in ".install4j" and ".install4j/user"
     * with the platform's separator. Finally, the application's own project copies its launcher
     * settings onto the result.
     */
    protected Launcher createLauncherConfig(ApplicationConfig applicationWithBean, ApplicationWithPath application, String mainClassName, String launcherName, String[] customIconFileNames, String customMacIconFileName, String customWindowsIconFileName) throws IOException {
        final Launcher launcher = createLauncherConfig(applicationWithBean);
        launcher.setUnixMode(application.getUnixMode());

        ConfigurableBase launcherSettings = launcher.getExecutableConfig();
        launcherSettings.getParentSettings().setName(launcherName);

        launcher.setName(launcherName);

        ExecutableSettings execSettings = launcherSettings.getExecutableSettings();
        execSettings.setExecutableDirectory(application.getUsedExecutableDirectory());
        execSettings.setExecutableName(application.getExecutableName());
        launcher.setUseCustomMacosExecutableName(application.isUseCustomMacosExecutableName());
        launcher.setCustomMacosExecutableName(application.getCustomMacosExecutableName());

        execSettings.setDpiAwareness(getConfigContext().getVariable(dpiAwareKey, DpiAwareness.JAVA9_PLUS, DpiAwareness::fromXmlValue));

        execSettings.setExecutableMode(getLauncherType(application));

        execSettings.setSingleInstance(false);

        execSettings.setRedirectStdout(false);

        execSettings.setCreateExecutable(true);

        if (application.isUseCustomIcon()) {
            launcher.setIcnsFile(applicationWithBean.getCustomIcnsFile(true));
            execSettings.setIconPath(applicationWithBean.getCustomIcoFile(true));
            launcher.setIconImageFiles(FileListUtil.toCanonicalFiles(application.getCustomIconImageFiles(), launcher));
        } else {
            File resourcesDir = Install4JApplication.getInstance().getResourceDir();
            List<File> iconFiles = new ArrayList<File>();
            for (String iconFile : customIconFileNames) {
                iconFiles.add(new File(resourcesDir, iconFile));
            }
            launcher.setIconImageFiles(iconFiles);
            launcher.setIcnsFile(new File(new File(resourcesDir, "macos"), customMacIconFileName).getAbsolutePath());
            execSettings.setIconPath(new File(resourcesDir, customWindowsIconFileName).getAbsolutePath());
        }

        JavaLauncherConfig thirdSection = launcherSettings.getJavaLauncherConfig();
        thirdSection.setMainClass(mainClassName);
        appendJvmArguments(application, applicationWithBean, thirdSection);

        List<String> modules = Arrays.asList(".install4j", ".install4j" + File.separator + "user");
        thirdSection.getNativeLibraryConfig().setDirectories(modules);

        LauncherFiles.copyLauncherSettings((Install4JConfig) applicationWithBean.getRoot(), launcherSettings);
        return launcher;
    }

    /**
     * Trims the result because the default parameters, and the separator before the application's
     * options, start with a space.
     */
    protected final void appendJvmArguments(Application application, ApplicationConfig node, JavaLauncherConfig launcherSettings) {
        StringBuilder vmParameters = new StringBuilder();
        appendVmOptions(application, node, vmParameters, launcherSettings.getJavaOptions().getVersionSpecifics());
        launcherSettings.setVmParameters(vmParameters.toString().trim());
    }

    /**
     * When the minimum Java version is 9 or newer, the default parameters are added directly.
     * Otherwise they become a "9-" version-specific entry, but only if the maximum is blank or at
     * least 9: a minimum "1.8" with an empty maximum gives the entry, and a maximum "1.8" gives
     * nothing. The application's VM options are resolved against its own project. The two ranged
     * options for 16 to 23 and for 24 and up are added on every call.
     */
    protected final void appendVmOptions(Application application, ProjectNode node, StringBuilder vmParameters, VersionSpecificSettings versionSpecificSettings) {
        // The settings hand out an unmodifiable list, so the entries are added to a copy that is set back.
        final List<VersionSpecificParameters> versionSpecificOptions = new ArrayList<>(versionSpecificSettings.getVersionSpecifics());
        if (VersionUtil.getMajorVersion(getConfig().getGeneralConfig().getJavaMinVersionOrDefault()) >= 9) {
            vmParameters.append(getDefaultVmParameters());
        } else {
            final String maximumJavaVersion = getConfig().getGeneralConfig().getJavaMaxVersionOrDefault();
            if (maximumJavaVersion.isBlank() || VersionUtil.getMajorVersion(maximumJavaVersion) >= 9) {
                versionSpecificOptions.add(createJvmOption("9-", getDefaultVmParameters().trim()));
            }
        }
        String vmOptions = resolveVariables(application.getVmParameters(), node.getRoot());
        if (!vmOptions.isBlank()) {
            vmParameters.append(' ');
            vmParameters.append(vmOptions);
        }
        versionSpecificOptions.add(createJvmOption("16-23", "-Djava.security.manager=allow"));
        versionSpecificOptions.add(createJvmOption("24-", "--enable-native-access=ALL-UNNAMED"));
        versionSpecificSettings.setVersionSpecifics(versionSpecificOptions);
    }

    @NotNull
    private VersionSpecificParameters createJvmOption(String versionRange, String value) {
        final VersionSpecificParameters vmOption = new VersionSpecificParameters(getConfig());
        vmOption.setVmParameters(value);
        vmOption.setVersionExpression(versionRange);
        return vmOption;
    }

    /**
     * The leading space separates these parameters from what comes before; the version-specific
     * entry trims it.
     */
    protected String getDefaultVmParameters() {
        return " --add-opens java.desktop/java.awt=ALL-UNNAMED";
    }

    @NotNull
    protected ExecutableMode getLauncherType(ApplicationWithPath applicationWithPath) {
        return ExecutableMode.GUI;
    }

    /**
     * Any other level, including null, maps to AS_INVOKER.
     */
    private static ExecutionLevel toExecutionLevel(VistaExecutionLevel executionLevel) {
        if (executionLevel == VistaExecutionLevel.REQUIRE_ADMINISTRATOR) {
            return ExecutionLevel.REQUIRE_ADMINISTRATOR;
        } else if (executionLevel == VistaExecutionLevel.HIGHEST_AVAILABLE) {
            return ExecutionLevel.HIGHEST_AVAILABLE;
        } else {
            return ExecutionLevel.AS_INVOKER;
        }
    }

    /**
     * Uses the resolver of the given project file, so variables of a merged project resolve
     * against that project.
     */
    protected static String resolveVariables(String str, ProjectFile fileContext) {
        return fileContext.getResolver().expand(str);
    }

    /**
     * Returns null for null and otherwise expands variables in the path with the main project's
     * resolver.
     */
    protected File resolveFile(File file) {
        return file == null ? null : new File(getConfig().getResolver().expand(file.getPath()));
    }

    /**
     * Identity by default; subclasses may remap tree paths.
     */
    public String mapPath(String path) {
        return path;
    }

    protected void writeContent(ContentArchive archive, Set<Integer> components, ArchiveWriter.EntryProcessor target) throws IOException, InterruptedException, BundleException {
        writeEntries(archive, getCache(), "", components, target);
    }

    /**
     * Walks the tree depth-first, building names joined with backslashes. A file goes into the
     * archive only when its component set equals the archive's set exactly. A directory is
     * written, and descended into, when its set contains all of the archive's ids: a directory
     * used by components {1, 2} appears in the archives for "1", "2" and "1.2". Entries with no
     * component ids are skipped along with their subtrees.
     */
    private void writeEntries(ArchiveSink contentArchive, FileEntry parentFileEntry, String parentPath, Set<Integer> components, ArchiveWriter.EntryProcessor target) throws IOException, InterruptedException {
        for (FileEntry entry : parentFileEntry.getChildren()) {
            // Checked for every entry, so cancelling stops large trees quickly with an
            // InterruptedException.
            if (getConfigContext().isCanceled()) {
                throw new InterruptedException();
            }

            final String entryKey = entry.getPath();
            final Set currComponentIds = fileSelection.getComponentIds(entryKey);

            final String targetName = EntryPaths.join(parentPath, entry.getName(), '\\');

            // Unchanged entries become ".i4jlnk" link files that point to the reference path,
            // stamped with the file's modification time or the current time when the entry has no
            // file. With the default isSkipUnchanged this branch is never taken.
            if (isSkipUnchanged() && entry.isUnchanged()) {
                if (currComponentIds != null && currComponentIds.equals(components)) {
                    long timeStamp = entry.getFile() == null ? System.currentTimeMillis() : entry.getFile().lastModified();
                    File referenceProperty = EntryPaths.createLinkFile(2, entry.getReferencePath(), timeStamp, getOutputFile());
                    final String entryName = targetName + ".i4jlnk";
                    contentArchive.addEntry(new FileArchiveEntry(entryName, referenceProperty));
                }
            } else {
                if (entry.isFile()) {
                    if (currComponentIds != null && currComponentIds.equals(components)) {
                        if (target != null) {
                            EntryPaths.applyProcessor(target, entry, 511);
                        }
                        contentArchive.addEntry(new FileArchiveEntry(targetName, entry.getFile()));
                    }
                } else {
                    if (entry.isDirectory() && currComponentIds != null && currComponentIds.containsAll(components)) {
                        // Ensure that the directory structure is preserved, even when a subfolder contains no files
                        contentArchive.addEntry(new FileArchiveEntry(targetName + "\\", getOutputFile()));
                        writeEntries(contentArchive, entry, targetName, components, target);
                    }
                }
            }
        }
    }

    /**
     * Default null: no default launcher.
     */
    public Launcher createDefaultLauncher() throws IOException {
        return null;
    }

    /**
     * Without stale projects, and always for test installer and launcher-only builds, the runtime
     * JAR is copied unchanged. Otherwise it is shrunk to the listed launcher classes plus the bean
     * classes of all enabled beans the configuration reaches, leaving out disabled or
     * media-excluded applications. In installer mode the installer and uninstaller applications
     * are also left out.
     */
    protected void shrinkRuntime() throws IOException {
        final File runtimeJarFile = getRuntimeJarFile();

        final File modularDistFile = Install4JApplication.getInstance().getRuntimeFile(true);
        final File distFile = Install4JApplication.getInstance().getRuntimeFile(getConfigContext().isModularRuntime());
        // The modular runtime is recorded as the source of the selected runtime only when the
        // two files differ and the SBOM is still being collected.
        if (!isSbomFinished() && !modularDistFile.equals(distFile)) {
            addCopiedSbomFile(modularDistFile, distFile);
        }

        Install4JConfig config = getConfig();

        // Only these two build modes prevent shrinking; every other mode shrinks when the
        // configuration reports stale projects.
        final BuildMode buildMode = getConfigContext().getBuildOptions().getMode();
        final boolean shrinkEntries = config.hasStaleProjects() && buildMode != BuildMode.TEST_INSTALLER && buildMode != BuildMode.LAUNCHERS_ONLY;

        if (!shrinkEntries) {
            PathUtil.copyFile(distFile, runtimeJarFile);
        } else {
            getLogger().info(CompilerMessages.message("runtime.shrinking.info", "Shrinking runtime"));

            final Set<String> classesToKeep = new HashSet<>(Arrays.asList(
                    // classes of the runtime JAR that the compiler does not load itself
                    "com.install4j.runtime.launcher.WinLauncher",
                    "com.install4j.runtime.launcher.MacLauncher",
                    "com.install4j.runtime.launcher.Launcher",
                    UnixLauncher.class.getName(),
                    "com.install4j.runtime.launcher.FirstRun",
                    "com.install4j.runtime.launcher.integration.SingleBundleUpdater",
                    "com.exe4j.runtime.jpms.ModuleHandler",
                    "com.install4j.runtime.installer.helper.versionspecific.Java9Helper"
            ));

            config.findDependency(new BeanConfig2.ConfigVisitor() {
                @Override
                public boolean visit(BeanConfig2 bean) {
                    if (bean.isEnabled()) {
                        String fullyQualifiedClassName = bean.getBeanClassName();
                        if (!fullyQualifiedClassName.isEmpty()) {
                            classesToKeep.add(fullyQualifiedClassName);
                        }
                    }
                    return false;
                }

                @Override
                public boolean followsLinks() {
                    return true;
                }

                @Override
                public boolean shouldVisit(BeanConfig2 bean) {
                    return !(bean instanceof ApplicationConfig application && skipApplication(application));
                }

                private boolean skipApplication(ApplicationConfig application) {
                    if (isInstallerMode() && ("installer".equals(application.getId()) || "uninstaller".equals(application.getId()))) {
                        return true;
                    }
                    return !application.isEnabled() || media.getExcludedBeanIds().contains(application.getId());
                }
            }, true);

            // Outside installer mode, the installer and uninstaller entry classes are always kept.
            if (!isInstallerMode()) {
                classesToKeep.add("com.install4j.runtime.installer.Installer");
                classesToKeep.add("com.install4j.runtime.installer.Uninstaller");
            }

            // The same flag decides whether user.jar and the custom code JARs are scanned as
            // callers of runtime classes.
            final boolean keepInstallerApplicationClass = !isInstallerMode() || !getSkippedApplications().isEmpty();
            if (keepInstallerApplicationClass) {
                classesToKeep.add(com.install4j.runtime.installer.Application.class.getName());
            }

            List<String> excludePrefixes = Arrays.asList(
                    Common.class.getPackage().getName(),
                    VersionSpecificHelper.class.getPackage().getName(),
                    "com.install4j.runtime.shaded.jline"
            );
            final JarShrinker jarShrinker = new JarShrinker(
                    distFile,
                    runtimeJarFile,
                    classesToKeep,
                    Collections.singletonList(""),
                    excludePrefixes,
                    collectRuntimeEntries(keepInstallerApplicationClass));
            final Set<String> removed = jarShrinker.shrink();

            // Long arithmetic followed by integer division: a 10,000,000-byte runtime shrunk to
            // 6,500,000 bytes gives 100 - 65 = 35.
            final int percentageShrunk = (int) (100 - (100 * runtimeJarFile.length() / distFile.length()));
            getLogger().verbose(CompilerMessages.message("runtime.removedClasses.verbose", "Removed {0,comment:number of classes} unused classes from the runtime JAR file", removed.size()));
            getLogger().verbose(CompilerMessages.message("runtime.shrunk.verbose", "Shrunk runtime JAR file by {0,comment:percentage} %", percentageShrunk));
        }

        // After the SBOM is finished, the shrunk JAR is registered as a file of its own. Otherwise
        // it is recorded as a copy of the distribution runtime.
        if (isSbomFinished()) {
            addSbomFile(runtimeJarFile);
        } else {
            this.addCopiedSbomFile(distFile, runtimeJarFile);
        }

    }

    /**
     * Lists the JARs whose references to runtime classes must survive shrinking: user.jar from the
     * tree when referenced from the installer, then the entries of the own project and of each
     * merged project.
     */
    private JarList collectRuntimeEntries(boolean callerReferencedFromInstaller) throws IOException {
        final JarList jarList = new JarList();
        if (callerReferencedFromInstaller) {
            final FileEntry userJar = getRootEntry().getEntry("user.jar");
            if (userJar != null) {
                final JarEntry jarEntry = new JarEntry();
                jarEntry.setPath(userJar.getFile().getPath());
                jarList.add(jarEntry);
            }
        }

        final Install4JConfig config = getConfig();
        addRuntimeEntries(jarList, config, callerReferencedFromInstaller);
        for (Install4JConfig mergedProject : config.getGeneralConfig().getMergedProjects().loadProjects()) {
            addRuntimeEntries(jarList, mergedProject, callerReferencedFromInstaller);
        }

        return jarList;
    }

    /**
     * Custom code is scanned only when the installer application class is kept. Scan directories
     * contribute every JAR they list, and archive and resource entries contribute themselves;
     * other entry types add nothing. The class and module paths of every internal launcher are
     * always collected, from a copy whose parent settings have been reset.
     */
    private void addRuntimeEntries(JarList jarList, Install4JConfig config, boolean callerReferencedFromInstaller) throws IOException {
        if (callerReferencedFromInstaller) {
            for (CustomCodeEntry customCodeEntry : config.getInstallerGui().getCustomCode().getEntries()) {
                if (customCodeEntry instanceof CustomCode.ScanDirectoryEntry) {
                    final CustomCode.ScanDirectoryEntry scanEntry = (CustomCode.ScanDirectoryEntry) customCodeEntry;
                    // A null listing adds nothing for that directory instead of failing.
                    final String[] files = scanEntry.listJarNames();
                    if (files != null) {
                        for (String file : files) {
                            final JarEntry jarEntry = new JarEntry();
                            jarEntry.setPath(resolveCanonicalFile(new File(customCodeEntry.getPath("."), file).getPath(), customCodeEntry).getAbsolutePath());
                            jarList.add(jarEntry);
                        }
                    }
                } else if (customCodeEntry instanceof CustomCode.ArchiveEntry || customCodeEntry instanceof CustomCode.ResourceEntry) {
                    final JarEntry jarEntry = new JarEntry();
                    jarEntry.setPath(resolveCanonicalFile(customCodeEntry.getPath("."), customCodeEntry).getAbsolutePath());
                    jarList.add(jarEntry);
                }
            }
        }
        for (Launcher launcher : config.getLaunchers().getItems()) {
            if (!launcher.isExternal()) {
                final Launcher copy = launcher.copy(false);
                final ConfigurableBase launcherSettings = copy.getExecutableConfig();
                launcherSettings.resetParentSettings();
                InstallerFileCollector collector = new InstallerFileCollector(this);
                
                collector.collect(ArtifactMode.CLASSPATH, launcherSettings.getJavaLauncherConfig().getClasspathConfig().getEntries(true), jarList);
                collector.collect(ArtifactMode.MODULE, launcherSettings.getJavaLauncherConfig().getModulePathConfig().getEntries(true), jarList);
            }
        }
    }

    /**
     * Both the copy and the shrunk JAR are written to this fixed name in the output directory.
     */
    protected File getRuntimeJarFile() {
        return new File(getOutputFile(), "i4jruntime.jar");
    }

    /**
     * Each holder wraps the same two digest instances, so holders used at the same time share
     * digest state.
     */
    public ChecksumUtil.Checksums createDigestHolder() {
        return new ChecksumUtil.Checksums(md5Digest, sha256Digest);
    }

    /**
     * Features must be added before setUpSbom so the generator starts with them. The generator's
     * generated files must exist before the FileSelection is built, and collect fills the
     * selection that writeContentFile later uses.
     */
    protected void initFileCollector(final List<String> vmOptionsFiles, final Map<String, String> variables) throws IOException, BundleException {
        addPlatformFeatures();
        setUpSbom();
        // Without an SBOM generator, no generated files are passed to the file selection.
        final Set<File> generatedFiles = sbomGenerator == null ? Set.of() : sbomGenerator.getGeneratedFiles();
        fileSelection = new FileSelection(this, vmOptionsFiles, generatedFiles, variables);

        fileSelection.collect();
    }

    public void onPrepared() {
    }

    /**
     * Undefined by default; subclasses for fixed architectures override it.
     */
    protected Bitness getBitness() {
        return Bitness.UNDEFINED;
    }

    /**
     * Runtime files are those of downloadable components that this media file does not include.
     */
    public boolean hasRuntimeFiles() {
        // True as soon as at least one downloadable component is neither covered by include-all
        // nor listed by id in the media.
        final Config owner = getOwner();
        return !configContext.getProjectConfig().getFileSettings().getFileComponents(component -> component.downloadable()
                && !owner.isIncludeAllDownloadable() && !owner.getIncludedDownloadableIds().contains(component.getId())).isEmpty();
    }

    /**
     * Requires the component to be downloadable and the media to have runtime files, although
     * those files may belong to other components.
     */
    public boolean isSupported(FileComponent component) {
        return component.downloadable() && hasRuntimeFiles();
    }

    public void setBuildLogger(BuildLogger buildLogger) {
        this.buildLogger = buildLogger;
    }

    public void setFileMap(Map<FileEntry, File> fileMap) {
        this.fileMap = fileMap;
    }

    public Map<FileEntry, File> getFileMap() {
        return fileMap;
    }

    /**
     * Builds a name mapper for JRE archive entries, where returning null drops the entry. Prefixes
     * come from the comma-separated jreRemovePaths variable without trimming, so
     * "lib/src.zip,demo" drops "demo/x" but " demo" with a leading space would not match. The
     * JavaFX and binaries switches add exact paths for the macOS and other layouts.
     */
    protected TarUtils.NameMapper createJreFilter(JavaInstallation jreBundle) throws BundleException {
        final List<String> jreRemovePathPrefixes = new ArrayList<>();
        final String jreRemovePaths = getConfigContext().getVariable(jreRemovePathsKey, null);
        if (jreRemovePaths != null && !jreRemovePaths.isEmpty()) {
            jreRemovePathPrefixes.addAll(Arrays.asList(jreRemovePaths.split(",")));
        }

        final List<String> exactPathsToRemove = new ArrayList<>();

        final boolean jreRemoveJavaFX = getConfigContext().getBooleanVariable(jreRemoveJavaFxKey, false);
        if (jreRemoveJavaFX) {
            exactPathsToRemove.addAll(Arrays.asList("Contents/Home/jre/lib/libjfxwebkit.dylib", "Contents/Home/lib/libjfxwebkit.dylib", "bin/jfxwebkit.dll"));
        }

        final boolean jreRemoveBinaries = getConfigContext().getBooleanVariable(jreRemoveBinariesKey, false);
        if (jreRemoveBinaries) {
            // Each tool name expands to four paths: two macOS bundle bin paths, "bin/name" and
            // "bin/name.exe".
            exactPathsToRemove.addAll(Stream.of("java", "javaw", "jshell", "jcmd", "jdbg", "jdb", "jrunscript", "javac", "jconsole", "jabswitch", "jaccessinspector", "jaccesswalker", "jfr", "jmap", "jstat", "jstatd", "jinfo", "jps", "jstack", "jcmd", "jwebserver", "jpackage", "jlink", "jimage", "jpackage", "jcmd", "jinfo", "jps", "jstack", "jstatd", "jmap", "jstat", "jcmd", "jwebserver", "jpackage", "jlink", "jimage","keytool", "kinit", "klist", "ktab", "rmiregistry")
            .flatMap(name -> Stream.of(
                    "Contents/Home/bin/" + name,
                    "Contents/Home/jre/bin/" + name,
                    "bin/" + name,
                    "bin/" + name + ".exe"
            )).toList());
        }

        // With no rules, the identity mapper is returned and the per-entry loops are avoided.
        if (jreRemovePathPrefixes.isEmpty() && exactPathsToRemove.isEmpty()) {
            return TarUtils.NameMapper.IDENTITY;
        }

        // Prefix rules are checked before exact paths, and each dropped entry is logged verbosely
        // with the rule that matched.
        return path -> {
            for (String prefix : jreRemovePathPrefixes) {
                if (path.startsWith(prefix)) {
                    getLogger().verbose(CompilerMessages.message("jreBundle.filterSkippedPrefix.verbose", "skipped {0,comment:file path} because of JRE bundle filter \"{1,comment:filter pattern}.*\"", LogMarkup.bold(path), prefix));
                    return null;
                }
            }
            for (String exactRemovalPath : exactPathsToRemove) {
                if (path.equals(exactRemovalPath)) {
                    getLogger().verbose(CompilerMessages.message("jreBundle.filterSkipped.verbose", "skipped {0,comment:file path} because of JRE bundle filter \"{1,comment:filter pattern}\"", LogMarkup.bold(path), exactRemovalPath));
                    return null;
                }
            }
            return path;
        };
    }

    /**
     * Default separators; subclasses may return platform-specific ones.
     */
    public String getPathSeparator() {
        return "/";
    }

    public String getClasspathSeparator() {
        return ":";
    }

    /**
     * Only applies when both streams are redirected to the same resolved file; such a launcher
     * must use the same mode for both streams.
     */
    private void validateRedirection(Launcher launcher) throws BundleException {
        final ExecutableSettings executableSettings = launcher.getExecutableConfig().getExecutableSettings();
        if (executableSettings.isRedirectStdout() && executableSettings.isRedirectStderr() &&
                Objects.equals(executableSettings.getStdoutFile(true), executableSettings.getStderrFile(true))) {
            if (executableSettings.getStdoutMode() != executableSettings.getStderrMode()) {
                throw new BundleException(CompilerMessages.message("launcher.redirectionModes.message",
                        "The launcher \"{0,comment:launcher name}\" redirects stdout and stderr to the same file \"{1,comment:redirection file}\" but with different redirection modes. Use the same redirection mode for both files or redirect stdout and stderr to different files.",
                        launcher.getName(false),
                        executableSettings.getStderrFile(true)));
            }
        }
    }

    /**
     * Receives the media's launcher list before compileLaunchers iterates over it.
     */
    protected void onLaunchersFiltered(List<Launcher> launchers) throws IOException, BundleException {
    }

    /**
     * Returns the custom file provider field, null when none is set.
     */
    public final CustomFileProvider getBundleSource() {
        return customFileProvider;
    }

    /**
     * This method may only be called after a call to prepareJre.
     * @return the JRE bundle or null if none has been included
     */
    @Nullable
    public JavaInstallation getJreBundle() {
        if (!jreBundleProvided) {
            throw new IllegalStateException();
        }

        return jreBundle;
    }

    /**
     * Sets the provided flag first, so getJreBundle returns null rather than throwing when no JRE
     * is bundled. A bundle is resolved only when the build options allow a JRE and the media
     * includes one. Version checks skip bundles reporting "unknown" and give at most one warning:
     * a bundled 17.0.2 with minimum 21 warns that the minimum is too high, and the maximum is
     * checked only if the minimum passes.
     */
    public void prepareJre(boolean force) throws BundleException {
        jreBundleProvided = true;

        final JreBundleConfig bundleConfig = getOwner().getJreBundleConfig();

        final boolean shouldBundleJre = !getConfigContext().getBuildOptions().isNoJre() && bundleConfig.isBundleIncluded();
        if (shouldBundleJre) {
            try {
                jreBundle = resolveJreBundle(bundleConfig.getBundleSource(), force);

                final com.install4j.config.ApplicationConfig config = getConfig().getGeneralConfig();
                final String minVersion = config.getJavaMinVersion(true);
                final String maxVersion = config.getJavaMaxVersion(true);
                final String jreVersion = jreBundle.getVersion();
                if (!jreVersion.equals("unknown")) {
                    if (!minVersion.isBlank() && !TextUtils.isVersionAtLeast(jreVersion, minVersion)) {
                        getLogger().warning(CompilerMessages.message("javaVersion.minTooHighForJre.warning", "The configured Java minimum version {0,comment:version} is too high for the bundled JRE. It should be at most {1,comment:version}.", minVersion, jreVersion), "javaMinVersionTooLow");
                    } else if (!maxVersion.isBlank() && !TextUtils.isVersionAtLeast(maxVersion, jreVersion)) {
                        getLogger().warning(CompilerMessages.message("javaVersion.maxTooLowForJre.warning", "The configured Java maximum version {0,comment:version} is too low for the bundled JRE. It should be at least {1,comment:version}.", maxVersion, jreVersion), "javaMaxVersionTooLow");
                    }
                }
            } catch (NumberFormatException e) {
                if (bundleConfig.getBundleSource() == JreBundleSource.PRE_CREATED) {
                    throw new BundleException(CompilerMessages.message("jreBundle.canonicalForm.message", "The name of the pre-created JRE bundle must be in canonical form.") + " " + jreBundleCanonicalHint);
                } else {
                    throw e;
                }
            }
        }
    }

    @NotNull
    private JavaInstallation resolveJreBundle(JreBundleSource javaInstallationSource, boolean force) throws BundleException {
        final JavaInstallation resolvedBundle;
        switch (javaInstallationSource) {
            case PRE_CREATED:
                if (force) {
                    resolvedBundle = jreBundle;
                } else {
                    resolvedBundle = createPreCreatedBundle();
                }
                break;
            case GENERATED:
                resolvedBundle = createGeneratedBundle(force);
                break;
            default:
                throw new RuntimeException(javaInstallationSource.name());
        }
        return resolvedBundle;
    }

    @NotNull
    private JavaInstallation createPreCreatedBundle() throws BundleException {
        final String bundleName = getOwner().getJreBundleConfig().getIncludedJre(true);

        final JreRegistryEntry jreRegistryEntry = JreArchiveRegistry.getInstance().findEntry(bundleName);
        final String version;
        final String vendor;
        if (jreRegistryEntry != null) {
            version = jreRegistryEntry.getVersion();
            // A registry entry names no vendor; it is read from the bundle below.
            vendor = null;
        } else {
            version = null;
            vendor = null;
        }

        try {
            final File jreBundleFile = JreArchiveRegistry.getInstance().resolveBundleFile(bundleName, getConfigContext().getProjectConfig(), true);
            return new JavaInstallation(jreBundleFile, resolveJreVendor(vendor, jreBundleFile), resolveJreVersion(version, jreBundleFile));
        } catch (FileNotFoundException e) {
            throw new BundleException(e);
        }
    }

    @NotNull
    private JavaInstallation createGeneratedBundle(boolean force) throws BundleException {
        buildLogger.info(force
                ? CompilerMessages.message("jreBundle.creating.info", "Creating JRE bundle:")
                : CompilerMessages.message("jreBundle.checkingProvider.info", "Checking JDK provider for JRE bundle:"));
        buildLogger.taskFinished("  ");
        try {
            return JreBundler.create(this, force, isJdkProviderEnabled());
        } finally {
            buildLogger.reset();
        }
    }

    /**
     * Off by default and passed to JreBundler.
     */
    protected boolean isJdkProviderEnabled() {
        return false;
    }

    @NotNull
    public abstract String getInstallerType();

    @NotNull
    private String resolveJreVersion(String version, File jreBundleFile) {
        // A known version is used as is; only null causes the bundle file to be read.
        return version != null ? version : JdkBundleUtil.getVersion(jreBundleFile);
    }

    @NotNull
    private String resolveJreVendor(String vendor, File jreBundleFile) {
        return vendor != null ? vendor : JdkBundleUtil.getVendor(jreBundleFile);
    }

    protected void logAddedJre(JavaInstallation jreBundle) {
        getLogger().info(CompilerMessages.message("jreBundle.adding.info", "Adding JRE ({0,comment:bundle file name})", jreBundle.getFile().getName()));
    }

    /**
     * These defaults return false or null; subclasses that support the feature override them.
     */
    public boolean isOverrideAllowed() {
        return false;
    }

    protected TarUtils.TarEntryHandler createFileMatcher() {
        return null;
    }

    /**
     * No project setting skips unchanged files, so every entry is written in full.
     */
    public boolean isSkipUnchanged() {
        return false;
    }

    /**
     * Read from the project's build configuration on each call.
     */
    public boolean isVerbose() {
        return configContext.getProjectConfig().getBuildConfig().getVerbose();
    }

    public static AbstractInstallerCompiler getCurrentCompiler() {
        return currentCompiler.get();
    }

    /**
     * Meant for try-with-resources. Closing removes the binding of the thread that calls close, so
     * it must be closed on the thread that bound it.
     */
    public static AutoCloseable bindCompiler(AbstractInstallerCompiler compiler) {
        currentCompiler.set(compiler);
        return () -> currentCompiler.remove();
    }

    /**
     * No option root is supported by default.
     */
    public boolean supportsOption(Root root) {
        return false;
    }
}
