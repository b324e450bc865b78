/*
 * Starts an application in GUI or console mode: it sets up directories, reads arguments, checks
 * the license, then loads a config file and either hands it to the GUI or runs it and exits. run
 * fixes the order: initDirectories, parseArguments, markStart, optional GUI setup, checkLicense,
 * filterConfig, then loadConfigSafely followed by presentConfig, or by runConfig and finishRun.
 * Subclasses supply settings, CLI, dialogs and config handling through the abstract hooks. A
 * launcher with a parent reads most directories and mode flags from that parent. Console output
 * goes through log, which uses an indentation stack, a pending-newline flag and progress dots.
 */
package com.install4j.launcher;

import com.welneria.internal.i18n.Language;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ConfigCache;
import com.welneria.internal.license.RemoteCheckoutService;
import com.welneria.internal.license.LicenseDialog;
import com.welneria.internal.license.LicenseInfo;
import com.welneria.internal.license.LicenseMessages;
import com.welneria.internal.license.LicenseNetwork;
import com.welneria.internal.util.BaseDirectory;
import com.welneria.internal.util.ConsoleSetup;
import com.welneria.internal.util.HelpUrls;
import com.welneria.internal.util.StartupTimer;
import com.install4j.api.Util;
import com.install4j.api.launcher.SplashScreen;
import com.install4j.api.launcher.Variables;
import com.install4j.core.errors.ConfigException;
import com.install4j.launcher2.ConfigStore;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.launcher2.ProjectFile;
import com.install4j.log.compile.BundleLocator;

import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApplicationLauncher2 implements LicenseNetwork.CollisionListener, BuildLogger {
    /**
     * Built through parseUrl when the class initializes, so a malformed literal would throw and
     * fail class loading.
     */
    public static final URL WEBSITE_URL = parseUrl("https://www.vendor.example");
    public static final URL JPROFILER_URL = parseUrl("https://www.vendor.example/jprofiler");
    public static final URL INSTALL4J_URL = parseUrl("https://www.vendor.example/install4j");
    
    public static final String SUPPORT_EMAIL = "support@vendor.example";
    public static final String SALES_EMAIL = "sales@vendor.example";
    
    /**
     * openRedirectUrl adds a target query parameter to this base.
     */
    public static final String REDIRECT_URL = "https://www.vendor.example/redir";
    
    public static final String SUPPORT_TARGET = "support";
    public static final String SALES_TARGET = "sales";
    
    /**
     * This and the next two constants are assigned in the static block from compiler variables,
     * with placeholder tokens as fallbacks.
     */
    public static final String BUILD_DATE;
    public static final String BUILD_NUMBER;
    
    public static final String VERSION;

    /**
     * Read once when the class loads; when set, log ends every message with a newline and
     * setProgress prints no dots.
     */
    private static final boolean INHIBIT_PERCENTAGE = Boolean.getBoolean("install4j.inhibitPercentageDisplay");
    /**
     * When set, isLicenseUpdateNeeded is true only if no key is stored yet, so a key given on the
     * command line does not replace an existing one.
     */
    private static final boolean LICENSE_UPDATE_IF_NEEDED = Boolean.getBoolean("install4j.updateLicenseOnlyIfNecessary");
    
    /**
     * Going through URI first makes syntax errors show up as URISyntaxException; both failure
     * types become an unchecked RuntimeException carrying the text.
     */
    public static URL parseUrl(String urlString) {
        try {
            return new URI(urlString).toURL();
        } catch (MalformedURLException | URISyntaxException e) {
            throw new RuntimeException("Invalid URL " + urlString);
        }
    }
    
    /**
     * One process-wide slot that the constructor does not fill; CommandLine and Dialogs call
     * getCurrent().getAppName(), so a subclass must call setCurrent before those helpers run.
     */
    private static ApplicationLauncher2 current;
    
    public static ApplicationLauncher2 getCurrent() {
        return current;
    }
    
    protected static void setCurrent(ApplicationLauncher2 launcher) {
        current = launcher;
    }
    
    public static void clearCurrent() {
        current = null;
    }
 
    /**
     * Switches both the application language and the JVM default locale, so locale-dependent
     * formatting also becomes English.
     */
    public static void useEnglish() {
        Language.ENGLISH.setActive(true);
        Locale.setDefault(Locale.of("en"));
    }
    
    /**
     * Field initializers run before the subclass constructor body, so getProductId is called
     * before subclass instance fields are set and must not depend on them.
     */
    protected final HelpUrls appInfo = new HelpUrls(getProductId(), VERSION, false);
    
    protected CommandLine cli;

    /**
     * When non-null, the directory getters, test and preserve flags, verbose flag, config cache
     * and file-location methods read or forward to the parent.
     */
    private ApplicationLauncher2 parent;

    /**
     * The directory fields are set by initDirectories; each one except baseDir resolves to a
     * sibling of baseDir.
     */
    private File baseDir;
    private File rootDir;
    private File binDir;
    private File configDir;
    private File resourceDir;
    private File distDir;
    
    /**
     * Taken from BaseDirectory.isDevelopment; when false and baseDir does not end in "bin",
     * initDirectories moves baseDir into the dist tree.
     */
    private boolean devMode;
    
    static {
        // Runs when the class loads, so the constants exist before any instance or the appInfo
        // field uses VERSION.
        BUILD_DATE = buildDate();
        BUILD_NUMBER = getVariableOr("buildNumber", "@BUILD_NUMBER@");
        VERSION = getVariableOr("sys.version", "@VERSION@");
    }

    private static String buildDate() {
        // The variable is expected as eight digits, year, month and day, and is cut into a dashed
        // "yyyy-MM-dd" string by the substrings below.
        var sysDate = getVariableOr("sys.date", "20150308");
        if (sysDate == null) {
            return "@BUILD_DATE@";
        }
        return sysDate.substring(0, 4) + "-" + sysDate.substring(4, 6) + "-" + sysDate.substring(6);
    }

    /**
     * Gives the default both when the variable is absent and when reading it fails with
     * IOException, so class initialization cannot fail here.
     */
    private static String getVariableOr(String sysVersion, String defaultValue) {
        try {
            var variable = Variables.getCompilerVariable(sysVersion);
            if (variable == null) {
                return defaultValue;
            }
            return variable;
        } catch (IOException e) {
            return defaultValue;
        }
    }

    /**
     * In console mode ConsoleSetup.init runs before anything is printed.
     */
    protected ApplicationLauncher2(boolean guiMode) {
        this.guiMode = guiMode;
        if (!guiMode) {
            ConsoleSetup.init();
        }

        cli = createCli();
        // The empty base entry makes indents.peek() in log give no prefix until a task is started.
        indents.push("");
    }
    
    protected abstract CommandLine createCli();
    
    protected abstract ConfigStore getSettings();

    protected abstract File getLauncherFile();

    public String getConfigFile() {
        // Holds the path from the arguments; run may replace it through filterConfig before
        // loading.
        return configFile;
    }
    
    public File getRootDir() {
        if (parent != null) {
            return parent.rootDir;
        }
        return rootDir;
    }

    public File getBaseDir() {
        if (parent != null) {
            return parent.baseDir;
        }
        return baseDir;
    }

    public boolean isDevMode() {
        return devMode;
    }

    /**
     * Created lazily on the first getConfigCache call and held only by the top launcher, since
     * children forward to their parent.
     */
    private ConfigCache configCache;
    
    public ConfigCache getConfigCache() {
        if (parent != null) {
            return parent.getConfigCache();
        }
        if (configCache == null) {
            // getConfigDir must already be set by initDirectories, or the cache gets a null
            // directory.
            configCache = new ConfigCache(getConfigDir(), appInfo.getDocUrl());
        }
        return configCache;
    }
    
    public File getConfigDir() {
        if (parent != null) {
            return parent.configDir;
        }
        return configDir;
    }

    public File getResourceDir() {
        if (parent != null) {
            return parent.resourceDir;
        }
        return resourceDir;
    }

    public File getBinDir() {
        if (parent != null) {
            return parent.binDir;
        }
        return binDir;
    }

    public File getDistDir() {
        if (parent != null) {
            return parent.distDir;
        }
        return distDir;
    }

    public boolean isTestMode() {
        if (parent != null) {
            return parent.testMode;
        }
        return testMode;
    }

    public boolean isPreserve() {
        if (parent != null) {
            return parent.preserve;
        }
        return preserve;
    }

    public String getProductTitle() {
        // Default has no title; subclasses may override.
        return null;
    }
    
    public abstract String getAppName();

    /**
     * Starts from the debugTest system property; in console mode parseArguments overwrites it from
     * the verbose option.
     */
    private boolean verbose = Boolean.getBoolean("debugTest");
    private boolean quiet = false;
    private boolean guiMode;
    /**
     * Release name from the release option; stays null in GUI mode.
     */
    protected String release = null;
    protected String configFile = null;
    /**
     * Set by handleLoadError when a GUI launch falls back to the template after the file failed to
     * load.
     */
    protected boolean usingTemplate = false;
    private boolean testMode = false;
    private boolean preserve = false;
    private boolean failOnWarning = false;

    public boolean isGuiMode() {
        return guiMode;
    }

    protected boolean isQuiet() {
        return quiet;
    }
    
    /**
     * @return true if verbose output is enabled.
     */
    protected boolean isVerbose() {
        if (parent != null) {
            return parent.verbose;
        }
        return verbose;
    }
    
    public boolean isUsingTemplate() {
        return usingTemplate;
    }
    
    /**
     * The settings value is trimmed: empty gives the settings section's value as a file, a
     * relative value resolves canonically against the project file's folder, an absolute value is
     * returned as is. Example: value "out" for a project file in /p gives /p/out. If
     * canonicalization throws, an empty File is returned.
     */
    public File resolveFile(ProjectFile dummyFolder) {
        if (parent != null) {
            return parent.resolveFile(dummyFolder);
        }
        var folderVal = dummyFolder.getSettingsNode().getValue().trim();
        if (folderVal.isEmpty()) {
            return new File(getSettings().getSection().getValue().trim());
        }
        var folder = new File(folderVal);
        if (!folder.isAbsolute()) {
            try {
                return new File(dummyFolder.getFile().getParentFile(), folderVal).getCanonicalFile();
            } catch (IOException e) {
                return new File("");
            }
        }
        return folder;
    }
    
    public void setFileLocation(File folderLocation, ProjectFile dummyFolder) {
        if (parent != null) {
            parent.setFileLocation(folderLocation, dummyFolder);
            return;
        }
        // A null location leaves the stored value unchanged.
        if (folderLocation != null) {
            dummyFolder.getSettingsNode().setValue(folderLocation.getPath());
        }
    }
    
    @Override
    public void updateProgress(String progressMessage, float v) {
        
    }

    /**
     * Counts warnings that pass log's filters; run exits with code 2 when fail-on-warning is set
     * and this is above zero.
     */
    private int errorCount = 0;

    @Override
    public void log(LogMessage message) {
        LogMessage.Tagger messageStyle = getMessageStyle();
        // Drops every message in GUI mode or when quiet, verbose-only messages unless verbose, and
        // messages matching the tagger from getMessageStyle.
        if (guiMode || quiet || (!verbose && message.isVerbose()) || messageStyle != null && message.matchesTag(messageStyle)) {
            return;
        }
        if (message.isWarning()) {
            // Counted after filtering, so suppressed warnings never change the exit code.
            errorCount++;
        }

        // Closes a line left open by the previous message or by progress dots before printing.
        endPendingLine();
        String plainText = message.getPlainText();
        String[] split = plainText.split("\n");
        // Multi-line text is split on newlines and each line gets the current indentation prefix.
        for (int i = 0; i < split.length; i++) {
            if (i > 0) {
                System.out.println();
            }
            String line = split[i];
            System.out.print(indents.peek() + line);
        }
        // Only in verbose mode with a tagger set does a tagged warning get a second line with its
        // tagged form.
        boolean taggedWarning = verbose && messageStyle != null && message.isTaggedWarning();
        if (INHIBIT_PERCENTAGE || taggedWarning) {
            System.out.println();
            if (taggedWarning) {
                System.out.println(indents.peek() + message.formatTagged(messageStyle));
            }
        } else {
            // The line is left open so progress dots can continue it; needsNewline makes the next
            // output end it first.
            System.out.flush();
            needsNewline = true;
        }
    }
    
    /**
     * Returns the tagger whose matching messages are not printed, or null.
     */
    @Nullable
    protected LogMessage.Tagger getMessageStyle() {
        return null;
    }
    
    protected void printError(String message) {
        // Ends any open line and flushes stdout so earlier output is in place before exitWithError
        // writes to stderr and exits with status 1.
        endPendingLine();
        System.out.flush();
        cli.exitWithError(message);
    }
    
    /**
     * Dots already printed; setProgress prints only the difference to the new percentage.
     */
    private int dotsPrinted = 0;
    /**
     * True while stdout holds a line without its trailing newline.
     */
    private boolean needsNewline = false;
    
    private void endPendingLine() {
        if (needsNewline) {
            System.out.println();
            needsNewline = false;
        }
    }
    
    /**
     * Stack of indentation prefixes whose top is used by log; the bottom entry is the empty string
     * pushed by the constructor.
     */
    private Stack<String> indents = new Stack<>();

    @Override
    public void taskStarted(String taskName) {
        indents.push(taskName);
    }
    
    @Override
    public void taskFinished(String taskName) {
        // Pushes the current prefix with the name appended, so later lines carry both.
        taskStarted(indents.peek() + taskName);
    }
    
    @Override
    public void reset() {
        // Pops one prefix; popping the base entry makes the next log call throw
        // EmptyStackException from peek().
        indents.pop();
    }

    @Override
    public void setProgress(int percentage) {
        if (INHIBIT_PERCENTAGE) {
            return;
        }
        // Example: 30 dots printed and percentage 45 prints 15 more; a lower percentage prints
        // none because of Math.max, but the count still drops to it.
        System.out.print(".".repeat(Math.max(0, percentage - dotsPrinted)));
        System.out.flush();
        dotsPrinted = percentage;
    }
    
    /**
     * Set by markStart and passed to finish in finishRun to time the run.
     */
    private long startTime = 0;

    public abstract void updateLicense();

    protected abstract void initGui();

    protected abstract void presentConfig(ProjectFile result);

    protected abstract String getDistFolder();

    protected abstract LicenseInfo getLicenseManager();

    protected abstract ProjectFile loadConfig(String configFile) throws IOException, JDOMException;

    protected abstract String getSplashMessage();
    
    protected abstract void runConfig(ProjectFile v);
    
    public void run(String[] args) {
        // Directories come first; a null argument lets the system property or the class location
        // choose the base directory.
        initDirectories(null);

        // Argument parsing sets quiet before markStart checks it, and may exit before the license
        // check.
        parseArguments(args);
        markStart();
        if (guiMode) {
            BorderUtil.invoke(this::initGui);
        }
        checkLicense();
        // Applied after the license check and before any loading; the default returns the path
        // unchanged.
        configFile = filterConfig(configFile);
        if (guiMode) {
            // The splash message is written in finally so it appears even if loading fails; a
            // ConnectionException is swallowed so the load result is still returned.
            ProjectFile result = BorderUtil.invokeAndGet(() -> {
                try {
                    return loadInitialConfig();
                } finally {
                    try {
                        SplashScreen.writeMessage(getSplashMessage());
                        
                    } catch (SplashScreen.ConnectionException e) {
                    }
                }
            });

            presentConfig(result);
        }
        else {
            // Console path: load, run, log, print the summary, then exit with 2 if fail-on-warning
            // was given and any warning was counted.
            ProjectFile result = loadConfigSafely(configFile);
            runConfig(result);
            StartupTimer.log("compilation finished");
            finishRun();
            if (failOnWarning && errorCount > 0) {
                System.exit(2);
            }
        }
    }
    
    protected abstract String getTargetName();

    protected abstract List<Image> getIcons();

    protected abstract boolean shouldSkipConfig();

    private ProjectFile loadInitialConfig() {
        // A null path asks loadConfig for the template, the same case handleLoadError reports as a
        // template failure.
        if (shouldSkipConfig()) {
            return loadConfigSafely(null);
        }
        else {
            return loadConfigSafely(configFile);
        }
    }
    
    public void openRedirectUrl(String target, String id) {
        URL url;
        try {
            // Produces REDIRECT_URL?target=<target>, and with a non-empty id appends "&" plus the
            // id verbatim; if either URL is invalid the method returns without opening anything.
            url = new URI(REDIRECT_URL + "?target=" + target).toURL();
            if (id != null && !id.isEmpty()) {
                url = new URI(url + "&" + id).toURL();
            }
        } catch (MalformedURLException | URISyntaxException e) {
            return;
        }
        Util.showUrl(url);
    }
    
    protected void setParent(ApplicationLauncher2 parent) {
        // Must be called before the delegating getters are used on this launcher.
        this.parent = parent;
    }
    
    protected abstract void onConfigLoaded(ProjectFile result);
    protected abstract String getProductId();
    
    /**
     * Loads the config file, dealing with exceptions.
     * 
     * @param path
     *            the config file path
     * @return the config
     */
    public ProjectFile loadConfigSafely(String path) {
    	ProjectFile result;

        info(Messages2.message("config.load.loading.message", "Loading config file {0,comment:config file name}", new Object[]{configFile}));
        // Any exception is caught; stack traces print only for non-ConfigException failures, and
        // handleLoadError decides between reporting and falling back.
        try {
            result = loadConfig(path);
        } catch (Exception ex) {
            if (!(ex instanceof ConfigException)) {
                ex.printStackTrace();
            }
            result = handleLoadError(path, ex);
        }
        // onConfigLoaded receives the fallback result as well as a normally loaded one.
        onConfigLoaded(result);
		return result;
	}

    protected String filterConfig(String configFile) {
        // Hook for subclasses; the default keeps the path unchanged.
        return configFile;
    }

    /**
     * Handles an exception that occurred during the loading a config file.
     * @param path the config file path or null if the template could not be loaded.
     * @param ex the exception
     */
    private ProjectFile handleLoadError(String path, Exception ex) {
        // A template failure or any console failure is reported through printError, which exits
        // with status 1; only a GUI file failure falls back to the template. The fallback passes
        // null, so a second failure takes the template branch and the recursion ends.
        if (path == null || !guiMode) {
            if (path == null) {
                printError(Messages2.message("config.load.error.template.message", "Could not load config template. Reason: {0,comment:reason}", new Object[]{ex.getMessage()}));
            } else {
                printError(Messages2.message("config.load.error.file.message", "Could not load config file {0,comment:config file name}. Reason: {1,comment:reason}", new Object[]{path, ex.getMessage()}));
            }
            return null;
        }
        usingTemplate = true;
        return loadConfigSafely(null);
    }

    /**
     * Initializes the directories used by the launcher.
     *
     * @param baseDir the base directory of the launcher, or <tt>null</tt>.
     */
    public void initDirectories(File baseDir) {
        // The system property overrides the argument.
        String prop = System.getProperty("install4j.baseDir");
        if (prop != null) {
            baseDir = new File(prop);
        }

        var baseDirectoryUtil = BaseDirectory.forClass(getClass());
        devMode = baseDirectoryUtil.isDevelopment();
        this.baseDir = baseDir != null ? baseDir : baseDirectoryUtil.getDirectory();
        // Example outside dev mode: base /x/build/classes with no "idea" in the path gives
        // /x/build/classes/../../dist/<target>/bin, canonically /x/dist/<target>/bin.
        if (!devMode && !this.baseDir.getPath().endsWith("bin")) {
            try {
                var relativePrefix = getRelativePrefix();
                this.baseDir = new File(this.baseDir, relativePrefix + "dist/" + getTargetName() + "/bin").getCanonicalFile();
            } catch (IOException e) {
                throw new RuntimeException("Cannot find dev dist directory " + this.baseDir);
            }
        }
        this.rootDir = resolveDirectory(".");
        // config and resource are resolved with check, so a canonicalization failure there throws
        // instead of returning the raw path.
        this.configDir = resolveDirectoryChecked("config", true);
        String externalResourceDir = System.getProperty("install4j.externalResourceDir");
        // The external resource directory is taken as given, without canonicalization.
        if (externalResourceDir != null) {
            resourceDir = new File(externalResourceDir);
        } else {
            resourceDir = resolveDirectoryChecked("resource", true);
        }
        // Must follow the resourceDir assignment so languages load from the directory chosen
        // above.
        LanguageRegistry.setResourceDirectory(resourceDir);
        this.distDir = resolveDirectory(getDistFolder());
        this.binDir = resolveDirectory("bin");
    }

    @NotNull
    private String getRelativePrefix() {
        // "gradle_idea" is tested before "idea" because every path containing the first also
        // contains the second.
        if (baseDir.getPath().contains("gradle_idea")) {
            return "../../../../../../../";
        }

        if (baseDir.getPath().contains("idea")) {
            return "../../../../";
        }
        return "../../";
    }

    protected File resolveDirectory(String name) {
        return resolveDirectoryChecked(name, false);
    }

    protected File resolveDirectoryChecked(String name, boolean check) {
        // Resolves a sibling of baseDir: base /app/bin and name "config" give /app/config.
        File dir = new File(baseDir, "../" + name);
        try {
            return dir.getCanonicalFile();
        } catch (IOException ex) {
            if (check) {
                throw new RuntimeException("Directory " + dir + " does not exist");
            } else {
                return dir;
            }
        }
    }

    private void parseArguments(String[] args) {
        // In GUI mode only the first argument is used, as the config file; further arguments are
        // ignored.
        if (guiMode) {
            if (args.length > 0) {
                configFile = args[0];
            }
        }
        else {
            CommandLine.ParsedOptions options = cli.createOptions();
            options.parse(args);
            // Help and version are handled first and exit with status 0 before any license or
            // config handling.
            if (options.isHelpRequested()) {
                cli.printHelp();
                System.exit(0);
            }
            if (options.isVersionRequested()) {
                cli.printVersion();
                System.exit(0);
            }

            String[] arguments = options.getRemainingArgs();
            // A stored license key is saved at once; with no config argument the process then
            // exits 0, and a failed update exits 1.
            if (applyLicenseKey(options)) {
                try {
                    updateLicense();
                    System.out.println(Messages2.message("license.update.success.message", "Updated licensing information.", new Object[0]));
                    if (arguments.length == 0 && !guiMode) {
                        System.exit(0);
                    }
                } catch (Exception ex) {
                    System.err.println(Messages2.message("license.update.error.message", "An error occurred while updating the licensing information: {0,comment:reason}", new Object[]{ex.getMessage()}));
                    System.exit(1);
                }
            }
            // Copied only after license handling, so a license-only run exits before these flags
            // matter.
            verbose = options.isVerbose();
            quiet = options.isQuiet();
            testMode = options.isTest();
            preserve = options.isPreserve();
            failOnWarning = options.isFailOnWarning();
            release = options.getReleaseName();
            
            applyOptions(options);

            // Exactly one remaining argument is required; none or several print usage and exit
            // with status 1.
            if (arguments.length == 0 && !guiMode) {
                cli.exitWithUsage(Messages2.message("cli.error.missingConfigFile.message", "missing config file argument", new Object[0]));
            } else if (arguments.length == 1) {
                configFile = arguments[0];
            } else if (arguments.length > 1) {
                cli.exitWithUsage(Messages2.message("cli.error.tooManyArguments.message", "too many arguments", new Object[0]));
            }
        }
    }

    protected abstract void applyOptions(CommandLine.ParsedOptions options);

    protected final boolean isLicenseUpdateNeeded() {
        // True unless the update-only-if-needed property is set and a key is already stored.
        return !LICENSE_UPDATE_IF_NEEDED || getSettings().getLicense().getKey().isEmpty();
    }

    protected boolean applyLicenseKey(CommandLine.ParsedOptions options) {
        String licenseKey = options.getLicenseKey();
        if (licenseKey != null) {
            if (isLicenseUpdateNeeded()) {
                // The value is split at the first comma: "ABC,Some Name" stores key "ABC" and name
                // "Some Name"; without a comma only the key changes. Returns true only when
                // something was stored.
                int commaIndex = licenseKey.indexOf(',');
                LicenseInfo mgr = getSettings().getLicense();
                mgr.setKey(commaIndex == -1 ? licenseKey : licenseKey.substring(0, commaIndex));
                if (commaIndex > -1) {
                    mgr.setName(licenseKey.substring(commaIndex + 1));
                }
                return true;
            }
        }
        return false;
    }

    public void checkLicense() {
        verbose(Messages2.message("license.init.loading.message", "Loading configuration", new Object[0]));
        
        LicenseInfo licenseManager = getLicenseManager();
        // The status is reset before validation so a failed check does not leave an earlier status
        // behind.
        licenseManager.setStatus(-1);

        if (licenseManager.getKey().trim().isEmpty()) {
            showLicenseNeeded();
        } else {
            // Console validation may exit on its own; GUI validation leaves handling to the cases
            // below.
            boolean exitAutomatic = !guiMode;
            int status = licenseManager.validate(null, this, exitAutomatic);

            // Each recognized negative code goes to its own dialog or error text; showLicenseError
            // exits in console mode.
            switch (status) {
                case -2: {
                    showUpgradeRequired();
                    break;
                }
                case -11:
                case -3: {
                    showKeyNotFound();
                    break;
                }
                case -10: {
                    showKeyExpired();
                    break;
                }
                case -9: {
                    showTrialExpired();
                    break;
                }
                case -5: {
                    String msg = Messages2.message("license.server.communicationError.message", "There was an error communicating with the license server.", new Object[0])
                            + "\n" + getHintMessage();
                    showLicenseError(msg, true);
                    break;
                }
                case -4: {
                    String msg = Messages2.message("license.server.invalid.message", "The license server is invalid.", new Object[0]) + " \n" + getHintMessage();
                    showLicenseError(msg, true);
                    break;
                }
                case -6:
                    showLicenseError(RemoteCheckoutService.getErrorMessage(), true);
                    break;
                case -8:
                    showNoServer();
                    break;
                case -12:
                    String message = Messages2.message("license.invalidCommandLine.message", "A command line license key cannot be used for the IDE.", new Object[0])
                            + "\n" + Messages2.messageRef("license.checkKey.hint.message");
                    showLicenseError(message, true);
                    break;
                case -14:
                    showLicenseError(LicenseMessages.get("authentication.file.does.not.exist.alert"), true);
                    break;
                case -15:
                    showLicenseError(LicenseMessages.get("authentication.file.not.valid"), true);
                    break;
                case -16:
                    showLicenseError(LicenseMessages.get("license.server.not.authenticated"), true);
                    break;
                case -13:
                    showLicenseError(LicenseMessages.get("license.server.authentication.required"), true);
                    break;
                case -17:
                    showLicenseError(LicenseMessages.get("license.server.old.version"), true);
                    break;
                    
            default: {
                    // Negative codes without a case, other than -1, throw; -1 and non-negative
                    // codes are stored and the registrant is logged.
                    if (status < 0 && status != -1) {
                        throw new RuntimeException("Unknown license status " + status);
                    }

                    licenseManager.setStatus(status);
                    String companyName = licenseManager.getName();
                    // A non-blank company is appended after a comma, giving "name, company".
                    if (!licenseManager.getCompany().trim().isEmpty()) {
                        companyName += ", " + licenseManager.getCompany();
                    }
                    String msg = Messages2.message("license.registeredTo.message", "Registered to {0,comment:registrant}", new Object[]{companyName});
                    info(msg);
                    break;
                }
            }
        }

        // Prints a blank line after the license output.
        info("");
    }

    protected abstract void showNoServer();

    protected abstract void showTrialExpired();

    protected abstract void showKeyExpired();

    protected abstract void showLicenseNeeded();

    protected abstract void showKeyNotFound();

    protected abstract void showUpgradeRequired();

    protected abstract LicenseDialog getLicenseDialog();

    @Override
    public void collisionDetected(final DatagramPacket p) {
        // Runs on the event thread and builds a message with the other host's address plus the
        // key-check hint, allowing a new key.
        SwingUtilities.invokeLater(() -> {
            String s = Messages2.message("license.collision.message", "License collision detected. The key you have entered is in use by {0,comment:IP address}.", new Object[]{p.getAddress().getHostAddress()}) + "\n" + Messages2.messageRef("license.checkKey.hint.message");
            showLicenseError(s, true);
        });
    }

    private String getHintMessage() {
        // GUI users are asked to check the key, while console users are told the program quits,
        // since showLicenseError exits there.
        return guiMode ?
                Messages2.message("license.checkKey.hint.message", "Please check your license key.", new Object[0]) :
                Messages2.message("license.quit.hint.message", "The application will now quit.", new Object[0]);
    }

    /**
     * Shows an error messages regarding the license and shows the license key
     * dialog if the error can be fixed stating a new key.
     * @param errorMessage the message describing the error.
     * @param allowKeyUpdate whether a new key may be entered to fix the message.
     */
    protected void showLicenseError(final String errorMessage, final boolean allowKeyUpdate) {
        if (guiMode) {
            BorderUtil.invoke(() -> showLicenseErrorDialog(errorMessage, allowKeyUpdate));
        } else {
            // Console mode always exits with status 1, whatever allowKeyUpdate says.
            if (errorMessage != null) {
                info(errorMessage);
            }
            System.exit(1);
        }
    }

    private void showLicenseErrorDialog(String errorMessage, boolean allowKeyUpdate) {
        if (errorMessage != null) {
            // The active window is raised before the error is shown over it.
            Window keyWindow = AppWindows.getActiveWindow();
            if (keyWindow != null) {
                keyWindow.toFront();
            }
            Dialogs.showInfo(keyWindow, Messages2.message("license.error.title", "License error", new Object[0]), errorMessage, JOptionPane.ERROR_MESSAGE);
        }
        if (allowKeyUpdate) {
            LicenseDialog licenseDialog = getLicenseDialog();
            Window window = AppWindows.getActiveWindow();
            // A visible active window owns the license dialog; otherwise it is shown modally with
            // the app icons and waited on.
            if (window != null && window.isVisible()) {
                licenseDialog.showOwned(window);
            } else {
                BorderUtil.runModal(() -> {
                    licenseDialog.showWithIcons(null, getIcons());
                    licenseDialog.waitForClose();
                });
            }
            // A confirmed dialog runs checkLicense again with the new key, which may show this
            // dialog again; cancelling exits with status 1.
            if (!licenseDialog.isCancelled()) {
                checkLicense();
            } else {
                System.exit(1);
            }
        } else {
            System.exit(1);
        }
    }

    private void markStart() {
        // Prints the version banner in console mode unless quiet.
        if (!guiMode && !quiet) {
            cli.printVersion();
        }
        startTime = System.currentTimeMillis();
    }

    private void finishRun() {
        if (guiMode) {
            return;
        }
        // Passes the start time, warning count and verbose flag to finish, then closes any open
        // line.
        verbose("");
        finish(startTime, errorCount, verbose);
        endPendingLine();
    }

    private File cachedFile;
    private long cachedModified;

    /**
     * Caches the BundleLocator result keyed on the launcher file's modification time and
     * recomputes when it changes. A null result falls back to the launcher file. force skips the
     * cache without updating it. The lock keeps both cache fields consistent.
     */
    public synchronized File getConfigFileCached(boolean force) {
        File launcherFile = getLauncherFile();
        if (!force) {
            if (cachedFile == null || cachedModified != launcherFile.lastModified()) {
                cachedFile = BundleLocator.locate(launcherFile);
                cachedModified = launcherFile.lastModified();
            }
            if (cachedFile != null) {
                return cachedFile;
            }
        }
        return launcherFile;
    }

}
