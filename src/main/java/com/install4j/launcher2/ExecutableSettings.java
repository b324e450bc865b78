/*
 * Holds a launcher's executable settings as observable properties and moves them to and from one
 * <executable> XML child. Each setter fires a property change before storing its value. The string
 * getters pass the stored text through expandVariable on request, and a few derived getters build
 * the vmoptions name, the icon and the service name from the stored fields. writeTo and readFrom
 * handle the fields in the same order and pass the same child element to the nested version info
 * resource. Listeners added here are added to that resource as well.
 */
package com.install4j.launcher2;

import com.install4j.core.model.section.IconSet;
import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.settings.config.VersionInfoResource;

import java.beans.PropertyChangeListener;

import org.jdom2.Element;

/**
 * Settings of the generated executable (first section of a ConfigurableBase), stored under an
 * <executable> child element: mode, name and directory, working directory, redirection, single
 * instance, manifest options, icon, service options and the Windows version info.
 */
@XsdComplexType
public class ExecutableSettings extends ProjectNode {
    /**
     * writeTo creates a child with this name and readFrom looks it up, so the two always agree. A
     * file that holds a child under another name is skipped by readFrom, and every field keeps its
     * current value.
     */
    public static final String EXECUTABLE_ELEMENT_NAME = "executable";

    /**
     * Each string is both the property name given to firePropertyChange and the XML attribute name
     * used by writeTo and readFrom, so changing a string changes the saved format. Several differ
     * from their constant names: EXECUTABLE_NAME is stored as name, DPI_AWARENESS as dpiAware and
     * START_MODE as serviceStartType.
     */
    public static final String EXECUTABLE_MODE = "executableMode";
    public static final String WRAPPER_TYPE = "wrapperType";
    public static final String EXECUTABLE_NAME = "name";
    public static final String EXECUTABLE_DIRECTORY = "executableDir";
    public static final String CHANGE_WORKING_DIRECTORY = "changeWorkingDirectory";
    public static final String WORKING_DIRECTORY = "workingDirectory";
    public static final String ALLOW_CONSOLE = "allowConsole";
    public static final String FAIL_ON_EXCEPTION = "failOnException";
    public static final String GUI_ENABLED = "guiEnabled";
    public static final String CONSOLE_ENABLED = "consoleEnabled";
    public static final String CREATE_EXECUTABLE = "createExecutable";
    public static final String REDIRECT_STDERR = "redirectStderr";
    public static final String STDERR_FILE = "stderrFile";
    public static final String STDERR_MODE = "stderrMode";
    public static final String REDIRECT_STDOUT = "redirectStdout";
    public static final String STDOUT_FILE = "stdoutFile";
    public static final String STDOUT_MODE = "stdoutMode";
    public static final String SINGLE_INSTANCE = "singleInstance";
    public static final String SINGLE_INSTANCE_GLOBAL = "singleInstanceGlobal";
    public static final String SINGLE_INSTANCE_PER_SESSION = "singleInstancePerSession";
    public static final String EXECUTION_LEVEL = "executionLevel";
    public static final String DPI_AWARENESS = "dpiAware";
    /**
     * CUSTOM_ICON and ICON_PATH together decide getIcon, so setting only the path leaves the
     * executable without an icon resource.
     */
    public static final String CUSTOM_ICON = "customIcon";
    public static final String ICON_PATH = "iconFile";
    public static final String ARCHITECTURE = "architecture";
    /**
     * This is the stored name only; getServiceName substitutes the executable name when it is
     * blank.
     */
    public static final String SERVICE_NAME = "serviceName";
    public static final String DISPLAY_NAME = "serviceDisplayName";
    public static final String DESCRIPTION = "serviceDescription";
    public static final String START_MODE = "serviceStartType";

    /**
     * Each DEFAULT_ constant is used twice, as its field's initial value and as the last argument
     * to writeAttribute in writeTo, so a changed default moves both together.
     */
    private static final ExecutableMode DEFAULT_EXECUTABLE_MODE = ExecutableMode.GUI;
    private static final WrapperType DEFAULT_WRAPPER_TYPE = WrapperType.NONE;
    private static final String DEFAULT_EXECUTABLE_NAME = "";
    private static final String DEFAULT_EXECUTABLE_DIRECTORY = ".";
    private static final boolean DEFAULT_CHANGE_WORKING_DIRECTORY = true;
    private static final String DEFAULT_WORKING_DIRECTORY = ".";
    private static final boolean DEFAULT_ALLOW_CONSOLE = false;
    private static final boolean DEFAULT_FAIL_ON_EXCEPTION = false;
    private static final boolean DEFAULT_GUI_ENABLED = true;
    private static final boolean DEFAULT_CONSOLE_ENABLED = false;
    private static final boolean DEFAULT_CREATE_EXECUTABLE = true;
    private static final boolean DEFAULT_REDIRECT_STDERR = true;
    private static final String DEFAULT_STDERR_FILE = "error.log";
    private static final RedirectionMode DEFAULT_STDERR_MODE = RedirectionMode.OVERWRITE;
    private static final boolean DEFAULT_REDIRECT_STDOUT = false;
    private static final String DEFAULT_STDOUT_FILE = "output.log";
    private static final RedirectionMode DEFAULT_STDOUT_MODE = RedirectionMode.OVERWRITE;
    private static final boolean DEFAULT_SINGLE_INSTANCE = false;
    private static final boolean DEFAULT_SINGLE_INSTANCE_GLOBAL = false;
    private static final boolean DEFAULT_SINGLE_INSTANCE_PER_SESSION = false;
    private static final ExecutionLevel DEFAULT_EXECUTION_LEVEL = ExecutionLevel.AS_INVOKER;
    private static final DpiAwareness DEFAULT_DPI_AWARENESS = DpiAwareness.JAVA9_PLUS;
    private static final boolean DEFAULT_CUSTOM_ICON = false;
    private static final String DEFAULT_ICON_PATH = "";
    private static final WindowsArchitecture DEFAULT_ARCHITECTURE = WindowsArchitecture.X86_64;
    private static final String DEFAULT_SERVICE_NAME = "";
    private static final String DEFAULT_DISPLAY_NAME = "";
    private static final String DEFAULT_DESCRIPTION = "";
    private static final ServiceStartType DEFAULT_START_MODE = ServiceStartType.AUTO_START;

    /**
     * These fields change only through the setters, which fire events, or through readFrom, which
     * assigns directly and fires none.
     */
    private ExecutableMode executableMode = DEFAULT_EXECUTABLE_MODE;
    private WrapperType wrapperType = DEFAULT_WRAPPER_TYPE;
    private String executableName = DEFAULT_EXECUTABLE_NAME;
    private String executableDirectory = DEFAULT_EXECUTABLE_DIRECTORY;
    private boolean changeWorkingDirectory = DEFAULT_CHANGE_WORKING_DIRECTORY;
    private String workingDirectory = DEFAULT_WORKING_DIRECTORY;
    private boolean allowConsole = DEFAULT_ALLOW_CONSOLE;
    private boolean failOnException = DEFAULT_FAIL_ON_EXCEPTION;
    private boolean guiEnabled = DEFAULT_GUI_ENABLED;
    private boolean consoleEnabled = DEFAULT_CONSOLE_ENABLED;
    private boolean createExecutable = DEFAULT_CREATE_EXECUTABLE;
    private boolean redirectStderr = DEFAULT_REDIRECT_STDERR;
    private String stderrFile = DEFAULT_STDERR_FILE;
    private RedirectionMode stderrMode = DEFAULT_STDERR_MODE;
    private boolean redirectStdout = DEFAULT_REDIRECT_STDOUT;
    private String stdoutFile = DEFAULT_STDOUT_FILE;
    private RedirectionMode stdoutMode = DEFAULT_STDOUT_MODE;
    private boolean singleInstance = DEFAULT_SINGLE_INSTANCE;
    private boolean singleInstanceGlobal = DEFAULT_SINGLE_INSTANCE_GLOBAL;
    private boolean singleInstancePerSession = DEFAULT_SINGLE_INSTANCE_PER_SESSION;
    private ExecutionLevel executionLevel = DEFAULT_EXECUTION_LEVEL;
    private DpiAwareness dpiAwareness = DEFAULT_DPI_AWARENESS;
    private boolean customIcon = DEFAULT_CUSTOM_ICON;
    private String iconPath = DEFAULT_ICON_PATH;
    private WindowsArchitecture architecture = DEFAULT_ARCHITECTURE;
    private String serviceName = DEFAULT_SERVICE_NAME;
    private String displayName = DEFAULT_DISPLAY_NAME;
    private String description = DEFAULT_DESCRIPTION;
    private ServiceStartType startMode = DEFAULT_START_MODE;

    /**
     * Created once in the constructor and never replaced, so the forwarding in addChangeListener
     * and removeChangeListener always targets the same object.
     */
    private final VersionInfoResource versionInfo;
    /**
     * Set at construction and only handed back by getParentSource; nothing else in this class
     * reads it.
     */
    private final ConfigurableBase.ParentSource parentSource;

    public ExecutableSettings(ProjectFile project, ConfigurableBase.ParentSource parentSource) {
        super(project);
        this.parentSource = parentSource;
        // The version info shares this node's project file and is written and read inside the
        // <executable> child by writeTo and readFrom.
        this.versionInfo = new VersionInfoResource(project);
    }

    public ConfigurableBase.ParentSource getParentSource() {
        return parentSource;
    }

    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        super.addChangeListener(listener);
        // Forwarding makes the same listener observe the nested version info as well as the fields
        // of this class.
        versionInfo.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        super.removeChangeListener(listener);
        // Must mirror addChangeListener; without this line a listener removed here would stay
        // registered on versionInfo.
        versionInfo.removeChangeListener(listener);
    }

    public ExecutableMode getExecutableMode() {
        return executableMode;
    }

    public void setExecutableMode(ExecutableMode executableMode) {
        // firePropertyChange runs before the assignment, so this.executableMode still holds the
        // old value when it is passed as the old argument. Swapping the two lines would pass the
        // new value as both old and new. Every setter in this class uses this order.
        firePropertyChange(EXECUTABLE_MODE, this.executableMode, executableMode);
        this.executableMode = executableMode;
    }

    public WrapperType getWrapperType() {
        return wrapperType;
    }

    public void setWrapperType(WrapperType wrapperType) {
        firePropertyChange(WRAPPER_TYPE, this.wrapperType, wrapperType);
        this.wrapperType = wrapperType;
    }

    public String getExecutableName(boolean expand) {
        // The stored text goes to expandVariable together with the caller's flag; the other plain
        // string getters here work the same way.
        return expandVariable(executableName, expand);
    }

    public void setExecutableName(String executableName) {
        firePropertyChange(EXECUTABLE_NAME, this.executableName, executableName);
        this.executableName = executableName;
    }

    /**
     * In this class only getVmOptionsName combines this value with the executable name.
     */
    public String getExecutableDirectory(boolean expand) {
        return expandVariable(executableDirectory, expand);
    }

    public void setExecutableDirectory(String executableDirectory) {
        firePropertyChange(EXECUTABLE_DIRECTORY, this.executableDirectory, executableDirectory);
        this.executableDirectory = executableDirectory;
    }

    /**
     * The name of the vmoptions file that sits next to the executable, optionally with the
     * executable directory in front of it.
     */
    public String getVmOptionsName(boolean expand, boolean withDirectory) {
        // The name is used as returned by getExecutableName, untrimmed, while the directory is
        // trimmed, so a directory of " . " counts as the current directory.
        String name = getExecutableName(expand) + ".vmoptions";
        String directory = getExecutableDirectory(expand).trim();
        // The directory is put in front only when asked for and when it names something other than
        // the current directory. Example: name app and directory bin give bin/app.vmoptions, while
        // directory "." or a blank directory give app.vmoptions even with withDirectory true.
        if (withDirectory && !directory.isEmpty() && !directory.equals(".")) {
            // A forward slash joins the two parts on every platform.
            return directory + "/" + name;
        }
        return name;
    }

    public boolean isChangeWorkingDirectory() {
        return changeWorkingDirectory;
    }

    public void setChangeWorkingDirectory(boolean changeWorkingDirectory) {
        // changeWorkingDirectory and workingDirectory are separate properties; setting one leaves
        // the other unchanged.
        firePropertyChange(CHANGE_WORKING_DIRECTORY, this.changeWorkingDirectory, changeWorkingDirectory);
        this.changeWorkingDirectory = changeWorkingDirectory;
    }

    public String getWorkingDirectory(boolean expand) {
        return expandVariable(workingDirectory, expand);
    }

    public void setWorkingDirectory(String workingDirectory) {
        firePropertyChange(WORKING_DIRECTORY, this.workingDirectory, workingDirectory);
        this.workingDirectory = workingDirectory;
    }

    public boolean isAllowConsole() {
        return allowConsole;
    }

    public void setAllowConsole(boolean allowConsole) {
        firePropertyChange(ALLOW_CONSOLE, this.allowConsole, allowConsole);
        this.allowConsole = allowConsole;
    }

    public boolean isFailOnException() {
        return failOnException;
    }

    public void setFailOnException(boolean failOnException) {
        firePropertyChange(FAIL_ON_EXCEPTION, this.failOnException, failOnException);
        this.failOnException = failOnException;
    }

    public boolean isGuiEnabled() {
        return guiEnabled;
    }

    public void setGuiEnabled(boolean guiEnabled) {
        firePropertyChange(GUI_ENABLED, this.guiEnabled, guiEnabled);
        this.guiEnabled = guiEnabled;
    }

    public boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public void setConsoleEnabled(boolean consoleEnabled) {
        firePropertyChange(CONSOLE_ENABLED, this.consoleEnabled, consoleEnabled);
        this.consoleEnabled = consoleEnabled;
    }

    public boolean isCreateExecutable() {
        return createExecutable;
    }

    public void setCreateExecutable(boolean createExecutable) {
        firePropertyChange(CREATE_EXECUTABLE, this.createExecutable, createExecutable);
        this.createExecutable = createExecutable;
    }

    public boolean isRedirectStderr() {
        return redirectStderr;
    }

    public void setRedirectStderr(boolean redirectStderr) {
        // redirectStderr, stderrFile and stderrMode are three properties with their own events.
        // The stdout set works the same way but starts with redirection off.
        firePropertyChange(REDIRECT_STDERR, this.redirectStderr, redirectStderr);
        this.redirectStderr = redirectStderr;
    }

    /**
     * Uses expandVariable, not the expandPath that SplashSettings.getImageFile uses for its file.
     */
    public String getStderrFile(boolean expand) {
        return expandVariable(stderrFile, expand);
    }

    public void setStderrFile(String stderrFile) {
        firePropertyChange(STDERR_FILE, this.stderrFile, stderrFile);
        this.stderrFile = stderrFile;
    }

    public RedirectionMode getStderrMode() {
        return stderrMode;
    }

    public void setStderrMode(RedirectionMode stderrMode) {
        firePropertyChange(STDERR_MODE, this.stderrMode, stderrMode);
        this.stderrMode = stderrMode;
    }

    public boolean isRedirectStdout() {
        return redirectStdout;
    }

    public void setRedirectStdout(boolean redirectStdout) {
        firePropertyChange(REDIRECT_STDOUT, this.redirectStdout, redirectStdout);
        this.redirectStdout = redirectStdout;
    }

    public String getStdoutFile(boolean expand) {
        return expandVariable(stdoutFile, expand);
    }

    public void setStdoutFile(String stdoutFile) {
        firePropertyChange(STDOUT_FILE, this.stdoutFile, stdoutFile);
        this.stdoutFile = stdoutFile;
    }

    public RedirectionMode getStdoutMode() {
        return stdoutMode;
    }

    public void setStdoutMode(RedirectionMode stdoutMode) {
        firePropertyChange(STDOUT_MODE, this.stdoutMode, stdoutMode);
        this.stdoutMode = stdoutMode;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        // The three single-instance flags are independent booleans; none of their setters checks
        // or changes the other two.
        firePropertyChange(SINGLE_INSTANCE, this.singleInstance, singleInstance);
        this.singleInstance = singleInstance;
    }

    public boolean isSingleInstanceGlobal() {
        return singleInstanceGlobal;
    }

    public void setSingleInstanceGlobal(boolean singleInstanceGlobal) {
        firePropertyChange(SINGLE_INSTANCE_GLOBAL, this.singleInstanceGlobal, singleInstanceGlobal);
        this.singleInstanceGlobal = singleInstanceGlobal;
    }

    public boolean isSingleInstancePerSession() {
        return singleInstancePerSession;
    }

    public void setSingleInstancePerSession(boolean singleInstancePerSession) {
        firePropertyChange(SINGLE_INSTANCE_PER_SESSION, this.singleInstancePerSession, singleInstancePerSession);
        this.singleInstancePerSession = singleInstancePerSession;
    }

    public ExecutionLevel getExecutionLevel() {
        return executionLevel;
    }

    public void setExecutionLevel(ExecutionLevel executionLevel) {
        firePropertyChange(EXECUTION_LEVEL, this.executionLevel, executionLevel);
        this.executionLevel = executionLevel;
    }

    public DpiAwareness getDpiAwareness() {
        return dpiAwareness;
    }

    public void setDpiAwareness(DpiAwareness dpiAwareness) {
        firePropertyChange(DPI_AWARENESS, this.dpiAwareness, dpiAwareness);
        this.dpiAwareness = dpiAwareness;
    }

    public boolean isCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(boolean customIcon) {
        firePropertyChange(CUSTOM_ICON, this.customIcon, customIcon);
        this.customIcon = customIcon;
    }

    public String getIconPath(boolean expand) {
        // Expands on request, but getIcon builds its IconSet from the raw stored text instead.
        return expandVariable(iconPath, expand);
    }

    public void setIconPath(String iconPath) {
        firePropertyChange(ICON_PATH, this.iconPath, iconPath);
        this.iconPath = iconPath;
    }

    /**
     * The icon resource of the executable, or null when the custom icon is off or no .ico file is set.
     */
    public IconSet getIcon() {
        // Both conditions must hold: customIcon is true and the path has a non-blank character.
        // Example: customIcon true with iconPath "  " gives null, and customIcon false with a set
        // path also gives null. Each call creates a new IconSet from the unexpanded path.
        return customIcon && iconPath != null && !iconPath.trim().isEmpty() ? new IconSet(iconPath) : null;
    }

    /**
     * An executable gets an icon resource when getIcon gives one.
     */
    public boolean hasIcon() {
        // Delegates to getIcon, so it follows the same two conditions and creates an IconSet on
        // each call.
        return getIcon() != null;
    }

    public WindowsArchitecture getArchitecture() {
        return architecture;
    }

    public void setArchitecture(WindowsArchitecture architecture) {
        firePropertyChange(ARCHITECTURE, this.architecture, architecture);
        this.architecture = architecture;
    }

    /**
     * A blank service name falls back to the executable name.
     */
    public String getServiceName(boolean expand) {
        // The blank test runs on the stored, unexpanded text. Example: serviceName "" with
        // executable name app gives app, while serviceName svc gives svc, expanded as requested.
        // The fallback passes expand on to getExecutableName.
        return serviceName.trim().isEmpty() ? getExecutableName(expand) : expandVariable(serviceName, expand);
    }

    public void setServiceName(String serviceName) {
        firePropertyChange(SERVICE_NAME, this.serviceName, serviceName);
        this.serviceName = serviceName;
    }

    public String getDisplayName(boolean expand) {
        // Unlike the service name, a blank display name has no fallback and is returned as stored.
        return expandVariable(displayName, expand);
    }

    public void setDisplayName(String displayName) {
        firePropertyChange(DISPLAY_NAME, this.displayName, displayName);
        this.displayName = displayName;
    }

    public String getDescription(boolean expand) {
        return expandVariable(description, expand);
    }

    public void setDescription(String description) {
        firePropertyChange(DESCRIPTION, this.description, description);
        this.description = description;
    }

    public ServiceStartType getStartMode() {
        return startMode;
    }

    public void setStartMode(ServiceStartType startMode) {
        firePropertyChange(START_MODE, this.startMode, startMode);
        this.startMode = startMode;
    }

    /**
     * Whether only one instance of the service may be installed.
     */
    public boolean isSingleton() {
        // Returns false in every case here; the class is not final, so a subclass can override it.
        return false;
    }

    public VersionInfoResource getVersionInfo() {
        // Returns the object held in versionInfo itself, so callers edit this node's version info
        // directly.
        return versionInfo;
    }

    @Override
    public void writeTo(Element element) {
        // A new child is built on each call and attached to element only at the end by addChild,
        // after all attributes and the version info are in it.
        Element executable = new Element(EXECUTABLE_ELEMENT_NAME);
        // Each call passes the field and its DEFAULT_ constant. The order matches readFrom, which
        // makes it easy to check that no property is missing from either method.
        writeAttribute(executable, EXECUTABLE_MODE, executableMode, DEFAULT_EXECUTABLE_MODE);
        writeAttribute(executable, WRAPPER_TYPE, wrapperType, DEFAULT_WRAPPER_TYPE);
        writeAttribute(executable, EXECUTABLE_NAME, executableName, DEFAULT_EXECUTABLE_NAME);
        writeAttribute(executable, EXECUTABLE_DIRECTORY, executableDirectory, DEFAULT_EXECUTABLE_DIRECTORY);
        writeAttribute(executable, CHANGE_WORKING_DIRECTORY, changeWorkingDirectory, DEFAULT_CHANGE_WORKING_DIRECTORY);
        writeAttribute(executable, WORKING_DIRECTORY, workingDirectory, DEFAULT_WORKING_DIRECTORY);
        writeAttribute(executable, ALLOW_CONSOLE, allowConsole, DEFAULT_ALLOW_CONSOLE);
        writeAttribute(executable, FAIL_ON_EXCEPTION, failOnException, DEFAULT_FAIL_ON_EXCEPTION);
        writeAttribute(executable, GUI_ENABLED, guiEnabled, DEFAULT_GUI_ENABLED);
        writeAttribute(executable, CONSOLE_ENABLED, consoleEnabled, DEFAULT_CONSOLE_ENABLED);
        writeAttribute(executable, CREATE_EXECUTABLE, createExecutable, DEFAULT_CREATE_EXECUTABLE);
        writeAttribute(executable, REDIRECT_STDERR, redirectStderr, DEFAULT_REDIRECT_STDERR);
        writeAttribute(executable, STDERR_FILE, stderrFile, DEFAULT_STDERR_FILE);
        writeAttribute(executable, STDERR_MODE, stderrMode, DEFAULT_STDERR_MODE);
        writeAttribute(executable, REDIRECT_STDOUT, redirectStdout, DEFAULT_REDIRECT_STDOUT);
        writeAttribute(executable, STDOUT_FILE, stdoutFile, DEFAULT_STDOUT_FILE);
        writeAttribute(executable, STDOUT_MODE, stdoutMode, DEFAULT_STDOUT_MODE);
        writeAttribute(executable, SINGLE_INSTANCE, singleInstance, DEFAULT_SINGLE_INSTANCE);
        writeAttribute(executable, SINGLE_INSTANCE_GLOBAL, singleInstanceGlobal, DEFAULT_SINGLE_INSTANCE_GLOBAL);
        writeAttribute(executable, SINGLE_INSTANCE_PER_SESSION, singleInstancePerSession, DEFAULT_SINGLE_INSTANCE_PER_SESSION);
        writeAttribute(executable, EXECUTION_LEVEL, executionLevel, DEFAULT_EXECUTION_LEVEL);
        writeAttribute(executable, DPI_AWARENESS, dpiAwareness, DEFAULT_DPI_AWARENESS);
        writeAttribute(executable, CUSTOM_ICON, customIcon, DEFAULT_CUSTOM_ICON);
        writeAttribute(executable, ICON_PATH, iconPath, DEFAULT_ICON_PATH);
        writeAttribute(executable, ARCHITECTURE, architecture, DEFAULT_ARCHITECTURE);
        writeAttribute(executable, SERVICE_NAME, serviceName, DEFAULT_SERVICE_NAME);
        writeAttribute(executable, DISPLAY_NAME, displayName, DEFAULT_DISPLAY_NAME);
        writeAttribute(executable, DESCRIPTION, description, DEFAULT_DESCRIPTION);
        writeAttribute(executable, START_MODE, startMode, DEFAULT_START_MODE);
        // The version info is written inside the <executable> child, so readFrom must pass that
        // same child, not element, to versionInfo.readFrom.
        versionInfo.writeTo(executable);
        addChild(executable, element);
    }

    @Override
    public void readFrom(Element element) {
        // Without an <executable> element every field keeps its current value.
        Element executable = element.getChild(EXECUTABLE_ELEMENT_NAME);
        // Fields are assigned directly rather than through the setters, so loading fires no
        // property change events.
        if (executable != null) {
            // Each read passes the field's current value as the third argument; on a newly built
            // object that equals its DEFAULT_ constant.
            executableMode = readAttribute(executable, EXECUTABLE_MODE, executableMode);
            wrapperType = readAttribute(executable, WRAPPER_TYPE, wrapperType);
            executableName = readAttribute(executable, EXECUTABLE_NAME, executableName);
            executableDirectory = readAttribute(executable, EXECUTABLE_DIRECTORY, executableDirectory);
            changeWorkingDirectory = readAttribute(executable, CHANGE_WORKING_DIRECTORY, changeWorkingDirectory);
            workingDirectory = readAttribute(executable, WORKING_DIRECTORY, workingDirectory);
            allowConsole = readAttribute(executable, ALLOW_CONSOLE, allowConsole);
            failOnException = readAttribute(executable, FAIL_ON_EXCEPTION, failOnException);
            guiEnabled = readAttribute(executable, GUI_ENABLED, guiEnabled);
            consoleEnabled = readAttribute(executable, CONSOLE_ENABLED, consoleEnabled);
            createExecutable = readAttribute(executable, CREATE_EXECUTABLE, createExecutable);
            redirectStderr = readAttribute(executable, REDIRECT_STDERR, redirectStderr);
            stderrFile = readAttribute(executable, STDERR_FILE, stderrFile);
            stderrMode = readAttribute(executable, STDERR_MODE, stderrMode);
            redirectStdout = readAttribute(executable, REDIRECT_STDOUT, redirectStdout);
            stdoutFile = readAttribute(executable, STDOUT_FILE, stdoutFile);
            stdoutMode = readAttribute(executable, STDOUT_MODE, stdoutMode);
            singleInstance = readAttribute(executable, SINGLE_INSTANCE, singleInstance);
            singleInstanceGlobal = readAttribute(executable, SINGLE_INSTANCE_GLOBAL, singleInstanceGlobal);
            singleInstancePerSession = readAttribute(executable, SINGLE_INSTANCE_PER_SESSION, singleInstancePerSession);
            executionLevel = readAttribute(executable, EXECUTION_LEVEL, executionLevel);
            dpiAwareness = readAttribute(executable, DPI_AWARENESS, dpiAwareness);
            customIcon = readAttribute(executable, CUSTOM_ICON, customIcon);
            iconPath = readAttribute(executable, ICON_PATH, iconPath);
            architecture = readAttribute(executable, ARCHITECTURE, architecture);
            serviceName = readAttribute(executable, SERVICE_NAME, serviceName);
            displayName = readAttribute(executable, DISPLAY_NAME, displayName);
            description = readAttribute(executable, DESCRIPTION, description);
            startMode = readAttribute(executable, START_MODE, startMode);
            // Reads the nested version info from the child that writeTo wrote it into; it is
            // skipped with everything else when that child is missing.
            versionInfo.readFrom(executable);
        }
    }
}
