/*
 * Holds the settings that every media file shares: output name, install directory, download URL,
 * post-processor, legacy ids, and included or excluded components, beans, launchers and files. It
 * also owns child settings objects for language, look and feel, auto-update, variable overrides
 * and the JRE bundle. Setters report each change as a property change, and addChangeListener
 * extends a listener to two of the children. saveToElement and loadFromElement turn the state into
 * XML and back, and duplicate reuses that round trip to make copies. Subclasses supply the
 * platform, compiler and display name, and may change the defaults for install directory, name,
 * wrapper and archive kind.
 */
package com.install4j.config.media;

import com.welneria.internal.html.HtmlUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.ProjectFrame;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.AbstractConfigComponent;
import com.install4j.config.ConfigMessages;
import com.install4j.config.Install4JConfig;
import com.install4j.config.LookAndFeelConfig;
import com.install4j.config.files.FileSelection;
import com.install4j.config.jre.AutoUpdate;
import com.install4j.config.jre.MergedProject;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.launcher.ContentFragment;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.WindowsArchitecture;
import com.install4j.settings.config.LanguageSetting;
import com.install4j.runtime.installer.MediaPlatformType;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * One media file of the project: an installer or archive for one platform. The element name is
 * the media type ("windows", "unixArchive", ...), which MediaSetsConfig uses to create the right
 * subclass when a project is read. Subclasses add their own attributes in saveToElement and
 * loadFromElement after calling super.
 */
@XsdComplexType
public abstract class Config extends AbstractConfigComponent {
    @XsdDoc("Name pattern of the media file without extension. Empty means the project's media file pattern.")
    private static final String MEDIA_FILE_NAME_ATTR = "mediaFileName";
    @XsdDoc("Default installation directory. May reference compiler and installer variables.")
    private static final String INSTALL_DIR_ATTR = "installDir";
    @XsdDoc("Custom base directory for the installation directory. Empty means the platform default.")
    private static final String CUSTOM_BASE_DIR_ATTR = "customBaseDir";
    @XsdDoc("URL from which externally stored data files are downloaded. Empty means data files are next to the media file.")
    private static final String DOWNLOAD_URL_ATTR = "downloadUrl";
    @XsdDoc("When true, the installer uses the language given in the language child element instead of the project's principal language.")
    private static final String OVERRIDE_PRINCIPAL_LANGUAGE_ATTR = "overridePrincipalLanguage";
    @XsdDoc("When true, the post processor command runs on the finished media file.")
    private static final String RUN_COMMAND_ATTR = "runPostProcessor";
    @XsdDoc("Command that post-processes the finished media file. May reference compiler variables.")
    private static final String POST_PROCESSOR_COMMAND_ATTR = "postProcessor";
    @XsdDoc("When true, a failing post processor fails the build.")
    private static final String FAIL_ON_ERROR_ATTR = "failOnPostProcessorError";
    @XsdDoc("When true, the legacy media file IDs are also listed in the update descriptor.")
    private static final String LEGACY_IDS_ENABLED_ATTR = "legacyIdsEnabled";
    @XsdDoc("Comma separated media file IDs this media file replaces.")
    private static final String LEGACY_IDS_ATTR = "legacyIds";
    @XsdDoc("When true, all downloadable installation components are included in the media file.")
    private static final String INCLUDE_ALL_DOWNLOADABLE_ATTR = "includeAllDownloadable";
    @XsdDoc("IDs of installation components that are not part of this media file.")
    private static final String EXCLUDED_COMPONENTS_ELEMENT = "excludedComponents";
    @XsdDoc("IDs of installer applications, screens and actions that are not part of this media file.")
    private static final String EXCLUDED_BEANS_ELEMENT = "excludedBeans";
    @XsdDoc("IDs of downloadable installation components that are included in this media file.")
    private static final String INCLUDED_DOWNLOADABLE_ELEMENT = "includedDownloadableComponents";
    /**
     * Read only through readArchitecture, which a subclass calls with its own element.
     */
    private static final String ARCHITECTURE_ATTR = "architecture";
    @XsdDoc("IDs of launchers that are not part of this media file.")
    private static final String EXCLUDED_LAUNCHERS_ELEMENT = "excludedLaunchers";
    @XsdDoc("Files and directories of the distribution tree that are not part of this media file.")
    private static final String EXCLUDED_FILES_ELEMENT = "excludedFiles";
    @XsdDoc("When true, the lookAndFeel child element replaces the project's look and feel settings for this media file.")
    private static final String OVERRIDE_LOOK_AND_FEEL_ATTR = "overrideLookAndFeel";
    /**
     * Shared start value of the string fields and the default passed to writeAttribute for them;
     * writeReport shows an empty name, base directory or URL as not set.
     */
    private static final String DEFAULT_EMPTY = "";

    /**
     * Raw values as entered, possibly containing variable references; the getters expand them only
     * when asked to.
     */
    private String mediaFileName = DEFAULT_EMPTY;
    private String installDir = DEFAULT_EMPTY;
    private String customBaseDir = DEFAULT_EMPTY;
    private String downloadUrl = DEFAULT_EMPTY;
    private boolean overridePrincipalLanguage = false;
    /**
     * The final children are created once in the constructor and never replaced, so
     * loadFromElement reads into the same instances that editors and listeners already hold.
     */
    private final LanguageSetting languageSetting;
    private boolean runCommand = false;
    private String postProcessorCommand = DEFAULT_EMPTY;
    private boolean failOnError = false;
    private boolean legacyIdsEnabled = false;
    private String legacyIds = DEFAULT_EMPTY;
    private boolean includeAllDownloadable = false;
    /**
     * Setters replace these lists with copies, but getters hand out the live list, so edits made
     * through a getter change this media file without a property change event.
     */
    private List<String> excludedComponentIds = new ArrayList<>();
    private List<String> excludedBeanIds = new ArrayList<>();
    private List<String> includedDownloadableIds = new ArrayList<>();
    private final JreBundleConfig jreBundleConfig;
    private List<String> excludedLauncherIds = new ArrayList<>();
    private FileSelection excludedFiles = new FileSelection();
    private boolean overrideLookAndFeel = false;
    private final LookAndFeelConfig lookAndFeelSettings;
    private final AutoUpdate autoUpdateOptions;
    private final VariableOverrides variables;

    /**
     * The children are built from projectFile, and createConfigModel uses getRoot(), which is
     * available once super has run; installDir takes the type's default, and initDisplayName runs
     * last.
     */
    protected Config(ProjectFile projectFile, String typeName) {
        super(projectFile, typeName);
        jreBundleConfig = createConfigModel();
        languageSetting = new LanguageSetting(projectFile);
        lookAndFeelSettings = new LookAndFeelConfig(projectFile);
        autoUpdateOptions = new AutoUpdate(projectFile);
        variables = new VariableOverrides(projectFile);
        installDir = getDefaultInstallDir();
        initDisplayName();
    }

    /**
     * Sets the display name a new media file of this type starts with.
     */
    /**
     * A copy of this media file. With newId the copy is a new media file with an id of its own;
     * without, it keeps the ids, as a working copy that later replaces this one.
     */
    public Config duplicate(boolean newId) {
        // A field-by-field clone would share the settings objects and id lists with this media
        // file, so edits of the copy (or a cancelled wizard) would change it too. The copy is
        // read back from this media file's XML instead, which also keeps its ids.
        Element parent = new Element(getNodeName());
        // This media file is written under a throwaway parent element, whose first child is then
        // read back as the copy.
        writeTo(parent);
        // createMediaSet picks the subclass from the element name, so the copy has the same
        // concrete type as this media file.
        Config copy = com.install4j.config.MediaSetsConfig.createMediaSet(parent.getChildren().get(0), getRoot());
        // For a new media file a fresh id is generated and the customised id is cleared, so the
        // copy does not carry this one's ids.
        if (newId) {
            copy.generateIdentifier();
            copy.setCustomizedId("");
        }
        return copy;
    }

    /**
     * Called at the end of the constructor; implementations set the starting name through
     * setDisplayName.
     */
    public abstract void initDisplayName();

    public abstract MediaPlatformType getPlatform();

    /**
     * Each subclass returns the builder for its own format, given the shared media compiler.
     */
    public abstract AbstractInstallerCompiler createCompiler(MediaCompiler compiler);

    /**
     * Creates the JRE bundle settings of this media file; called once from the constructor.
     */
    public JreBundleConfig createConfigModel() {
        // Runs from this class's constructor before the subclass's field initialisers, so an
        // override can rely on getRoot() but not on its own instance fields.
        return new JreBundleConfig(getRoot());
    }

    /**
     * The installation directory a new media file of this type starts with. Empty means the
     * installer asks for it without a proposal.
     */
    protected String getDefaultInstallDir() {
        // Also called from the constructor before subclass fields are set. The same value is the
        // default that installDir is written against in saveToElement, so an override changes both
        // the starting directory and what counts as default in the XML.
        return DEFAULT_EMPTY;
    }

    /**
     * The name a media file of this type proposes when none is entered; empty means none.
     */
    protected String getDefaultName() {
        return DEFAULT_EMPTY;
    }

    /**
     * Whether the media file is wrapped in a native installer of the platform.
     */
    public boolean hasInstallerWrapper() {
        return false;
    }

    /**
     * Archives are unpacked by the user; installers run the installer application.
     */
    public boolean isArchive() {
        return false;
    }

    /**
     * Media files for other platforms than Windows need the multi-platform edition.
     */
    public boolean requiresMultiPlatform() {
        // Any platform other than WINDOWS, including a null platform, returns true.
        return getPlatform() != MediaPlatformType.WINDOWS;
    }

    /**
     * The display name is the node name, so setDisplayName and setName change the same value.
     */
    public String getDisplayName(boolean resolveVariables) {
        return getName(resolveVariables);
    }

    public void setDisplayName(String displayName) {
        setName(displayName);
    }

    public JreBundleConfig getJreBundleConfig() {
        return jreBundleConfig;
    }

    @NotNull
    public String getMediaFileName(boolean resolveVariables) {
        // With resolveVariables false the raw pattern is returned, which is the form saveToElement
        // writes; with true, variable references are expanded.
        return expandVariable(mediaFileName, resolveVariables);
    }

    public void setMediaFileName(String mediaFileName) {
        // The event carries the old and the new value and fires before the assignment; every
        // scalar setter in this class follows the same order.
        firePropertyChange(MEDIA_FILE_NAME_ATTR, this.mediaFileName, mediaFileName);
        this.mediaFileName = mediaFileName;
    }

    @NotNull
    public String getInstallDir(boolean resolveVariables) {
        return expandVariable(installDir, resolveVariables);
    }

    public void setInstallDir(String installDir) {
        firePropertyChange(INSTALL_DIR_ATTR, this.installDir, installDir);
        this.installDir = installDir;
    }

    @NotNull
    public String getCustomBaseDir(boolean resolveVariables) {
        return expandVariable(customBaseDir, resolveVariables);
    }

    public void setCustomBaseDir(String customBaseDir) {
        firePropertyChange(CUSTOM_BASE_DIR_ATTR, this.customBaseDir, customBaseDir);
        this.customBaseDir = customBaseDir;
    }

    @NotNull
    public String getDownloadUrl(boolean resolveVariables) {
        return expandVariable(downloadUrl, resolveVariables);
    }

    public void setDownloadUrl(String downloadUrl) {
        firePropertyChange(DOWNLOAD_URL_ATTR, this.downloadUrl, downloadUrl);
        this.downloadUrl = downloadUrl;
    }

    public boolean isOverridePrincipalLanguage() {
        return overridePrincipalLanguage;
    }

    public void setOverridePrincipalLanguage(boolean overridePrincipalLanguage) {
        firePropertyChange(OVERRIDE_PRINCIPAL_LANGUAGE_ATTR, this.overridePrincipalLanguage, overridePrincipalLanguage);
        this.overridePrincipalLanguage = overridePrincipalLanguage;
    }

    /**
     * The language that replaces the project's principal language when it is overridden.
     */
    public LanguageSetting getLanguageSetting() {
        return languageSetting;
    }

    public boolean isRunCommand() {
        return runCommand;
    }

    public void setRunCommand(boolean runCommand) {
        firePropertyChange(RUN_COMMAND_ATTR, this.runCommand, runCommand);
        this.runCommand = runCommand;
    }

    @NotNull
    public String getPostProcessorCommand(boolean resolveVariables) {
        return expandVariable(postProcessorCommand, resolveVariables);
    }

    public void setPostProcessorCommand(String postProcessorCommand) {
        firePropertyChange(POST_PROCESSOR_COMMAND_ATTR, this.postProcessorCommand, postProcessorCommand);
        this.postProcessorCommand = postProcessorCommand;
    }

    public boolean isFailOnError() {
        return failOnError;
    }

    public void setFailOnError(boolean failOnError) {
        firePropertyChange(FAIL_ON_ERROR_ATTR, this.failOnError, failOnError);
        this.failOnError = failOnError;
    }

    public boolean isLegacyIdsEnabled() {
        return legacyIdsEnabled;
    }

    public void setLegacyIdsEnabled(boolean legacyIdsEnabled) {
        firePropertyChange(LEGACY_IDS_ENABLED_ATTR, this.legacyIdsEnabled, legacyIdsEnabled);
        this.legacyIdsEnabled = legacyIdsEnabled;
    }

    @NotNull
    public String getLegacyIds() {
        return legacyIds;
    }

    public void setLegacyIds(String legacyIds) {
        firePropertyChange(LEGACY_IDS_ATTR, this.legacyIds, legacyIds);
        this.legacyIds = legacyIds;
    }

    public boolean isIncludeAllDownloadable() {
        return includeAllDownloadable;
    }

    public void setIncludeAllDownloadable(boolean includeAllDownloadable) {
        firePropertyChange(INCLUDE_ALL_DOWNLOADABLE_ATTR, this.includeAllDownloadable, includeAllDownloadable);
        this.includeAllDownloadable = includeAllDownloadable;
    }

    public List<String> getIncludedDownloadableIds() {
        return includedDownloadableIds;
    }

    public void setIncludedDownloadableIds(List<String> includedDownloadableIds) {
        firePropertyChange(INCLUDED_DOWNLOADABLE_ELEMENT, this.includedDownloadableIds, includedDownloadableIds);
        // A copy is stored, so later changes to the caller's list do not reach this media file;
        // the event's old value is the previous list object.
        this.includedDownloadableIds = new ArrayList<>(includedDownloadableIds);
    }

    public List<String> getExcludedComponentIds() {
        return excludedComponentIds;
    }

    public void setExcludedComponentIds(List<String> excludedComponentIds) {
        firePropertyChange(EXCLUDED_COMPONENTS_ELEMENT, this.excludedComponentIds, excludedComponentIds);
        this.excludedComponentIds = new ArrayList<>(excludedComponentIds);
    }

    public List<String> getExcludedBeanIds() {
        return excludedBeanIds;
    }

    public void setExcludedBeanIds(List<String> excludedBeanIds) {
        firePropertyChange(EXCLUDED_BEANS_ELEMENT, this.excludedBeanIds, excludedBeanIds);
        this.excludedBeanIds = new ArrayList<>(excludedBeanIds);
    }

    public List<String> getExcludedLauncherIds() {
        return excludedLauncherIds;
    }

    /**
     * The launchers of the project that are not excluded from this media file, then those of the
     * merged projects that merge their launchers.
     */
    public List<Launcher> getLaunchers() throws IOException {
        // Example: project launchers A and B with B excluded, plus a merged project that merges
        // launcher C, give [A, C]. Exclusions apply only to this project's own launchers, and
        // duplicates are not removed.
        List<Launcher> result = new ArrayList<>();
        for (Launcher launcher : ((Install4JConfig) getRoot()).getLaunchers().getItems()) {
            if (!excludedLauncherIds.contains(launcher.getId())) {
                result.add(launcher);
            }
        }
        // Only merged projects for which isMergeLaunchers is true are loaded, and all of their
        // launchers are added without filtering.
        for (Install4JConfig mergedProject : ((Install4JConfig) getRoot()).getGeneralConfig().getMergedProjects().loadMergedProjects(MergedProject::isMergeLaunchers)) {
            result.addAll(mergedProject.getLaunchers().getItems());
        }
        return result;
    }

    /**
     * The live selection of excluded distribution tree entries.
     */
    public FileSelection getExcludedFiles() {
        return excludedFiles;
    }

    public boolean isOverrideLookAndFeel() {
        return overrideLookAndFeel;
    }

    public void setOverrideLookAndFeel(boolean overrideLookAndFeel) {
        firePropertyChange(OVERRIDE_LOOK_AND_FEEL_ATTR, this.overrideLookAndFeel, overrideLookAndFeel);
        this.overrideLookAndFeel = overrideLookAndFeel;
    }

    public LookAndFeelConfig getLookAndFeelSettings() {
        return lookAndFeelSettings;
    }

    /**
     * The look and feel the installer of this media file uses: its own when it overrides the
     * project's, else the project's.
     */
    public LookAndFeelConfig getLookAndFeel() {
        // With overrideLookAndFeel false, edits to lookAndFeelSettings do not affect the result;
        // saveToElement also leaves them out in that case.
        return overrideLookAndFeel ? lookAndFeelSettings : ((Install4JConfig) getRoot()).getInstallerGui().getLookAndFeel();
    }

    public AutoUpdate getAutoUpdateOptions() {
        return autoUpdateOptions;
    }

    /**
     * The compiler variable values this media file overrides.
     */
    public VariableOverrides getVariables() {
        return variables;
    }

    /**
     * Reads the Windows architecture attribute; a media file without one targets 64-bit x86.
     */
    protected WindowsArchitecture readArchitecture(Element element) {
        return readAttribute(element, ARCHITECTURE_ATTR, WindowsArchitecture.X86_64);
    }

    /**
     * Writes the fragment as a child element with the given name; an empty fragment is left out.
     */
    protected void writeFragment(ContentFragment fragment, String elementName, Element element) {
        // isWriteDefaults forces the element out even when the fragment is empty.
        if (!fragment.isEmpty() || isWriteDefaults()) {
            Element fragmentElement = new Element(elementName);
            fragment.writeTo(fragmentElement);
            element.addContent(fragmentElement);
        }
    }

    /**
     * Reads the fragment from the child element with the given name; without one it is emptied.
     */
    protected void readFragment(ContentFragment fragment, String elementName, Element element) {
        Element fragmentElement = element.getChild(elementName);
        if (fragmentElement != null) {
            fragment.readFrom(fragmentElement);
        } else {
            // Clearing the content, rather than leaving it as it is, stops a fragment from keeping
            // text from an earlier read when the element is absent.
            fragment.setContent("");
        }
    }

    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        // A listener added here hears this object plus the JRE bundle and auto-update children;
        // removeChangeListener undoes the same three registrations, so the two methods must change
        // together.
        addPropertyChangeListener(listener);
        jreBundleConfig.addChangeListener(listener);
        autoUpdateOptions.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
        jreBundleConfig.removeChangeListener(listener);
        autoUpdateOptions.removeChangeListener(listener);
    }

    @Override
    public void makeAllPathsRelative(File fromFile, File installerDir) {
        // Only the JRE bundle settings are updated here.
        jreBundleConfig.updateFilePaths(fromFile, installerDir);
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        // Each attribute passes its default as the last argument. loadFromElement falls back to
        // the field's current value, which for a new object is that same default, so an absent
        // attribute reads back as the default.
        writeAttribute(element, MEDIA_FILE_NAME_ATTR, mediaFileName, DEFAULT_EMPTY);
        writeAttribute(element, INSTALL_DIR_ATTR, installDir, getDefaultInstallDir());
        writeAttribute(element, CUSTOM_BASE_DIR_ATTR, customBaseDir, DEFAULT_EMPTY);
        writeAttribute(element, DOWNLOAD_URL_ATTR, downloadUrl, DEFAULT_EMPTY);
        writeAttribute(element, OVERRIDE_PRINCIPAL_LANGUAGE_ATTR, overridePrincipalLanguage, false);
        writeAttribute(element, RUN_COMMAND_ATTR, runCommand, false);
        writeAttribute(element, POST_PROCESSOR_COMMAND_ATTR, postProcessorCommand, DEFAULT_EMPTY);
        writeAttribute(element, FAIL_ON_ERROR_ATTR, failOnError, false);
        writeAttribute(element, LEGACY_IDS_ENABLED_ATTR, legacyIdsEnabled, false);
        writeAttribute(element, LEGACY_IDS_ATTR, legacyIds, DEFAULT_EMPTY);
        writeAttribute(element, INCLUDE_ALL_DOWNLOADABLE_ATTR, includeAllDownloadable, false);
        // The language child is written only while overriding, but loadFromElement reads it
        // whenever it is present; turning the override off drops the stored language on the next
        // save.
        if (overridePrincipalLanguage) {
            Element languageElement = new Element(LanguageSetting.ELEMENT_NAME);
            languageSetting.writeTo(languageElement);
            element.addContent(languageElement);
        }
        // Empty lists are passed as the unchanged state for these four id lists.
        writeListIfChanged(element, EXCLUDED_COMPONENTS_ELEMENT, excludedComponentIds, List.of());
        writeListIfChanged(element, EXCLUDED_BEANS_ELEMENT, excludedBeanIds, List.of());
        writeListIfChanged(element, INCLUDED_DOWNLOADABLE_ELEMENT, includedDownloadableIds, List.of());
        writeListIfChanged(element, EXCLUDED_LAUNCHERS_ELEMENT, excludedLauncherIds, List.of());
        // The selection is written into a detached element first, and addChildIfNotEmpty then
        // decides from its content whether it is added.
        Element excludedFilesElement = new Element(EXCLUDED_FILES_ELEMENT);
        excludedFiles.writeTo(excludedFilesElement);
        addChildIfNotEmpty(excludedFilesElement, element);
        writeAttribute(element, OVERRIDE_LOOK_AND_FEEL_ATTR, overrideLookAndFeel, false);
        // These settings are written into this element itself, not into a child, and only while
        // overriding; loadFromElement reads them back regardless of the flag.
        if (overrideLookAndFeel) {
            lookAndFeelSettings.writeTo(element);
        }
        // The remaining children also write into this element, in the same order in which
        // loadFromElement reads them.
        autoUpdateOptions.writeTo(element);
        variables.writeTo(element);
        jreBundleConfig.writeTo(element);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        // Every readAttribute falls back to the field's current value, so a missing attribute
        // leaves the field unchanged; on a fresh object this yields the constructor defaults.
        mediaFileName = readAttribute(element, MEDIA_FILE_NAME_ATTR, mediaFileName);
        installDir = readAttribute(element, INSTALL_DIR_ATTR, installDir);
        customBaseDir = readAttribute(element, CUSTOM_BASE_DIR_ATTR, customBaseDir);
        downloadUrl = readAttribute(element, DOWNLOAD_URL_ATTR, downloadUrl);
        overridePrincipalLanguage = readAttribute(element, OVERRIDE_PRINCIPAL_LANGUAGE_ATTR, overridePrincipalLanguage);
        runCommand = readAttribute(element, RUN_COMMAND_ATTR, runCommand);
        postProcessorCommand = readAttribute(element, POST_PROCESSOR_COMMAND_ATTR, postProcessorCommand);
        failOnError = readAttribute(element, FAIL_ON_ERROR_ATTR, failOnError);
        legacyIdsEnabled = readAttribute(element, LEGACY_IDS_ENABLED_ATTR, legacyIdsEnabled);
        legacyIds = readAttribute(element, LEGACY_IDS_ATTR, legacyIds);
        includeAllDownloadable = readAttribute(element, INCLUDE_ALL_DOWNLOADABLE_ATTR, includeAllDownloadable);
        // Read whenever the child is present, independent of overridePrincipalLanguage; without
        // the child, languageSetting keeps its current state.
        Element languageElement = element.getChild(LanguageSetting.ELEMENT_NAME);
        if (languageElement != null) {
            languageSetting.readFrom(languageElement);
        }
        // The list objects themselves are passed, so readList works on the same instances that the
        // getters return.
        readList(element, EXCLUDED_COMPONENTS_ELEMENT, excludedComponentIds);
        readList(element, EXCLUDED_BEANS_ELEMENT, excludedBeanIds);
        readList(element, INCLUDED_DOWNLOADABLE_ELEMENT, includedDownloadableIds);
        readList(element, EXCLUDED_LAUNCHERS_ELEMENT, excludedLauncherIds);
        // Without the element, the current selection is kept unchanged.
        Element excludedFilesElement = element.getChild(EXCLUDED_FILES_ELEMENT);
        if (excludedFilesElement != null) {
            excludedFiles.readFrom(excludedFilesElement, getRoot());
        }
        // The flag is read before the settings, and lookAndFeelSettings is read whether or not the
        // flag is set.
        overrideLookAndFeel = readAttribute(element, OVERRIDE_LOOK_AND_FEEL_ATTR, overrideLookAndFeel);
        lookAndFeelSettings.readFrom(element);
        autoUpdateOptions.readFrom(element);
        variables.readFrom(element);
        jreBundleConfig.readFrom(element);
    }

    @Override
    public void writeReport(PrintWriter htmlWriter, ProjectFrame projectFrame) {
        // Shows raw, unexpanded values, HTML-escaped. An empty file name, base directory or URL
        // appears as not set, while the install directory is shown even when empty.
        HtmlReportExporter.writeKeyValueTable(htmlWriter, new String[][]{
                {ConfigMessages.formatMessage("media.report.platform.label", "Platform"), HtmlUtil.escape(String.valueOf(getPlatform()))},
                {ConfigMessages.formatMessage("media.report.media.file.name.label", "Media file name"), HtmlReportExporter.valueOrNotSet(!mediaFileName.isEmpty(), HtmlUtil.escape(mediaFileName))},
                {ConfigMessages.formatMessage("media.report.install.dir.label", "Installation directory"), HtmlUtil.escape(installDir)},
                {ConfigMessages.formatMessage("media.report.custom.base.dir.label", "Custom base directory"), HtmlReportExporter.valueOrNotSet(!customBaseDir.isEmpty(), HtmlUtil.escape(customBaseDir))},
                {ConfigMessages.formatMessage("media.report.download.url.label", "Download URL for data files"), HtmlReportExporter.valueOrNotSet(!downloadUrl.isEmpty(), HtmlUtil.escape(downloadUrl))}
        });
        // The JRE bundle report follows the key/value table.
        jreBundleConfig.writeReport(htmlWriter, projectFrame);
    }

    @Override
    public String toString() {
        // The raw display name, with variable references left unexpanded.
        return getDisplayName(false);
    }
}
