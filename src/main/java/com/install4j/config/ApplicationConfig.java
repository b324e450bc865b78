/*
 * Holds a build project's general settings as a bean: product name, version and publisher, media
 * output and compression options, runtime SBOM switches, Java version bounds and how the
 * design-time JDK is chosen. Each scalar setter fires a property change under its key constant
 * before storing the new value. Listeners are also passed on to five nested setting objects, so
 * one listener hears changes from all of them. Scalars are written and read as XML attributes, and
 * the nested objects write themselves after them; language settings live in a separate
 * ProjectConfig state. The class also finds a JDK for script compilation, either named, set
 * through a system property or downloaded, and writes an HTML report of all settings.
 */
package com.install4j.config;

import com.welneria.codeeditor.jdk.JavaReleases;
import com.welneria.codeeditor.jdk.JavaVersionRange;
import com.welneria.codeeditor.jdk.JavaVersionSource;
import com.welneria.codeeditor.keymap.JdkMode;
import com.welneria.codeeditor.jdk.JdkSelection;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.util.VersionUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.Install4JApplication;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jdk.JdkConfig;
import com.install4j.config.jre.CodeSigningConfig;
import com.install4j.config.jre.JreBundle;
import com.install4j.config.options.JreBundleSettings;
import com.install4j.config.jre.MergedProjects;
import com.install4j.config.project.ProjectConfig;
import com.install4j.config.i.TargetPlatform;
import com.install4j.config.i.VariableList;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;
import com.install4j.framework.beans.AbstractConfigBean;
import com.install4j.framework.beans.ConfigurationBean;
import com.install4j.launcher2.ParentSettings;
import com.install4j.launcher2.ProjectFile;
import com.install4j.framework.beans.model.BaseState;
import com.install4j.settings.config.LanguageSetting;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.b.d.b.search.SearchSequenceEntryList.EntryCellRenderer;
import com.install4j.log.compile.BundleException;
import com.install4j.jdk.JdkBundleWizardState;
import com.install4j.jdk.JdkCache;
import com.install4j.api.Util;
import com.install4j.runtime.util.VersionCheck;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.GeneralScreen;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Implements JdkSelection, JavaVersionSource and ParentSettings through getJdkName,
 * getAlternateJdkName, getEnumMode/setEnumMode, getJavaVersionRange, getFileName, setBasePath and
 * the getDefault* methods further down.
 */
@ConfigurationBean
@XsdComplexType(name = "Install4JApplicationConfigType")
public class ApplicationConfig extends AbstractConfigBean implements JdkSelection<JdkConfig>, JavaVersionSource, ParentSettings, Cloneable {
    /**
     * Each key constant serves twice: as the XML attribute name in writeAttributes/readAttributes
     * and as the property name in firePropertyChange. Renaming one changes both, so project files
     * saved with the old name would no longer supply that value.
     */
    @XsdDoc("Stable identifier for this project, used as the cross-version key by auto-update " +
            "and merged-project resolution. Auto-generated when first saved; do not change once " +
            "installers have shipped. \u2192 doc/concepts/autoUpdate.md, doc/concepts/mergedProjects.md")
    public static final String APPLICATION_ID = "applicationId";
    @XsdDoc("Directory where built installer artifacts are written; resolved relative to " +
            "distributionSourceDir. Empty means the project's own directory. \u2192 doc/concepts/mediaFiles.md")
    public static final String MEDIA_DIR = "mediaDir";
    @XsdDoc("File-name pattern for built installer artifacts. Compiler variables are typical " +
            "inputs (e.g. \"${compiler:sys.shortName}_${compiler:sys.platform}_${compiler:sys.version}\"). " +
            "\u2192 doc/concepts/mediaFiles.md")
    public static final String MEDIA_FILE_PATTERN = "mediaFilePattern";
    /**
     * setCompression stores the int unchanged, so the range given here is enforced nowhere in this
     * class.
     */
    @XsdDoc("Deflate compression level applied to bundled data files (0 to 9; 0 = none, 9 = best). " +
            "Has no effect when lzmaCompression is true.")
    public static final String COMPRESSION = "compression";
    @XsdDoc("Short program name; exposed to the rest of the project as ${compiler:sys.shortName} " +
            "and used as a default in many places (executable names, registry keys, dmg volume titles).")
    public static final String SHORT_NAME = "shortName";
    @XsdDoc("Vendor / publisher name; exposed as ${compiler:sys.publisher} and embedded in installer " +
            "metadata (Windows resources, macOS Info.plist, .deb/.rpm package metadata).")
    public static final String PUBLISHER = "publisher";
    @XsdDoc("Publisher website URL.")
    public static final String PUBLISHER_WEB = "publisherWeb";
    @XsdDoc("Application version; exposed as ${compiler:sys.version}. \u2192 doc/concepts/versionNumbers.md")
    public static final String VERSION = "version";
    @XsdDoc("IDE-only state. When true, the IDE keeps file paths in this project relative to the " +
            "project file when adding new entries.")
    public static final String ALL_PATHS_RELATIVE = "allPathsRelative";
    @XsdDoc("IDE-only state. When true, the IDE writes a .install4j.bak before overwriting the " +
            "project file on save.")
    public static final String BACKUP_ON_SAVE = "backupOnSave";
    @XsdDoc("IDE-only state. When true, the IDE auto-saves the project file periodically.")
    public static final String AUTO_SAVE = "autoSave";
    @XsdDoc("When true, dots in built media filenames are replaced with underscores (e.g. for Windows " +
            "compatibility with file extensions).")
    public static final String CONVERT_DOTS_TO_UNDERSCORES = "convertDotsToUnderscores";
    @XsdDoc("When true, spaces in built media filenames are replaced with underscores.")
    public static final String CONVERT_SPACES_TO_UNDERSCORES = "convertSpacesToUnderscores";
    @XsdDoc("Minimum JRE version required to run the produced installers and bundled launchers (e.g. " +
            "\"17\"). Empty means no lower bound. \u2192 doc/concepts/jreBundles.md")
    public static final String JAVA_MIN_VERSION = "javaMinVersion";
    @XsdDoc("Maximum JRE version. Empty means no upper bound. \u2192 doc/concepts/jreBundles.md")
    public static final String JAVA_MAX_VERSION = "javaMaxVersion";
    @XsdDoc("Allow non-GA (early-access) builds when matching JREs.")
    public static final String ALLOW_BETA_VM = "allowBetaVM";
    @XsdDoc("Legacy four-character macOS bundle signature (creator code). Most modern macOS " +
            "installers leave this at the default \"????\". \u2192 doc/concepts/macosAppStore.md")
    public static final String MAC_SIGNATURE = "macSignature";
    @XsdDoc("Auto-generated random hex id used as the macOS dmg volume identifier. Regenerated on " +
            "first save; usually doesn't need manual editing.")
    public static final String MAC_VOLUME_ID = "macVolumeId";
    @XsdDoc("When true, applies LZMA compression to bundled data files. Higher ratio than deflate " +
            "but slower to extract. \u2192 doc/concepts/mediaFiles.md")
    public static final String LZMA_COMPRESSION = "lzmaCompression";
    /**
     * The keys from here down are private, so only this class's setters, serializers and report
     * refer to them.
     */
    @XsdDoc("Legacy pack200 compression flag for jar files. Pack200 was removed from the JDK in Java " +
            "14; modern projects leave this off.")
    private static final String PACK200_COMPRESSION = "pack200Compression";
    @XsdDoc("When true, code-signed files are excluded from pack200 (legacy). Effective only when " +
            "pack200Compression=true.")
    private static final String EXCLUDE_SIGNED_FROM_PACKING = "excludeSignedFromPacking";
    @XsdDoc("When true, downloadable component archives shared between media sets are written once into " +
            "a common directory next to the installers, deduplicating across platforms.")
    private static final String COMMON_EXTERNAL_FILES = "commonExternalFiles";
    @XsdDoc("When true, MD5 checksums are written next to each generated media file for integrity verification.")
    private static final String CREATE_CHECKSUMS = "createChecksums";
    @XsdDoc("When true, the bundled JRE is shrunk via jlink to only the modules actually needed. " +
            "\u2192 doc/concepts/jreBundles.md")
    private static final String SHRINK_RUNTIME = "shrinkRuntime";
    @XsdDoc("When true, writes media-specific CycloneDX JSON and XML SBOMs next to each media file. " +
            "These SBOMs contain only the install4j runtime components included in that media file.")
    private static final String CREATE_EXTERNAL_RUNTIME_SBOMS = "createExternalRuntimeSboms";
    @XsdDoc("When true, augments the CycloneDX JSON SBOM at runtimeSbomJsonPath with the install4j " +
            "runtime components included in each media file, preserving existing content. If no file " +
            "exists at that distribution-tree path, creates an install4j runtime-only SBOM.")
    private static final String CREATE_EMBEDDED_RUNTIME_SBOM_JSON = "createEmbeddedRuntimeSbomJson";
    @XsdDoc("When true, augments the CycloneDX XML SBOM at runtimeSbomXmlPath with the install4j " +
            "runtime components included in each media file, preserving existing content. If no file " +
            "exists at that distribution-tree path, creates an install4j runtime-only SBOM.")
    private static final String CREATE_EMBEDDED_RUNTIME_SBOM_XML = "createEmbeddedRuntimeSbomXml";
    @XsdDoc("Distribution-tree path of a CycloneDX JSON SBOM to augment with included install4j " +
            "runtime components, or of a new install4j runtime-only SBOM to create.")
    private static final String RUNTIME_SBOM_JSON_PATH = "runtimeSbomJsonPath";
    @XsdDoc("Distribution-tree path of a CycloneDX XML SBOM to augment with included install4j " +
            "runtime components, or of a new install4j runtime-only SBOM to create.")
    private static final String RUNTIME_SBOM_XML_PATH = "runtimeSbomXmlPath";
    @XsdDoc("Selects how the local JDK used for builds is located.")
    private static final String JDK_MODE = "jdkMode";
    @XsdDoc("Name of the JDK in the install4j IDE's JDK list to use for this project. Effective " +
            "when jdkMode=\"jdk\".")
    private static final String JDK_NAME = "jdkName";

    /**
     * Each DEFAULT_ constant both initializes its field below and is passed as the default to
     * writeAttribute. A fresh bean then falls back to it in readAttributes when the attribute is
     * absent, so changing a default changes how older files without that attribute load.
     */
    private static final String DEFAULT_PUBLISHER_WEB = "";
    private static final String DEFAULT_VERSION = "";
    /**
     * The pattern holds compiler-variable placeholders kept as text; getMediaFilePattern(true)
     * passes it to expandVariable to resolve them.
     */
    private static final String DEFAULT_MEDIA_FILE_PATTERN = "${compiler:sys.shortName}_${compiler:sys.platform}_${compiler:sys.version}";
    /**
     * Initial deflate level; the report shows it through String.valueOf(compression).
     */
    private static final int DEFAULT_COMPRESSION = 6;
    private static final boolean DEFAULT_LZMA_COMPRESSION = false;
    private static final boolean DEFAULT_PACK200_COMPRESSION = false;
    private static final boolean DEFAULT_EXCLUDE_SIGNED_FROM_PACKING = true;
    private static final boolean DEFAULT_COMMON_EXTERNAL_FILES = false;
    private static final boolean DEFAULT_CREATE_CHECKSUMS = true;
    private static final boolean DEFAULT_SHRINK_RUNTIME = true;
    private static final boolean DEFAULT_CREATE_EXTERNAL_RUNTIME_SBOMS = false;
    private static final boolean DEFAULT_EMBEDDED_SBOM_JSON = false;
    private static final boolean DEFAULT_EMBEDDED_SBOM_XML = false;
    private static final String DEFAULT_APPLICATION_ID = "";
    private static final String DEFAULT_MEDIA_DIR = "";
    private static final String DEFAULT_RUNTIME_SBOM_JSON_PATH = "";
    private static final String DEFAULT_RUNTIME_SBOM_XML_PATH = "";
    private static final String DEFAULT_SHORT_NAME = "";
    private static final String DEFAULT_PUBLISHER = "";
    private static final boolean DEFAULT_ALL_PATHS_RELATIVE = false;
    private static final boolean DEFAULT_BACKUP_ON_SAVE = false;
    private static final boolean DEFAULT_AUTO_SAVE = false;
    private static final boolean DEFAULT_CONVERT_DOTS = true;
    private static final boolean DEFAULT_CONVERT_SPACES = true;
    /**
     * Initial value of macSignature, returned by getMacSignature before any file or setter
     * replaces it.
     */
    private static final String DEFAULT_MAC_SIGNATURE = "????";
    private static final String DEFAULT_JAVA_MAX_VERSION = "";
    private static final String DEFAULT_JAVA_MIN_VERSION = "";
    private static final boolean DEFAULT_ALLOW_BETA_VM = false;
    /**
     * In AUTO mode, or any mode other than JDK, resolveJdk goes straight to the downloaded-JDK
     * path and skips the named-JDK lookup.
     */
    private static final JdkMode DEFAULT_JDK_MODE = JdkMode.AUTO;
    private static final String DEFAULT_JDK_NAME = "";
    /**
     * Matches a whole string that starts with digits and captures those leading digits, e.g.
     * "17.0.2" gives "17" and "21-ea" gives "21". A release that does not start with a digit does
     * not match, and detectJavaMajorVersion then tries its fallback.
     */
    private static final Pattern MAJOR_VERSION_PATTERN = Pattern.compile("^(\\d+).*");

    /**
     * Shared by the macVolumeId initializer and generateRandomId, which reseeds it on each call.
     * It must stay declared before macVolumeId, because field initializers run in source order and
     * macVolumeId would otherwise see null.
     */
    private Random random = new Random();
    private String applicationId = DEFAULT_APPLICATION_ID;
    private String mediaDir = DEFAULT_MEDIA_DIR;
    private String mediaFilePattern = DEFAULT_MEDIA_FILE_PATTERN;
    private int compression = DEFAULT_COMPRESSION;
    private boolean lzmaCompression = DEFAULT_LZMA_COMPRESSION;
    private boolean pack200Compression = DEFAULT_PACK200_COMPRESSION;
    private boolean excludeSignedFromPacking = DEFAULT_EXCLUDE_SIGNED_FROM_PACKING;
    private boolean commonExternalFiles = DEFAULT_COMMON_EXTERNAL_FILES;
    private boolean createChecksums = DEFAULT_CREATE_CHECKSUMS;
    private boolean shrinkRuntime = DEFAULT_SHRINK_RUNTIME;
    private boolean createExternalRuntimeSboms = DEFAULT_CREATE_EXTERNAL_RUNTIME_SBOMS;
    private boolean createEmbeddedRuntimeSbomJson = DEFAULT_EMBEDDED_SBOM_JSON;
    private boolean createEmbeddedRuntimeSbomXml = DEFAULT_EMBEDDED_SBOM_XML;
    private String runtimeSbomJsonPath = DEFAULT_RUNTIME_SBOM_JSON_PATH;
    private String runtimeSbomXmlPath = DEFAULT_RUNTIME_SBOM_XML_PATH;
    private String shortName = DEFAULT_SHORT_NAME;
    private String publisher = DEFAULT_PUBLISHER;
    private String publisherWeb = DEFAULT_PUBLISHER_WEB;
    private String version = DEFAULT_VERSION;
    private boolean allPathsRelative = DEFAULT_ALL_PATHS_RELATIVE;
    private boolean backupOnSave = DEFAULT_BACKUP_ON_SAVE;
    private boolean autoSave = DEFAULT_AUTO_SAVE;
    private boolean convertDotsToUnderscores = DEFAULT_CONVERT_DOTS;
    private boolean convertSpacesToUnderscores = DEFAULT_CONVERT_SPACES;
    private String macSignature = DEFAULT_MAC_SIGNATURE;
    /**
     * Long.toHexString of a random long gives up to 16 lowercase hex digits without leading zeros,
     * e.g. "3fa2c0d91b7e4a05". It has no setter and is replaced only when readAttributes finds the
     * attribute in the file.
     */
    private String macVolumeId = Long.toHexString(random.nextLong());
    private String javaMinVersion = DEFAULT_JAVA_MIN_VERSION;
    private String javaMaxVersion = DEFAULT_JAVA_MAX_VERSION;
    private boolean allowBetaVM = DEFAULT_ALLOW_BETA_VM;
    /**
     * This and the four nested objects below are assigned only in the constructor. Serialization,
     * listener registration, rebasing and the report each handle all five, so any new nested
     * setting needs adding in each of those places.
     */
    private SearchSequence searchSequence;
    private JdkMode jdkMode = DEFAULT_JDK_MODE;
    private String jdkName = DEFAULT_JDK_NAME;
    private VariableList variables;
    private MergedProjects mergedProjects;
    private CodeSigningConfig codeSigning;
    /**
     * Holds the JDK provider id and release that resolveJdk passes to JdkCache, and, without a
     * compiler override, the release that detectJavaMajorVersion parses.
     */
    private JreBundleSettings jreBundles;
    /**
     * Not stored in the project. A launcher's copy of these settings gets the launcher's path here
     * (see ParentSettings.getFileName).
     */
    private String basePath = "";

    /**
     * Major version of the last download attempt in resolveJdk. It stays set after a failed
     * attempt, so later calls for the same version return null without retrying or warning again.
     * A successful attempt clears it to null, so the next call resolves again.
     */
    private Integer scriptJdkMajorVersion;
    /**
     * Name of the JDK whose missing-JDK warning was last logged, so that warning appears once per
     * distinct jdkName and not on every call.
     */
    private String missingScriptJdkName;
    /**
     * Path of the last JDK logged by logScriptJdk; starts null, so the first path is always
     * logged.
     */
    private String scriptJdkPath;

    /**
     * super(project) must run first so that getProject() returns the project every nested object
     * is bound to.
     */
    public ApplicationConfig(ProjectFile project) {
        super(project);
        searchSequence = new SearchSequence(getProject());
        variables = new VariableList(getProject());
        mergedProjects = new MergedProjects(getProject());
        codeSigning = new CodeSigningConfig(getProject());
        jreBundles = new JreBundleSettings(getProject());
    }

    /*
     * ProjectConfig creation and access
     */

    protected ProjectConfig createConfigState() {
        // Factory for the base state; createBaseState delegates here, which is what makes
        // getConfigState's cast hold.
        return new ProjectConfig(getProject());
    }

    public ProjectConfig getConfigState() {
        // Calls super.getBaseState() and not this.getBaseState(), because the override below
        // delegates back here and the two would otherwise recurse forever. A subclass overriding
        // createBaseState without returning a ProjectConfig would make this cast throw
        // ClassCastException.
        return (ProjectConfig)super.getBaseState();
    }

    @Override
    protected void writeState(Element parentElement) {
        // The language and other ProjectConfig settings are written by the state object itself,
        // not by writeAttributes.
        getConfigState().writeTo(parentElement);
    }

    @Override
    protected void readState(Element parentElement) {
        // Mirror of writeState: the ProjectConfig state reads its own part of the element.
        getConfigState().readFrom(parentElement);
    }

    public void generateApplicationId() {
        // Goes through setApplicationId, so listeners get an APPLICATION_ID change event with the
        // old id.
        setApplicationId(generateRandomId());
    }

    @NotNull
    public String generateRandomId() {
        StringBuilder buf = new StringBuilder();
        // The seed mixes this bean's hashCode, the project's hashCode and the current time in
        // milliseconds. After this call the shared random continues from that seed.
        random.setSeed(hashCode() ^ getProject().hashCode() ^ System.currentTimeMillis());
        // Four groups of four decimal digits, joined by '-' between groups, always 19 characters,
        // e.g. "0427-9135-6608-2271".
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                buf.append('-');
            }
            for (int j = 0; j < 4; j++) {
                // nextInt(10) yields a single digit 0 to 9, so each group is exactly four
                // characters, leading zeros included.
                buf.append(random.nextInt(10));
            }
        }
        return buf.toString();
    }

    /*
     * Helpers
     */

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // The listener is added to the bean itself and to every nested object, so edits inside the
        // search sequence, variables, merged projects, code signing or JRE bundle settings reach
        // the same listener.
        super.addPropertyChangeListener(listener);
        searchSequence.addChangeListener(listener);
        variables.addChangeListener(listener);
        mergedProjects.addChangeListener(listener);
        codeSigning.addChangeListener(listener);
        jreBundles.addChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Must mirror addPropertyChangeListener object for object, or a listener stays attached to
        // a nested object after removal.
        super.removePropertyChangeListener(listener);
        searchSequence.removeChangeListener(listener);
        variables.removeChangeListener(listener);
        mergedProjects.removeChangeListener(listener);
        codeSigning.removeChangeListener(listener);
        jreBundles.removeChangeListener(listener);
    }

    /**
     * Moves project-relative paths from oldDir to newDir: the media directory, the principal and
     * each additional language's custom localization file, then the paths held by merged projects,
     * code signing and JRE bundle settings.
     */
    public void rebasePaths(File oldDir, File newDir) {
        // Passes the raw mediaDir field, variables unexpanded, and stores the result through the
        // setter so a MEDIA_DIR change event fires.
        setMediaDir(Install4JConfig.resolvePath(mediaDir, oldDir, newDir));

        ProjectConfig configState = getConfigState();
        // The principal language is kept apart from the additional-language list, so it needs its
        // own call before the loop.
        rebaseLanguageFile(configState.getPrincipalLanguage(), oldDir, newDir);
        for (LanguageSetting languageSetting : configState.getAdditionalLanguages()) {
            rebaseLanguageFile(languageSetting, oldDir, newDir);
        }

        mergedProjects.relocateMergedProjects(oldDir, newDir);
        codeSigning.relocatePaths(oldDir, newDir);
        jreBundles.updateFilePaths(oldDir, newDir);
    }

    private void rebaseLanguageFile(LanguageSetting languageSetting, File oldDir, File newDir) {
        // Reads the current custom file with false as the argument and writes the rebased path
        // back as the custom localization file.
        languageSetting.setCustomLocalizationFile(Install4JConfig.resolvePath(languageSetting.getResolvedCustomFile(false),
                                                                              oldDir, newDir));
    }

    /*
     * Property accessors
     */

    public String getApplicationId(boolean resolveVariables) {
        // Each String getter with resolveVariables hands its raw field and the flag to the
        // inherited expandVariable. Boolean and int getters return their fields directly.
        return expandVariable(applicationId, resolveVariables);
    }

    public void setApplicationId(String applicationId) {
        // The event fires before the field changes, so a listener that calls the getter still sees
        // the old value and must use the event's new value.
        firePropertyChange(APPLICATION_ID, this.applicationId, applicationId);
        this.applicationId = applicationId;
    }

    public String getMediaDir(boolean resolveVariables) {
        return expandVariable(mediaDir, resolveVariables);
    }

    public void setMediaDir(String mediaDir) {
        // rebasePaths also calls this setter, so relocating a project fires MEDIA_DIR like a user
        // edit.
        firePropertyChange(MEDIA_DIR, this.mediaDir, mediaDir);
        this.mediaDir = mediaDir;
    }

    @Override
    public String getFileName() {
        // Returns basePath, which is "" for the project's own settings and set only through
        // setBasePath.
        return basePath;
    }

    @Override
    public void setBasePath(String basePath) {
        // No property change fires, unlike the stored settings' setters.
        this.basePath = basePath;
    }

    /**
     * The general settings hold no icon of their own, so launchers without an icon get none.
     */
    public String getDefaultIconFile(boolean resolveVariables) {
        // The resolveVariables flag is ignored; the result is always "".
        return "";
    }

    /**
     * The general settings hold no entitlements file, so launchers without one get none.
     */
    public String getDefaultEntitlementsFile(boolean resolveVariables) {
        return "";
    }

    /**
     * The platform the IDE or compiler runs on.
     */
    public TargetPlatform getDefaultTarget() {
        // Windows is tested first, then macOS; every other host, Linux included, maps to UNIX.
        if (Util.isWindows()) {
            return TargetPlatform.WINDOWS;
        } else if (Util.isMacOS()) {
            return TargetPlatform.MACOS;
        }
        return TargetPlatform.UNIX;
    }

    /**
     * The AOT cache is made during installation, so archives do not get it unless a launcher
     * asks for it.
     */
    public boolean isDefaultAotCacheInArchives() {
        return false;
    }

    public String getMediaFilePattern(boolean resolveVariables) {
        return expandVariable(mediaFilePattern, resolveVariables);
    }

    public void setMediaFilePattern(String mediaFilePattern) {
        firePropertyChange(MEDIA_FILE_PATTERN, this.mediaFilePattern, mediaFilePattern);
        this.mediaFilePattern = mediaFilePattern;
    }

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        // Fires with boxed int old and new values, then stores the level unchecked.
        firePropertyChange(COMPRESSION, this.compression, compression);
        this.compression = compression;
    }

    public boolean isPack200Compression() {
        return pack200Compression;
    }

    public void setPack200Compression(boolean pack200Compression) {
        firePropertyChange(PACK200_COMPRESSION, this.pack200Compression, pack200Compression);
        this.pack200Compression = pack200Compression;
    }

    public boolean isCommonExternalFiles() {
        return commonExternalFiles;
    }

    public void setCommonExternalFiles(boolean commonExternalFiles) {
        firePropertyChange(COMMON_EXTERNAL_FILES, this.commonExternalFiles, commonExternalFiles);
        this.commonExternalFiles = commonExternalFiles;
    }

    public boolean isCreateChecksums() {
        return createChecksums;
    }

    public void setCreateChecksums(boolean createChecksums) {
        firePropertyChange(CREATE_CHECKSUMS, this.createChecksums, createChecksums);
        this.createChecksums = createChecksums;
    }

    public boolean isShrinkRuntime() {
        return shrinkRuntime;
    }

    public void setShrinkRuntime(boolean shrinkRuntime) {
        firePropertyChange(SHRINK_RUNTIME, this.shrinkRuntime, shrinkRuntime);
        this.shrinkRuntime = shrinkRuntime;
    }

    public boolean isCreateExternalRuntimeSboms() {
        return createExternalRuntimeSboms;
    }

    public void setCreateExternalRuntimeSboms(boolean createExternalRuntimeSboms) {
        firePropertyChange(CREATE_EXTERNAL_RUNTIME_SBOMS, this.createExternalRuntimeSboms, createExternalRuntimeSboms);
        this.createExternalRuntimeSboms = createExternalRuntimeSboms;
    }

    public boolean isCreateEmbeddedRuntimeSbomJson() {
        return createEmbeddedRuntimeSbomJson;
    }

    public void setCreateEmbeddedRuntimeSbomJson(boolean createEmbeddedRuntimeSbomJson) {
        firePropertyChange(CREATE_EMBEDDED_RUNTIME_SBOM_JSON, this.createEmbeddedRuntimeSbomJson, createEmbeddedRuntimeSbomJson);
        this.createEmbeddedRuntimeSbomJson = createEmbeddedRuntimeSbomJson;
    }

    public boolean isCreateEmbeddedRuntimeSbomXml() {
        return createEmbeddedRuntimeSbomXml;
    }

    public void setCreateEmbeddedRuntimeSbomXml(boolean createEmbeddedRuntimeSbomXml) {
        firePropertyChange(CREATE_EMBEDDED_RUNTIME_SBOM_XML, this.createEmbeddedRuntimeSbomXml, createEmbeddedRuntimeSbomXml);
        this.createEmbeddedRuntimeSbomXml = createEmbeddedRuntimeSbomXml;
    }

    public String getRuntimeSbomJsonPath(boolean resolveVariables) {
        return expandVariable(runtimeSbomJsonPath, resolveVariables);
    }

    public void setRuntimeSbomJsonPath(String runtimeSbomJsonPath) {
        firePropertyChange(RUNTIME_SBOM_JSON_PATH, this.runtimeSbomJsonPath, runtimeSbomJsonPath);
        this.runtimeSbomJsonPath = runtimeSbomJsonPath;
    }

    public String getRuntimeSbomXmlPath(boolean resolveVariables) {
        return expandVariable(runtimeSbomXmlPath, resolveVariables);
    }

    public void setRuntimeSbomXmlPath(String runtimeSbomXmlPath) {
        firePropertyChange(RUNTIME_SBOM_XML_PATH, this.runtimeSbomXmlPath, runtimeSbomXmlPath);
        this.runtimeSbomXmlPath = runtimeSbomXmlPath;
    }

    /**
     * When this is true the compression level above has no effect, as the LZMA key's doc states;
     * this class itself reads neither flag.
     */
    public boolean isLzmaCompression() {
        return lzmaCompression;
    }

    public void setLzmaCompression(boolean lzmaCompression) {
        firePropertyChange(LZMA_COMPRESSION, this.lzmaCompression, lzmaCompression);
        this.lzmaCompression = lzmaCompression;
    }

    public String getShortName(boolean resolveVariables) {
        return expandVariable(shortName, resolveVariables);
    }

    public void setShortName(String shortName) {
        firePropertyChange(SHORT_NAME, this.shortName, shortName);
        this.shortName = shortName;
    }

    public String getMacSignature(boolean resolveVariables) {
        return expandVariable(macSignature, resolveVariables);
    }

    public void setMacSignature(String macSignature) {
        firePropertyChange(MAC_SIGNATURE, this.macSignature, macSignature);
        this.macSignature = macSignature;
    }

    public String getPublisher(boolean resolveVariables) {
        return expandVariable(publisher, resolveVariables);
    }

    public void setPublisher(String publisher) {
        firePropertyChange(PUBLISHER, this.publisher, publisher);
        this.publisher = publisher;
    }

    public String getPublisherWeb(boolean resolveVariables) {
        return expandVariable(publisherWeb, resolveVariables);
    }

    public void setPublisherWeb(String publisherWeb) {
        firePropertyChange(PUBLISHER_WEB, this.publisherWeb, publisherWeb);
        this.publisherWeb = publisherWeb;
    }

    public String getVersion(boolean resolveVariables) {
        return expandVariable(version, resolveVariables);
    }

    public void setVersion(String version) {
        firePropertyChange(VERSION, this.version, version);
        this.version = version;
    }

    public boolean isAllPathsRelative() {
        return allPathsRelative;
    }

    public void setAllPathsRelative(boolean allPathsRelative) {
        firePropertyChange(ALL_PATHS_RELATIVE, this.allPathsRelative, allPathsRelative);
        this.allPathsRelative = allPathsRelative;
    }

    public boolean isBackupOnSave() {
        return backupOnSave;
    }

    public void setBackupOnSave(boolean backupOnSave) {
        firePropertyChange(BACKUP_ON_SAVE, this.backupOnSave, backupOnSave);
        this.backupOnSave = backupOnSave;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        firePropertyChange(AUTO_SAVE, this.autoSave, autoSave);
        this.autoSave = autoSave;
    }

    public boolean isConvertDotsToUnderscores() {
        return convertDotsToUnderscores;
    }

    public void setConvertDotsToUnderscores(boolean convertDotsToUnderscores) {
        firePropertyChange(CONVERT_DOTS_TO_UNDERSCORES, this.convertDotsToUnderscores, convertDotsToUnderscores);
        this.convertDotsToUnderscores = convertDotsToUnderscores;
    }

    public boolean isConvertSpacesToUnderscores() {
        return convertSpacesToUnderscores;
    }

    public void setConvertSpacesToUnderscores(boolean convertSpacesToUnderscores) {
        firePropertyChange(CONVERT_SPACES_TO_UNDERSCORES, this.convertSpacesToUnderscores, convertSpacesToUnderscores);
        this.convertSpacesToUnderscores = convertSpacesToUnderscores;
    }

    /**
     * "1.8" is the fallback. A blank minimum becomes the detected release major version, e.g.
     * release "17" gives "17" and "8" gives "1.8". With none detected it gives "1.8". A non-blank
     * value that checkCompatible rejects is also replaced by "1.8".
     */
    public String getJavaMinVersionOrDefault() {
        return resolveVersion(getJavaMinVersion(true), "1.8");
    }

    /**
     * A blank maximum means no upper bound and stays empty.
     */
    public String getJavaMaxVersionOrDefault() {
        // Only a blank maximum returns "" at once. A non-blank value that checkCompatible rejects
        // has an empty default, so resolveVersion falls through to the detected major version, and
        // gives "" only if none is found.
        String maxVersion = getJavaMaxVersion(true);
        return maxVersion.trim().isEmpty() ? "" : resolveVersion(maxVersion, "");
    }

    @NotNull
    private String resolveVersion(String resolvedValue, String defaultIfOutOfRange) {
        // The blank test trims, so a value of only spaces counts as unset.
        if (!resolvedValue.trim().isEmpty()) {
            if (VersionCheck.checkCompatible("1.8", resolvedValue)) {
                return resolvedValue;
            } else if (!defaultIfOutOfRange.isBlank()) {
                return defaultIfOutOfRange;
            }
        }

        // false limits detection to the release string and skips the minimum-version fallback,
        // since this method is itself resolving that minimum.
        int majorVersion = detectJavaMajorVersion(false);
        if (majorVersion > 0) {
            // Majors below 9 use the legacy "1.x" form and 9 and above the plain number: 8 gives
            // "1.8" and 11 gives "11".
            if (majorVersion < 9) {
                return "1." + majorVersion;
            } else {
                return String.valueOf(majorVersion);
            }
        }

        // Reached when detection returns -1: the minimum then becomes "1.8" and the maximum "".
        return defaultIfOutOfRange;
    }

    public String getJavaMinVersion(boolean resolveVariables) {
        return expandVariable(javaMinVersion, resolveVariables);
    }

    @Override
    public JavaVersionRange getJavaVersionRange() {
        // Built from the resolved minimum, never from a blank string, so callers always get a
        // range with a lower bound.
        return JavaVersionRange.forVersion(getJavaMinVersionOrDefault());
    }

    public void setJavaMinVersion(String javaMinVersion) {
        firePropertyChange(JAVA_MIN_VERSION, this.javaMinVersion, javaMinVersion);
        this.javaMinVersion = javaMinVersion;
    }

    public String getJavaMaxVersion(boolean resolveVariables) {
        return expandVariable(javaMaxVersion, resolveVariables);
    }

    public void setJavaMaxVersion(String javaMaxVersion) {
        firePropertyChange(JAVA_MAX_VERSION, this.javaMaxVersion, javaMaxVersion);
        this.javaMaxVersion = javaMaxVersion;
    }

    public void setAllowBetaVM(boolean allowBetaVM) {
        // Same fire-then-store order as the other setters, with boxed Boolean values.
        firePropertyChange(ALLOW_BETA_VM, this.allowBetaVM, allowBetaVM);
        this.allowBetaVM = allowBetaVM;
    }

    /**
     * There is no setter for the volume id; it comes from the random initializer or from the
     * project file.
     */
    public String getMacVolumeId(boolean resolveVariables) {
        return expandVariable(macVolumeId, resolveVariables);
    }

    public boolean isAllowBetaVM() {
        return allowBetaVM;
    }

    /**
     * Returns the live nested object itself; changes made through it reach listeners registered
     * via addPropertyChangeListener and are saved with the project.
     */
    public SearchSequence getSearchSequence() {
        return searchSequence;
    }

    public VariableList getCompilerVariables() {
        return variables;
    }

    public MergedProjects getMergedProjects() {
        return mergedProjects;
    }

    public CodeSigningConfig getCodeSigning() {
        return codeSigning;
    }

    public JreBundleSettings getJreBundles() {
        return jreBundles;
    }

    public JdkMode getJdkMode() {
        return jdkMode;
    }

    public void setJdkMode(JdkMode jdkMode) {
        firePropertyChange(JDK_MODE, this.jdkMode, jdkMode);
        this.jdkMode = jdkMode;
    }

    @Override
    public String getJdkName() {
        // Returns the raw stored name without variable expansion, "" when no JDK was chosen.
        return jdkName;
    }

    @Override
    public String getAlternateJdkName() {
        // Project-level settings have no alternate JDK, so this is always "".
        return "";
    }

    public void setJdkName(JdkConfig jdk) {
        // A null JdkConfig clears the name to "". In JDK mode that empty name skips the
        // system-property lookup in resolveJdk, since the property name is blank.
        String jdkName = jdk != null ? jdk.getName() : "";
        firePropertyChange(JDK_NAME, this.jdkName, jdkName);
        this.jdkName = jdkName;
    }

    /**
     * Returns the JDK for script compilation. In JDK mode it first tries the configured named JDK,
     * then a system property named after jdkName. Any other mode, or JDK mode with neither found,
     * tries to download the latest release for the detected major version. The result is null when
     * no major version is detected, when that version's last download failed, or when the cache
     * returns no directory.
     */
    public JdkConfig resolveJdk(@NotNull JdkBundleWizardState wizardState, @NotNull BuildLogger logger) throws BundleException {
        if (jdkMode == JdkMode.JDK) {
            JdkConfig namedJdk = ConfigDefaults.getInstance().findJdk(jdkName);
            if (namedJdk != null) {
                return namedJdk;
            } else {
                // The property name is jdkName with spaces turned into underscores, e.g. "My JDK
                // 17" becomes "My_JDK_17"; describeMissingJdk gives the user this same name for
                // the -D option.
                String systemProperty = jdkName.replace(" ", "_");
                if (!systemProperty.isBlank()) {
                    String systemJdkPath = System.getProperty(systemProperty);
                    // An unset property is skipped silently and only leads to the missing-JDK
                    // warning below.
                    if (systemJdkPath != null) {
                        if (new File(systemJdkPath).exists()) {
                            JdkConfig systemJdkConfig = new JdkConfig();
                            systemJdkConfig.setPath(systemJdkPath);
                            // The version comes from the project's release or minimum Java
                            // version, not from the JDK at the property's path, and stays unset
                            // when detection gives -1.
                            int jdkVersion = detectJavaMajorVersion(true);
                            if (jdkVersion > 0) {
                                systemJdkConfig.setVersion(String.valueOf(jdkVersion));
                            }
                            return systemJdkConfig;
                        } else {
                            // The property points at a path that does not exist; after this
                            // warning the missing-JDK warning below can follow as well.
                            logger.warning(ConfigMessages.formatMessage("jdk.systemProperty.missing.warning",
                                                                        "The JDK defined via the system property {0,comment:system property name} does not exist. It will not be used.",
                                                                        systemProperty),
                                           "namedJdkMissing");
                        }
                    }
                }
                // Logged only when jdkName differs from the last name warned about, so repeated
                // builds with the same missing JDK warn once.
                if (missingScriptJdkName == null || !missingScriptJdkName.equals(jdkName)) {
                    missingScriptJdkName = jdkName;
                    logger.warning(describeMissingJdk(systemProperty), "scriptJdkMissing");
                }
            }
        }
        // With fallback allowed, a blank or unmatched release can still give a version from the
        // configured minimum, or 8 if that cannot be parsed.
        int jdkVersion = detectJavaMajorVersion(true);
        // Comparing the Integer with the int unboxes it, so this is a numeric test; null means no
        // failed attempt is pending.
        if (jdkVersion > 0 && (scriptJdkMajorVersion == null || scriptJdkMajorVersion != jdkVersion)) {
            scriptJdkMajorVersion = jdkVersion;
            JreBundleSettings jreBundlesConfig = getJreBundles();
            File dir = null;
            try {
                // Uses the provider id and release from the project-level JRE bundle settings
                // together with the detected major version.
                dir = JdkCache.instance.resolveLatestRelease(jreBundlesConfig.getJdkProviderId(), jreBundlesConfig.getRelease(), jdkVersion, wizardState);
            } catch (Exception e) {
                // Any exception is turned into a warning that includes this runtime's
                // java.version. dir stays null, so the method returns null and
                // scriptJdkMajorVersion keeps the version to stop a retry.
                logger.warning(ConfigMessages.formatMessage("jdk.autoDownload.failed.warning", "Cannot download JDK for script editor. The error message was: {0,comment:error message}\n" +
                                                                                                          "The current JRE will be used for script compilation, this may fail if the Java version \"{1,comment:Java version}\" is not suitable for your project.\n" +
                                                                                                          "If you do not have internet connectivity, configure a JDK in the script editor under Settings->Java Editor Settings",
                                                                e.getMessage(), System.getProperty("java.version")), "scriptJdkAutoDownloadFailed");
            }
            if (dir != null) {
                // Cleared on success so that a later call resolves again and does not return null
                // for the same version.
                scriptJdkMajorVersion = null;
                logScriptJdk(dir, logger);
                // The new JdkConfig gets the directory path, the major version as text and
                // JavaReleases.nameFor for that version.
                return new JdkConfig(dir.getPath(), String.valueOf(jdkVersion), JavaReleases.nameFor(jdkVersion));
            }
        }
        return null;
    }

    private void logScriptJdk(File jdkDir, @NotNull BuildLogger logger) {
        // Logs only when the directory differs from the last logged one, so repeated resolutions
        // to the same JDK stay quiet.
        if (!jdkDir.getPath().equals(scriptJdkPath)) {
            scriptJdkPath = jdkDir.getPath();
            String jdkVersion = JdkCache.instance.readVersionInfo(jdkDir);
            String hashColored = LogMarkup.hashColored(jdkDir.getPath());
            // readVersionInfo may give null, and then a message without the version is logged.
            if (jdkVersion != null) {
                logger.info(ConfigMessages.formatMessage("jdk.script.compilation.version.info", "Using JDK {0,comment:JDK version} for script compilation from {1,comment:JDK directory}", jdkVersion, hashColored));
            } else {
                logger.info(ConfigMessages.formatMessage("jdk.script.compilation.downloaded.info", "Using downloaded JDK for script compilation from {0,comment:JDK directory}", hashColored));
            }
        }
    }

    @NotNull
    private String describeMissingJdk(String systemProperty) {
        // Builds the missing-JDK warning in three parts: the unknown name with the config file
        // path, a note that a JDK will be downloaded as a fallback, and instructions. GUI mode
        // points to the script editor's JDK settings. Otherwise the message tells the user to add
        // -D<systemProperty>=<path> to the VM options file, which is the property resolveJdk
        // reads.
        String generalSection = Messages2.messageRef("general.section.title");
        String jreBundles = Messages2.messageRef("jre.bundles.view.title");
        String errorMsg = ConfigMessages.formatMessage("jdk.named.missing.message", "The JDK with name \"{0,comment:JDK name}\" has not been configured in this install4j installation (config file {1,comment:config file path}).", jdkName, ConfigDefaults.getInstance().getConfigFile()) + "\n" +
                          ConfigMessages.formatMessage("jdk.fallback.download.message", "As a fallback, a suitable JDK will be downloaded with the settings from the \"{0,comment:General Settings section title}->{1,comment:JRE Bundles view title}\" step.", generalSection, jreBundles) + "\n\n" +
                          (Install4JApplication.getInstance().isGuiMode() ?
                           ConfigMessages.formatMessage("jdk.configure.interactive.message",
                                                        "To define the missing JDK, open a script editor, then select \"Settings->Java Editor Settings\" and click on \"Configure JDKs\".") :
                           ConfigMessages.formatMessage("jdk.configure.cli.message",
                                                        "To set up the named JDK, add the line\n\n-D{0,comment:system property name}=<path to JDK home>\n\nin the file {1,comment:vm options file path}",
                                                        systemProperty, Install4JApplication.getVmOptionsPath()));
        return errorMsg;
    }

    private int detectJavaMajorVersion(boolean allowFallback) {
        // Takes the release string from getJavaVersionSource, which may be a compiler-side
        // override instead of the project's JRE bundle settings.
        String scriptSourceVersion = getJavaVersionSource().getRelease();
        Matcher matcher = MAJOR_VERSION_PATTERN.matcher(scriptSourceVersion);
        // matches() must cover the whole string; the trailing ".*" in the pattern allows any
        // suffix after the leading digits.
        if (matcher.matches()) {
            try {
                // A digit run too long for an int, e.g. "99999999999", makes parseInt throw. The
                // exception is ignored and the fallback is tried.
                return Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        // Only resolveJdk passes true; resolveVersion passes false, so a minimum version is never
        // derived from itself.
        if (allowFallback) {
            String configuredMinVersion = getJavaMinVersion(true);
            if (!configuredMinVersion.trim().isEmpty()) {
                try {
                    // A parse failure of the configured minimum counts as Java 8 and does not
                    // yield -1.
                    return VersionUtil.getMajorVersion(configuredMinVersion);
                } catch (Exception ex) {
                    // parsing error, fall back to 8
                    return 8;
                }
            }
        }

        // -1 means no version was found; every caller tests for a value greater than 0.
        return -1;
    }

    private JreBundle getJavaVersionSource() {
        // When the project's resolver reports a compiler and that compiler's JRE bundle config
        // overrides the JDK release, the config supplies the release; otherwise, including when no
        // compiler is present, the project-level JRE bundle settings do.
        AbstractInstallerCompiler compiler = ((VariableNames)getProject().getResolver()).getCompiler();
        if (compiler != null) {
            JreBundleConfig bundleCfg = compiler.getOwner().getJreBundleConfig();
            if (bundleCfg.getOverrideJdkRelease()) {
                return bundleCfg;
            }
        }
        return getJreBundles();
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies field references, the nested setting objects included;
            // afterClone is the inherited hook that runs on the copy before it is returned.
            ApplicationConfig config = (ApplicationConfig)super.clone();
            config.afterClone();
            return config;
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    /*
     * Serialization
     */

    protected void writeAttributes(Element element) {
        // Each attribute is written with its default as the last argument. The five nested objects
        // write after all attributes, in the order readAttributes reads them.
        writeAttribute(element, APPLICATION_ID, applicationId, DEFAULT_APPLICATION_ID);
        writeAttribute(element, MEDIA_DIR, mediaDir, DEFAULT_MEDIA_DIR);
        writeAttribute(element, MEDIA_FILE_PATTERN, mediaFilePattern, DEFAULT_MEDIA_FILE_PATTERN);
        writeAttribute(element, COMPRESSION, compression, DEFAULT_COMPRESSION);
        writeAttribute(element, LZMA_COMPRESSION, lzmaCompression, DEFAULT_LZMA_COMPRESSION);
        writeAttribute(element, PACK200_COMPRESSION, pack200Compression, DEFAULT_PACK200_COMPRESSION);
        writeAttribute(element, EXCLUDE_SIGNED_FROM_PACKING, excludeSignedFromPacking, DEFAULT_EXCLUDE_SIGNED_FROM_PACKING);
        writeAttribute(element, COMMON_EXTERNAL_FILES, commonExternalFiles, DEFAULT_COMMON_EXTERNAL_FILES);
        writeAttribute(element, CREATE_CHECKSUMS, createChecksums, DEFAULT_CREATE_CHECKSUMS);
        writeAttribute(element, SHRINK_RUNTIME, shrinkRuntime, DEFAULT_SHRINK_RUNTIME);
        writeAttribute(element, CREATE_EXTERNAL_RUNTIME_SBOMS, createExternalRuntimeSboms, DEFAULT_CREATE_EXTERNAL_RUNTIME_SBOMS);
        writeAttribute(element, CREATE_EMBEDDED_RUNTIME_SBOM_JSON, createEmbeddedRuntimeSbomJson, DEFAULT_EMBEDDED_SBOM_JSON);
        writeAttribute(element, CREATE_EMBEDDED_RUNTIME_SBOM_XML, createEmbeddedRuntimeSbomXml, DEFAULT_EMBEDDED_SBOM_XML);
        writeAttribute(element, RUNTIME_SBOM_JSON_PATH, runtimeSbomJsonPath, DEFAULT_RUNTIME_SBOM_JSON_PATH);
        writeAttribute(element, RUNTIME_SBOM_XML_PATH, runtimeSbomXmlPath, DEFAULT_RUNTIME_SBOM_XML_PATH);
        writeAttribute(element, SHORT_NAME, shortName, DEFAULT_SHORT_NAME);
        writeAttribute(element, PUBLISHER, publisher, DEFAULT_PUBLISHER);
        writeAttribute(element, PUBLISHER_WEB, publisherWeb, DEFAULT_PUBLISHER_WEB);
        writeAttribute(element, VERSION, version, DEFAULT_VERSION);
        writeAttribute(element, ALL_PATHS_RELATIVE, allPathsRelative, DEFAULT_ALL_PATHS_RELATIVE);
        writeAttribute(element, BACKUP_ON_SAVE, backupOnSave, DEFAULT_BACKUP_ON_SAVE);
        writeAttribute(element, AUTO_SAVE, autoSave, DEFAULT_AUTO_SAVE);
        writeAttribute(element, CONVERT_DOTS_TO_UNDERSCORES, convertDotsToUnderscores, DEFAULT_CONVERT_DOTS);
        writeAttribute(element, CONVERT_SPACES_TO_UNDERSCORES, convertSpacesToUnderscores, DEFAULT_CONVERT_SPACES);
        writeAttribute(element, MAC_SIGNATURE, macSignature, DEFAULT_MAC_SIGNATURE);
        // The only attribute written without a default. Reading it back in readAttributes is what
        // keeps the volume id from being replaced by the random value a fresh bean gets.
        writeAttribute(element, MAC_VOLUME_ID, macVolumeId);
        writeAttribute(element, JAVA_MIN_VERSION, javaMinVersion, DEFAULT_JAVA_MIN_VERSION);
        writeAttribute(element, JAVA_MAX_VERSION, javaMaxVersion, DEFAULT_JAVA_MAX_VERSION);
        writeAttribute(element, ALLOW_BETA_VM, allowBetaVM, DEFAULT_ALLOW_BETA_VM);
        // The JdkMode enum is written through the same writeAttribute helper, with AUTO as its
        // default.
        writeAttribute(element, JDK_MODE, jdkMode, DEFAULT_JDK_MODE);
        writeAttribute(element, JDK_NAME, jdkName, DEFAULT_JDK_NAME);
        // Nested objects write into the same element after the attributes; readAttributes reads
        // them in the same order.
        searchSequence.writeTo(element);
        variables.writeTo(element);
        mergedProjects.writeTo(element);
        codeSigning.writeTo(element);
        jreBundles.writeTo(element);
    }

    @Override
    public void readFrom(Element element) {
        // After the inherited reading, an empty id in an editable project is replaced with a
        // generated one. A non-editable project keeps "". The generation goes through the setter,
        // so it fires a change event during loading.
        super.readFrom(element);
        if (applicationId.isEmpty() && getProject().isEditable()) {
            generateApplicationId();
        }
    }

    protected void readAttributes(Element element) {
        // Each readAttribute call falls back to the current field value. On a fresh bean that is
        // the DEFAULT_ value, but on a reused bean it is whatever was set before.
        applicationId = readAttribute(element, APPLICATION_ID, applicationId);
        mediaDir = readAttribute(element, MEDIA_DIR, mediaDir);
        mediaFilePattern = readAttribute(element, MEDIA_FILE_PATTERN, mediaFilePattern);
        compression = readAttribute(element, COMPRESSION, compression);
        lzmaCompression = readAttribute(element, LZMA_COMPRESSION, lzmaCompression);
        pack200Compression = readAttribute(element, PACK200_COMPRESSION, pack200Compression);
        excludeSignedFromPacking = readAttribute(element, EXCLUDE_SIGNED_FROM_PACKING, excludeSignedFromPacking);
        commonExternalFiles = readAttribute(element, COMMON_EXTERNAL_FILES, commonExternalFiles);
        createChecksums = readAttribute(element, CREATE_CHECKSUMS, createChecksums);
        shrinkRuntime = readAttribute(element, SHRINK_RUNTIME, shrinkRuntime);
        createExternalRuntimeSboms = readAttribute(element, CREATE_EXTERNAL_RUNTIME_SBOMS, createExternalRuntimeSboms);
        createEmbeddedRuntimeSbomJson = readAttribute(element, CREATE_EMBEDDED_RUNTIME_SBOM_JSON, createEmbeddedRuntimeSbomJson);
        createEmbeddedRuntimeSbomXml = readAttribute(element, CREATE_EMBEDDED_RUNTIME_SBOM_XML, createEmbeddedRuntimeSbomXml);
        runtimeSbomJsonPath = readAttribute(element, RUNTIME_SBOM_JSON_PATH, runtimeSbomJsonPath);
        runtimeSbomXmlPath = readAttribute(element, RUNTIME_SBOM_XML_PATH, runtimeSbomXmlPath);
        shortName = readAttribute(element, SHORT_NAME, shortName);
        publisher = readAttribute(element, PUBLISHER, publisher);
        publisherWeb = readAttribute(element, PUBLISHER_WEB, publisherWeb);
        version = readAttribute(element, VERSION, version);
        allPathsRelative = readAttribute(element, ALL_PATHS_RELATIVE, allPathsRelative);
        backupOnSave = readAttribute(element, BACKUP_ON_SAVE, backupOnSave);
        autoSave = readAttribute(element, AUTO_SAVE, autoSave);
        convertDotsToUnderscores = readAttribute(element, CONVERT_DOTS_TO_UNDERSCORES, convertDotsToUnderscores);
        convertSpacesToUnderscores = readAttribute(element, CONVERT_SPACES_TO_UNDERSCORES, convertSpacesToUnderscores);
        macSignature = readAttribute(element, MAC_SIGNATURE, macSignature);
        // Without the attribute the random id from construction stays, so loading a file that
        // lacks it gives a new id each time.
        macVolumeId = readAttribute(element, MAC_VOLUME_ID, macVolumeId);
        javaMinVersion = readAttribute(element, JAVA_MIN_VERSION, javaMinVersion);
        javaMaxVersion = readAttribute(element, JAVA_MAX_VERSION, javaMaxVersion);
        allowBetaVM = readAttribute(element, ALLOW_BETA_VM, allowBetaVM);
        jdkMode = readAttribute(element, JDK_MODE, jdkMode);
        jdkName = readAttribute(element, JDK_NAME, jdkName);
        // The nested objects read last, in the same order writeAttributes wrote them.
        searchSequence.readFrom(element);
        variables.readFrom(element);
        mergedProjects.readFrom(element);
        codeSigning.readFrom(element);
        jreBundles.readFrom(element);
    }

    /*
     * Report
     */

    public void writeReport(PrintWriter writer, ProjectFrame projectFrame) {
        // The report is one table built from sections, and each writeSectionHeader must be paired
        // with writeSectionEnd before the next section. Order: application info, Java version, JRE
        // bundles, languages, media options, code signing, compiler variables, merged projects,
        // project options.
        HtmlReportExporter.writeComponentHeading(writer, projectFrame.getContentView().getDelegate(GeneralScreen.class));
        HtmlReportExporter.writeTableStart(writer);
        HtmlReportExporter.writeSectionHeader(writer, Messages2.messageRef("applicationInfo.view.title"), null);
        // Names and version come from the getters with false; the other rows use the raw fields.
        HtmlReportExporter.writeKeyValueTable(writer, new String[][]{
                {Messages2.messageRef("applicationInfo.fullName.label"), HtmlUtil.escape(getFullName(false))},
                {Messages2.messageRef("applicationInfo.shortName.label"), HtmlUtil.escape(getShortName(false))},
                {Messages2.messageRef("applicationInfo.version.label"), getVersion(false)},
                {Messages2.messageRef("applicationInfo.publisher.label"), publisher},
                {Messages2.messageRef("applicationInfo.publisherUrl.label"), publisherWeb}
        });
        HtmlReportExporter.writeSectionEnd(writer);
        HtmlReportExporter.writeSectionHeader(writer, Messages2.messageRef("javaVersion.title"), null);
        HtmlReportExporter.writeKeyValueTable(writer, new String[][]{
                {Messages2.messageRef("javaVersion.minimumVersion.label"), javaMinVersion},
                {Messages2.messageRef("javaVersion.maximumVersion.label"), javaMaxVersion},
                {Messages2.messageRef("javaVersion.allowBetaVersions.label"), String.valueOf(allowBetaVM)},
                {ConfigMessages.formatMessage("application.report.search.sequence.label", "Search sequence"), describeSearchSequence()},
                {ConfigMessages.formatMessage("application.report.design.time.jdk.label", "Design time JDK"), getDesignTimeJdkDescription()}
        });
        HtmlReportExporter.writeSectionEnd(writer);
        // JRE bundles, code signing, variables and merged projects write their own rows inside a
        // section header and end added by writeReportSection.
        writeReportSection(ConfigMessages.formatMessage("application.report.jre.bundles.title", "JRE bundles"), jreBundles, writer, projectFrame);
        HtmlReportExporter.writeSectionHeader(writer, Messages2.messageRef("languages.view.title"), null);
        ProjectConfig config = getConfigState();
        LanguageSetting defaultLanguageSetting = config.getPrincipalLanguage();
        // The trimmed custom file path; when it is empty the row shows the "none" message.
        String customLocalizationFile = defaultLanguageSetting.getResolvedCustomFile(false).trim();
        HtmlReportExporter.writeKeyValueTable(writer, new String[][]{
                {Messages2.messageRef("languages.principal.undo.subject"), defaultLanguageSetting.getLanguageEntry().getDisplayName()},
                {Messages2.messageRef("languages.customLocalizationFile.label"), !customLocalizationFile.isEmpty() ? customLocalizationFile : ConfigMessages.formatMessageRef("component.report.none")},
                {ConfigMessages.formatMessage("application.report.additional.languages.label", "Additional languages"), describeLanguages()},
                {ConfigMessages.formatMessage("application.report.skip.selection.dialog.label", "Skip selection dialog if auto-detected"), HtmlReportExporter.checkboxHtml(config.isSkipSelectionIfDetected())},
                {ConfigMessages.formatMessage("application.report.language.selection.in.principal.language.label", "Language selection in principal language"), HtmlReportExporter.checkboxHtml(config.isSelectionInPrincipalLanguage())}
        });
        HtmlReportExporter.writeSectionEnd(writer);
        HtmlReportExporter.writeSectionHeader(writer, Messages2.messageRef("mediaOptions.view.title"), null);
        // Paths and the file pattern are escaped with HtmlUtil; boolean options become checkbox
        // HTML through checkboxHtml.
        HtmlReportExporter.writeKeyValueTable(writer, new String[][]{
                {ConfigMessages.formatMessage("application.report.media.output.directory.label", "Media output directory"), HtmlUtil.escape(mediaDir)},
                {ConfigMessages.formatMessage("application.report.media.file.pattern.label", "Media file pattern"), HtmlUtil.escape(mediaFilePattern)},
                {ConfigMessages.formatMessage("application.report.convert.dots.label", "Convert dots to underscores in media file names"), HtmlReportExporter.checkboxHtml(convertDotsToUnderscores)},
                {ConfigMessages.formatMessage("application.report.convert.spaces.label", "Convert spaces to underscores in media file names"), HtmlReportExporter.checkboxHtml(convertSpacesToUnderscores)},
                {Messages2.messageRef("mediaOptions.compressionLevel.label"), String.valueOf(compression)},
                {Messages2.messageRef("mediaOptions.useLzma.label"), HtmlReportExporter.checkboxHtml(lzmaCompression)},
                {ConfigMessages.formatMessage("application.report.use.pack200.label", "Use Pack200 Jar compression"), HtmlReportExporter.checkboxHtml(pack200Compression)},
                {ConfigMessages.formatMessage("application.report.exclude.signed.jars.label", "Exclude signed Jars from packing"), HtmlReportExporter.checkboxHtml(excludeSignedFromPacking)},
                {Messages2.messageRef("mediaOptions.commonExternalFiles.label"), HtmlReportExporter.checkboxHtml(commonExternalFiles)},
                {ConfigMessages.formatMessage("application.report.create.check.sums.label", "Create check sums"), HtmlReportExporter.checkboxHtml(createChecksums)},
                {ConfigMessages.formatMessage("application.report.shrink.runtime.label", "Shrink runtime"), HtmlReportExporter.checkboxHtml(shrinkRuntime)},
                {ConfigMessages.formatMessage("application.report.external.runtime.sboms.label", "Create external install4j runtime SBOMs"), HtmlReportExporter.checkboxHtml(createExternalRuntimeSboms)},
                {ConfigMessages.formatMessage("application.report.embedded.runtime.sbom.json.label", "Create or augment JSON SBOM with install4j runtime components inside media file"), HtmlReportExporter.checkboxHtml(createEmbeddedRuntimeSbomJson)},
                {ConfigMessages.formatMessage("application.report.json.sbom.inside.media.file.label", "JSON SBOM inside media file"), HtmlUtil.escape(runtimeSbomJsonPath)},
                {ConfigMessages.formatMessage("application.report.embedded.runtime.sbom.xml.label", "Create or augment XML SBOM with install4j runtime components inside media file"), HtmlReportExporter.checkboxHtml(createEmbeddedRuntimeSbomXml)},
                {ConfigMessages.formatMessage("application.report.xml.sbom.inside.media.file.label", "XML SBOM inside media file"), HtmlUtil.escape(runtimeSbomXmlPath)}
        });
        HtmlReportExporter.writeSectionEnd(writer);
        writeReportSection(Messages2.messageRef("codeSigning.section.title"), codeSigning, writer, projectFrame);
        writeReportSection(Messages2.messageRef("variables.compiler.view.title"), variables, writer, projectFrame);
        writeReportSection(Messages2.messageRef("mergedProjects.view.title"), mergedProjects, writer, projectFrame);
        HtmlReportExporter.writeSectionHeader(writer, Messages2.messageRef("projectOptions.view.title"), null);
        // Project options are the file-handling flags and come last, before the table is closed.
        HtmlReportExporter.writeKeyValueTable(writer, new String[][]{
                {ConfigMessages.formatMessage("application.report.all.paths.relative.label", "make all paths relative when saving the project file"), HtmlReportExporter.checkboxHtml(allPathsRelative)},
                {ConfigMessages.formatMessage("application.report.backup.on.save.label", "create backup files when saving"), HtmlReportExporter.checkboxHtml(backupOnSave)},
                {ConfigMessages.formatMessage("application.report.auto.save.label", "auto save every 5 minutes"), HtmlReportExporter.checkboxHtml(autoSave)}
        });
        HtmlReportExporter.writeSectionEnd(writer);
        HtmlReportExporter.writeTableEnd(writer);
        HtmlReportExporter.writeSeparator(writer);
    }

    /**
     * Any nested settings object passed here must implement ReportWriter; it writes between the
     * header and section end added here.
     */
    private void writeReportSection(String title, ReportWriter reportable, PrintWriter writer, ProjectFrame projectFrame) {
        HtmlReportExporter.writeSectionHeader(writer, title, null);
        reportable.writeReport(writer, projectFrame);
        HtmlReportExporter.writeSectionEnd(writer);
    }

    /**
     * Returns an HTML cell: the "list empty" message when there are no additional languages,
     * otherwise a <ul> with one <li> per language, with a custom localization file line when that
     * language has one.
     */
    private String describeLanguages() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        List<LanguageSetting> languageSettings = getConfigState().getAdditionalLanguages();
        if (languageSettings.isEmpty()) {
            printWriter.println(Messages2.messageRef("project.report.list.empty"));
        } else {
            printWriter.println("<ul>");
            for (LanguageSetting languageSetting : languageSettings) {
                printWriter.println("<li>");
                printWriter.println(languageSetting.getLanguageEntry().getDisplayName());
                // Trimmed so a whitespace-only path is treated as no custom file and leaves out
                // the extra line.
                String customFile = languageSetting.getResolvedCustomFile(false).trim();
                if (!customFile.isEmpty()) {
                    printWriter.println("<br>" + ConfigMessages.formatMessage("application.report.custom.localization.file.label", "custom localization file:") + " ");
                    printWriter.println(customFile);
                }
                printWriter.println("</li>");
            }
            printWriter.println("</ul>");
        }
        return stringWriter.toString();
    }

    private String describeSearchSequence() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Each search sequence entry is drawn by EntryCellRenderer, labelled with the registry
        // entry-type message, and flushed into the string before it is returned.
        HtmlReportExporter.writeListEntries(printWriter, searchSequence.getEntries(),
                new EntryCellRenderer(Messages2.messageRef("searchSequence.registry.entryType.label")));
        printWriter.flush();
        return stringWriter.toString();
    }

    public boolean isExcludeSignedFromPacking() {
        return excludeSignedFromPacking;
    }

    public void setExcludeSignedFromPacking(boolean excludeSignedFromPacking) {
        firePropertyChange(EXCLUDE_SIGNED_FROM_PACKING, this.excludeSignedFromPacking, excludeSignedFromPacking);
        this.excludeSignedFromPacking = excludeSignedFromPacking;
    }

    public String getDesignTimeJdkDescription() {
        // JDK mode shows the chosen JDK name, the other modes their enum toString; both are
        // HTML-escaped because they go into the report.
        if (jdkMode == JdkMode.JDK) {
            return HtmlUtil.escape(jdkName);
        } else {
            return HtmlUtil.escape(jdkMode.toString());
        }
    }

    @Override
    public BaseState getBaseState() {
        // Routes the inherited accessor through getConfigState so callers get the ProjectConfig;
        // getConfigState calls super and not this method, which avoids recursion.
        return getConfigState();
    }

    @Override
    protected BaseState createBaseState() {
        // Makes the superclass's base state a ProjectConfig, which getConfigState's cast relies
        // on.
        return createConfigState();
    }

    @Override
    public void setEnumMode(Enum enumMode) {
        // Casts to JdkMode, so any other enum throws ClassCastException. Uses setJdkMode, so a
        // JDK_MODE change event fires.
        setJdkMode((JdkMode)enumMode);
    }

    @Override
    public Enum getEnumMode() {
        return getJdkMode();
    }

}
