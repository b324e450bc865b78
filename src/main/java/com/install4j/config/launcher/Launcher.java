/*
 * Holds the project settings for one launcher executable: plain fields for menu, Unix, macOS, Java
 * version and updater options, plus a nested LauncherEntry, four ContentFragment texts and a
 * VmOptions object. The external flag splits the model in two, and saveToElement, loadFromElement,
 * resolvePath and writeReport each take one branch: for an external launcher only the file path
 * and the desktop fragment, for a generated one everything else. Setters fire a property change
 * named after the field before assigning it, and addChangeListener spreads one listener across the
 * launcher and all of its nested parts. Java version limits are answered from resolver variables,
 * per-launcher overrides or the project's general config. A ParentSettings cloned from that
 * general config is cached with a base path computed by resolvePath. The remaining methods build
 * deep copies, rebase stored file paths and print the HTML report sections.
 */
package com.install4j.config.launcher;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.associations.ui.LauncherIconFilesEditor;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.bundle.LauncherFiles;
import com.install4j.config.AbstractConfigComponent;
import com.install4j.config.ConfigMessages;
import com.install4j.config.Install4JConfig;
import com.install4j.config.LauncherEntry;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.JavaLauncherConfig;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.launcher2.ParentSettings;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.launcher2.SplashSettings;
import com.install4j.launcher2.VariableResolver;
import com.install4j.ide.config.beans.VersionSpecificParameters;
import com.install4j.core.project.settings.SplashTextLine;
import com.install4j.config.i.TargetPlatform;
import com.install4j.settings.config.VersionInfoResource;
import com.install4j.b.d.b.jvmversions.ConfigEntryEditor;
import com.install4j.runtime.beans.applications.ExecutionMode;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Collectors;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.jdom2.Element;

/**
 * A constant such as UNIX_MODE serves twice: as the property name its setter fires and as the XML
 * attribute name written and read in saveToElement and loadFromElement. Renaming one therefore
 * changes both the event key listeners see and the stored project format.
 */
@XsdComplexType
public class Launcher extends AbstractConfigComponent implements ConfigurableBase.ParentSource, ConfigurableBase.FileProvider, ConfigurableBase.Options {

    @XsdElementName
    @XsdDoc("One launcher (executable) the installer will create. → doc/concepts/launchers.md")
    public static final String LAUNCHER = "launcher";
    @XsdDoc("Linux .desktop file content shipped alongside the launcher.")
    public static final String DESKTOP_FILE = "desktopFile";
    @XsdDoc("Linux systemd service unit content; written when this launcher is installed as a service. → doc/concepts/services.md")
    public static final String SERVICE_FILE = "serviceFile";
    @XsdDoc("Unix shell-script fragment inserted into the generated launcher script (executed before the JVM is invoked).")
    public static final String CUSTOM_SCRIPT = "customScript";
    @XsdDoc("Custom macOS Info.plist fragment merged into the generated bundle's plist.")
    public static final String INFO_PLIST = "infoPlist";
    @XsdContainsChildren({FileAssociation.class, UrlHandler.class})
    @XsdDoc("macOS file/URL associations declared statically in the launcher's Info.plist (vs. registered at runtime via the API). → doc/concepts/macosAppStore.md")
    public static final String MAC_STATIC_ASSOCIATIONS = "macStaticAssociations";
    @XsdDoc("When true, this launcher is built as a stand-alone executable (no installer wraps it). Requires externalFile to be set.")
    public static final String EXTERNAL = "external";
    @XsdDoc("Display name for desktop/Start-menu entries. Empty means use the application name.")
    public static final String MENU_NAME = "menuName";
    @XsdDoc("When true, this launcher is not added to the user's Start menu / Applications folder.")
    public static final String EXCLUDE_FROM_MENU = "excludeFromMenu";
    @XsdDoc("Octal Unix file permission bits applied to the installed launcher executable (e.g. '755').")
    public static final String UNIX_MODE = "unixMode";
    @XsdDoc("When true and the launcher is installed as a service, the service is enabled to start at boot. → doc/concepts/services.md")
    public static final String UNIX_AUTO_START = "unixAutoStart";
    @XsdDoc("Path to a macOS .icns icon file, relative to distributionSourceDir.")
    public static final String ICNS_FILE = "icnsFile";
    @XsdDoc("macOS bundle identifier (reverse-DNS). Used only when customMacBundleIdentifier is true; otherwise install4j derives one from the application's properties.")
    public static final String MAC_BUNDLE_IDENTIFIER = "macBundleIdentifier";
    public static final String CUSTOM_MAC_BUNDLE_IDENTIFIER = "customMacBundleIdentifier";
    @XsdDoc("Linux/Unix icon image files in PNG format used for the desktop entry. Each `< file path=\"…\"/>` entry points at a square PNG sized for the standard icon-theme directories (16, 32, 48, 64, 128, 256).")
    public static final String ICON_IMAGE_FILES = "iconImageFiles";
    public static final String FILE = "file";
    @XsdDoc("Path to a PNG icon file, relative to distributionSourceDir.")
    public static final String PATH = "path";
    @XsdDoc("When true, the launcher uses the SWT-aware bootstrap (required for Eclipse/SWT-based applications).")
    public static final String SWT_APP = "swtApp";
    @XsdDoc("Fileset id whose contents this launcher needs at runtime; the installer ensures the fileset is included. → doc/concepts/fileGroups.md")
    public static final String FILESET = "fileset";
    public static final String MAC_BUNDLE_BINARY = "macBundleBinary";
    @XsdDoc("When true, install4j adds the entitlements from macEntitlementsFile to the macOS bundle (required for sandboxing or other macOS-specific privileges). → doc/concepts/macosAppStore.md")
    public static final String ADD_MAC_ENTITLEMENTS = "addMacEntitlements";
    @XsdDoc("Path to a macOS entitlements .plist file. Used only when addMacEntitlements is true.")
    public static final String MAC_ENTITLEMENTS_FILE = "macEntitlementsFile";
    public static final String ADD_MAC_APPLICATION_CATEGORY = "addMacApplicationCategory";
    @XsdDoc("UTI string for LSApplicationCategoryType (e.g. \"public.app-category.developer-tools\"). Used only when addMacApplicationCategory is true.")
    public static final String MAC_APPLICATION_CATEGORY = "macApplicationCategory";
    public static final String USE_CUSTOM_MACOS_EXECUTABLE_NAME = "useCustomMacosExecutableName";
    @XsdDoc("Override for the executable inside the macOS .app bundle. Used only when useCustomMacosExecutableName is true.")
    public static final String CUSTOM_MACOS_EXECUTABLE_NAME = "customMacosExecutableName";
    @XsdDoc("When true, the AOT cache is also enabled for archive media files. By default, it is only enabled for installers, where the training run can be performed during the installation. → doc/concepts/launchers.md (AOT cache)")
    public static final String AOT_CACHE_IN_ARCHIVES = "aotCacheInArchives";
    @XsdDoc("When true, this launcher uses javaMinVersionOverride instead of the project-wide minimum Java version.")
    public static final String USE_JAVA_MIN_VERSION_OVERRIDE = "useJavaMinVersionOverride";
    public static final String JAVA_MIN_VERSION_OVERRIDE = "javaMinVersionOverride";
    public static final String USE_JAVA_MAX_VERSION_OVERRIDE = "useJavaMaxVersionOverride";
    public static final String JAVA_MAX_VERSION_OVERRIDE = "javaMaxVersionOverride";
    @XsdDoc("Output path for the stand-alone launcher executable. Used only when external is true.")
    public static final String EXTERNAL_FILE = "externalFile";

    /**
     * Resolver variable consulted by isForceMinJavaVersion; when resolver.isNullDevice reports
     * false for it, the launcher falls back to DEFAULT_FORCE_MIN_JAVA_VERSION.
     */
    private static final String FORCE_MIN_JAVA_VERSION_KEY = "sys.ext.forceMinJavaVersion";

    private static final boolean DEFAULT_EXTERNAL = false;
    private static final String DEFAULT_EXTERNAL_FILE = "";
    private static final boolean DEFAULT_EXCLUDE_FROM_MENU = false;
    private static final String DEFAULT_MENU_NAME = "";
    private static final boolean DEFAULT_CUSTOM_MAC_BUNDLE_IDENTIFIER = false;
    private static final String DEFAULT_MAC_BUNDLE_IDENTIFIER = "";
    private static final String DEFAULT_ICNS_FILE = "";
    /**
     * Kept as a string rather than a number, so it is stored and reported exactly as typed, and
     * saveToElement passes this same constant as the default for UNIX_MODE.
     */
    private static final String DEFAULT_UNIX_MODE = "755";
    private static final boolean DEFAULT_UNIX_AUTO_START = true;
    private static final boolean DEFAULT_SWT_APP = false;
    private static final String DEFAULT_FILESET = "";
    private static final String DEFAULT_MAC_BUNDLE_BINARY = "JavaApplicationStub";
    private static final boolean DEFAULT_ADD_MAC_ENTITLEMENTS = false;
    private static final String DEFAULT_MAC_ENTITLEMENTS_FILE = "";
    private static final boolean DEFAULT_ADD_MAC_APPLICATION_CATEGORY = false;
    private static final String DEFAULT_MAC_APPLICATION_CATEGORY = "";
    private static final boolean DEFAULT_USE_CUSTOM_MACOS_EXECUTABLE_NAME = false;
    private static final String DEFAULT_CUSTOM_MACOS_EXECUTABLE_NAME = "";
    private static final boolean DEFAULT_AOT_CACHE_IN_ARCHIVES = false;
    private static final boolean DEFAULT_USE_JAVA_MIN_VERSION_OVERRIDE = false;
    private static final String DEFAULT_JAVA_MIN_VERSION_OVERRIDE = "";
    private static final boolean DEFAULT_USE_JAVA_MAX_VERSION_OVERRIDE = false;
    private static final String DEFAULT_JAVA_MAX_VERSION_OVERRIDE = "";
    private static final boolean DEFAULT_CHECK_UPDATER = false;
    private static final boolean DEFAULT_FORCE_MIN_JAVA_VERSION = false;
    private static final ExecutionMode DEFAULT_UPDATE_EXECUTION_MODE = ExecutionMode.UNATTENDED_WITH_PROGRESS;
    /**
     * Stored unexpanded; getUnattendedUpdateTitle(true) sends it through expandVariable, and
     * saveToElement passes this constant as the default for the unattendedUpdateTitle attribute.
     */
    private static final String DEFAULT_UNATTENDED_UPDATE_TITLE = "${i18n:updater.WindowTitle(\"${compiler:sys.fullName}\")}";

    /**
     * Chooses which half of the model is live. When true, persistence, reports and resolvePath use
     * externalFile and the desktop fragment, while the LauncherEntry, icon, macOS and updater
     * fields are neither saved nor loaded and keep their in-memory or default values across a save
     * and reload.
     */
    private boolean external = DEFAULT_EXTERNAL;
    /**
     * Owns the executable, splash and Java invocation settings of a generated launcher. copy
     * builds a fresh one for the new launcher, since the constructor used there takes the owning
     * launcher as arguments.
     */
    private LauncherEntry executableConfig;

    private String icnsFile = DEFAULT_ICNS_FILE;
    private boolean customMacBundleIdentifier = DEFAULT_CUSTOM_MAC_BUNDLE_IDENTIFIER;
    private String macBundleIdentifier = DEFAULT_MAC_BUNDLE_IDENTIFIER;
    /**
     * Holds path strings; getIconImageFiles converts them to File objects on each call and
     * setIconImageFiles converts back with getPath, so callers never hold this list itself.
     */
    private List<String> iconImageFiles = new ArrayList<>();
    private boolean swtApp = DEFAULT_SWT_APP;
    /**
     * Holds a fileset id rather than a display name; the report turns it into a name through the
     * project's file settings.
     */
    private String fileset = DEFAULT_FILESET;

    private String externalFile = DEFAULT_EXTERNAL_FILE;
    private String unixMode = DEFAULT_UNIX_MODE;
    private boolean unixAutoStart = DEFAULT_UNIX_AUTO_START;
    private boolean excludeFromMenu = DEFAULT_EXCLUDE_FROM_MENU;
    private String menuName = DEFAULT_MENU_NAME;
    private String macBundleBinary = DEFAULT_MAC_BUNDLE_BINARY;
    private boolean addMacEntitlements = DEFAULT_ADD_MAC_ENTITLEMENTS;
    private String macEntitlementsFile = DEFAULT_MAC_ENTITLEMENTS_FILE;
    private boolean addMacApplicationCategory = DEFAULT_ADD_MAC_APPLICATION_CATEGORY;
    private String macApplicationCategory = DEFAULT_MAC_APPLICATION_CATEGORY;
    private boolean useCustomMacosExecutableName = DEFAULT_USE_CUSTOM_MACOS_EXECUTABLE_NAME;
    private String customMacosExecutableName = DEFAULT_CUSTOM_MACOS_EXECUTABLE_NAME;
    private boolean aotCacheInArchives = DEFAULT_AOT_CACHE_IN_ARCHIVES;
    /**
     * Holds FileAssociation and UrlHandler nodes in the order they were loaded.
     * getMacStaticAssociations returns this live list, and setMacStaticAssociations replaces it
     * without firing a change event.
     */
    private List<ProjectNode> macStaticAssociations = new ArrayList<>();
    private boolean useJavaMinVersionOverride = DEFAULT_USE_JAVA_MIN_VERSION_OVERRIDE;
    private String javaMinVersionOverride = DEFAULT_JAVA_MIN_VERSION_OVERRIDE;
    private boolean useJavaMaxVersionOverride = DEFAULT_USE_JAVA_MAX_VERSION_OVERRIDE;
    private String javaMaxVersionOverride = DEFAULT_JAVA_MAX_VERSION_OVERRIDE;
    /**
     * Runtime flags with plain setters: no change event fires for them and neither saveToElement
     * nor loadFromElement touches them, so they never reach the project file.
     */
    private boolean rebuildRequired = false;
    private boolean reloadRequired = false;

    private boolean checkUpdater = DEFAULT_CHECK_UPDATER;
    // set for launchers the compiler creates for installer applications; not stored in the project
    private String description = "";
    private ExecutionMode updateExecutionMode = DEFAULT_UPDATE_EXECUTION_MODE;
    private String unattendedUpdateTitle = DEFAULT_UNATTENDED_UPDATE_TITLE;

    private ContentFragment desktopFile;
    private ContentFragment serviceFile;
    private ContentFragment customScript;
    private ContentFragment infoPlist;
    private VmOptions vmOptions;

    /**
     * Built lazily by getParentSettings and then reused. In this class only setName and copy set
     * it back to null, so edits such as a new executable directory do not change a base path that
     * is already cached.
     */
    private ParentSettings launchConfig;

    /**
     * Builds its own LauncherEntry that receives this launcher in three owner roles plus the
     * project's variables. The root must be an Install4JConfig or the cast throws
     * ClassCastException.
     */
    public Launcher(ProjectFile root) {
        super(root, LAUNCHER);
        initSubConfigs(new LauncherEntry(this, this, ((Install4JConfig) root).getVariables(), this));
    }

    /**
     * Uses a LauncherEntry supplied by the caller instead of building one bound to this launcher;
     * the four fragments and the VM options are still created fresh.
     */
    public Launcher(ProjectFile root, LauncherEntry mainLauncherConfig) {
        super(root, LAUNCHER);
        initSubConfigs(mainLauncherConfig);
    }

    /**
     * Called by both constructors after super has run. The fragments and VmOptions are created
     * from getRoot(), so the root must already be stored by the super constructor at this point.
     */
    private void initSubConfigs(LauncherEntry mainLauncherConfig) {
        executableConfig = mainLauncherConfig;
        desktopFile = new ContentFragment(getRoot());
        serviceFile = new ContentFragment(getRoot());
        customScript = new ContentFragment(getRoot());
        infoPlist = new ContentFragment(getRoot());
        vmOptions = new VmOptions(getRoot());
    }

    @Override
    public void setIdentifier(String identifier) {
        super.setIdentifier(identifier);
    }

    /**
     * The name shown in lists and reports that render the launcher itself.
     */
    @Override
    public String toString() {
        return getDisplayName(false);
    }

    /**
     * The listener is registered on the launcher and on each nested part, so an edit inside the
     * LauncherEntry, a fragment or the VM options reaches the same listener as a top-level setter.
     * A new nested part needs a line here and a matching one in removeChangeListener.
     */
    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
        executableConfig.addChangeListener(listener);
        desktopFile.addChangeListener(listener);
        serviceFile.addChangeListener(listener);
        customScript.addChangeListener(listener);
        infoPlist.addChangeListener(listener);
        vmOptions.addChangeListener(listener);
    }

    /**
     * Mirrors addChangeListener and must detach from the same seven objects, or the listener keeps
     * receiving events from whichever part was left out.
     */
    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
        executableConfig.removeChangeListener(listener);
        desktopFile.removeChangeListener(listener);
        serviceFile.removeChangeListener(listener);
        customScript.removeChangeListener(listener);
        infoPlist.removeChangeListener(listener);
        vmOptions.removeChangeListener(listener);
    }

    /**
     * After super.reset the fragments and VM options are cleared as well. customScript is emptied
     * through setContent("") instead of its reset method, and executableConfig is not reset here.
     */
    @Override
    public void reset() {
        super.reset();
        desktopFile.reset();
        serviceFile.reset();
        customScript.setContent("");
        infoPlist.reset();
        vmOptions.reset();
    }

    /**
     * Hands out the project file of the root, so every launcher in a project reports the same
     * file.
     */
    @Override
    public File getFile() {
        return getRoot().getFile();
    }

    public boolean isExternal() {
        return external;
    }

    /**
     * The old and new values are passed to firePropertyChange before the field is assigned; each
     * setter in this class that fires an event follows that same order.
     */
    public void setExternal(boolean external) {
        firePropertyChange(EXTERNAL, this.external, external);
        this.external = external;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * An external launcher never counts as a service, whatever executable mode its LauncherEntry
     * holds. A generated one counts only when that mode is ExecutableMode.SERVICE.
     */
    public boolean isService() {
        return !external && executableConfig.getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE;
    }

    /**
     * With replaceVars false the value comes back as typed; with true it goes through
     * expandVariable. The String getters below that take a boolean follow the same pattern.
     */
    public String getExternalFile(boolean replaceVars) {
        return expandVariable(externalFile, replaceVars);
    }

    public void setExternalFile(String externalFile) {
        firePropertyChange(EXTERNAL_FILE, this.externalFile, externalFile);
        this.externalFile = externalFile;
    }

    public boolean isUseCustomMacosExecutableName() {
        return useCustomMacosExecutableName;
    }

    public void setUseCustomMacosExecutableName(boolean useCustomMacosExecutableName) {
        firePropertyChange(USE_CUSTOM_MACOS_EXECUTABLE_NAME, this.useCustomMacosExecutableName, useCustomMacosExecutableName);
        this.useCustomMacosExecutableName = useCustomMacosExecutableName;
    }

    public String getCustomMacosExecutableName(boolean replaceVars) {
        // Passes the one flag for both parameters, so a resolved name is also evaluated through
        // the root resolver while a raw name is returned as stored.
        return resolveCustomMacosExecutableName(replaceVars, replaceVars);
    }

    /**
     * The two steps run in order: expandVariable first, then, when resolveMaster is set, the root
     * resolver's evaluate on that result. Passing true, false yields a name with variables
     * replaced but no resolver evaluation.
     */
    public String resolveCustomMacosExecutableName(boolean replaceVars, boolean resolveMaster) {
        String s = expandVariable(customMacosExecutableName, replaceVars);
        if (resolveMaster) {
            s = getRoot().getResolver().evaluate(s);
        }
        return s;
    }

    public void setCustomMacosExecutableName(String customMacosExecutableName) {
        firePropertyChange(CUSTOM_MACOS_EXECUTABLE_NAME, this.customMacosExecutableName, customMacosExecutableName);
        this.customMacosExecutableName = customMacosExecutableName;
    }

    public boolean isUseJavaMinVersionOverride() {
        return useJavaMinVersionOverride;
    }

    public void setUseJavaMinVersionOverride(boolean useJavaMinVersionOverride) {
        firePropertyChange(USE_JAVA_MIN_VERSION_OVERRIDE, this.useJavaMinVersionOverride, useJavaMinVersionOverride);
        this.useJavaMinVersionOverride = useJavaMinVersionOverride;
    }

    public String getJavaMinVersionOverride(boolean replaceVars) {
        return expandVariable(javaMinVersionOverride, replaceVars);
    }

    public void setJavaMinVersionOverride(String javaMinVersionOverride) {
        firePropertyChange(JAVA_MIN_VERSION_OVERRIDE, this.javaMinVersionOverride, javaMinVersionOverride);
        this.javaMinVersionOverride = javaMinVersionOverride;
    }

    public boolean isUseJavaMaxVersionOverride() {
        return useJavaMaxVersionOverride;
    }

    public void setUseJavaMaxVersionOverride(boolean useJavaMaxVersionOverride) {
        firePropertyChange(USE_JAVA_MAX_VERSION_OVERRIDE, this.useJavaMaxVersionOverride, useJavaMaxVersionOverride);
        this.useJavaMaxVersionOverride = useJavaMaxVersionOverride;
    }

    public String getJavaMaxVersionOverride(boolean replaceVars) {
        return expandVariable(javaMaxVersionOverride, replaceVars);
    }

    public void setJavaMaxVersionOverride(String javaMaxVersionOverride) {
        firePropertyChange(JAVA_MAX_VERSION_OVERRIDE, this.javaMaxVersionOverride, javaMaxVersionOverride);
        this.javaMaxVersionOverride = javaMaxVersionOverride;
    }

    /**
     * With useCustomized and useCustomMacosExecutableName both true the custom macOS name wins;
     * otherwise the name comes from the launcher settings. displayed is forwarded as the
     * replace-variables flag, so displayed false yields the unexpanded custom name. For example,
     * with the custom flag on but useCustomized false, the settings name is returned.
     */
    public String getExecutableName(boolean displayed, boolean useCustomized) {
        if (useCustomized && useCustomMacosExecutableName) {
            return getCustomMacosExecutableName(displayed);
        }
        return executableConfig.getLauncherSettings().getExecutableName(displayed);
    }

    public boolean isExcludeFromMenu() {
        return excludeFromMenu;
    }

    public void setExcludeFromMenu(boolean excludeFromMenu) {
        firePropertyChange(EXCLUDE_FROM_MENU, this.excludeFromMenu, excludeFromMenu);
        this.excludeFromMenu = excludeFromMenu;
    }

    public String getUnixMode() {
        return unixMode;
    }

    public void setUnixMode(String unixMode) {
        firePropertyChange(UNIX_MODE, this.unixMode, unixMode);
        this.unixMode = unixMode;
    }

    public boolean isUnixAutoStart() {
        return unixAutoStart;
    }

    public void setUnixAutoStart(boolean unixAutoStart) {
        firePropertyChange(UNIX_AUTO_START, this.unixAutoStart, unixAutoStart);
        this.unixAutoStart = unixAutoStart;
    }

    /**
     * displayed doubles as the replace-variables flag. An empty stored name comes back empty, and
     * getMenuIntegrationText treats a blank name as a request for the default name.
     */
    public String getMenuName(boolean displayed) {
        return expandVariable(menuName, displayed);
    }

    public void setMenuName(String menuName) {
        firePropertyChange(MENU_NAME, this.menuName, menuName);
        this.menuName = menuName;
    }

    public boolean isCustomMacBundleIdentifier() {
        return customMacBundleIdentifier;
    }

    public void setCustomMacBundleIdentifier(boolean customMacBundleIdentifier) {
        firePropertyChange(CUSTOM_MAC_BUNDLE_IDENTIFIER, this.customMacBundleIdentifier, customMacBundleIdentifier);
        this.customMacBundleIdentifier = customMacBundleIdentifier;
    }

    /**
     * Returns the stored identifier even when customMacBundleIdentifier is false; unlike the
     * entitlements and category getters, this getter checks no flag.
     */
    public String getMacBundleIdentifier(boolean replaceVars) {
        return expandVariable(macBundleIdentifier, replaceVars);
    }

    public void setMacBundleIdentifier(String macBundleIdentifier) {
        firePropertyChange(MAC_BUNDLE_IDENTIFIER, this.macBundleIdentifier, macBundleIdentifier);
        this.macBundleIdentifier = macBundleIdentifier;
    }

    /**
     * Exposes the nested LauncherEntry typed as ConfigurableBase.
     */
    public ConfigurableBase getExecutableConfig() {
        return executableConfig;
    }

    public String getIcnsFile(boolean replaceVars) {
        return expandVariable(icnsFile, replaceVars);
    }

    public void setIcnsFile(String icnsFile) {
        firePropertyChange(ICNS_FILE, this.icnsFile, icnsFile);
        this.icnsFile = icnsFile;
    }

    public boolean isAddMacEntitlements() {
        return addMacEntitlements;
    }

    public void setAddMacEntitlements(boolean addMacEntitlements) {
        firePropertyChange(ADD_MAC_ENTITLEMENTS, this.addMacEntitlements, addMacEntitlements);
        this.addMacEntitlements = addMacEntitlements;
    }

    /**
     * With replaceVars true and addMacEntitlements false the result is "", so a resolved value is
     * non-empty only when the option is on. With replaceVars false the stored path comes back
     * regardless, so an editor can still show it. Example: flag off and stored "x.plist" gives ""
     * for true and "x.plist" for false.
     */
    public String getMacEntitlementsFile(boolean replaceVars) {
        if (replaceVars && !addMacEntitlements) {
            return "";
        }
        return expandVariable(macEntitlementsFile, replaceVars);
    }

    public void setMacEntitlementsFile(String macEntitlementsFile) {
        firePropertyChange(MAC_ENTITLEMENTS_FILE, this.macEntitlementsFile, macEntitlementsFile);
        this.macEntitlementsFile = macEntitlementsFile;
    }

    public boolean isAddMacApplicationCategory() {
        return addMacApplicationCategory;
    }

    public void setAddMacApplicationCategory(boolean addMacApplicationCategory) {
        firePropertyChange(ADD_MAC_APPLICATION_CATEGORY, this.addMacApplicationCategory, addMacApplicationCategory);
        this.addMacApplicationCategory = addMacApplicationCategory;
    }

    /**
     * Same gate as getMacEntitlementsFile: a resolved read returns "" unless
     * addMacApplicationCategory is true, while a raw read always returns the stored text.
     */
    public String getMacApplicationCategory(boolean replaceVars) {
        if (replaceVars && !addMacApplicationCategory) {
            return "";
        }
        return expandVariable(macApplicationCategory, replaceVars);
    }

    public void setMacApplicationCategory(String macApplicationCategory) {
        firePropertyChange(MAC_APPLICATION_CATEGORY, this.macApplicationCategory, macApplicationCategory);
        this.macApplicationCategory = macApplicationCategory;
    }

    public String getMacBundleBinary(boolean replaceVars) {
        return expandVariable(macBundleBinary, replaceVars);
    }

    public void setMacBundleBinary(String macBundleBinary) {
        firePropertyChange(MAC_BUNDLE_BINARY, this.macBundleBinary, macBundleBinary);
        this.macBundleBinary = macBundleBinary;
    }

    public boolean isSwtApp() {
        return swtApp;
    }

    public void setSwtApp(boolean swtApp) {
        firePropertyChange(SWT_APP, this.swtApp, swtApp);
        this.swtApp = swtApp;
    }

    public boolean isAotCacheInArchives() {
        return aotCacheInArchives;
    }

    public void setAotCacheInArchives(boolean aotCacheInArchives) {
        firePropertyChange(AOT_CACHE_IN_ARCHIVES, this.aotCacheInArchives, aotCacheInArchives);
        this.aotCacheInArchives = aotCacheInArchives;
    }

    public boolean isCheckUpdater() {
        return checkUpdater;
    }

    /**
     * These three updater setters fire with string literals, and saveToElement and loadFromElement
     * repeat the same literals as attribute names, so all three places must change together.
     */
    public void setCheckUpdater(boolean checkUpdater) {
        firePropertyChange("checkUpdater", this.checkUpdater, checkUpdater);
        this.checkUpdater = checkUpdater;
    }

    public ExecutionMode getUpdateExecutionMode() {
        return updateExecutionMode;
    }

    public void setUpdateExecutionMode(ExecutionMode updateExecutionMode) {
        firePropertyChange("updateExecutionMode", this.updateExecutionMode, updateExecutionMode);
        this.updateExecutionMode = updateExecutionMode;
    }

    public String getUnattendedUpdateTitle(boolean replaceVars) {
        return expandVariable(unattendedUpdateTitle, replaceVars);
    }

    public void setUnattendedUpdateTitle(String unattendedUpdateTitle) {
        firePropertyChange("unattendedUpdateTitle", this.unattendedUpdateTitle, unattendedUpdateTitle);
        this.unattendedUpdateTitle = unattendedUpdateTitle;
    }

    public String getFileset() {
        return fileset;
    }

    public void setFileset(String fileset) {
        firePropertyChange(FILESET, this.fileset, fileset);
        this.fileset = fileset;
    }

    /**
     * Builds a new list of new File objects on every call, so adding to or clearing the result
     * does not change the launcher; changes must go back through setIconImageFiles.
     */
    public List<File> getIconImageFiles() {
        List<File> icons = new ArrayList<>(iconImageFiles.size());
        for (String s : iconImageFiles) {
            icons.add(new File(s));
        }
        return icons;
    }

    /**
     * Converts each File with getPath and fires with the old and new string lists. The incoming
     * list itself is not kept, so later edits to it have no effect. An empty list stores no icons,
     * and a null list throws NullPointerException at size().
     */
    public void setIconImageFiles(List<File> iconImageFiles) {
        List<String> newList = new ArrayList<>(iconImageFiles.size());
        for (File iconImageFile : iconImageFiles) {
            newList.add(iconImageFile.getPath());
        }
        firePropertyChange(ICON_IMAGE_FILES, this.iconImageFiles, newList);
        this.iconImageFiles = newList;
    }

    public List<ProjectNode> getMacStaticAssociations() {
        return macStaticAssociations;
    }

    /**
     * Filters by runtime type and casts, returning a new list. For example, FileAssociation.class
     * picks only the file associations in their stored order, and a type that matches none yields
     * an empty list.
     */
    public <T extends ProjectNode> List<T> getAssociationsOfType(Class<T> c) {
        return macStaticAssociations.stream().filter(c::isInstance).map(c::cast).collect(Collectors.toList());
    }

    /**
     * Stores the given list object as is and fires no change event, so later edits by the caller
     * show up in this launcher and listeners are not told.
     */
    public void setMacStaticAssociations(List<ProjectNode> macStaticAssociations) {
        this.macStaticAssociations = macStaticAssociations;
    }

    public ContentFragment getDesktopFile() {
        return desktopFile;
    }

    public ContentFragment getServiceFile() {
        return serviceFile;
    }

    public ContentFragment getCustomScript() {
        return customScript;
    }

    public ContentFragment getInfoPlist() {
        return infoPlist;
    }

    public VmOptions getVmOptions() {
        return vmOptions;
    }

    /**
     * The five common attributes are written for both kinds of launcher, and the rest depends on
     * external. loadFromElement must read the same names under the same branch, or saved values
     * are lost on reload. The last argument of writeAttribute is the default passed to the helper.
     */
    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);

        writeAttribute(element, EXTERNAL, external, false);
        writeAttribute(element, EXCLUDE_FROM_MENU, excludeFromMenu, false);
        writeAttribute(element, UNIX_MODE, unixMode, DEFAULT_UNIX_MODE);
        writeAttribute(element, UNIX_AUTO_START, unixAutoStart, true);
        writeAttribute(element, MENU_NAME, menuName, "");

        // An external launcher stores only its file path and the desktop fragment. The
        // LauncherEntry settings and every macOS, icon, VM option and updater value are left out
        // of the element.
        if (external) {
            writeAttribute(element, EXTERNAL_FILE, externalFile, "");
            writeFragment(element, DESKTOP_FILE, desktopFile);
        } else {
            executableConfig.writeSettings(element);

            writeAttribute(element, ICNS_FILE, icnsFile, "");
            writeAttribute(element, CUSTOM_MAC_BUNDLE_IDENTIFIER, customMacBundleIdentifier, false);
            writeAttribute(element, MAC_BUNDLE_IDENTIFIER, macBundleIdentifier, "");
            writeAttribute(element, SWT_APP, swtApp, false);
            writeAttribute(element, AOT_CACHE_IN_ARCHIVES, aotCacheInArchives, false);
            writeAttribute(element, FILESET, fileset, "");
            // The default is repeated here as a literal rather than DEFAULT_MAC_BUNDLE_BINARY, so
            // the two must change together. The false and "" literals above likewise mirror their
            // DEFAULT_ constants.
            writeAttribute(element, MAC_BUNDLE_BINARY, macBundleBinary, "JavaApplicationStub");
            writeAttribute(element, ADD_MAC_ENTITLEMENTS, addMacEntitlements, false);
            writeAttribute(element, MAC_ENTITLEMENTS_FILE, macEntitlementsFile, "");
            writeAttribute(element, ADD_MAC_APPLICATION_CATEGORY, addMacApplicationCategory, false);
            writeAttribute(element, MAC_APPLICATION_CATEGORY, macApplicationCategory, "");
            writeAttribute(element, USE_CUSTOM_MACOS_EXECUTABLE_NAME, useCustomMacosExecutableName, false);
            writeAttribute(element, CUSTOM_MACOS_EXECUTABLE_NAME, customMacosExecutableName, "");
            writeAttribute(element, USE_JAVA_MIN_VERSION_OVERRIDE, useJavaMinVersionOverride, false);
            writeAttribute(element, JAVA_MIN_VERSION_OVERRIDE, javaMinVersionOverride, "");
            writeAttribute(element, USE_JAVA_MAX_VERSION_OVERRIDE, useJavaMaxVersionOverride, false);
            writeAttribute(element, JAVA_MAX_VERSION_OVERRIDE, javaMaxVersionOverride, "");

            writeAttribute(element, "checkUpdater", checkUpdater, DEFAULT_CHECK_UPDATER);
            writeAttribute(element, "updateExecutionMode", updateExecutionMode, DEFAULT_UPDATE_EXECUTION_MODE);
            writeAttribute(element, "unattendedUpdateTitle", unattendedUpdateTitle, DEFAULT_UNATTENDED_UPDATE_TITLE);

            writeFragment(element, DESKTOP_FILE, desktopFile);
            vmOptions.writeTo(element);
            writeFragment(element, SERVICE_FILE, serviceFile);
            writeFragment(element, CUSTOM_SCRIPT, customScript);
            writeFragment(element, INFO_PLIST, infoPlist);

            // Icons are written as a wrapper element with one child per path. For example, two
            // icons give an iconImageFiles element holding two file children, each with a path
            // attribute, which loadFromElement reads back in the same order.
            Element iconEl = new Element(ICON_IMAGE_FILES);
            for (String iconImageFile : iconImageFiles) {
                Element file = new Element(FILE);
                writeAttribute(file, PATH, iconImageFile);
                iconEl.addContent(file);
            }
            addChild(iconEl, element);

            // Each association writes itself into the shared wrapper. loadFromElement tells the
            // kinds apart only by the child element names, so those names must match the literals
            // it checks.
            Element staticAssociations = new Element(MAC_STATIC_ASSOCIATIONS);
            for (ProjectNode macStaticAssociation : macStaticAssociations) {
                macStaticAssociation.writeTo(staticAssociations);
            }
            addChild(staticAssociations, element);
        }
    }

    /**
     * Wraps the fragment in a child element named idPrefix; readFragment later looks it up under
     * that same name.
     */
    private void writeFragment(Element element, String idPrefix, ContentFragment fragment) {
        Element e = new Element(idPrefix);
        fragment.writeTo(e);
        addChild(e, element);
    }

    /**
     * Each readAttribute call passes the current field value as its fallback argument. external is
     * read before the branch because its value decides which attributes the element is expected to
     * hold.
     */
    @Override
    protected void loadFromElement(Element e) {
        super.loadFromElement(e);

        external = readAttribute(e, EXTERNAL, external);
        excludeFromMenu = readAttribute(e, EXCLUDE_FROM_MENU, excludeFromMenu);
        unixMode = readAttribute(e, UNIX_MODE, unixMode);
        unixAutoStart = readAttribute(e, UNIX_AUTO_START, unixAutoStart);
        menuName = readAttribute(e, MENU_NAME, menuName);

        if (external) {
            externalFile = readAttribute(e, EXTERNAL_FILE, externalFile);

            readFragment(e, DESKTOP_FILE, desktopFile);
        } else {
            // The LauncherEntry reads its own settings from the same element, matching
            // executableConfig.writeSettings in saveToElement.
            executableConfig.readSettings(e);

            icnsFile = readAttribute(e, ICNS_FILE, icnsFile);
            customMacBundleIdentifier = readAttribute(e, CUSTOM_MAC_BUNDLE_IDENTIFIER, customMacBundleIdentifier);
            macBundleIdentifier = readAttribute(e, MAC_BUNDLE_IDENTIFIER, macBundleIdentifier);
            swtApp = readAttribute(e, SWT_APP, swtApp);
            aotCacheInArchives = readAttribute(e, AOT_CACHE_IN_ARCHIVES, aotCacheInArchives);
            fileset = readAttribute(e, FILESET, fileset);

            macBundleBinary = readAttribute(e, MAC_BUNDLE_BINARY, macBundleBinary);
            addMacEntitlements = readAttribute(e, ADD_MAC_ENTITLEMENTS, addMacEntitlements);
            macEntitlementsFile = readAttribute(e, MAC_ENTITLEMENTS_FILE, macEntitlementsFile);
            addMacApplicationCategory = readAttribute(e, ADD_MAC_APPLICATION_CATEGORY, addMacApplicationCategory);
            macApplicationCategory = readAttribute(e, MAC_APPLICATION_CATEGORY, macApplicationCategory);
            useCustomMacosExecutableName = readAttribute(e, USE_CUSTOM_MACOS_EXECUTABLE_NAME, useCustomMacosExecutableName);
            customMacosExecutableName = readAttribute(e, CUSTOM_MACOS_EXECUTABLE_NAME, customMacosExecutableName);
            useJavaMinVersionOverride = readAttribute(e, USE_JAVA_MIN_VERSION_OVERRIDE, useJavaMinVersionOverride);
            javaMinVersionOverride = readAttribute(e, JAVA_MIN_VERSION_OVERRIDE, javaMinVersionOverride);
            useJavaMaxVersionOverride = readAttribute(e, USE_JAVA_MAX_VERSION_OVERRIDE, useJavaMaxVersionOverride);
            javaMaxVersionOverride = readAttribute(e, JAVA_MAX_VERSION_OVERRIDE, javaMaxVersionOverride);

            checkUpdater = readAttribute(e, "checkUpdater", checkUpdater);
            updateExecutionMode = readAttribute(e, "updateExecutionMode", updateExecutionMode);
            unattendedUpdateTitle = readAttribute(e, "unattendedUpdateTitle", unattendedUpdateTitle);

            vmOptions.readFrom(e);

            readFragment(e, DESKTOP_FILE, desktopFile);
            readFragment(e, SERVICE_FILE, serviceFile);
            readFragment(e, CUSTOM_SCRIPT, customScript);
            readFragment(e, INFO_PLIST, infoPlist);

            // Cleared before reading, so a reload replaces the list instead of appending to it. An
            // absent wrapper leaves the list empty, and file entries whose path reads as null are
            // skipped.
            iconImageFiles.clear();
            Element iconEl = e.getChild(ICON_IMAGE_FILES);
            if (iconEl != null) {
                for (Element file : iconEl.getChildren(FILE)) {
                    String path = readAttribute(file, PATH, (String) null);
                    if (path != null) {
                        iconImageFiles.add(path);
                    }
                }
            }

            // Cleared first for the same reason. Children are matched by element name:
            // "fileAssociation" and "urlHandler" create the two node kinds, and any other name is
            // reported on stderr and skipped so the remaining entries still load.
            macStaticAssociations.clear();
            Element staticAssociations = e.getChild(MAC_STATIC_ASSOCIATIONS);
            if (staticAssociations != null) {
                for (Element el : staticAssociations.getChildren()) {
                    ProjectNode newNode;
                    String name = el.getName();

                    if (name.equals("fileAssociation")) {
                        newNode = new FileAssociation(getRoot());
                    } else if (name.equals("urlHandler")) {
                        newNode = new UrlHandler(getRoot());
                    } else {
                        System.err.println(ConfigMessages.formatMessage("launcher.staticAssociation.unknownEntry.error", "Unknown entry type \"{0,comment:XML element name}\" for static association", name));
                        continue;
                    }

                    // The node reads its own content only after its type has been chosen, and it
                    // joins the list in document order.
                    newNode.readFrom(el);
                    macStaticAssociations.add(newNode);
                }
            }
        }
    }

    /**
     * An absent child element leaves the fragment as it was, so content set earlier or left by
     * reset survives the load.
     */
    private void readFragment(Element element, String idPrefix, ContentFragment fragment) {
        Element e = element.getChild(idPrefix);
        if (e != null) {
            fragment.readFrom(e);
        }
    }

    /**
     * Drops the cached LaunchConfig so the next getParentSettings call builds it again. Its base
     * path comes from getResolvedPath.
     */
    @Override
    public void setName(String displayedName) {
        super.setName(displayedName);
        launchConfig = null;
    }

    /**
     * On first use, clones the project's general config and sets its base path from
     * resolvePath(true, null, false, false): variables replaced, no compiler, no external root
     * prefix and the standard rather than the custom macOS name. Example: directory "bin" and name
     * "app" give the base path "bin/app".
     */
    @Override
    public ParentSettings getParentSettings() {
        if (launchConfig == null) {
            launchConfig = (ParentSettings) getProjectConfig().getGeneralConfig().clone();
            launchConfig.setBasePath(resolvePath(true, null, false, false));
        }
        return launchConfig;
    }

    /**
     * This method and the inherited-style answers below read straight from the project's general
     * config, so every launcher in the project gets the same values.
     */
    @Override
    public String getDefaultIconFile(boolean replaceVars) {
        return getProjectConfig().getGeneralConfig().getDefaultIconFile(replaceVars);
    }

    @Override
    public String getDefaultEntitlementsFile(boolean replaceVars) {
        return getProjectConfig().getGeneralConfig().getDefaultEntitlementsFile(replaceVars);
    }

    /**
     * Three sources are tried in order: a resolver variable keyed by the displayed id, then this
     * launcher's override when its flag is set, then the general config's value or default.
     * Example: with displayed id "7" the key is "__internal.launcher.7.javaMinVersion"; if
     * isNullDevice reports true for it, expandDefault("", key) supplies the result and the
     * override is ignored.
     */
    @Override
    public String getJavaMinVersion() {
        VariableResolver resolver = getRoot().getResolver();
        // an internal compiler variable takes precedence over the configured value
        String minVersionKey = "__internal.launcher." + getDisplayedId() + ".javaMinVersion";
        if (resolver.isNullDevice(minVersionKey)) {
            return resolver.expandDefault("", minVersionKey);
        } else if (isUseJavaMinVersionOverride()) {
            return getJavaMinVersionOverride(true);
        } else {
            return getProjectConfig().getGeneralConfig().getJavaMinVersionOrDefault();
        }
    }

    /**
     * Only the resolver variable can turn this on. Boolean.parseBoolean yields true only for
     * "true" in any letter case, so "yes" or "1" mean false, and without the variable the result
     * is DEFAULT_FORCE_MIN_JAVA_VERSION.
     */
    @Override
    public boolean isForceMinJavaVersion() {
        VariableResolver resolver = getRoot().getResolver();
        if (resolver.isNullDevice(FORCE_MIN_JAVA_VERSION_KEY)) {
            String forceMinJavaVersion = resolver.expandDefault("", FORCE_MIN_JAVA_VERSION_KEY);
            return Boolean.parseBoolean(forceMinJavaVersion);
        } else {
            return DEFAULT_FORCE_MIN_JAVA_VERSION;
        }
    }

    /**
     * Follows the same order as getJavaMinVersion, using the javaMaxVersion key, the max override
     * and getJavaMaxVersionOrDefault.
     */
    @Override
    public String getJavaMaxVersion() {
        VariableResolver resolver = getRoot().getResolver();
        String maxVersionKey = "__internal.launcher." + getDisplayedId() + ".javaMaxVersion";
        if (resolver.isNullDevice(maxVersionKey)) {
            return resolver.expandDefault("", maxVersionKey);
        } else if (isUseJavaMaxVersionOverride()) {
            return getJavaMaxVersionOverride(true);
        } else {
            return getProjectConfig().getGeneralConfig().getJavaMaxVersionOrDefault();
        }
    }

    /**
     * A launcher of a project uses the project's JRE search sequence.
     */
    @Override
    public SearchSequence getJreBundle() {
        return getProjectConfig().getGeneralConfig().getSearchSequence();
    }

    @Override
    public boolean isAllowBetaVM() {
        return getProjectConfig().getGeneralConfig().isAllowBetaVM();
    }

    /**
     * The general settings have no JDK-only option, so plain JREs are accepted.
     */
    @Override
    public boolean isJdkOnly() {
        return false;
    }

    @Override
    public TargetPlatform getDefaultTarget() {
        return getProjectConfig().getGeneralConfig().getDefaultTarget();
    }

    @Override
    public boolean isDefaultAotCacheInArchives() {
        return getProjectConfig().getGeneralConfig().isDefaultAotCacheInArchives();
    }

    /**
     * Always false for a launcher that belongs to a project.
     */
    @Override
    public boolean isUseStandardBootstrap() {
        return false;
    }

    /**
     * Starts from super.duplicate and then replaces each fragment and the VmOptions with the
     * result of its copy(), copies the icon path list, and copies the associations one by one.
     * Only FileAssociation and UrlHandler nodes are copied, so a node of any other type is not
     * carried into the copy.
     */
    public Launcher copy(boolean onlyCustomized) {
        Launcher copy = (Launcher) super.duplicate();
        copy.desktopFile = copy.desktopFile.copy();
        copy.serviceFile = copy.serviceFile.copy();
        copy.customScript = copy.customScript.copy();
        copy.infoPlist = copy.infoPlist.copy();
        copy.vmOptions = copy.vmOptions.copy();
        copy.iconImageFiles = new ArrayList<>(iconImageFiles);
        List<ProjectNode> assocCopies = new ArrayList<>(macStaticAssociations.size());
        for (ProjectNode assoc : macStaticAssociations) {
            if (assoc instanceof FileAssociation) {
                assocCopies.add(((FileAssociation)assoc).copy());
            } else if (assoc instanceof UrlHandler) {
                assocCopies.add(((UrlHandler)assoc).copy());
            }
        }
        copy.macStaticAssociations = assocCopies;
        // A new LauncherEntry is built with the copy as owner and filled through copyFrom. The
        // cached ParentSettings is cleared so the copy derives its own base path on first use.
        copy.executableConfig = new LauncherEntry(copy, copy, ((Install4JConfig)getRoot()).getVariables(), copy);
        copy.executableConfig.copyFrom(executableConfig);
        copy.launchConfig = null;

        // With onlyCustomized false the copy takes over the source launcher's id and customized
        // id; with true neither is set here, and the copy keeps whatever duplicate produced.
        if (!onlyCustomized) {
            copy.setIdentifier(getId());
            copy.setCustomizedId(getCustomizedId());
        }
        return copy;
    }

    /**
     * Returns the full path with the external root prefix included, variables handled according to
     * replaceVars, no compiler, and the standard rather than the custom macOS name.
     */
    public String getFullExecutablePath(boolean replaceVars) {
        return resolvePath(replaceVars, null, true, false);
    }

    /**
     * The prefix is computed only when requested, with a compiler that may be null. External
     * launchers return prefix plus externalFile. Otherwise the trimmed directory decides the form:
     * empty or "." gives prefix plus name, anything else gives prefix, directory, "/" and name.
     * Example: prefix "", directory "bin" and name "app" give "bin/app", while " . " trims to "."
     * and gives "app". The joined string uses the directory as returned, not the trimmed copy.
     */
    public String resolvePath(boolean replaceVars, AbstractInstallerCompiler compiler, boolean useExternalRootPrefix, boolean useCustomMacosExecutableName) {
        String externalRootPrefix = useExternalRootPrefix ? LauncherFiles.getExternalRootPrefix(this, compiler) : "";
        if (external) {
            return externalRootPrefix + getExternalFile(replaceVars);
        } else {
            ExecutableSettings launcherSettings = executableConfig.getLauncherSettings();
            String directory = launcherSettings.getExecutableDirectory(replaceVars).trim();
            String name = getExecutableName(replaceVars, useCustomMacosExecutableName);
            if (directory.isEmpty() || directory.equals(".")) {
                return externalRootPrefix + name;
            } else {
                return externalRootPrefix + launcherSettings.getExecutableDirectory(replaceVars) + "/" + name;
            }
        }
    }

    /**
     * Moves every stored file path from fromBase to toBase through Install4JConfig.resolvePath:
     * the external file, each icon image, the icns and entitlements files, file association icons,
     * the splash image and the launcher icon. Raw values are read with false and written back, and
     * icons are replaced in place through the ListIterator so the list object stays the same. A
     * new path field in this model needs a line here as well.
     */
    @Override
    public void makeAllPathsRelative(File fromBase, File toBase) {
        externalFile = Install4JConfig.resolvePath(externalFile, fromBase, toBase);

        for (ListIterator<String> iterator = iconImageFiles.listIterator(); iterator.hasNext(); ) {
            String iconImageFile = iterator.next();
            iterator.set(Install4JConfig.resolvePath(iconImageFile, fromBase, toBase));
        }

        icnsFile = Install4JConfig.resolvePath(icnsFile, fromBase, toBase);
        macEntitlementsFile = Install4JConfig.resolvePath(macEntitlementsFile, fromBase, toBase);

        for (ProjectNode assoc : macStaticAssociations) {
            if (assoc instanceof FileAssociation) {
                ((FileAssociation)assoc).rebaseIconFile(fromBase, toBase);
            }
        }

        SplashSettings splashSettings = executableConfig.getSplashSettings();
        splashSettings.setImageFile(Install4JConfig.resolvePath(splashSettings.getImageFile(false), fromBase, toBase));

        ExecutableSettings launcherSettings = executableConfig.getLauncherSettings();
        launcherSettings.setIconPath(Install4JConfig.resolvePath(launcherSettings.getIconPath(false), fromBase, toBase));
    }

    public boolean isRebuildRequired() {
        return rebuildRequired;
    }

    public void setRebuildRequired(boolean rebuildRequired) {
        this.rebuildRequired = rebuildRequired;
    }

    public boolean isReloadRequired() {
        return reloadRequired;
    }

    public void setReloadRequired(boolean reloadRequired) {
        this.reloadRequired = reloadRequired;
    }

    /**
     * Picks the report layout from external, mirroring the split in saveToElement.
     */
    @Override
    public void writeReport(PrintWriter out, ProjectFrame frame) {
        if (external) {
            writeExternalReport(out);
        } else {
            writeGeneratedReport(out);
        }
    }

    /**
     * Each row is opened with HtmlReportExporter.toListItem and closed here with "</li>". Every
     * toListItem call in these report methods needs such a matching close, or the list nesting
     * breaks.
     */
    private void writeExternalReport(PrintWriter out) {
        out.print("<ol>\n");

        out.print(HtmlReportExporter.toListItem(ConfigMessages.formatMessage("launcher.report.type.label", "Launcher type:")));
        out.print("<b>" + ConfigMessages.formatMessage("launcher.report.type.external", "external launcher") + "</b>");
        out.print("</li>");

        out.print(HtmlReportExporter.toListItem(ConfigMessages.formatMessage("launcher.report.executable.label", "Executable:")));
        out.print(HtmlUtil.escape(externalFile));
        out.print("</li>");

        out.print(HtmlReportExporter.toListItem(ConfigMessages.formatMessage("launcher.report.unixMode.label", "Unix mode:")));
        out.print(unixMode);
        out.print("</li>");

        out.print(HtmlReportExporter.toListItem(ConfigMessages.formatMessage("launcher.report.menuIntegration.label", "Menu integration:")));
        out.print(getMenuIntegrationText());
        out.print("</li>");

        writeFragmentSection(out, ConfigMessages.formatMessage("launcher.report.desktopFile.header", "Additional content for .desktop file"), desktopFile);

        out.print("</ol>\n");
    }

    /**
     * The checkbox shows !excludeFromMenu. The text has three cases: excluded, a non-blank
     * menuName quoted after HTML escaping, or the default name when menuName is empty or only
     * whitespace. Example: excludeFromMenu false and menuName "  " give the default-name text.
     */
    private String getMenuIntegrationText() {
        String result;
        String checkbox = HtmlReportExporter.checkboxHtml(!excludeFromMenu);
        if (excludeFromMenu) {
            result = checkbox + ConfigMessages.formatMessage("launcher.report.menuIntegration.none", "no menu integration");
        } else if (!menuName.trim().isEmpty()) {
            result = checkbox + ConfigMessages.formatMessage("launcher.report.menuIntegration.named", "integrate with name ''{0}''", HtmlUtil.escape(menuName));
        } else {
            result = checkbox + ConfigMessages.formatMessage("launcher.report.menuIntegration.defaultName", "integrate with default name");
        }
        return result;
    }

    /**
     * The four sections print in this order inside one ordered list. writeExecutableInfo also
     * nests the redirection, Windows, vmoptions, fragment, macOS and menu sections inside its own
     * item.
     */
    private void writeGeneratedReport(PrintWriter out) {
        out.print("<ol>\n");

        out.print(HtmlReportExporter.toListItem(ConfigMessages.formatMessageRef("launcher.report.type.label")));
        out.print("<b>" + ConfigMessages.formatMessage("launcher.report.type.generated", "generated launcher") + "</b>");
        out.print("</li>");

        writeExecutableInfo(out);
        writeIconInfo(out);
        writeJavaInvocation(out);
        writeSplashScreen(out);

        out.print("</ol>\n");
    }

    /**
     * The item opened here stays open to the end of the method: a nested list starts after the
     * table, and both are closed at the bottom.
     */
    private void writeExecutableInfo(PrintWriter out) {
        out.print(HtmlReportExporter.toListItem(ConfigMessages.formatMessage("launcher.report.executableInfo.label", "Executable info:")));
        ExecutableSettings es = executableConfig.getLauncherSettings();

        ExecutableMode mode = es.getExecutableMode();
        String modeText = mode.toString();
        String swtAppText;
        // SWT applies only to GUI mode; every other mode shows the "n/a" text instead of a
        // checkbox.
        if (mode == ExecutableMode.GUI) {
            swtAppText = HtmlReportExporter.checkboxHtml(swtApp);
        } else {
            swtAppText = ConfigMessages.formatMessage("launcher.report.notAvailable.abbreviation", "n/a");
        }
        String changeWorkingDirectory;
        // When the working directory is changed, its raw path is shown; otherwise an unchecked box
        // appears.
        if (es.isChangeWorkingDirectory()) {
            changeWorkingDirectory = HtmlUtil.escape(es.getWorkingDirectory(false));
        } else {
            changeWorkingDirectory = HtmlReportExporter.checkboxHtml(false);
        }

        // The fileset row shows the name looked up from the stored id, not the id itself; the
        // other text values are raw and HTML-escaped.
        String[][] table = new String[][]{
            { ConfigMessages.formatMessage("launcher.report.executable.type.label", "Executable type"), modeText },
            { ConfigMessages.formatMessage("launcher.report.usesSwt.label", "Uses SWT"), swtAppText },
            { ConfigMessages.formatMessage("launcher.report.executable.name.label", "Executable name"), HtmlUtil.escape(es.getExecutableName(false)) },
            { ConfigMessages.formatMessage("launcher.report.fileset.label", "File set"), HtmlUtil.escape(getProjectConfig().getFileSettings().getFilesetName(fileset)) },
            { ConfigMessages.formatMessage("launcher.report.directory.label", "Directory"), HtmlUtil.escape(es.getExecutableDirectory(false)) },
            { ConfigMessages.formatMessage("launcher.report.singleInstance.label", "Allow single instance only"), HtmlReportExporter.checkboxHtml(es.isSingleInstance()) },
            { ConfigMessages.formatMessage("launcher.report.failOnException.label", "Fail on exception in main thread"), HtmlReportExporter.checkboxHtml(es.isFailOnException()) },
            { ConfigMessages.formatMessage("launcher.report.workingDirectory.label", "Change working directory to"), changeWorkingDirectory },
        };
        HtmlReportExporter.writeKeyValueTable(out, table);

        out.print("<br />");
        out.print("<ul>\n");

        out.print(HtmlReportExporter.toListItem("<b>" + ConfigMessages.formatMessage("launcher.report.redirection.header", "Redirection:") + "</b>"));
        List<String[]> entries = new ArrayList<>();
        entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.redirectStderr.label", "Redirect stderr"), HtmlReportExporter.checkboxHtml(es.isRedirectStderr()) });
        // The file and mode rows follow only when the stream is redirected, so a disabled redirect
        // shows a single row.
        if (es.isRedirectStderr()) {
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.stderrFile.label", "File for stderr"), HtmlUtil.escape(es.getStderrFile(false)) });
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.stderrMode.label", "Redirection mode for stderr"), HtmlUtil.escape(es.getStderrMode().toString()) });
        }
        entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.redirectStdout.label", "Redirect stdout"), HtmlReportExporter.checkboxHtml(es.isRedirectStdout()) });
        if (es.isRedirectStdout()) {
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.stdoutFile.label", "File for stdout"), HtmlUtil.escape(es.getStdoutFile(false)) });
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.stdoutMode.label", "Redirection mode for stdout"), HtmlUtil.escape(es.getStdoutMode().toString()) });
        }
        HtmlReportExporter.writeTable(out, entries);

        out.print("</li>");

        out.print(HtmlReportExporter.toListItem("<b>" + ConfigMessages.formatMessage("launcher.report.windowsVersionInfo.header", "Windows version info:") + "</b>"));
        entries = new ArrayList<>();
        VersionInfoResource versionInfo = es.getVersionInfo();
        entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.generateVersionInfo.label", "Generate version info resource"), HtmlReportExporter.checkboxHtml(versionInfo.isEnabled()) });
        if (versionInfo.isEnabled()) {
            if (!versionInfo.getFileVersion(false).trim().isEmpty()) {
                entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.fileVersion.label", "File version"), versionInfo.getFileVersion(false) });
            }
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.internalName.label", "Internal name"), versionInfo.getInternalName(false) });
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.fileDescription.label", "File description"), versionInfo.getFileDescription(false) });
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.legalCopyright.label", "Legal copyright"), versionInfo.getLegalCopyright(false) });
        }
        HtmlReportExporter.writeTable(out, entries);

        out.print("</li>");

        out.print(HtmlReportExporter.toListItem("<b>" + ConfigMessages.formatMessage("launcher.report.windowsManifest.header", "Windows manifest options:") + "</b>"));
        String[][] executionTable = new String[][]{
            { ConfigMessages.formatMessage("launcher.report.executionLevel.label", "Execution level"), es.getExecutionLevel().toString() },
            { ConfigMessages.formatMessage("launcher.report.dpiAwareness.label", "DPI awareness"), es.getDpiAwareness().toString() },
        };
        HtmlReportExporter.writeKeyValueTable(out, executionTable);
        out.print("</li>");

        out.print(HtmlReportExporter.toListItem("<b>" + ConfigMessages.formatMessage("launcher.report.vmoptionsFile.header", "Generated vmoptions file:") + "</b>"));
        entries = new ArrayList<>();
        // CONTENT mode appends the escaped vmoptions text after a line break, and NONE leaves out
        // the overwrite and file mode rows.
        String vmMode = vmOptions.getMode().toString();
        if (vmOptions.getMode() == VmOptionsFileMode.CONTENT) {
            vmMode += "<br/> " + HtmlUtil.escape(vmOptions.getContent(false));
        }
        entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.vmoptionsFileMode.label", ".vmoptions file mode"), vmMode });
        if (vmOptions.getMode() != VmOptionsFileMode.NONE) {
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.overwriteMode.label", "Overwrite mode"), vmOptions.getOverwriteMode().toString() });
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.fileMode.label", "File mode"), vmOptions.getFileMode() });
        }
        HtmlReportExporter.writeTable(out, entries);
        out.print("</li>");

        writeFragmentSection(out, ConfigMessages.formatMessageRef("launcher.report.desktopFile.header"), desktopFile);
        writeFragmentSection(out, ConfigMessages.formatMessage("launcher.report.serviceOptions.header", "Options for service launchers"), serviceFile);
        writeFragmentSection(out, ConfigMessages.formatMessage("launcher.report.unixScript.header", "Unix launcher script"), customScript);
        writeFragmentSection(out, ConfigMessages.formatMessage("launcher.report.infoPlist.header", "macOS Info.plist fragment"), infoPlist);

        out.print(HtmlReportExporter.toListItem("<b>" + ConfigMessages.formatMessage("launcher.report.macAssociations.header", "macOS compile-time file associations and URL handlers:") + "</b>"));
        // An empty list prints the heading with no nested list. Each entry writes its own report
        // inside a list item, and a node of another type leaves that item empty.
        if (!macStaticAssociations.isEmpty()) {
            out.print("<ul>\n");
            for (ProjectNode assoc : macStaticAssociations) {
                out.print("<li>");
                if (assoc instanceof FileAssociation) {
                    ((FileAssociation)assoc).writeReport(out);
                } else if (assoc instanceof UrlHandler) {
                    ((UrlHandler)assoc).writeReport(out);
                }
                out.print("</li>");
            }
            out.print("</ul>\n");
        }
        out.print("</li>");

        out.print(HtmlReportExporter.toListItem("<b>" + ConfigMessages.formatMessage("launcher.report.otherMacOptions.header", "Other macOS options:") + "</b>"));
        // Each value is shown only when its flag is on; otherwise an unchecked box appears,
        // whatever text is stored.
        String[][] optionTable = new String[][]{
            { ConfigMessages.formatMessage("launcher.report.macBundleIdentifier.label", "Custom bundle identifier"), customMacBundleIdentifier ? macBundleIdentifier : HtmlReportExporter.checkboxHtml(false) },
            { ConfigMessages.formatMessage("launcher.report.entitlementsFile.label", "Entitlements file"), addMacEntitlements ? macEntitlementsFile : HtmlReportExporter.checkboxHtml(false) },
            { ConfigMessages.formatMessage("launcher.report.applicationCategory.label", "Application category"), addMacApplicationCategory ? macApplicationCategory : HtmlReportExporter.checkboxHtml(false) },
        };
        HtmlReportExporter.writeKeyValueTable(out, optionTable);
        out.print("</li>");

        out.print(HtmlReportExporter.toListItem("<b>" + ConfigMessages.formatMessageRef("launcher.report.menuIntegration.label") + "</b>"));
        out.print(getMenuIntegrationText());
        out.print("</li>");

        // Closes the nested list and the executable info item opened at the top of this method.
        out.print("</ul>\n");
        out.print("</li>");
    }

    /**
     * The heading gets a colon appended, so callers pass it without one. The content is the
     * fragment's unexpanded text, HTML-escaped.
     */
    private void writeFragmentSection(PrintWriter out, String heading, ContentFragment fragment) {
        out.print(HtmlReportExporter.toListItem("<b>" + heading + ":</b>"));
        out.print(HtmlUtil.escape(fragment.getContent(false)));
        out.print("</li>");
    }

    /**
     * Row layout is delegated to LauncherIconFilesEditor.addRows, which receives the custom icon
     * flag, the icon image paths, the settings' raw icon path and icnsFile.
     */
    private void writeIconInfo(PrintWriter out) {
        out.print(HtmlReportExporter.toListItem(ConfigMessages.formatMessage("launcher.report.icon.label", "Icon:")));
        ExecutableSettings executableSettings = executableConfig.getLauncherSettings();
        List<String[]> iconEntries = new ArrayList<>();
        LauncherIconFilesEditor.addRows(iconEntries, executableSettings.isCustomIcon(),
                Messages2.messageRef("launcher.icon.customize.title"),
                iconImageFiles, executableSettings.getIconPath(false), icnsFile);
        HtmlReportExporter.writeTable(out, iconEntries);
        out.print("</li>");
    }

    private void writeJavaInvocation(PrintWriter out) {
        out.print(HtmlReportExporter.toListItem(ConfigMessages.formatMessage("launcher.report.javaInvocation.label", "Java invocation:")));
        JavaLauncherConfig jlc = executableConfig.getJavaLauncherConfig();
        List<String[]> entries = new ArrayList<>(Arrays.asList(
            new String[]{ ConfigMessages.formatMessage("launcher.report.mainClass.label", "Main class"), HtmlUtil.escape(jlc.getMainClass(false)) },
            new String[]{ ConfigMessages.formatMessage("launcher.report.vmParameters.label", "VM parameters"), HtmlUtil.escape(jlc.getVmParameters(false)) }
        ));

        // null means there are no version-specific entries, so the row is left out entirely rather
        // than shown empty.
        String versionSpecificVmParameters = getVersionSpecificVmParameters();
        if (versionSpecificVmParameters != null) {
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.versionSpecificVmParameters.label", "Version-specific VM parameters"), versionSpecificVmParameters });
        }
        
        entries.addAll(Arrays.asList(
            new String[]{ ConfigMessages.formatMessage("launcher.report.arguments.label", "Arguments"), HtmlUtil.escape(jlc.getArguments(false)) },
            new String[]{ ConfigMessages.formatMessage("launcher.report.vmPassthrough.label", "Allow VM passthrough parameters"), HtmlReportExporter.checkboxHtml(jlc.isAllowVMPassthroughParameters()) },
            new String[]{ ConfigMessages.formatMessage("launcher.report.classPath.label", "Class path"), getClassPathReport() }
        ));

        HtmlReportExporter.writeTable(out, entries);
        out.print("<ul>\n");
        out.print(HtmlReportExporter.toListItem("<b>" + ConfigMessages.formatMessage("launcher.report.nativeLibraries.header", "Native libraries:") + "</b>"));
        // The renderer sets the native library icon on every cell it draws, whatever the value is.
        DefaultListCellRenderer cellRenderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setIcon(AppIcons.NATIVE_LIBRARY);
                return this;
            }
        };
        HtmlReportExporter.writeListEntries(out, jlc.getNativeLibraryConfig().getEntries(false), cellRenderer);
        out.print("</li>");

        out.print(HtmlReportExporter.toListItem("<b>" + ConfigMessages.formatMessage("launcher.report.preferredVm.header", "Preferred VM:") + "</b>"));
        String preferredVM = jlc.getPreferredVM();
        // A blank preferred VM prints the "(default)" text instead of an empty item.
        if (preferredVM.trim().isEmpty()) {
            out.print(ConfigMessages.formatMessage("launcher.report.preferredVm.default", "(default)"));
        } else {
            out.print(preferredVM);
        }
        out.print("</li>");

        // Override rows appear only when their flags are set, and they show the stored values
        // unexpanded.
        if (isUseJavaMinVersionOverride()) {
            out.print(HtmlReportExporter.toListItem("<b>" + ConfigMessages.formatMessage("launcher.report.javaMinVersion.header", "Overridden Java minimum version:") + "</b>"));
            out.print(getJavaMinVersionOverride(false));
            out.print("</li>");
        }

        if (isUseJavaMaxVersionOverride()) {
            out.print(HtmlReportExporter.toListItem("<b>" + ConfigMessages.formatMessage("launcher.report.javaMaxVersion.header", "Overridden Java maximum version:") + "</b>"));
            out.print(getJavaMaxVersionOverride(false));
            out.print("</li>");
        }

        out.print("</ul>\n");
        out.print("</li>");
    }

    /**
     * Returns null rather than an empty string when there are no entries, which lets
     * writeJavaInvocation skip the row. Otherwise it returns an HTML list with one item per entry,
     * the version expression then the parameters, both unexpanded.
     */
    private String getVersionSpecificVmParameters() {
        StringWriter wr = new StringWriter();
        PrintWriter pw = new PrintWriter(wr);
        List<VersionSpecificParameters> entries = executableConfig.getJavaLauncherConfig().getJavaOptions().getVersionSpecifics().getVersionSpecifics();
        if (entries.isEmpty()) {
            return null;
        } else {
            pw.print("<ul>\n");
            for (VersionSpecificParameters entry : entries) {
                pw.print("<li>");
                pw.print(entry.getVersionExpression(false));
                pw.println(": ");
                pw.println(entry.getVmParameters(false));
                pw.print("</li>");
            }
            pw.print("</ul>\n");
            // Flushed before toString so the StringWriter holds everything that was printed.
            pw.flush();
            return wr.toString();
        }
    }

    /**
     * Renders the classpath entries into a string so the list can sit inside a single table cell.
     */
    private String getClassPathReport() {
        StringWriter wr = new StringWriter();
        PrintWriter pw = new PrintWriter(wr);
        HtmlReportExporter.writeListEntries(pw, executableConfig.getJavaLauncherConfig().getClasspathConfig().getEntries(false), new ConfigEntryEditor.EntryCellRenderer());
        pw.flush();
        return wr.toString();
    }

    private void writeSplashScreen(PrintWriter out) {
        out.print(HtmlReportExporter.toListItem(ConfigMessages.formatMessage("launcher.report.splashScreen.label", "Splash screen:")));

        SplashSettings splashSettings = executableConfig.getSplashSettings();
        List<String[]> entries = new ArrayList<>();
        entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.showSplashScreen.label", "Show splash screen"), HtmlReportExporter.checkboxHtml(splashSettings.isEnabled()) });
        // The image, text line flag and two line descriptions are added only when the splash
        // screen is enabled; otherwise the table has one row.
        if (splashSettings.isEnabled()) {
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.imageFile.label", "Image file"), HtmlUtil.escape(splashSettings.getImageFile(false)) });
            entries.add(new String[]{ ConfigMessages.formatMessage("launcher.report.showTextLines.label", "Show text lines"), HtmlReportExporter.checkboxHtml(splashSettings.isShowTextLines()) });

            entries.add(new String[] { ConfigMessages.formatMessage("launcher.report.statusLine.label", "Status line"), formatSplashTextLine(splashSettings.getStatusLine()) });
            entries.add(new String[] { ConfigMessages.formatMessage("launcher.report.versionLine.label", "Version line"), formatSplashTextLine(splashSettings.getVersionLine())});
        }
        HtmlReportExporter.writeTable(out, entries);
        out.print("</li>");
    }

    /**
     * Fills six values into the message: escaped text, x, y, font size, the bold or regular word,
     * and the font color. Example: text "Loading", x 10, y 20, size 12 and bold give "at x=10,
     * y=20" and "12 points, bold" in the result.
     */
    private String formatSplashTextLine(SplashTextLine splashTextLine) {
        String style;
        if (splashTextLine.isBold()) {
            style = ConfigMessages.formatMessage("launcher.report.textLine.bold", "bold");
        } else {
            style = ConfigMessages.formatMessage("launcher.report.textLine.regular", "regular");
        }
        return ConfigMessages.buildTextMessage("launcher.report.textLine.frame",
                "''{0,comment:splash screen text line}''<br />\n" +
                        "at x={1,comment:x coordinate}, y={2,comment:y coordinate}<br />\n" +
                        "{3,comment:font size} points, {4,comment:font style}, color ({5,comment:font color})")
                .format(HtmlUtil.escape(splashTextLine.getText(false)), String.valueOf(splashTextLine.getX()),
                String.valueOf(splashTextLine.getY()), String.valueOf(splashTextLine.getFontSize()), style, splashTextLine.getFontColor());
    }

    /**
     * Casts the root to Install4JConfig; a root of another type throws ClassCastException in every
     * method that relies on this.
     */
    private Install4JConfig getProjectConfig() {
        return (Install4JConfig) getRoot();
    }

}
