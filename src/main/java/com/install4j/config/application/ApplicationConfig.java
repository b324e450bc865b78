/*
 * Holds the configuration of one installer application (the installer, the uninstaller or a custom
 * application): file and icon paths, settings for starting launchers automatically, script and
 * Info.plist fragments, launcher ids, extra variables, a startup screen and an ordered list of
 * screens, groups and links. Setters fire property changes. saveToElement and loadFromElement map
 * the state to and from a JDOM element, and writeProperties exposes selected values to a
 * ConfigWriter. Operations over the whole tree (setRoot, makeAllPathsRelative, findConfig) visit
 * the screens list first and then the startup screen. The startup config and both fragments are
 * created once in initComponents and afterwards filled in place rather than replaced.
 */
package com.install4j.config.application;

import com.welneria.internal.util.ChangeTracker;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.launcher2.ProjectFile;
import com.install4j.config.ConfigMessages;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.template.ApplicationTemplate;
import com.install4j.config.launcher.ContentFragment;
import com.install4j.config.i.VariableSubset;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.install4j.runtime.launcher.integration.LaunchMode;
import com.install4j.runtime.launcher.integration.LaunchSchedule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

@XsdComplexType
public class ApplicationConfig extends BeanConfig<Application> {
    /**
     * Each key is paired with a localized label and handed to the ConfigWriter in writeProperties;
     * ICON_KEY is written at most once, by writeIconFallback.
     */
    public static final String ICON_KEY = "__install4j$icon";
    public static final String ICON_LABEL = ConfigMessages.formatMessage("installer.application.config.property.icon", "Executable icon");
    public static final String ENTITLEMENTS_KEY = "__install4j$entitlements";
    public static final String ENTITLEMENTS_LABEL = ConfigMessages.formatMessage("installer.application.config.property.entitlements.file", "macOS entitlements file");
    public static final String SCRIPT_FRAGMENT_KEY = "__install4j$scriptFragment";
    public static final String SCRIPT_FRAGMENT_LABEL = ConfigMessages.formatMessage("installer.application.config.property.script.fragment", "Custom script fragment");
    public static final String INFO_PLIST_FRAGMENT_KEY = "__install4j$infoPlistFragment";
    public static final String INFO_PLIST_FRAGMENT_LABEL = ConfigMessages.formatMessage("installer.application.config.property.info.plist.fragment", "Custom fragment for Info.plist");

    @XsdElementName
    @XsdDoc("An installer application: the standard installer, the standard uninstaller, or an add-on installer application. The 'beanClass' attribute selects the application implementation. → doc/concepts/screensAndActions.md, doc/installers/")
    public static final String APPLICATION_ELEMENT = "application";

    @XsdContainsChildren({ScreenConfig.class, GroupConfig.class, LinkConfig.class})
    @XsdDoc("Wizard screens shown by this application, in display order.")
    private static final String SCREENS_ELEMENT = "screens";

    @XsdDoc("Startup screen run before any UI is shown. Use it for license checks, elevation requests, and other preflight work.")
    private static final String STARTUP_ELEMENT = "startup";
    @XsdDoc("Id of the fileset to install for this application. Empty means the default fileset.")
    private static final String FILESET_ELEMENT = "fileset";
    @XsdDoc("Path to a custom .icns file used for the macOS installer/uninstaller bundle. Overrides the project default.")
    private static final String CUSTOM_ICNS_ELEMENT = "customIcnsFile";
    @XsdDoc("Path to a custom .ico file used for the Windows installer/uninstaller executable. Overrides the project default.")
    private static final String CUSTOM_ICO_ELEMENT = "customIcoFile";
    @XsdDoc("Path to a macOS entitlements .plist embedded into the signed installer/uninstaller. → doc/concepts/codeSigning.md")
    private static final String MAC_ENTITLEMENTS_ELEMENT = "macEntitlementsFile";
    @XsdDoc("When true, the installer launches the configured launcher(s) at the end as configured by launchMode/launchSchedule/allLaunchers/launcherIds.")
    private static final String AUTOMATIC_LAUNCHER_ELEMENT = "automaticLauncherIntegration";
    @XsdDoc("When the launcher is started relative to the installer's startup. Effective only when automaticLauncherIntegration=true.")
    private static final String LAUNCH_MODE_ELEMENT = "launchMode";
    @XsdDoc("When true, the launcher runs in a separate process detached from the installer. Off keeps it as a child process.")
    private static final String LAUNCH_IN_NEW_PROCESS_ELEMENT = "launchInNewProcess";
    @XsdDoc("Whether automatic launching also runs after update installs, and (for archive media files) whether it runs once per user. Effective only when automaticLauncherIntegration=true.")
    private static final String LAUNCH_SCHEDULE_ELEMENT = "launchSchedule";
    @XsdDoc("When true, all launchers in this project are eligible for automatic launch. When false, only those listed in <launcherIds> are.")
    private static final String ALL_LAUNCHERS_ELEMENT = "allLaunchers";
    private static final String LAUNCHER_IDS_ELEMENT = "launcherIds";
    private static final String LAUNCHER_ELEMENT = "launcher";

    /**
     * Shared default for the fileset id and the three file paths; the path default constants alias
     * it, so the field initializers and saveToElement use the same value.
     */
    public static final String EMPTY_VALUE = "";
    private static final String DEFAULT_CUSTOM_ICNS_FILE = EMPTY_VALUE;
    private static final String DEFAULT_CUSTOM_ICO_FILE = EMPTY_VALUE;
    public static final String EMPTY_TEXT = EMPTY_VALUE;
    /**
     * Each default is used twice, as the field's initial value and as the default argument to
     * writeAttribute in saveToElement, so the two uses change together.
     */
    private static final boolean DEFAULT_AUTOMATIC_LAUNCHER = false;
    private static final LaunchMode DEFAULT_LAUNCH_MODE = LaunchMode.FIRST_WINDOW;
    private static final boolean DEFAULT_LAUNCH_IN_NEW_PROCESS = true;
    private static final LaunchSchedule DEFAULT_LAUNCH_SCHEDULE = LaunchSchedule.UPDATE_SCHEDULE;
    private static final boolean DEFAULT_ALL_LAUNCHERS = true;

    private String filesetId = EMPTY_VALUE;
    private String customIcnsFile = DEFAULT_CUSTOM_ICNS_FILE;
    private String customIcoFile = DEFAULT_CUSTOM_ICO_FILE;
    private String macEntitlementsFile = EMPTY_VALUE;
    private ContentFragment customScriptFragment;
    private ContentFragment infoPlistFragment;
    private boolean automaticLauncherIntegration = DEFAULT_AUTOMATIC_LAUNCHER;
    private LaunchMode launchMode = DEFAULT_LAUNCH_MODE;
    private boolean launchInNewProcess = DEFAULT_LAUNCH_IN_NEW_PROCESS;
    private LaunchSchedule launchSchedule = DEFAULT_LAUNCH_SCHEDULE;
    private boolean allLaunchers = DEFAULT_ALL_LAUNCHERS;
    /**
     * Live list returned by getLauncherIds; readLauncherIds appends to it, while copyFrom and
     * setLauncherIds swap in another list.
     */
    private List<String> launcherIds = new ArrayList<>();
    private VariableSubset extraConfig;
    /**
     * Ordered top-level entries; readScreens fills it with ScreenConfig, GroupConfig or LinkConfig
     * instances. Every constructor assigns it, and the template constructor does so only after
     * initComponents.
     */
    private List<BeanConfig2> screens;
    /**
     * Created once in initComponents around a fresh StartupScreen and later only filled by
     * readFrom, so the same instance lives as long as this config.
     */
    private ScreenConfig startup;

    public ApplicationConfig(ProjectFile root, Application bean) {
        super(root, bean, APPLICATION_ELEMENT);
        screens = new ArrayList<>();
        initComponents();
    }

    public ApplicationConfig(ProjectFile root) {
        super(root, APPLICATION_ELEMENT);
        screens = new ArrayList<>();
        initComponents();
    }

    /**
     * The superclass receives the mode's new application bean and the mode's key. The template's
     * screen list is taken over as returned, and its startup is copied into the startup config
     * that initComponents made.
     */
    public ApplicationConfig(ProjectFile root, InstallerMode mode, ApplicationTemplate template) {
        super(root, mode.createApplication(), APPLICATION_ELEMENT, mode.getKey());
        // Must run before the template branch, because startup.readFrom needs the startup config
        // that initComponents creates.
        initComponents();
        if (template != null) {
            screens = template.getScreens(getRoot());
            startup.readFrom(template.getStartup(getRoot()));
        } else {
            screens = new ArrayList<>();
        }
    }

    /**
     * Runs after an application was read. One stored without a bean class gets the one its id
     * stands for: the installer, the uninstaller, or else a custom application.
     */
    public void resolveDefaults() {
        // An existing bean class name is kept; only an empty one triggers the defaulting below.
        if (getBeanClassName().isEmpty()) {
            Application bean = getOrInstantiateBean();
            // If no bean can be obtained, the id decides. fromKey maps the installer and
            // uninstaller keys to their modes and any other id, null included, to CUSTOM, whose
            // createApplication builds a CustomApplication.
            setBean(bean != null ? bean : InstallerMode.fromKey(getId()).createApplication());
        }
    }

    public VariableSubset getExtraConfig() {
        return extraConfig;
    }

    /**
     * Plain cast used by toBean; an object that is not an Application raises ClassCastException
     * here.
     */
    protected Application asApplication(Object o) {
        return (Application) o;
    }

    @Override
    public BeanType getConfigType() {
        return BeanType.APPLICATION;
    }

    @Override
    public BeanType getChildType() {
        return BeanType.SCREEN;
    }

    /**
     * Every constructor calls this, so startup, extraConfig and both fragments are non-null before
     * any read, copy or template import touches them.
     */
    private void initComponents() {
        startup = new ScreenConfig(getRoot(), new StartupScreen());
        extraConfig = new VariableSubset(getRoot());
        customScriptFragment = new ContentFragment(getRoot());
        infoPlistFragment = new ContentFragment(getRoot());
    }

    /**
     * Combines four sources of change: the superclass result, this config's three file paths, each
     * screen entry and the startup screen. True means at least one of them changed.
     */
    @Override
    public boolean makeAllPathsRelative(File absoluteBase, File relativeBase) {
        boolean result = super.makeAllPathsRelative(absoluteBase, relativeBase);

        ChangeTracker batch = new ChangeTracker();

        // The path setters below fire property changes while the batch is being tracked, so
        // batch.hasChanges afterwards tells whether any of the three paths changed.
        startTracking(batch);

        setCustomIcoFile(Install4JConfig.resolvePath(customIcoFile, absoluteBase, relativeBase));
        setCustomIcnsFile(Install4JConfig.resolvePath(customIcnsFile, absoluteBase, relativeBase));
        setMacEntitlementsFile(Install4JConfig.resolvePath(macEntitlementsFile, absoluteBase, relativeBase));

        stopTracking(batch);

        // The non-short-circuit | and |= make every screen and the startup screen convert their
        // paths even when result is already true.
        result = result | batch.hasChanges();

        for (BeanConfig2 screen : screens) {
            result |= screen.makeAllPathsRelative(absoluteBase, relativeBase);
        }
        result |= startup.makeAllPathsRelative(absoluteBase, relativeBase);
        return result;
    }

    public String getFilesetId() {
        return filesetId;
    }


    /**
     * firePropertyChange runs before the assignment, so listeners see the field still holding the
     * old value; the other setters follow the same order.
     */
    public void setFilesetId(String filesetId) {
        firePropertyChange(FILESET_ELEMENT, this.filesetId, filesetId);
        this.filesetId = filesetId;
    }

    /**
     * resolve is passed to getPath unchanged; the field itself keeps whatever form
     * makeAllPathsRelative left in it.
     */
    public String getCustomIcnsFile(boolean resolve) {
        return getPath(customIcnsFile, resolve);
    }

    public void setCustomIcnsFile(String customIcnsFile) {
        firePropertyChange(CUSTOM_ICNS_ELEMENT, this.customIcnsFile, customIcnsFile);
        this.customIcnsFile = customIcnsFile;
    }

    public String getCustomIcoFile(boolean resolve) {
        return getPath(customIcoFile, resolve);
    }

    public void setCustomIcoFile(String customIcoFile) {
        firePropertyChange(CUSTOM_ICO_ELEMENT, this.customIcoFile, customIcoFile);
        this.customIcoFile = customIcoFile;
    }

    public String getMacEntitlementsFile(boolean resolve) {
        return getPath(macEntitlementsFile, resolve);
    }

    public void setMacEntitlementsFile(String macEntitlementsFile) {
        firePropertyChange(MAC_ENTITLEMENTS_ELEMENT, this.macEntitlementsFile, macEntitlementsFile);
        this.macEntitlementsFile = macEntitlementsFile;
    }

    public ContentFragment getCustomScript() {
        return customScriptFragment;
    }

    public ContentFragment getInfoPlist() {
        return infoPlistFragment;
    }

    public boolean isAutomaticLauncherIntegration() {
        return automaticLauncherIntegration;
    }

    public void setAutomaticLauncherIntegration(boolean automaticLauncherIntegration) {
        firePropertyChange(AUTOMATIC_LAUNCHER_ELEMENT, this.automaticLauncherIntegration, automaticLauncherIntegration);
        this.automaticLauncherIntegration = automaticLauncherIntegration;
    }

    public LaunchMode getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(LaunchMode launchMode) {
        firePropertyChange(LAUNCH_MODE_ELEMENT, this.launchMode, launchMode);
        this.launchMode = launchMode;
    }

    public boolean isLaunchInNewProcess() {
        return launchInNewProcess;
    }

    public void setLaunchInNewProcess(boolean launchInNewProcess) {
        firePropertyChange(LAUNCH_IN_NEW_PROCESS_ELEMENT, this.launchInNewProcess, launchInNewProcess);
        this.launchInNewProcess = launchInNewProcess;
    }

    public LaunchSchedule getLaunchSchedule() {
        return launchSchedule;
    }

    public void setLaunchSchedule(LaunchSchedule launchSchedule) {
        firePropertyChange(LAUNCH_SCHEDULE_ELEMENT, this.launchSchedule, launchSchedule);
        this.launchSchedule = launchSchedule;
    }

    public boolean isAllLaunchers() {
        return allLaunchers;
    }

    public void setAllLaunchers(boolean allLaunchers) {
        firePropertyChange(ALL_LAUNCHERS_ELEMENT, this.allLaunchers, allLaunchers);
        this.allLaunchers = allLaunchers;
    }

    /**
     * Returns the live list, so edits made through it bypass setLauncherIds and fire no property
     * change.
     */
    public List<String> getLauncherIds() {
        return launcherIds;
    }

    public void setLauncherIds(List<String> launcherIds) {
        firePropertyChange(LAUNCHER_IDS_ELEMENT, this.launcherIds, launcherIds);
        this.launcherIds = launcherIds;
    }

    public List<BeanConfig2> getScreens() {
        return screens;
    }

    /**
     * Replaces the list reference directly, without a property change event.
     */
    public void setScreens(List<BeanConfig2> screens) {
        this.screens = screens;
    }

    public ScreenConfig getStartup() {
        return startup;
    }


    /**
     * Searches the entries in order and returns the first match. Groups are searched depth-first,
     * so an action inside an earlier group wins over one in a later screen.
     */
    private ActionBean findActionConfig(Class<? extends Action> clazz, List<BeanConfig2> beanConfigs) {
        for (BeanConfig2 beanConfig : beanConfigs) {
            ActionBean actionBean = findActionConfig(clazz, beanConfig);
            if (actionBean != null) {
                return actionBean;
            }
        }
        return null;
    }

    /**
     * Matches by exact class name, so a subclass of clazz is not found. Only a screen's direct
     * action configs are checked, a bean group recurses into its entries, and any other entry,
     * links included, yields null.
     */
    private ActionBean findActionConfig(Class<? extends Action> clazz, BeanConfig2 config) {
        String className = clazz.getName();
        if (config instanceof ScreenConfig) {
            for (BeanConfig2 actionConfig : ((ScreenConfig) config).getActionConfigs()) {
                if (actionConfig.getBeanClassName().equals(className)) {
                    return (ActionBean) actionConfig;
                }
            }
        } else if (config instanceof BeanGroupConfig) {
            return findActionConfig(clazz, ((BeanGroupConfig) config).getBeanConfigs());
        }

        return null;
    }

    /**
     * Writes the scalar settings as attributes first, then the customScript and infoPlist
     * children, the launcher ids, the extra variables, the startup wrapper and finally the screens
     * list; loadFromElement reads the same names back.
     */
    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);

        writeAttribute(element, FILESET_ELEMENT, filesetId, EMPTY_VALUE);
        writeAttribute(element, CUSTOM_ICNS_ELEMENT, customIcnsFile, DEFAULT_CUSTOM_ICNS_FILE);
        writeAttribute(element, CUSTOM_ICO_ELEMENT, customIcoFile, DEFAULT_CUSTOM_ICO_FILE);
        writeAttribute(element, MAC_ENTITLEMENTS_ELEMENT, macEntitlementsFile, EMPTY_VALUE);
        writeAttribute(element, AUTOMATIC_LAUNCHER_ELEMENT, automaticLauncherIntegration, DEFAULT_AUTOMATIC_LAUNCHER);
        writeAttribute(element, LAUNCH_MODE_ELEMENT, launchMode, DEFAULT_LAUNCH_MODE);
        writeAttribute(element, LAUNCH_IN_NEW_PROCESS_ELEMENT, launchInNewProcess, DEFAULT_LAUNCH_IN_NEW_PROCESS);
        writeAttribute(element, LAUNCH_SCHEDULE_ELEMENT, launchSchedule, DEFAULT_LAUNCH_SCHEDULE);
        writeAttribute(element, ALL_LAUNCHERS_ELEMENT, allLaunchers, DEFAULT_ALL_LAUNCHERS);

        Element customScriptEl = new Element("customScript");
        customScriptFragment.writeTo(customScriptEl);
        addChild(customScriptEl, element);

        Element infoPlistEl = new Element("infoPlist");
        infoPlistFragment.writeTo(infoPlistEl);
        addChild(infoPlistEl, element);

        writeLauncherIds(element);
        extraConfig.writeTo(element);
        writeScreen(element, startup, STARTUP_ELEMENT);
        writeList(element, screens, SCREENS_ELEMENT);
    }

    /**
     * Each id becomes its own child, so the ids [a, b] are written as a launcherIds element
     * holding two launcher elements with id attributes a and b.
     */
    private void writeLauncherIds(Element element) {
        Element launcherIdsEl = new Element(LAUNCHER_IDS_ELEMENT);
        for (String launcherId : launcherIds) {
            Element launcherEl = new Element(LAUNCHER_ELEMENT);
            writeAttribute(launcherEl, "id", launcherId);
            launcherIdsEl.addContent(launcherEl);
        }
        addChild(launcherIdsEl, element);
    }

    /**
     * Each attribute read passes the field's current value as the fallback, and each fragment is
     * read only when its child element exists.
     */
    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);

        filesetId = readAttribute(element, FILESET_ELEMENT, filesetId);
        customIcnsFile = readAttribute(element, CUSTOM_ICNS_ELEMENT, customIcnsFile);
        customIcoFile = readAttribute(element, CUSTOM_ICO_ELEMENT, customIcoFile);
        macEntitlementsFile = readAttribute(element, MAC_ENTITLEMENTS_ELEMENT, macEntitlementsFile);
        automaticLauncherIntegration = readAttribute(element, AUTOMATIC_LAUNCHER_ELEMENT, automaticLauncherIntegration);
        launchMode = readEnumValue(element, LAUNCH_MODE_ELEMENT, launchMode);
        launchInNewProcess = readAttribute(element, LAUNCH_IN_NEW_PROCESS_ELEMENT, launchInNewProcess);
        launchSchedule = readEnumValue(element, LAUNCH_SCHEDULE_ELEMENT, launchSchedule);
        allLaunchers = readAttribute(element, ALL_LAUNCHERS_ELEMENT, allLaunchers);

        Element customScriptEl = element.getChild("customScript");
        if (customScriptEl != null) {
            customScriptFragment.readFrom(customScriptEl);
        }
        Element infoPlistEl = element.getChild("infoPlist");
        if (infoPlistEl != null) {
            infoPlistFragment.readFrom(infoPlistEl);
        }

        readLauncherIds(element);

        extraConfig.readFrom(element);

        readStartup(element, startup, STARTUP_ELEMENT);
        readScreens(element, screens, SCREENS_ELEMENT);
    }

    /**
     * A missing launcherIds element leaves the list untouched. Otherwise the id of each launcher
     * child is appended to the current list, and a child with no id attribute contributes
     * EMPTY_VALUE.
     */
    private void readLauncherIds(Element element) {
        Element launcherIdsEl = element.getChild(LAUNCHER_IDS_ELEMENT);
        if (launcherIdsEl == null) {
            return;
        }

        for (Element el : launcherIdsEl.getChildren(LAUNCHER_ELEMENT)) {
            launcherIds.add(readAttribute(el, "id", EMPTY_VALUE));
        }
    }

    private void writeList(Element parent, List<BeanConfig2> list, String name) {
        Element element = new Element(name);
        for (BeanConfig2 beanConfig : list) {
            beanConfig.writeTo(element);
        }
        addChild(element, parent);
    }

    private void writeScreen(Element parent, ScreenConfig screenConfig, String name) {

        Element element = new Element(name);
        screenConfig.writeTo(element);
        addChild(element, parent);
    }


    /**
     * Without the named child, the existing list stays as it is. With it, the list is cleared and
     * rebuilt in document order: a ScreenConfig for screen, a GroupConfig for group and a
     * LinkConfig for link, while any other element name is skipped.
     */
    private void readScreens(Element parent, List<BeanConfig2> list, String name) {
        Element listEl = parent.getChild(name);
        if (listEl == null) {
            return;
        }
        list.clear();

        for (Element el : listEl.getChildren()) {
            BeanConfig2 beanConfig;

            switch (el.getName()) {
                case "screen":
                    beanConfig = new ScreenConfig(getRoot());
                    break;
                case "group":
                    beanConfig = new GroupConfig(getRoot());
                    break;
                case LinkConfig.LINK_ELEMENT:
                    beanConfig = new LinkConfig(getRoot());
                    break;
                default:
                    continue;
            }

            beanConfig.readFrom(el);
            list.add(beanConfig);
        }
    }

    /**
     * Reads only the screen child inside the named wrapper into the existing startup config; if
     * the wrapper or its screen child is missing, startup keeps its current state.
     */
    private void readStartup(Element parent, ScreenConfig screenConfig, String name) {
        Element listEl = parent.getChild(name);
        if (listEl == null) {
            return;
        }

        Element screenEl = listEl.getChild("screen");
        if (screenEl != null) {
            screenConfig.readFrom(screenEl);
        }
    }

    /**
     * Passes the new root down the same tree that findConfig walks: every screen entry, then the
     * startup screen.
     */
    @Override
    public void setRoot(ProjectFile root, boolean lenient) {
        super.setRoot(root, lenient);

        for (BeanConfig2 screen : screens) {
            screen.setRoot(root, lenient);
        }

        startup.setRoot(root, lenient);
    }

    @Override
    public String getUndoName() {
        return ConfigMessages.formatMessage("installer.application.config.undo", "\"{0,comment:application name}\"", getDisplayName());
    }

    /**
     * Copies the launch settings, launcher ids, fileset, file paths and fragment contents. The
     * launcher ids go into a new ArrayList so the two configs do not share the list; screens,
     * startup, extra config and the bean are left untouched.
     */
    public void copyFrom(ApplicationConfig applicationConfig) {
        this.automaticLauncherIntegration = applicationConfig.automaticLauncherIntegration;
        this.launchMode = applicationConfig.launchMode;
        this.launchInNewProcess = applicationConfig.launchInNewProcess;
        this.launchSchedule = applicationConfig.launchSchedule;
        this.allLaunchers = applicationConfig.allLaunchers;
        this.launcherIds = new ArrayList<>(applicationConfig.launcherIds);
        this.filesetId = applicationConfig.filesetId;
        this.customIcnsFile = applicationConfig.customIcnsFile;
        this.customIcoFile = applicationConfig.customIcoFile;
        this.macEntitlementsFile = applicationConfig.macEntitlementsFile;
        this.customScriptFragment.copyFrom(applicationConfig.customScriptFragment);
        this.infoPlistFragment.copyFrom(applicationConfig.infoPlistFragment);
    }

    /**
     * True only for an enabled application whose id is neither the installer nor the uninstaller
     * key. An enabled application with id installer yields false, and so does a disabled custom
     * one.
     */
    public boolean isCustomApplication() {
        return isEnabled() && !getId().equals(InstallerMode.INSTALL.getKey()) && !getId().equals(InstallerMode.UNINSTALL.getKey());
    }

    /**
     * A visitor veto ends the search with null. Otherwise the superclass search on this config
     * runs first, then the screens in order and last the startup screen, and the first non-null
     * hit is returned.
     */
    @Override
    public BeanConfig2 findConfig(ConfigVisitor configVisitor) {
        if (!configVisitor.shouldVisit(this)) {
            return null;
        }
        BeanConfig2 beanConfig = super.findConfig(configVisitor);
        if (beanConfig != null) {
            return beanConfig;
        }
        beanConfig = findConfig(configVisitor, screens);
        if (beanConfig != null) {
            return beanConfig;
        }
        return startup.findConfig(configVisitor);
    }

    @Override
    public boolean isStyleContainer() {
        return true;
    }

    @Override
    public ElevationType getActionElevationType() {
        return ElevationType.NONE;
    }

    /**
     * Icon candidates are tried in this order: the Windows .ico path, the macOS .icns path, then
     * the string form of the bean's custom icon image files.
     */
    @Override
    public void writeProperties(ConfigWriter configWriter) {
        super.writeProperties(configWriter);
        writeIconFallback(configWriter, customIcoFile, customIcnsFile, getOrInstantiateBean().getCustomIconImageFiles().toString());
        configWriter.writeProperty(ENTITLEMENTS_KEY, ENTITLEMENTS_LABEL, macEntitlementsFile);
        configWriter.writeProperty(SCRIPT_FRAGMENT_KEY, SCRIPT_FRAGMENT_LABEL, customScriptFragment.getContent(false));
        configWriter.writeProperty(INFO_PLIST_FRAGMENT_KEY, INFO_PLIST_FRAGMENT_LABEL, infoPlistFragment.getContent(false));
    }

    // Writes the first icon file that the writer accepts
    public void writeIconFallback(ConfigWriter configWriter, String... files) {
        // Stops at the first file the writer reports as written; when none is accepted, no icon
        // property is emitted.
        for (String icon : files) {
            if (configWriter.writeProperty(ICON_KEY, ICON_LABEL, icon)) {
                return;
            }
        }
    }

    @Override
    protected Application toBean(Object o) {
        return asApplication(o);
    }
}
