/*
 * Runs the installer-builder application both as the GUI IDE and as the command-line compiler,
 * holding one process-wide instance that the static factory methods create and clearInstance
 * resets. The CLI path goes main, then command-line parsing into applyOptions, then runConfig,
 * which selects media files, checks variable overrides and hands them to a MediaCompiler. The GUI
 * path goes start, initDirectories, initGui, then presentConfig, which opens project frames. The
 * instance also resolves the user, cache and JRE directories and answers the update checker and
 * the licence checks. The open ProjectFrame list is shared by opening, closing, update progress
 * and the recent-projects order.
 */
package com.install4j;

import com.welneria.codeeditor.analysis.eclipse.EclipseEngine;
import com.welneria.codeeditor.keymap.EditorSettings;
import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.app.AppCallbackRegistry;
import com.welneria.internal.app.AppCallbacks;
import com.welneria.internal.io.PathUtil;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.ErrorDialog;
import com.welneria.internal.i18n.Language;
import com.welneria.internal.i18n.LocalePreferences;
import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.license.ExpiredLicenseDialog;
import com.welneria.internal.license.ExpiryOption;
import com.welneria.internal.license.LicenseDialog;
import com.welneria.internal.license.LicenseInfo;
import com.welneria.internal.license.LicenseSession;
import com.welneria.internal.j.UpdateHost;
import com.welneria.internal.j.UpdatePhase;
import com.welneria.internal.util.ConfigDirs;
import com.welneria.internal.util.DebugSettings;
import com.welneria.internal.util.HelpUrls;
import com.welneria.internal.util.StartupTimer;
import com.welneria.internal.util.TextUtils;
import com.exe4j.runtime.util.LazyFileOutputStream;
import com.install4j.api.Util;
import com.install4j.api.launcher.StartupNotification;
import com.install4j.api.launcher.Variables;
import com.install4j.archive.ArchiveCanceledException;
import com.install4j.build.AboutDialog;
import com.install4j.build.ProjectFrame;
import com.install4j.compiler.BuildMode;
import com.install4j.compiler.BuildSettings;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.SigningPlatform;
import com.install4j.compiler.script.ScriptClassCompiler;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.Install4JConfig;
import com.install4j.config.LicenseKeyFrame;
import com.install4j.config.MediaSetsConfig;
import com.install4j.config.VariableNames;
import com.install4j.config.jre.LicenseKeyController;
import com.install4j.config.jre.LicenseKeyInput;
import com.install4j.config.media.Config;
import com.install4j.config.i.Variable;
import com.install4j.jdk.JdkCache;
import com.install4j.launcher.ApplicationLauncher2;
import com.install4j.launcher.CommandLine;
import com.install4j.launcher.LogMessage;
import com.install4j.launcher2.ConfigStore;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.launcher2.ProjectFile;
import com.install4j.log.compile.BundleException;
import com.install4j.runtime.installer.MediaPlatformType;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.frontend.Messages;
import com.install4j.runtime.installer.helper.InstallerUtil;
import com.install4j.runtime.installer.helper.versionspecific.VersionSpecificHelper;
import com.install4j.runtime.util.UserDirs;
import com.install4j.runtime.util.VersionCheck;
import com.install4j.signing.SigningKey;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Window;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends the launcher base class and serves as the callback target for application hooks and for
 * the update checker; the base class calls the protected overrides during startup, licence checks
 * and config handling.
 */
public class Install4JApplication extends ApplicationLauncher2 implements AppCallbacks, UpdateHost {
    @NonLocalized
    public static final String PRODUCT_NAME = "install4j";
    public static final String INSTALLER_PROPERTY = "install4j.installer";
    public static final String CACHE_DIR_PROPERTY = "install4j.cacheDir";
    public static final String SAMPLES_USER_DIR_PROPERTY = "install4j.samplesUserDir";
    public static final String TEST_PROPERTY = "install4j.test";
    /**
     * The only languages that resolveLocale accepts for an external locale code; the set's
     * iteration order also gives the order of the codes listed in its error message.
     */
    private static final Set<Language> SUPPORTED_LOCALES = EnumSet.of(Language.ENGLISH, Language.SIMPLIFIED_CHINESE, Language.JAPANESE, Language.KOREAN);
    public static final String REDIRECT_URL2 = "https://www.vendor.example/redir?product=install4j";
    public static final URL HOME_URL = parseUrl("https://www.vendor.example/install4j");
    public static final URL ORDER_URL = parseUrl("https://www.vendor.example/redir?product=install4j&target=order");
    public static final URL TRIAL_URL = parseUrl("https://www.vendor.example/redir?product=install4j&target=trial");
    public static final URL BLOG_URL = parseUrl("https://www.vendor.example/blog/filter?c=install4j&c=migration");
    /**
     * Read once at class load: a system property can point the update check at another descriptor,
     * otherwise the default is used.
     */
    public static final String UPDATES_URL = System.getProperty("install4j.updatesUrl", "https://download.vendor.example/install4j/updates13.xml");
    public static final String SCHEMA_VALIDATION_TEST_PROPERTY = "install4j.schemaValidationTest";
    /**
     * Read once at class load, so setting the property later has no effect on this constant.
     */
    public static final boolean SCHEMA_VALIDATION_TEST = Boolean.getBoolean("install4j.schemaValidationTest");
    public static final String SCHEMA_VALIDATION_DISABLED_PROPERTY = "install4j.disableSchemaValidation";
    private static final String CHANGELOG_URL = "https://www.vendor.example/install4j/changelog";
    private static final String APP_NAME_PROPERTY = "exe4j.appname";
    private static final String IMAGES_DIR_NAME = "install4j_images";
    private static final String SAMPLES_DIR_NAME = "samples";
    private static final String ERROR_LOG_NAME = "install4j_error.log";
    public static final String JRES_DIR_NAME = "jres";
    private static final String CACHED_JRES_DIR_NAME = "cached_jres";
    /**
     * This is set by createApplication and cleared by clearInstance.
     */
    private static Install4JApplication instance;
    /**
     * The last phase reported by updatePhase; it stays here so that getState can answer after the
     * status bars have been updated.
     */
    private UpdatePhase state;
    private File cacheDir;
    private File jresDir;
    private File cachedJresDir;
    private File extensionsDir;
    private File currentDir;
    private File samplesUserDir;
    private File errorLogFile;
    private boolean testInstaller;
    private boolean debug;
    private boolean compressionDisabled;
    private boolean skipSigning;
    private boolean noJre;
    private String mediaDirOverride;
    /**
     * Media type names from the command line; when non-null, filterMediaFiles keeps only media
     * files whose element name equals one of them.
     */
    private String[] selectedPlatforms;
    /**
     * Media file ids from the command line, looked up one by one in runConfig; ids that are not
     * found only cause a warning.
     */
    private String[] selectedMediaIds;
    /**
     * Set from the command line; when true, runConfig takes the build's selected media sets and
     * ignores selectedMediaIds and selectedPlatforms.
     */
    private boolean useAllMedia;
    private boolean notarizationDisabled;
    /**
     * Compiler variable overrides from the command line, keyed by a media file id, a platform XML
     * value or null, then by variable name; runConfig checks the keys and strips system variables
     * from each inner map.
     */
    private Map<String, Map<String, Variable>> variableOverrides;
    /**
     * Open project frames in the order they were opened; closing and close confirmation walk a
     * reversed copy, so the newest frame comes first.
     */
    private List<ProjectFrame> frames;
    /**
     * Project paths waiting to be opened; openPendingFiles takes them off the front one per call.
     */
    private List<String> pendingFiles;
    /**
     * One signing-key map per target file, created on first request by getCompilerResults and then
     * reused.
     */
    private Map<File, Map<SigningPlatform, SigningKey>> compilerResults;
    /**
     * Keystore passwords from the command line, keyed by signing platform; applyOptions puts both
     * entries even when the option was not given, so a value may be null.
     */
    private Map<SigningPlatform, String> platformVariables;
    /**
     * Created afresh by every runConfig call and null before the first one; getMessageStyle
     * returns it.
     */
    private MediaCompiler compiler;

    /**
     * The CLI entry point: it sets the startup VM parameters, creates the localized non-GUI
     * instance, runs the arguments and then exits with status 0 once run returns.
     */
    public static void main(final String[] args) {
        StartupTimer.log("CLI main");
        InstallerUtil.setStartupVmParameters();
        createForCli();
        instance.run(args);
        System.exit(0);
    }

    public static void start(final File configFile) {
        start(configFile, (String) null);
    }

    /**
     * The IDE entry point. The locale is resolved first, so an unsupported code throws before any
     * instance exists. Creation happens in English, and a different language is activated only
     * after the directories are set up. A second call while an instance exists does nothing.
     */
    public static void start(final File configFile, final String locale) {
        if (instance == null) {
            final Language language = resolveLocale(locale);
            useEnglish();
            create(true);
            instance.initDirectories(configFile);
            if (language != Language.ENGLISH) {
                language.activate(true);
            }
            instance.initGui();
        }
    }

    /**
     * Sets up the application for the licence pane of the product's own installer: the
     * directories below the installation directory and the stored licence, without the IDE's
     * window and startup hooks.
     */
    public static void initForInstaller(final File installDir) {
        // Only creates when no instance exists, so the licence pane can reuse an IDE instance that
        // is already running.
        if (instance == null) {
            create(true);
        }
        // The bin folder below the installation directory serves as the config file argument from
        // which the base class resolves its directories.
        instance.initDirectories(new File(installDir, "bin"));
        instance.getLicenseManager().reload();
    }

    /**
     * Blank or null input gives English. Any other code is mapped with Language.fromCode and must
     * land in SUPPORTED_LOCALES, otherwise an IllegalArgumentException names the code and lists
     * the supported codes joined by ", ".
     */
    static Language resolveLocale(final String locale) {
        if (locale == null || locale.isBlank()) {
            return Language.ENGLISH;
        }
        final Language supportedLocale = Language.fromCode(locale);
        if (!SUPPORTED_LOCALES.contains(supportedLocale)) {
            throw new IllegalArgumentException("Unsupported external locale code: \"" + locale + "\", supported: " + supportedLocaleNames());
        }
        return supportedLocale;
    }

    /**
     * Joins the codes of SUPPORTED_LOCALES with ", ", in the set's iteration order, for the error
     * message of resolveLocale.
     */
    private static String supportedLocaleNames() {
        final StringJoiner joiner = new StringJoiner(", ");
        for (final Language language : SUPPORTED_LOCALES) {
            joiner.add(language.getCode());
        }
        return joiner.toString();
    }

    public static Install4JApplication getInstance() {
        return instance;
    }

    public static boolean isScreencast() {
        return Boolean.getBoolean("install4j.screencast");
    }

    public static boolean isTestEnvironment() {
        return Boolean.getBoolean("install4j.test");
    }

    /**
     * Resets every process-wide piece of state that a new instance would otherwise inherit: the
     * static instance, the base class's current application, the installer application hooks, the
     * JDK caches and the compiled script classes.
     */
    public static void clearInstance() {
        instance = null;
        clearCurrent();
        InstallerApplication2.reset();
        JdkCache.clearCaches();
        ScriptClassCompiler.getInstance().clear();
    }

    /**
     * Builds a fresh instance at once and defers the GUI setup to a later task.
     */
    public static void restart(final boolean gui) {
        reinitialize(gui);
        BorderUtil.invokeLater(() -> instance.initGui());
    }

    /**
     * Must clear before creating, because createApplication throws while an instance still exists.
     * The licence is reloaded after the directories are known.
     */
    public static void reinitialize(final boolean gui) {
        clearInstance();
        create(gui);
        instance.initDirectories(null);
        instance.getLicenseManager().reload();
    }

    /**
     * Creates a non-localized instance: setupLookAndFeel then forces English.
     */
    static void create(final boolean gui) {
        createApplication(gui, false);
    }

    /**
     * Creates a GUI instance whose language comes from the localized branch of setupLookAndFeel.
     */
    static void createHeadless() {
        createApplication(true, true);
    }

    /**
     * The CLI instance is non-GUI and localized, so command-line messages follow the stored or
     * detected language.
     */
    private static void createForCli() {
        createApplication(false, true);
    }

    private static void createApplication(final boolean gui, final boolean localized) {
        // Only one instance may exist at a time; clearInstance clears it.
        if (instance != null) {
            // A second creation without clearInstance fails here, before any hooks or streams are
            // changed.
            throw new RuntimeException("Application has already been created");
        }
        // With the install4j.mergeStderr system property set, error output goes to standard output
        // from here on.
        if (Boolean.getBoolean("install4j.mergeStderr")) {
            System.setErr(System.out);
        }
        // The hooks and the look and feel are set before the constructor runs, and setCurrent
        // registers the new instance with the base class only after construction.
        InstallerApplication2.setHooks(new PlatformHooks());
        setupLookAndFeel(localized);
        instance = new Install4JApplication(gui);
        setCurrent(instance);
    }

    /**
     * Non-localized mode always uses English. Localized mode auto-detects the language in a test
     * environment with a display and otherwise applies the stored locale preference.
     */
    static void setupLookAndFeel(final boolean localized) {
        if (!localized) {
            useEnglish();
        } else if (isTestEnvironment() && !GraphicsEnvironment.isHeadless()) {
            Language.AUTO_DETECT.activate(false);
        } else {
            LocalePreferences.applyStored();
        }
    }

    @Override
    public String getAppName() {
        return "install4j";
    }

    /**
     * The gui flag goes to the base class. Every build option starts off and every selection
     * starts null until applyOptions fills them from the command line.
     */
    private Install4JApplication(final boolean gui) {
        super(gui);
        this.testInstaller = false;
        this.debug = false;
        this.compressionDisabled = false;
        this.skipSigning = false;
        this.noJre = false;
        this.mediaDirOverride = null;
        this.selectedPlatforms = null;
        this.selectedMediaIds = null;
        this.useAllMedia = false;
        this.notarizationDisabled = false;
        this.variableOverrides = null;
        this.frames = new ArrayList<ProjectFrame>();
        this.pendingFiles = new ArrayList<String>();
        this.compilerResults = new HashMap<File, Map<SigningPlatform, SigningKey>>();
        this.platformVariables = new EnumMap<SigningPlatform, String>(SigningPlatform.class);
    }

    @Override
    @Nullable
    protected LogMessage.Tagger getMessageStyle() {
        // Null until runConfig has created a compiler.
        return this.compiler;
    }

    @Override
    public String buildDate() {
        return "install4j_images";
    }

    @Override
    public URL getImageUrl(final String imageName) {
        return AppUi.svgResourceResolver.resolve(imageName);
    }

    public File getDataDirectory() {
        return ConfigDirs.getUserDir(ConfigDefaults.CONFIG_DIR_NAME);
    }

    public File getCacheDir() {
        return this.cacheDir;
    }

    public File getJresDir() {
        return this.jresDir;
    }

    public File getCachedJresDir() {
        return this.cachedJresDir;
    }

    public File getExtensionsDir() {
        return this.extensionsDir;
    }

    public String getVersionString() {
        return VERSION;
    }

    public File getWorkingDir() {
        return this.currentDir;
    }

    public File getSamplesUserDir() {
        return this.samplesUserDir;
    }

    public String getMediaDirOverride() {
        return this.mediaDirOverride;
    }

    public Map<SigningPlatform, String> getPlatformVariables() {
        return this.platformVariables;
    }

    public void requestNewEvaluationKey() {
        final LicenseKeyInput input = (LicenseKeyInput) ConfigDefaults.getInstance().getLicense();
        // The text is URL-encoded as ISO-8859-1. The edition named in the request is
        // "Multi-Platform Edition" when the stored licence reports isLicensed and "Windows
        // Edition" otherwise.
        this.openRedirectUrl("sales", "product=install4j&description=" + URLEncoder.encode("Request for new evaluation key regarding license #" + input.getLicenseNumber() + " (" + (input.isLicensed() ? "Multi-Platform Edition" : "Windows Edition") + ")", StandardCharsets.ISO_8859_1));
    }

    /**
     * In GUI mode the user chooses between a reconnect and quitting; either way each open project
     * is saved first. Without a GUI the message is logged and the application quits at once.
     */
    public void handleLicenseServerError(final String message) {
        if (this.isGuiMode()) {
            final Window parentFrame = AppWindows.getActiveWindow();
            if (parentFrame != null) {
                parentFrame.toFront();
            }
            // The active window is brought to the front first so that the question is not hidden
            // behind other windows; isAccepted is true for the YES choice.
            if (AppUi.showChoice(parentFrame, Messages2.message("licenseServer.communicationProblem.title", "License server communication problem", new Object[0]), message + "\n\n" + Messages2.message("licenseServer.retry.question", "Would you like to try to connect again?", new Object[0]), ConfirmChoice.YES, ConfirmChoice.NO, 3).isAccepted()) {
                // disposeFrames only saves the projects; the frames stay open while the licence is
                // checked again.
                this.disposeFrames();
                getInstance().checkLicense();
            } else {
                AppUi.showMessage(this.getActiveFrame(), Messages2.message("licenseServer.communicationError.title", "License server communication error", new Object[0]), Messages2.message("licenseServer.lost.message", "Contact with the license server has been lost.\n{0,comment:product name} will now save your project and quit.", "install4j"), 0);
                this.disposeFrames();
                this.quit();
            }
        } else {
            // Without a GUI there is nobody to ask, so going offline always ends the process.
            getInstance().info(Messages2.message("licenseServer.offline.message", "License server is offline.", new Object[0]));
            this.quit();
        }
    }

    /**
     * Stores the phase for getState and shows it in the status bar of every open frame.
     */
    @Override
    public void updatePhase(final UpdatePhase state, final boolean silent) {
        this.state = state;
        for (final ProjectFrame frame : this.frames) {
            frame.getStatusBar().setUpdatePhase(state, silent);
        }
    }

    public UpdatePhase getState() {
        return this.state;
    }

    /**
     * Progress is not stored here; it only goes to the status bar of each open frame.
     */
    @Override
    public void updateProgress(final int progress) {
        for (final ProjectFrame frame : this.frames) {
            frame.getStatusBar().setUpdateProgress(progress);
        }
    }

    /**
     * Despite its name, it saves each open project through saveProject and leaves the frames open.
     */
    private void disposeFrames() {
        for (final ProjectFrame frame : this.frames) {
            frame.saveProject(true, false);
        }
    }

    @Override
    public String getUpdateDescriptor() {
        return UPDATES_URL;
    }

    @Override
    public String getChangelogUrl() {
        return "https://www.vendor.example/install4j/changelog";
    }

    @Override
    protected String getProductId() {
        return "install4j";
    }

    /**
     * An update may only be installed when every open frame agrees to close.
     */
    @Override
    public boolean canInstall() {
        return this.canCloseAllFrames();
    }

    /**
     * The update checker calls this to close all project frames before the update proceeds.
     */
    @Override
    public void shutdown() {
        this.closeAllFrames();
    }

    @Override
    public String getMediaFileId() {
        return "8016";
    }

    @Override
    public String getUpdateStatusMessage() {
        return Messages2.message("update.restoreAutoUpdate.message", "You can switch on auto-update checking again under Project->Preferences->Updates.", new Object[0]);
    }

    /**
     * Passes the current updates descriptor on as a launch argument, so a relaunch started by the
     * updater uses the same descriptor even when it was overridden by a system property.
     */
    @Override
    public List<String> getLaunchArguments() {
        return Collections.singletonList("-VupdatesUrl=" + UPDATES_URL);
    }

    @Override
    public String getCurrentVersion() {
        return VERSION;
    }

    /**
     * Update checks need the updater of an installation (bin/updater); a development build has
     * none.
     */
    @Override
    public boolean isUpdateCheckAvailable() {
        final File binDir = this.getBinDir();
        return binDir != null && (new File(binDir, "updater").isFile() || new File(binDir, "updater.exe").isFile());
    }

    @Override
    public int getMajorVersion() {
        return 13;
    }

    /**
     * Returns the first open frame that reports isActive; when none does, it returns AppWindows'
     * default frame.
     */
    public AppWindows getActiveFrame() {
        for (final ProjectFrame frame : this.frames) {
            if (frame.isActive()) {
                return frame;
            }
        }
        return AppWindows.getDefaultFrame();
    }

    @Override
    protected String getDistFolder() {
        return "samples";
    }

    /**
     * In a test environment quit returns at once, so tests keep their JVM.
     */
    public void quit() {
        if (isTestEnvironment()) {
            return;
        }
        // The order matters: the licence session is released and the settings are saved before the
        // code-analysis engine stops and the process exits with status 0.
        LicenseSession.release();
        this.updateLicense();
        EclipseEngine.shutdown();
        System.exit(0);
    }

    @Override
    protected LicenseInfo getLicenseManager() {
        return ConfigDefaults.getInstance().getLicense();
    }

    @Override
    protected String filterConfig(String configFile) {
        final ConfigDefaults defaults = ConfigDefaults.getInstance();
        // Reopens the most recent project when no file was given. This happens only outside test
        // environments, only in GUI mode, only with the open-last-project preference on and only
        // when the recent list is not empty.
        if (!isTestEnvironment() && configFile == null && this.isGuiMode() && defaults.isOpenLastProject() && !defaults.getRecentProjects().isEmpty()) {
            configFile = defaults.getRecentProjects().getFirst();
        }
        return configFile;
    }

    @Override
    public void initDirectories(final File configFile) {
        super.initDirectories(configFile);
        // The install4j.cacheDir system property replaces the default cache location, which is a
        // folder with the config directory name inside the user caches directory.
        final String cacheDirProp = System.getProperty("install4j.cacheDir");
        if (cacheDirProp != null) {
            this.cacheDir = new File(cacheDirProp);
        } else {
            this.cacheDir = new File(UserDirs.getCachesDir(), ConfigDefaults.CONFIG_DIR_NAME);
        }
        // Must run after cacheDir is set, because the directory of cached JREs is derived from it.
        this.setupDirectories();
        this.extensionsDir = this.resolveDirectoryChecked("extensions", true);
        this.currentDir = this.resolveDirectoryChecked(".", true);
        // The samples directory comes from the install4j.samplesUserDir property; otherwise it is
        // placed in the installer's docs directory or the user home. With home /home/u and a
        // VERSION of V, the result is /home/u/install4j/V.
        final String samplesUserDirProp = System.getProperty("install4j.samplesUserDir");
        if (samplesUserDirProp != null) {
            this.samplesUserDir = new File(samplesUserDirProp);
        } else {
            String dir = null;
            // With install4j.noInstallerVariables set, the installer variable is never queried and
            // the user home is used.
            if (!Boolean.getBoolean("install4j.noInstallerVariables")) {
                dir = (String) Variables.getInstallerVariable("sys.docsDir");
            }
            if (dir == null) {
                dir = System.getProperty("user.home");
            }
            this.samplesUserDir = new File(dir, "install4j/" + VERSION);
        }
        // Messages is pointed at the default language bundle only after the directories exist.
        Messages.setMessages(LanguageRegistry.getInstance().getDefaultBundle());
    }

    /**
     * JREs downloaded by the user are kept in the user config directory. When that folder is
     * missing, JREs from the config directories of earlier versions are copied in first.
     */
    private void setupDirectories() {
        this.jresDir = new File(ConfigDirs.getUserDir(ConfigDefaults.CONFIG_DIR_NAME), "jres");
        if (!this.jresDir.isDirectory()) {
            this.findLegacyJres();
        }
        // Cached JREs live under the cache directory, so a cacheDir override moves them as well.
        this.cachedJresDir = new File(this.cacheDir, "cached_jres");
    }

    // Looks for downloaded JREs in the config directories of earlier major versions, newest first.
    private void findLegacyJres() {
        // Version config directories 12 down to 9 are tried, and the one named .install4j8 after
        // them; the first one that has a jres folder ends the search.
        for (int i = 12; i >= 9; --i) {
            if (this.importJresFrom(ConfigDefaults.getConfigDirName(String.valueOf(i)))) {
                return;
            }
        }
        if (this.importJresFrom(".install4j8")) {
            return;
        }
    }

    /**
     * Returns true as soon as the old config directory has a jres folder, whether or not any file
     * could be copied, so the caller stops searching even if copying fails.
     */
    private boolean importJresFrom(final String configDir) {
        final File jresDir = new File(ConfigDirs.getUserDir(configDir), "jres");
        if (jresDir.isDirectory()) {
            // Only .tar.gz archives are copied. listFiles returns null on an I/O error, and then
            // nothing is copied.
            final File[] files = jresDir.listFiles((dir, name) -> name.endsWith(".tar.gz"));
            // The new jres folder is created here. When mkdirs reports false, the loop is skipped
            // and no file is copied.
            if (files != null && this.jresDir.mkdirs()) {
                for (final File file : files) {
                    try {
                        PathUtil.copy(file, new File(this.jresDir, file.getName()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Copy failures are printed per file and skipped, so a partial import still counts as
            // done.
            return true;
        }
        return false;
    }

    void setupErrorLog() {
        // Only active when debug output is enabled for this class. The errorLogFile check makes a
        // repeated call a no-op, so the error stream is replaced at most once.
        if (!DebugSettings.forClass(Install4JApplication.class).isEnabled() || this.errorLogFile != null) {
            return;
        }
        this.errorLogFile = new File(System.getProperty("java.io.tmpdir"), "install4j_error.log");
        // Error output goes to install4j_error.log in the temp directory from here on, through a
        // buffered stream with autoflush enabled.
        System.setErr(new PrintStream(new BufferedOutputStream(new LazyFileOutputStream(this.errorLogFile.getPath())), true));
    }

    @Override
    protected void onConfigLoaded(final ProjectFile config) {
        if (this.release != null) {
            this.verbose(Messages2.message("compile.version.override.message", "Overriding application version with {0,comment:version override}", this.release));
        }
        if (this.mediaDirOverride != null) {
            this.verbose(Messages2.message("compile.mediaDir.override.message", "Overriding media directory with {0,comment:media directory override}", this.mediaDirOverride));
        }
    }

    /**
     * Runs one CLI build. It checks the version, chooses the media files, validates the variable
     * overrides, then creates the compiler and runs it through reset, reporting build failures and
     * interrupts as errors.
     */
    @Override
    protected void runConfig(final ProjectFile projectFile) {
        final Install4JConfig config = (Install4JConfig) projectFile;
        // A VERSION that starts with "@" skips the check. Otherwise an older IDE compiling a
        // project saved by a newer one only gets a warning.
        if (!VERSION.startsWith("@") && !VersionCheck.checkCompatible(config.getFileVersion(), VERSION)) {
            this.warning(Messages2.message("compile.version.outdated.warning", "The version {0,comment:install4j version} of this install4j installation is lower than the version {1,comment:config file version} of the IDE that saved the config file.", VERSION, config.getFileVersion()), "compilerVersion");
        }
        List<Config> mediaFiles = null;
        final MediaSetsConfig confs = config.getMediaSets();
        // Media choice has this order: all selected media sets, else the listed ids, else every
        // media file for later platform filtering. With none of these, mediaFiles stays null.
        if (this.useAllMedia) {
            mediaFiles = config.getBuildConfig().getSelectedMediaSets();
        } else if (this.selectedMediaIds != null) {
            mediaFiles = new ArrayList<Config>();
            for (final String id : this.selectedMediaIds) {
                final Config mediaFile = confs.findById(id);
                if (mediaFile == null) {
                    this.warning(Messages2.message("compile.mediaFile.notFound.warning", "Could not find media file with id {0,comment:media file ID}.", id), "mediaFileNotFound");
                } else {
                    mediaFiles.add(mediaFile);
                }
            }
        } else if (this.selectedPlatforms != null) {
            // A copy is needed because filterMediaFiles removes entries through an iterator, which
            // would otherwise change the project's own media list.
            mediaFiles = new ArrayList<Config>(confs.getItems());
        }
        // A test installer keeps only media files for the current platform, taken from the
        // selection when there is one, else from every media file.
        if (this.testInstaller) {
            mediaFiles = BuildMode.filterForCurrentPlatform(mediaFiles != null ? mediaFiles : confs.getItems());
            // A null result only prints an error; the build still goes on with null media files.
            if (mediaFiles == null) {
                printError(Messages2.message("compile.noSuitableMedia.message", "No suitable installer media file was found."));
            }
        }
        // Platform filtering runs after every selection mode. With useAllMedia and listed
        // platforms, for example, only the selected media sets of those platforms remain.
        if (mediaFiles != null) {
            this.filterMediaFiles(mediaFiles);
        }
        // Each override block key is checked. A key that is neither a media file id nor a platform
        // XML value gets a warning. A platform key that is also a media file id gets a collision
        // warning for that platform.
        if (this.variableOverrides != null) {
            for (final String blockId : this.variableOverrides.keySet()) {
                // The null key is not checked against media files or platforms, but its variables
                // still go through the system-variable check below.
                if (blockId != null) {
                    boolean platformBlock = false;
                    for (final MediaPlatformType platform : MediaPlatformType.values()) {
                        final String xmlValue = platform.getXMLValue();
                        // Remembers whether the key names any platform, so that the unknown-media
                        // warning below is not given for platform blocks.
                        platformBlock |= xmlValue.equals(blockId);
                        if (xmlValue.equals(blockId) && null != confs.findById(xmlValue)) {
                            this.warning(Messages2.message("compile.variables.platformCollision.warning", "Variables were specified for platform \"{0,comment:platform ID}\" but a media file with the same ID exists. Platform overriding for {1,comment:platform name} will not be performed.", xmlValue, platform), "variablesPlatformAndMediaFileCollision");
                        }
                    }
                    final Config overrideTarget = confs.findById(blockId);
                    // A platform prefix such as "windows:" is not a media file id.
                    if (overrideTarget == null && !platformBlock) {
                        this.warning(Messages2.message("compile.variables.unknownMediaFile.warning", "Variables were specified for unknown media file id {0,comment:media file ID}.", blockId), "variablesForUnknownMediaFile");
                    }
                }
                // Runs for every block, the null key included, and removes non-overridable system
                // variables in place from the map held in variableOverrides.
                this.removeOverriddenSystemVariables(this.variableOverrides.get(blockId));
            }
        }
        // Every CLI flag reaches the compiler through BuildSettings. The signing-key map starts
        // empty and is not the one kept in compilerResults.
        this.compiler = new MediaCompiler(config, this, new BuildSettings(this.getCompilerMode(), this.isVerbose(), this.isPreserve(), this.compressionDisabled, this.skipSigning, this.noJre, this.debug, this.notarizationDisabled), mediaFiles, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class));
        try {
            // reset runs the compilation. A BundleException prints its stack trace only in verbose
            // mode; an interrupt or a cancelled archive gives a short message.
            this.compiler.reset();
        } catch (BundleException e) {
            if (this.isVerbose()) {
                e.printStackTrace(System.err);
            }
            this.printError(Messages2.message("compile.failed.message", "compilation failed. Reason: {0,comment:compile exception message}", e.getMessage()));
        } catch (InterruptedException | ArchiveCanceledException e) {
            this.printError(Messages2.message("compile.interrupted.message", "compilation was interrupted."));
        }
    }

    private BuildMode getCompilerMode() {
        // The first match wins: a test installer build beats test mode, which beats the
        // launchers-only system property. debug and compressionDisabled reach the compiler
        // separately through BuildSettings.
        if (this.testInstaller) {
            return BuildMode.TEST_INSTALLER;
        }
        if (this.isTestMode()) {
            return BuildMode.DRY_RUN;
        }
        if (Boolean.getBoolean("install4j.compileLaunchersOnly")) {
            return BuildMode.LAUNCHERS_ONLY;
        }
        return BuildMode.BUILD;
    }

    /**
     * Without selectedPlatforms the list is left unchanged. With it, for example {"windows"}, a
     * "windows" media file stays and a "macosFolder" one is removed.
     */
    private void filterMediaFiles(final List<Config> mediaFiles) {
        if (this.selectedPlatforms != null) {
            final Iterator<Config> it = mediaFiles.iterator();
            while (it.hasNext()) {
                final Config file = it.next();
                // The media type (the element name, such as "windows" or "macosFolder") must exactly
                // match one of the selectedPlatforms entries, case included.
                if (!this.isSelectedMediaId(file.getNodeName())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * A plain linear search with equals, so matching is exact and case-sensitive; it must only be
     * called while selectedPlatforms is non-null.
     */
    private boolean isSelectedMediaId(final String id) {
        for (final String selectedId : this.selectedPlatforms) {
            if (id.equals(selectedId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes, from the given override map, each name that is a system variable and not on the
     * overridable list, with one warning per removed name; other names are kept.
     */
    private void removeOverriddenSystemVariables(final Map<String, Variable> overrides) {
        final Iterator<String> iterator = overrides.keySet().iterator();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            if (VariableNames.SYSTEM_VARIABLES.contains(key) && !VariableNames.OVERRIDABLE_VARIABLES.contains(key)) {
                this.warning(Messages2.message("compile.variables.systemVariable.warning", "The variable \"{0,comment:compiler variable name}\" is a system variable that cannot be overridden.", key), "overriddenSystemVariable");
                iterator.remove();
            }
        }
    }

    @Override
    protected String getSplashMessage() {
        return Messages2.message("startup.opening.message", "Opening main window ...");
    }

    /**
     * Registers this instance for the application callbacks. Only with a display does it hook into
     * file-open notifications from the launcher, take over quit handling and, on macOS, install
     * the quit and about handlers.
     */
    @Override
    protected void initGui() {
        AppUi.initialize();
        AppCallbackRegistry.register(this);
        if (!BorderUtil.isHeadlessMode()) {
            // The argument from the launcher is one string that may hold several paths.
            StartupNotification.registerStartupListener(arg -> {
                // On macOS a file opened before the first frame exists becomes the initial project.
                if (Util.isMacOS() && this.frames.isEmpty()) {
                    this.configFile = arg;
                } else {
                    // Frames are opened on the event thread. On macOS the argument is taken as one
                    // path; on other systems it is split into several paths and each one is
                    // opened.
                    SwingUtilities.invokeLater(() -> {
                        if (Util.isMacOS()) {
                            this.openProject(arg);
                        } else {
                            final List<String> filesToLoad = new ArrayList<String>();
                            TextUtils.splitArguments(filesToLoad, arg);
                            for (final String filePath : filesToLoad) {
                                this.openProject(filePath);
                            }
                        }
                    });
                }
            });
            // The application handles quitting itself; on macOS the quit handler closes the frames
            // one by one, each closing through its own confirmation.
            StartupNotification.setHandleQuit(false);
            if (Util.isMacOS()) {
                VersionSpecificHelper.setMacQuitHandler(() -> getInstance().closeAllFrames());
                VersionSpecificHelper.setMacAboutHandler(() -> new AboutDialog(getInstance().getActiveFrame()).setVisible(true));
            }
        }
    }

    /**
     * Asks for a licence key first when none is stored, then opens the main window on the event
     * thread. Any exception while opening shows an error dialog with the stack trace and exits
     * with status 1.
     */
    @Override
    protected void presentConfig(final ProjectFile config) {
        final ConfigDefaults defaults = ConfigDefaults.getInstance();
        GUIHelper.setBrowserExecutable(defaults.getBrowserExecutable());
        // An empty stored key brings up the key entry frame on the event thread, and cancelling it
        // quits.
        if (defaults.getLicense().getKey().isEmpty()) {
            GUIHelper.invokeOnEDT(() -> {
                final LicenseKeyFrame frame = new LicenseKeyFrame();
                frame.setVisible(true);
                if (frame.isCanceled()) {
                    quit();
                }
                // Saves the settings after the key frame has closed.
                this.updateLicense();
            });
        }
        SwingUtilities.invokeLater(() -> {
            try {
                BorderUtil.prepare();
                final long millis = System.currentTimeMillis();
                // Opens the project that getConfigFile names, which filterConfig may have set to
                // the most recent project.
                this.openProject(getInstance().getConfigFile());
                StartupTimer.log("IDE frame created in " + (System.currentTimeMillis() - millis) + " ms");
                EventQueue.invokeLater(() -> new SwingWorker<Void, Void>() {
                    @Override
                    protected Void doInBackground() {
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                final ErrorDialog dialog = new ErrorDialog(null);
                dialog.setDetails(TextUtils.stackTraceToString(e));
                dialog.setMessage(Messages2.message("startup.startFailed.message", "An error occurred while starting the install4j IDE:"));
                dialog.setVisible(true);
                System.exit(1);
            }
        });
    }

    /**
     * Queues the paths and starts opening at once; each openPendingFiles call handles only one
     * path.
     */
    public void addPendingFiles(final List<String> fileNames) {
        this.pendingFiles.addAll(fileNames);
        this.openPendingFiles();
    }

    /**
     * Each call schedules one task, and that task takes the head of the queue at the time it runs.
     * The remaining paths wait for later calls.
     */
    public void openPendingFiles() {
        if (this.pendingFiles.isEmpty()) {
            return;
        }
        // The path leaves the queue only when the task runs on the event thread, not when it is
        // scheduled.
        SwingUtilities.invokeLater(() -> this.openProject(this.pendingFiles.removeFirst()));
    }

    public void openProject(final String path) {
        this.openProjectFrame(path, (ProjectFrame.ProjectOpenCallback) null);
    }

    /**
     * Opens each project at most once: a path that findFrame matches brings the existing frame
     * forward instead. The callback then runs at once on that frame; for a new frame it goes to
     * the constructor along with whether it is the first frame.
     */
    public void openProjectFrame(final String path, @Nullable final ProjectFrame.ProjectOpenCallback callback) {
        final ProjectFrame frame = this.findFrame(path);
        if (frame == null) {
            final ProjectFrame newFrame = new ProjectFrame(path, callback, this.frames.isEmpty());
            newFrame.setVisible(true);
            this.frames.add(newFrame);
        } else {
            frame.toFront();
            if (callback != null) {
                callback.run(frame);
            }
        }
    }

    /**
     * GUI mode shows nothing here; only the command line gets an error telling how to supply a
     * key.
     */
    @Override
    protected void showLicenseNeeded() {
        if (!this.isGuiMode()) {
            this.showLicenseError(Messages2.message("license.startup.noKey.message", "Please run the command line executable with the -L [license key] option or open the {0,comment:product name} IDE to enter a license key.", "install4j"), false);
        }
    }

    /**
     * Adds a hint that depends on the mode (check the key in the GUI, start the GUI on the command
     * line) and passes true to showLicenseError.
     */
    private void showInvalidLicense(final String message) {
        this.showLicenseError(this.isGuiMode() ? (message + " " + Messages2.message("license.startup.checkKey.message", "Please check your key.")) : (message + " " + Messages2.message("license.startup.enterKey.message", "Please run the {0,comment:product name} GUI to enter a valid license key.", "install4j")), true);
    }

    @Override
    protected void showKeyNotFound() {
        this.showInvalidLicense(Messages2.message("license.startup.invalidKey.message", "Your license key is invalid."));
    }

    @Override
    protected void showNoServer() {
        this.showInvalidLicense(Messages2.message("license.startup.previousRelease.message", "Your license key is only valid for a previous major release of {0,comment:product name}.", "install4j"));
    }

    @Override
    protected void showTrialExpired() {
        this.showInvalidLicense(Messages2.message("license.startup.newerRelease.message", "Your license key is only valid for a more recent major release of {0,comment:product name}.", "install4j"));
    }

    @Override
    protected void showKeyExpired() {
        this.showInvalidLicense(Messages2.message("license.startup.otherProduct.message", "Your license key is only valid for a different product."));
    }

    /**
     * In the GUI, the expiry dialog decides what happens. Purchase and the new-key request open a
     * browser page and quit, entering a key shows the licence error dialog, and any other choice
     * quits. On the command line only an error is shown.
     */
    @Override
    protected void showUpgradeRequired() {
        if (this.isGuiMode()) {
            final ExpiryOption option = ExpiredLicenseDialog.showDialog(this.getIcons());
            switch (option) {
                case PURCHASE: {
                    this.openOrderUrl();
                    this.quit();
                    break;
                }
                case REQUEST_NEW_KEY: {
                    this.requestNewEvaluationKey();
                    this.quit();
                    break;
                }
                case ENTER_KEY: {
                    this.showLicenseError(null, true);
                    break;
                }
                default: {
                    this.quit();
                    break;
                }
            }
        } else {
            this.showLicenseError(Messages2.message("license.startup.expired.message", "The license key has expired. Please run the {0,comment:product name} GUI to enter a new license key.", "install4j"), false);
        }
    }

    public void openOrderUrl() {
        Util.showUrl(ORDER_URL);
    }

    /**
     * Despite its name, it saves the settings and the browser executable. Failures are printed and
     * never thrown. Setting install4j.dontSaveConfig skips saving altogether.
     */
    @Override
    public void updateLicense() {
        if (!Boolean.getBoolean("install4j.dontSaveConfig")) {
            try {
                final ConfigDefaults defaults = ConfigDefaults.getInstance();
                defaults.setBrowserExecutable(GUIHelper.getBrowserExecutable());
                defaults.save();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }
    }

    @Override
    protected ConfigStore getSettings() {
        return ConfigDefaults.getInstance();
    }

    @Override
    protected String getTargetName() {
        return "install4j";
    }

    @Override
    protected List<Image> getIcons() {
        return AppUi.windowIcons;
    }

    @Override
    protected LicenseDialog getLicenseDialog() {
        return new LicenseKeyController();
    }

    @Override
    protected boolean shouldSkipConfig() {
        return true;
    }

    @Override
    protected ProjectFile loadConfig(final String configFile) throws IOException, JDOMException {
        return Install4JConfig.loadProjectWith(configFile, this.variableOverrides, this.release);
    }

    @Override
    protected CommandLine createCli() {
        return new CommandLineHandler();
    }

    /**
     * When the licence needs updating, an edition option on the command line sets the stored
     * edition and makes the result true. The multi-platform option is checked first, so if both
     * are given it wins. A windows option of true stores multi-platform as false.
     */
    @Override
    protected boolean applyLicenseKey(final CommandLine.ParsedOptions options) {
        final boolean result = super.applyLicenseKey(options);
        if (this.isLicenseUpdateNeeded()) {
            final CommandLineHandler.CommandLineOptions cliOptions = (CommandLineHandler.CommandLineOptions) options;
            final Boolean multiPlatformEdition = cliOptions.getMultiPlatformEdition();
            final Boolean windowsEdition = cliOptions.getWindowsEdition();
            if (multiPlatformEdition != null) {
                ConfigDefaults.getInstance().setMultiPlatform(multiPlatformEdition);
                return true;
            }
            if (windowsEdition != null) {
                ConfigDefaults.getInstance().setMultiPlatform(!windowsEdition);
                return true;
            }
        }
        return result;
    }

    /**
     * Copies the parsed command-line options into the build fields that runConfig reads. Listing
     * the media types prints them and exits before any other option is applied.
     */
    @Override
    protected void applyOptions(final CommandLine.ParsedOptions options) {
        this.mediaDirOverride = options.getDestination();
        final CommandLineHandler.CommandLineOptions cliOptions = (CommandLineHandler.CommandLineOptions) options;
        if (cliOptions.isListMediaTypes()) {
            CommandLineHandler.printMediaTypes();
            System.exit(0);
        }
        this.testInstaller = cliOptions.isIncremental();
        this.debug = cliOptions.isDebug();
        this.compressionDisabled = cliOptions.isFaster();
        this.skipSigning = cliOptions.isDisableSigning();
        this.noJre = cliOptions.isDisableBundling();
        this.notarizationDisabled = cliOptions.isDisableNotarization();
        // Both platforms always get an entry, which is null when that keystore password was not
        // given.
        this.platformVariables.put(SigningPlatform.WINDOWS, cliOptions.getWinKeystorePassword());
        this.platformVariables.put(SigningPlatform.MACOS, cliOptions.getMacKeystorePassword());
        this.selectedPlatforms = cliOptions.getMediaTypes();
        this.selectedMediaIds = cliOptions.getBuildIds();
        this.useAllMedia = cliOptions.isBuildSelected();
        this.variableOverrides = cliOptions.getVariables();
    }

    /**
     * Returns the config of a frame that has this project open, so that edits that are not yet
     * saved are seen. Otherwise the project is loaded from disk as a separate copy that no frame
     * shows. Canonicalizing can throw IOException.
     */
    public synchronized Install4JConfig getOpenConfig(final String configFile) throws IOException, JDOMException {
        // Loaded projects hold canonical files, so the path is canonicalized before matching.
        final File openFile = new File(configFile).getCanonicalFile();
        for (final ProjectFrame frame : this.frames) {
            final Install4JConfig otherConfig = frame.getConfig();
            if (otherConfig.getFile().equals(openFile)) {
                return otherConfig;
            }
        }
        return Install4JConfig.loadProject(configFile);
    }

    /**
     * Compares the path as given, without canonicalizing, and returns null when no open frame
     * matches.
     */
    public Install4JConfig findOpenConfig(final String configFile) {
        final File openFile = new File(configFile);
        for (final ProjectFrame frame : this.frames) {
            final Install4JConfig otherConfig = frame.getConfig();
            if (otherConfig.getFile().equals(openFile)) {
                return otherConfig;
            }
        }
        return null;
    }

    /**
     * Compares canonical paths, so a relative path and an absolute path to the same project match
     * the same frame. A frame whose path cannot be canonicalized is skipped, and a null path gives
     * null.
     */
    public ProjectFrame findFrame(final String path) {
        if (path != null) {
            for (final ProjectFrame frame : this.frames) {
                try {
                    final File canonical = new File(path).getCanonicalFile();
                    if (frame.getConfig().getFile().getCanonicalFile().equals(canonical)) {
                        return frame;
                    }
                    continue;
                } catch (IOException ex) {
                }
            }
        }
        return null;
    }

    /**
     * Asks the newest frame first and stops at the first refusal, so older frames are not asked
     * once one refuses.
     */
    public boolean canCloseAllFrames() {
        final List<ProjectFrame> reversedFrames = new ArrayList<ProjectFrame>(this.frames);
        Collections.reverse(reversedFrames);
        for (final ProjectFrame frame : reversedFrames) {
            if (!frame.confirmClose()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Works on a reversed copy, newest first, so the loop is not disturbed when closing removes
     * frames from the list.
     */
    public void closeAllFrames() {
        final List<ProjectFrame> reversedFrames = new ArrayList<ProjectFrame>(this.frames);
        Collections.reverse(reversedFrames);
        for (final ProjectFrame frame : reversedFrames) {
            frame.closeWindow();
        }
    }

    /**
     * Hides the frame and removes it from the list. If it was the last frame, the application
     * quits.
     */
    public void closeFrame(final ProjectFrame frame) {
        frame.setVisible(false);
        this.frames.remove(frame);
        // The closed project falls behind projects that are still open in the recent list. With
        // [A, B, C], closing B at index 1 while C is open at index 2 moves C to index 1 and gives
        // [A, C, B].
        final List<String> frameConfigs = ConfigDefaults.getInstance().getRecentProjects();
        final int removeIndex = frameConfigs.indexOf(frame.getConfig().getFilePath());
        // Moves projects that are still open ahead of the closed one in the recent list.
        if (removeIndex >= 0) {
            for (final ProjectFrame otherFrame : this.frames) {
                final int backIndex = frameConfigs.indexOf(otherFrame.getConfig().getFilePath());
                if (backIndex > removeIndex) {
                    frameConfigs.add(removeIndex, frameConfigs.remove(backIndex));
                }
            }
        }
        if (this.frames.isEmpty()) {
            this.quit();
        }
    }

    /**
     * A null target gets a new map that is not stored. Any other file gets one map per file,
     * created on the first request and returned again on later ones.
     */
    public Map<SigningPlatform, SigningKey> getCompilerResults(final File targetFile) {
        if (targetFile == null) {
            return new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class);
        }
        return this.compilerResults.computeIfAbsent(targetFile, file -> new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class));
    }

    /**
     * The runtime JAR in the resource directory; getApiJar and getRuntimeFile with modular false
     * resolve to this same file.
     */
    @Override
    protected File getLauncherFile() {
        return new File(this.getResourceDir(), "i4jruntime.jar");
    }

    /**
     * The runtime JAR that holds the API; its source JAR lies beside it. With check set, a missing
     * file throws.
     */
    public File getApiJar(final boolean check) throws IOException {
        final File apiJar = this.getLauncherFile();
        if (check && !apiJar.isFile()) {
            throw new FileNotFoundException(apiJar.getPath());
        }
        return apiJar;
    }

    /**
     * The class path that scripts are compiled against besides the IDE's own, see getApiJar.
     */
    public List<File> getClassPath(final boolean check) throws IOException {
        return Collections.singletonList(this.getApiJar(check));
    }

    public File getLibDir() {
        return this.resolveDirectory("lib");
    }

    /**
     * The runtime JAR that installers ship: the plain one is the launcher file, the modular one lies
     * in the "modular" folder of the resource directory.
     */
    public File getRuntimeFile(final boolean modular) {
        return modular ? new File(new File(this.getResourceDir(), "modular"), "i4jruntime.jar") : this.getLauncherFile();
    }

    /**
     * The files that installers carry besides the runtime, such as the look-and-feel JAR, its
     * native libraries and the default installer icon.
     */
    public File getInstallerSupportDir() {
        return new File(this.getResourceDir(), "installer");
    }

    /**
     * The native libraries and helper executables of the Windows launchers, one file per
     * architecture.
     */
    public File getLauncherDirectory() {
        return new File(this.getResourceDir(), "launcher");
    }

    public HelpUrls getHelp() {
        return this.appInfo;
    }

    /**
     * The settings file of the code editors, stored beside the keymap file.
     */
    public File getCodeEditorSettings() {
        return EditorSettings.getInstance().getFile();
    }

    /**
     * The directory of the new-project template and the application templates. They ship with
     * the classes; when those are not unpacked, the resource directory is used.
     */
    public File getTemplateDir() {
        final URL template = Install4JApplication.class.getResource("template/template.install4j");
        // Only a file: URL can be turned into a File, so classes inside a JAR, or a URI that
        // cannot be parsed, fall back to the template folder of the resource directory.
        if (template != null && "file".equals(template.getProtocol())) {
            try {
                return new File(template.toURI()).getParentFile();
            } catch (URISyntaxException ignored) {
            }
        }
        return new File(this.getResourceDir(), "template");
    }

    public boolean isSchemaValidationDisabled() {
        return Boolean.getBoolean(SCHEMA_VALIDATION_DISABLED_PROPERTY);
    }

    /**
     * A project config read from the file, or for null a new one from the project template.
     */
    public ProjectFile createConfig(@Nullable final String configFile) {
        try {
            return this.loadConfig(configFile);
        } catch (IOException | JDOMException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * On macOS the path is fixed and keeps its "~". Elsewhere it is resolved against the working
     * directory, so an instance must already exist.
     */
    @NotNull
    public static String getVmOptionsPath() {
        if (Util.isMacOS()) {
            return "~/Library/Preferences/install4j.vmoptions";
        }
        return new File(getInstance().getWorkingDir(), "bin/install4j.vmoptions").getAbsolutePath();
    }

    static {
        // Runs at class load, before main, so the launcher runtime sees the application name from
        // the very start.
        System.setProperty("exe4j.appname", "install4j");
    }
}
