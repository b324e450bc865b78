/*
 * Keeps the application settings as one shared store on top of ConfigStore. getInstance builds it
 * on first use, fills it through load, and only then registers it with ConfigStore so that later
 * calls return the same object. readConfig and writeConfig map the fields to XML: the scalar
 * options become attributes of one options element, followed by the five sub-settings objects and
 * a jdks element. Setters call setDirty(true), and save clears the flag after a successful write.
 * setShowIds also notifies the registered id display listeners.
 */
package com.install4j.config;

import com.welneria.codeeditor.jdk.JdkConfigFactory;
import com.welneria.codeeditor.jdk.JdkConfigRegistry;
import com.welneria.codeeditor.keymap.KeymapDescriptor;
import com.welneria.internal.gui.laf.LafConfig;
import com.welneria.internal.license.LicenseInfo;
import com.welneria.internal.util.IconMode;
import com.install4j.Install4JApplication;
import com.install4j.config.jdk.JdkConfig;
import com.install4j.config.jre.DisplaySettings;
import com.install4j.config.jre.LicenseKeyInput;
import com.install4j.config.settings.GeneralSettings;
import com.install4j.launcher.ApplicationLauncher2;
import com.install4j.launcher2.ConfigStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application settings of the IDE and the command-line compiler, stored in config.xml in the
 * user's config directory: licence, edition, recent projects, display and notice preferences,
 * remembered directories and the configured JDKs.
 */
public class ConfigDefaults extends ConfigStore implements JdkConfigRegistry<JdkConfig> {
    private static final String CONFIG_DIR_PREFIX = ".install4j";
    private static final String CONFIG_VERSION = "13";
    /**
     * Derived from the prefix and the version, so with "13" this is ".install4j13". Changing
     * CONFIG_VERSION changes the directory name as well.
     */
    public static final String CONFIG_DIR_NAME = getConfigDirName(CONFIG_VERSION);

    private static final String ROOT_NAME = "install4jConfig";
    private static final String TEMPLATE_FILE_NAME = "config_template.xml";
    private static final String OPTIONS_ELEMENT = "options";
    private static final String JDKS_ELEMENT = "jdks";
    private static final String JDK_ELEMENT = "jdk";
    private static final String JDK_NAME_ATTR = "name";
    private static final String JDK_PATH_ATTR = "path";
    private static final String JDK_VERSION_ATTR = "version";

    private static final String MULTI_PLATFORM = "multiPlatform";
    private static final String OPEN_LAST_PROJECT = "openLastProject";
    private static final String BROWSER_EXECUTABLE = "browserExecutable";
    private static final String LAF_THEME = "lafTheme";
    private static final String ICON_MODE = "iconMode";
    private static final String EDITOR_ICON_MODE = "editorIconMode";
    private static final String EFFECTS_ENABLED = "effectsEnabled";
    private static final String REMEMBER_WINDOW_SIZES = "rememberWindowSizes";
    private static final String SHOW_NOTICE_PANELS = "showNoticePanels";
    private static final String SHOW_MULTIPLE_TABS_NOTICE = "showMultipleTabsNotice";
    private static final String SHOW_FILE_ASSOCIATIONS_NOTICE = "showFileAssociationsNotice";
    private static final String SHOW_URL_HANDLERS_NOTICE = "showUrlHandlersNotice";
    private static final String SHOW_IDS = "showIds";
    private static final String PRINT_IDS = "printIds";

    /**
     * Each default is both the initial value of its field and the value that writeConfig and
     * readConfig pass alongside the attribute. If a default is changed here, both sides stay
     * consistent.
     */
    private static final boolean DEFAULT_MULTI_PLATFORM = true;
    private static final boolean DEFAULT_OPEN_LAST_PROJECT = true;
    private static final String DEFAULT_BROWSER_EXECUTABLE = "";
    private static final LafConfig.Theme DEFAULT_LAF_THEME = LafConfig.Theme.LIGHT;
    private static final IconMode DEFAULT_ICON_MODE = IconMode.LARGE_WITH_TEXT;
    private static final IconMode DEFAULT_EDITOR_ICON_MODE = IconMode.SMALL;
    private static final boolean DEFAULT_EFFECTS_ENABLED = true;
    private static final boolean DEFAULT_REMEMBER_WINDOW_SIZES = true;
    private static final boolean DEFAULT_SHOW_NOTICE_PANELS = true;
    /**
     * One default shared by the three individual notice flags.
     */
    private static final boolean DEFAULT_SHOW_NOTICE = true;
    private static final boolean DEFAULT_SHOW_IDS = false;
    private static final boolean DEFAULT_PRINT_IDS = false;

    /**
     * Fields start at their defaults, so a store that finds neither config.xml nor a template
     * behaves as if it had read an empty options element.
     */
    private boolean multiPlatform = DEFAULT_MULTI_PLATFORM;
    private boolean openLastProject = DEFAULT_OPEN_LAST_PROJECT;
    private String browserExecutable = DEFAULT_BROWSER_EXECUTABLE;
    private LafConfig.Theme lafTheme = DEFAULT_LAF_THEME;
    private IconMode iconMode = DEFAULT_ICON_MODE;
    private IconMode editorIconMode = DEFAULT_EDITOR_ICON_MODE;
    private boolean effectsEnabled = DEFAULT_EFFECTS_ENABLED;
    private boolean rememberWindowSizes = DEFAULT_REMEMBER_WINDOW_SIZES;
    private boolean showNoticePanels = DEFAULT_SHOW_NOTICE_PANELS;
    private boolean showMultipleTabsNotice = DEFAULT_SHOW_NOTICE;
    private boolean showFileAssociationsNotice = DEFAULT_SHOW_NOTICE;
    private boolean showUrlHandlersNotice = DEFAULT_SHOW_NOTICE;
    private boolean showIds = DEFAULT_SHOW_IDS;
    private boolean printIds = DEFAULT_PRINT_IDS;

    private final GeneralSettings generalSettings = new GeneralSettings();
    private final DisplaySettings displaySettings = new DisplaySettings("displaySettings");
    private final DisplaySettings screenStyleSettings = new DisplaySettings("screenStyleSettings");
    private final DisplaySettings widgetStyleSettings = new DisplaySettings("widgetStyleSettings");
    private final DisplaySettings jreSettings = new DisplaySettings("applicationLinkSettings");
    /**
     * Replaced wholesale by readConfig and setJdkConfigs; order is kept on write.
     */
    private final List<JdkConfig> jdks = new ArrayList<>();
    /**
     * Copy-on-write, so a listener added while setShowIds is iterating does not disturb the loop,
     * which walks a snapshot.
     */
    private final List<IdDisplayListener> idDisplayListeners = new CopyOnWriteArrayList<>();

    /**
     * The first call creates the settings and loads them: from config.xml if it exists, else from
     * the template of the installation if there is one. Otherwise the defaults apply.
     */
    public static synchronized ConfigDefaults getInstance() {
        // Whatever store was registered first is returned; if it is a ConfigStore that is not a
        // ConfigDefaults, the cast below throws ClassCastException.
        ConfigStore store = ConfigStore.getInstance();
        if (store == null) {
            ConfigDefaults defaults = new ConfigDefaults();
            // Loading happens before initialize, so the instance is registered with its settings
            // already read.
            defaults.load();
            ConfigStore.initialize(defaults);
            return defaults;
        }
        return (ConfigDefaults)store;
    }

    /**
     * Where the JDK configurations of projects come from: this store, with new entries created as
     * JdkConfig.
     */
    public static KeymapDescriptor<JdkConfig> getJdkConfigDescriptor() {
        // Each call makes a new descriptor, but getConfigRegistry goes through getInstance every
        // time, so all descriptors resolve to the one shared store.
        return new KeymapDescriptor<>() {
            @Override
            public JdkConfigFactory<JdkConfig> getConfigFactory() {
                return JdkConfig::new;
            }

            @Override
            public JdkConfigRegistry<JdkConfig> getConfigRegistry() {
                return getInstance();
            }
        };
    }

    /**
     * The name of the per-user config directory of the given major version, for example
     * ".install4j12".
     */
    public static String getConfigDirName(String version) {
        return CONFIG_DIR_PREFIX + version;
    }

    /**
     * Protected, so instances come from getInstance or from subclasses.
     */
    protected ConfigDefaults() {
    }

    private void load() {
        try {
            // An existing config.xml always wins. The template is used only when the test property
            // is unset and the template is a regular file. If neither applies, nothing is read and
            // the field defaults stay.
            if (getConfigFile().exists()) {
                loadConfig(false);
            } else if (System.getProperty(TEST_CONFIG_PROPERTY) == null && getTemplateFile().isFile()) {
                loadConfig(true);
            }
        } catch (IOException | JDOMException e) {
            // The defaults stay in place.
            e.printStackTrace();
        }
    }

    /**
     * The template lives in the config directory of the application, not in the per-user
     * directory.
     */
    private File getTemplateFile() {
        return new File(getApplicationSettings().getConfigDir(), TEMPLATE_FILE_NAME);
    }

    /**
     * Writes config.xml. Errors are printed; the settings stay in memory.
     */
    public void save() {
        try {
            saveConfig();
            // Runs only if saveConfig returned normally, so a failed write leaves the store dirty.
            setDirty(false);
        } catch (IOException | JDOMException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getRootName() {
        return ROOT_NAME;
    }

    @Override
    protected String getVersion() {
        return CONFIG_VERSION;
    }

    @Override
    protected ApplicationLauncher2 getApplicationSettings() {
        return Install4JApplication.getInstance();
    }

    @Override
    protected LicenseInfo createSettings() {
        return new LicenseKeyInput();
    }

    @Override
    protected String getConfigDirName() {
        return CONFIG_DIR_NAME;
    }

    @Override
    protected void writeConfig(Element rootElement) {
        // Base-class settings are written first; readConfig also reads the base class first.
        super.writeConfig(rootElement);
        Element options = new Element(OPTIONS_ELEMENT);
        writeAttribute(options, MULTI_PLATFORM, multiPlatform, DEFAULT_MULTI_PLATFORM);
        writeAttribute(options, OPEN_LAST_PROJECT, openLastProject, DEFAULT_OPEN_LAST_PROJECT);
        writeAttribute(options, BROWSER_EXECUTABLE, browserExecutable, DEFAULT_BROWSER_EXECUTABLE);
        writeAttribute(options, LAF_THEME, lafTheme, DEFAULT_LAF_THEME);
        writeAttribute(options, ICON_MODE, iconMode, DEFAULT_ICON_MODE);
        writeAttribute(options, EDITOR_ICON_MODE, editorIconMode, DEFAULT_EDITOR_ICON_MODE);
        writeAttribute(options, EFFECTS_ENABLED, effectsEnabled, DEFAULT_EFFECTS_ENABLED);
        writeAttribute(options, REMEMBER_WINDOW_SIZES, rememberWindowSizes, DEFAULT_REMEMBER_WINDOW_SIZES);
        writeAttribute(options, SHOW_NOTICE_PANELS, showNoticePanels, DEFAULT_SHOW_NOTICE_PANELS);
        writeAttribute(options, SHOW_MULTIPLE_TABS_NOTICE, showMultipleTabsNotice, DEFAULT_SHOW_NOTICE);
        writeAttribute(options, SHOW_FILE_ASSOCIATIONS_NOTICE, showFileAssociationsNotice, DEFAULT_SHOW_NOTICE);
        writeAttribute(options, SHOW_URL_HANDLERS_NOTICE, showUrlHandlersNotice, DEFAULT_SHOW_NOTICE);
        writeAttribute(options, SHOW_IDS, showIds, DEFAULT_SHOW_IDS);
        writeAttribute(options, PRINT_IDS, printIds, DEFAULT_PRINT_IDS);
        // The options element is built fresh on each write and handed to addChildIfNotEmpty
        // together with the root.
        addChildIfNotEmpty(options, rootElement);

        // The same five objects, in the same order, are read back in readConfig.
        generalSettings.writeTo(rootElement);
        displaySettings.writeTo(rootElement);
        screenStyleSettings.writeTo(rootElement);
        widgetStyleSettings.writeTo(rootElement);
        jreSettings.writeTo(rootElement);

        Element jdksElement = new Element(JDKS_ELEMENT);
        // Each JDK becomes one jdk element with name, path and version attributes, in list order.
        for (JdkConfig jdk : jdks) {
            Element jdkElement = new Element(JDK_ELEMENT);
            writeAttribute(jdkElement, JDK_NAME_ATTR, jdk.getName());
            writeAttribute(jdkElement, JDK_PATH_ATTR, jdk.getPath());
            writeAttribute(jdkElement, JDK_VERSION_ATTR, jdk.getVersion());
            jdksElement.addContent(jdkElement);
        }
        addChildIfNotEmpty(jdksElement, rootElement);
    }

    @Override
    protected void readConfig(Element rootElement) {
        super.readConfig(rootElement);
        Element options = rootElement.getChild(OPTIONS_ELEMENT);
        // A missing options element is replaced by an empty one, so every option below falls back
        // to its default. A reload therefore resets options rather than keeping earlier values.
        if (options == null) {
            options = new Element(OPTIONS_ELEMENT);
        }
        multiPlatform = readAttribute(options, MULTI_PLATFORM, DEFAULT_MULTI_PLATFORM);
        openLastProject = readAttribute(options, OPEN_LAST_PROJECT, DEFAULT_OPEN_LAST_PROJECT);
        browserExecutable = readAttribute(options, BROWSER_EXECUTABLE, DEFAULT_BROWSER_EXECUTABLE);
        lafTheme = readAttribute(options, LAF_THEME, DEFAULT_LAF_THEME);
        iconMode = readAttribute(options, ICON_MODE, DEFAULT_ICON_MODE);
        editorIconMode = readAttribute(options, EDITOR_ICON_MODE, DEFAULT_EDITOR_ICON_MODE);
        effectsEnabled = readAttribute(options, EFFECTS_ENABLED, DEFAULT_EFFECTS_ENABLED);
        rememberWindowSizes = readAttribute(options, REMEMBER_WINDOW_SIZES, DEFAULT_REMEMBER_WINDOW_SIZES);
        showNoticePanels = readAttribute(options, SHOW_NOTICE_PANELS, DEFAULT_SHOW_NOTICE_PANELS);
        showMultipleTabsNotice = readAttribute(options, SHOW_MULTIPLE_TABS_NOTICE, DEFAULT_SHOW_NOTICE);
        showFileAssociationsNotice = readAttribute(options, SHOW_FILE_ASSOCIATIONS_NOTICE, DEFAULT_SHOW_NOTICE);
        showUrlHandlersNotice = readAttribute(options, SHOW_URL_HANDLERS_NOTICE, DEFAULT_SHOW_NOTICE);
        showIds = readAttribute(options, SHOW_IDS, DEFAULT_SHOW_IDS);
        printIds = readAttribute(options, PRINT_IDS, DEFAULT_PRINT_IDS);

        generalSettings.readFrom(rootElement);
        displaySettings.readFrom(rootElement);
        screenStyleSettings.readFrom(rootElement);
        widgetStyleSettings.readFrom(rootElement);
        jreSettings.readFrom(rootElement);

        // Cleared first, so a reload replaces the list instead of appending to it. With no jdks
        // element, the list ends up empty.
        jdks.clear();
        Element jdksElement = rootElement.getChild(JDKS_ELEMENT);
        if (jdksElement != null) {
            for (Element jdkElement : jdksElement.getChildren(JDK_ELEMENT)) {
                // The constructor takes path, version, name, which is a different order from the
                // attribute writes. Missing attributes become "".
                jdks.add(new JdkConfig(readAttribute(jdkElement, JDK_PATH_ATTR, ""),
                        readAttribute(jdkElement, JDK_VERSION_ATTR, ""),
                        readAttribute(jdkElement, JDK_NAME_ATTR, "")));
            }
        }
    }

    // Edition

    public boolean isMultiPlatform() {
        return multiPlatform;
    }

    public void setMultiPlatform(boolean multiPlatform) {
        this.multiPlatform = multiPlatform;
        // Marks the store dirty even when the value is unchanged, unlike setShowIds.
        setDirty(true);
    }

    // Startup and browser

    public boolean isOpenLastProject() {
        return openLastProject;
    }

    public void setOpenLastProject(boolean openLastProject) {
        this.openLastProject = openLastProject;
        setDirty(true);
    }

    @NotNull
    public String getBrowserExecutable() {
        return browserExecutable;
    }

    public void setBrowserExecutable(String browserExecutable) {
        // Null becomes "", which keeps the @NotNull contract of getBrowserExecutable.
        this.browserExecutable = browserExecutable == null ? DEFAULT_BROWSER_EXECUTABLE : browserExecutable;
        setDirty(true);
    }

    // Appearance

    @NotNull
    @Override
    public LafConfig.Theme getLafTheme() {
        return lafTheme;
    }

    @Override
    public void setLafTheme(@NotNull LafConfig.Theme lafTheme) {
        this.lafTheme = lafTheme;
        setDirty(true);
    }

    public IconMode getIconMode() {
        return iconMode;
    }

    public void setIconMode(IconMode iconMode) {
        this.iconMode = iconMode;
        setDirty(true);
    }

    public IconMode getEditorIconMode() {
        return editorIconMode;
    }

    public void setEditorIconMode(IconMode editorIconMode) {
        this.editorIconMode = editorIconMode;
        setDirty(true);
    }

    /**
     * No setter in this class; readConfig is the only place here that assigns this field.
     */
    public boolean isEffectsEnabled() {
        return effectsEnabled;
    }

    public boolean isRememberWindowSizes() {
        return rememberWindowSizes;
    }

    public void setRememberWindowSizes(boolean rememberWindowSizes) {
        this.rememberWindowSizes = rememberWindowSizes;
        setDirty(true);
    }

    // Notices

    public boolean isShowNoticePanels() {
        // Like effectsEnabled, this field is assigned only by readConfig in this class.
        return showNoticePanels;
    }

    public boolean isShowMultipleTabsNotice() {
        return showMultipleTabsNotice;
    }

    public void setShowMultipleTabsNotice(boolean showMultipleTabsNotice) {
        this.showMultipleTabsNotice = showMultipleTabsNotice;
        setDirty(true);
    }

    public boolean isShowFileAssociationsNotice() {
        return showFileAssociationsNotice;
    }

    public void setShowFileAssociationsNotice(boolean showFileAssociationsNotice) {
        this.showFileAssociationsNotice = showFileAssociationsNotice;
        setDirty(true);
    }

    public boolean isShowUrlHandlersNotice() {
        return showUrlHandlersNotice;
    }

    public void setShowUrlHandlersNotice(boolean showUrlHandlersNotice) {
        this.showUrlHandlersNotice = showUrlHandlersNotice;
        setDirty(true);
    }

    // Ids

    public boolean isShowIds() {
        return showIds;
    }

    /**
     * Switches the display of ids in the project views and tells every id display listener.
     */
    public void setShowIds(boolean showIds) {
        // Setting the current value again neither marks the store dirty nor notifies listeners.
        // Example: with showIds false, setShowIds(false) does nothing, and setShowIds(true) flips
        // the field, sets dirty and calls each listener once.
        if (this.showIds != showIds) {
            this.showIds = showIds;
            setDirty(true);
            for (IdDisplayListener listener : idDisplayListeners) {
                listener.idDisplaySettingChanged();
            }
        }
    }

    public void addIdDisplayListener(IdDisplayListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice per change. This
        // class has no way to remove one.
        idDisplayListeners.add(listener);
    }

    /**
     * Whether a project report prints ids; the choice of the last export.
     */
    public boolean isPrintIds() {
        return printIds;
    }

    public void setPrintIds(boolean printIds) {
        this.printIds = printIds;
        setDirty(true);
    }

    // Sub-settings

    public GeneralSettings getGeneralSettings() {
        // Returns the live object that readConfig fills and writeConfig writes; changes made
        // through it are saved with the store.
        return generalSettings;
    }

    public DisplaySettings getDisplaySettings() {
        return displaySettings;
    }

    public DisplaySettings getScreenStyleSettings() {
        return screenStyleSettings;
    }

    public DisplaySettings getWidgetStyleSettings() {
        return widgetStyleSettings;
    }

    public DisplaySettings getJreSettings() {
        return jreSettings;
    }

    // JDKs

    @Override
    public List<JdkConfig> getJdkConfigs() {
        // Returns a new list so callers cannot reorder or shrink the stored one. The JdkConfig
        // objects themselves are shared.
        return new ArrayList<>(jdks);
    }

    @Override
    public void setJdkConfigs(List<JdkConfig> jdkConfigs) {
        // The list is cleared before the new entries are added, so a null argument leaves it empty
        // before the exception. This method does not call setDirty.
        jdks.clear();
        jdks.addAll(jdkConfigs);
    }

    /**
     * The configured JDK with the given name, or null.
     */
    @Nullable
    public JdkConfig findJdk(String name) {
        for (JdkConfig jdk : jdks) {
            // Returns the first entry whose name matches; with duplicate names, later entries are
            // never found. Entries read from the file have "" as their name when the attribute is
            // missing.
            if (jdk.getName().equals(name)) {
                return jdk;
            }
        }
        return null;
    }
}
