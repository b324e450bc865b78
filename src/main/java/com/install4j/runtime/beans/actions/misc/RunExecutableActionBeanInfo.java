/*
 * Declares the editable properties of the action that runs an external executable or batch file,
 * and checks a configured action before it is accepted. The constructor registers one descriptor
 * per property. Rollback, wait, console and redirection settings sit as child properties under a
 * parent, and each redirection child is shown only while its parent mode has a particular value.
 * validateBean runs the required-value checks on a configured bean and then calls checkRedirection
 * once per stream, which also checks whether the chosen mode conflicts with the wait and console
 * flags. Static helpers build the longer localized HTML descriptions, and two small methods assign
 * property categories.
 */
package com.install4j.runtime.beans.actions.misc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;
import com.install4j.runtime.beans.formcomponents.HtmlDisplayFormComponentBeanInfo;
import com.install4j.runtime.beans.mappers.MapPropertyConverter;
import com.install4j.runtime.beans.propertycustomizers.EnvironmentVariablesCustomizer;
import com.install4j.runtime.installer.helper.launching.InputRedirectionMode;
import com.install4j.runtime.installer.helper.launching.OutputRedirectionMode;

/**
 * Describes the RunExecutableAction bean and validates it. The validation relies on the bean
 * passed to validateBean actually being a RunExecutableAction, because it casts without checking.
 */
@BeanInfo
public class RunExecutableActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    public final static String NAME = ActionBeanMessages.message("run.executable.action.name", "Run executable or batch file");

    /**
     * Property-name keys. Each one is used both when a descriptor is registered and when
     * validation reads or checks a value, so renaming a constant's string changes both places at
     * once.
     */
    private final static String PROPERTY_EXECUTABLE = "executable";
    private final static String PROPERTY_WORKING_DIRECTORY = "workingDirectory";
    private final static String PROPERTY_WAIT = "wait";
    private final static String PROPERTY_TIMEOUT = "timeout";
    private final static String PROPERTY_WAIT_FOR_STREAMS = "waitForStreams";
    private final static String PROPERTY_RETURN_CODE_VARIABLE = "returnCodeVariable";

    /**
     * Rollback settings. They are only validated when useRollbackExecutable is set, and they share
     * every other setting (redirection, environment) with the regular executable.
     */
    private final static String PROPERTY_USE_ROLLBACK_EXECUTABLE = "useRollbackExecutable";
    private final static String PROPERTY_ROLLBACK_EXECUTABLE = "rollbackExecutable";
    private final static String PROPERTY_ROLLBACK_WORKING_DIRECTORY = "rollbackWorkingDirectory";
    private final static String PROPERTY_ROLLBACK_ARGUMENTS = "rollbackArguments";

    private final static String PROPERTY_LOG_ARGUMENTS = "logArguments";

    /**
     * Output stream keys, one block each for stdout and stderr. checkRedirection receives the
     * mode, file and variable-name keys of one block together, so the three must come from the
     * same stream.
     */
    private final static String PROPERTY_STDOUT_FILE = "stdoutFile";
    private final static String PROPERTY_STDOUT_REDIRECTION_MODE = "stdoutRedirectionMode";
    private final static String PROPERTY_STDOUT_VARIABLE_NAME = "stdoutVariableName";
    private final static String PROPERTY_UPDATE_STDOUT_VARIABLE_LINES = "updateStdoutVariableLines";
    private final static String PROPERTY_FAIL_ON_STDOUT_FILE_ERROR = "failOnStdoutFileError";
    private final static String PROPERTY_STDERR_FILE = "stderrFile";
    private final static String PROPERTY_STDERR_REDIRECTION_MODE = "stderrRedirectionMode";
    private final static String PROPERTY_STDERR_VARIABLE_NAME = "stderrVariableName";
    private final static String PROPERTY_UPDATE_STDERR_VARIABLE_LINES = "updateStderrVariableLines";
    private final static String PROPERTY_FAIL_ON_STDERR_FILE_ERROR = "failOnStderrFileError";

    /**
     * Input stream keys. For stdin the string property plays the role that the variable-name
     * property plays for output streams.
     */
    private final static String PROPERTY_STDIN_FILE = "stdinFile";
    private final static String PROPERTY_STDIN_REDIRECTION_MODE = "stdinRedirectionMode";
    private final static String PROPERTY_STDIN_STRING = "stdinString";
    private final static String PROPERTY_FAIL_ON_STDIN_FILE_ERROR = "failOnStdinFileError";

    private final static String PROPERTY_INCLUDE_PARENT_ENVIRONMENT_VARIABLES = "includeParentEnvironmentVariables";
    private final static String PROPERTY_ENVIRONMENT_VARIABLES = "environmentVariables";
    private final static String PROPERTY_SHOW_WINDOWS_CONSOLE = "showWindowsConsole";
    private final static String PROPERTY_KEEP_CONSOLE_WINDOW = "keepConsoleWindow";

    /**
     * Same text as PROPERTY_ENVIRONMENT_VARIABLES, but used as the descriptor context rather than
     * as the property name.
     */
    private final static String CONTEXT_ENVIRONMENT_VARIABLES = "environmentVariables";

    /**
     * The default text starts with a space so it can be concatenated straight onto the end of
     * another description, as the file-description helpers do.
     */
    @NonLocalized
    private final static String RELATIVE_FILE_NOTICE = ActionBeanMessages.html("run.executable.action.relative.file.notice", " Relative paths are relative to the working directory of the installer application. To use a file in the installation directory, enter a path like <tt>${installer:sys.installationDir}/log.txt</tt>.");

    /**
     * Computed once when the class is initialized and appended to both the executable and the
     * rollback executable descriptions. It reads no other static field, so its position among the
     * static initializers does not matter.
     */
    @NonLocalized
    private final static String NOTE_EXECUTABLE = getNoteExecutable();

    @NonLocalized
    private static String getNoteExecutable() {
        // Uses a message reference to the same key that labels the arguments property, so the note
        // names that property by its current label text.
        String arguments = ActionBeanMessages.messageRef("run.executable.action.arguments.label");
        return ActionBeanMessages.buildHtml("run.executable.action.note.executable", " Do not add arguments here, but use the separate \"{0,comment:arguments property label}\" property instead.").format(arguments);
    }

    public RunExecutableActionBeanInfo() {
        // Registers the display name, the description and the MISC category, and binds the
        // descriptors to RunExecutableAction. getBeanClass() supplies that class to every
        // descriptor created below.
        super(NAME, ActionBeanMessages.html("run.executable.action.description", "Runs an executable or a Windows batch file. The action can optionally wait for termination of the executable."), ActionCategories.MISC, true, false, null, RunExecutableAction.class);
        // New actions of this type default to the ELEVATE elevation type.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_EXECUTABLE, getBeanClass(), ActionBeanMessages.message("run.executable.action.executable.label", "Executable"), ActionBeanMessages.html("run.executable.action.executable.description", "The file that should be executed.") + NOTE_EXECUTABLE));

        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_WORKING_DIRECTORY, getBeanClass(), ActionBeanMessages.message("run.executable.action.working.directory.label", "Working directory"), ActionBeanMessages.html("run.executable.action.working.directory.description", "The working directory for the execution."), FileSelectionMode.DIRECTORIES_ONLY));

        // The arguments property name is a literal here and is not validated. Its label key is the
        // one referenced by getNoteExecutable.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("arguments", getBeanClass(), ActionBeanMessages.message("run.executable.action.arguments.label", "Arguments"), ActionBeanMessages.html("run.executable.action.arguments.description", "The arguments passed to the executable.") + BeanInfoUtil.ARGUMENTS_NOTICE));

        // The flag that enables rollback. The hidden key is attached so the action list can hide
        // this property under that key.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_USE_ROLLBACK_EXECUTABLE, getBeanClass(), ActionBeanMessages.message("run.executable.action.use.rollback.executable.label", "Use rollback executable"), ActionBeanMessages.html("run.executable.action.use.rollback.executable.description", "If selected, an executable is invoked in the case of rollback. You can configure the executable with the child properties. All other properties, such as redirection and environment variables are shared with the regular executable.")).setActionListHiddenKeys(new String[]{"noRollback"}));
        // The library's two-argument reparent attaches a child without a value condition. These
        // three rollback children therefore hang under the flag, unlike the redirection children
        // below.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_USE_ROLLBACK_EXECUTABLE, Install4JPropertyDescriptor.create(PROPERTY_ROLLBACK_EXECUTABLE, getBeanClass(), ActionBeanMessages.message("run.executable.action.rollback.executable.label", "Rollback executable"), ActionBeanMessages.html("run.executable.action.rollback.executable.description", "The file that should be executed in the case of rollback.") + NOTE_EXECUTABLE)));
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_USE_ROLLBACK_EXECUTABLE, FilePropertyDescriptor.create(PROPERTY_ROLLBACK_WORKING_DIRECTORY, getBeanClass(), ActionBeanMessages.message("run.executable.action.rollback.working.directory.label", "Rollback working directory"), ActionBeanMessages.html("run.executable.action.rollback.working.directory.description", "The working directory for the execution of the rollback executable."), FileSelectionMode.DIRECTORIES_ONLY)));
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_USE_ROLLBACK_EXECUTABLE, Install4JPropertyDescriptor.create(PROPERTY_ROLLBACK_ARGUMENTS, getBeanClass(), ActionBeanMessages.message("run.executable.action.rollback.arguments.label", "Rollback arguments"), ActionBeanMessages.html("run.executable.action.rollback.arguments.description", "The arguments passed to the rollback executable.") + BeanInfoUtil.ARGUMENTS_NOTICE)));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_WAIT, getBeanClass(), ActionBeanMessages.message("run.executable.action.wait.label", "Wait for termination"), ActionBeanMessages.html("run.executable.action.wait.description", "If the action should wait for termination of the process and check if the return value is 0.")));
        // The return code is stored as an Integer variable. The descriptor's context marks the
        // value as a variable name, and the description states the value used when a timeout kills
        // the process.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_WAIT, Install4JPropertyDescriptor.create(PROPERTY_RETURN_CODE_VARIABLE, getBeanClass(), ActionBeanMessages.message("run.executable.action.return.code.variable.label", "Variable name for return code"), getReturnCodeVariableDescription(), "variableName").setVariableValueClass(Integer.class)));
        // Timeout and wait-for-streams only apply while waiting, so both are children of the wait
        // property.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_WAIT, Install4JPropertyDescriptor.create(PROPERTY_TIMEOUT, getBeanClass(), ActionBeanMessages.message("run.executable.action.timeout.label", "Timeout in seconds"), getTimeoutDescription())));
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_WAIT, Install4JPropertyDescriptor.create(PROPERTY_WAIT_FOR_STREAMS, getBeanClass(), ActionBeanMessages.message("run.executable.action.wait.for.streams.label", "Wait for output streams"), ActionBeanMessages.html("run.executable.action.wait.for.streams.description", "If selected, the action will wait until the output streams of the process are fully written. If the process has launched child processes, this can mean that the action will wait until those child processes have terminated. If that is not desired, please deselect this option."))));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_LOG_ARGUMENTS, getBeanClass(), ActionBeanMessages.message("run.executable.action.log.arguments.label", "Log arguments"), ActionBeanMessages.html("run.executable.action.log.arguments.description", "If the arguments should be written into the log file or not. Disabled by default due to security reasons.")));

        // Only the mode descriptor gets the Redirection category. Its children are attached with
        // the local reparent, which also sets when each one is visible.
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(PROPERTY_STDOUT_REDIRECTION_MODE, getBeanClass(), ActionBeanMessages.message("run.executable.action.stdout.redirection.mode.label", "Redirect stdout"), ActionBeanMessages.html("run.executable.action.stdout.redirection.mode.description", "Redirection mode for stdout"))));
        // Variable name and per-line update are visible only while stdout mode is VARIABLE, and
        // file and fail-on-error only while it is FILE. For example, choosing FILE shows
        // stdoutFile and failOnStdoutFileError and hides the other two.
        addPropertyDescriptor(reparent(PROPERTY_STDOUT_REDIRECTION_MODE, Install4JPropertyDescriptor.create(PROPERTY_STDOUT_VARIABLE_NAME, getBeanClass(), ActionBeanMessages.message("run.executable.action.stdout.variable.name.label", "Installer variable name"), getStdoutVariableNameDescription()).setContext("variableName"), OutputRedirectionMode.VARIABLE));
        addPropertyDescriptor(reparent(PROPERTY_STDOUT_REDIRECTION_MODE, Install4JPropertyDescriptor.create(PROPERTY_UPDATE_STDOUT_VARIABLE_LINES, getBeanClass(), ActionBeanMessages.message("run.executable.action.stdout.update.variable.lines.label", "Update variable after each line"), getStdoutUpdateVariableLinesDescription()), OutputRedirectionMode.VARIABLE));
        addPropertyDescriptor(reparent(PROPERTY_STDOUT_REDIRECTION_MODE, Install4JPropertyDescriptor.create(PROPERTY_STDOUT_FILE, getBeanClass(), ActionBeanMessages.message("run.executable.action.stdout.file.label", "Redirection file"), getStdoutFileDescription()), OutputRedirectionMode.FILE));
        addPropertyDescriptor(reparent(PROPERTY_STDOUT_REDIRECTION_MODE, Install4JPropertyDescriptor.create(PROPERTY_FAIL_ON_STDOUT_FILE_ERROR, getBeanClass(), ActionBeanMessages.message("run.executable.action.stdout.fail.on.file.error.label", "Fail on error"), ActionBeanMessages.html("run.executable.action.stdout.fail.on.file.error.description", "If selected, the action fails if the redirection file cannot be written. Otherwise, errors are silently ignored.")), OutputRedirectionMode.FILE));


        // Mirrors the stdout block exactly, using the stderr keys and descriptions.
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(PROPERTY_STDERR_REDIRECTION_MODE, getBeanClass(), ActionBeanMessages.message("run.executable.action.stderr.redirection.mode.label", "Redirect stderr"), ActionBeanMessages.html("run.executable.action.stderr.redirection.mode.description", "Redirection mode for stderr"))));
        addPropertyDescriptor(reparent(PROPERTY_STDERR_REDIRECTION_MODE, Install4JPropertyDescriptor.create(PROPERTY_STDERR_VARIABLE_NAME, getBeanClass(), ActionBeanMessages.message("run.executable.action.stderr.variable.name.label", "Installer variable name"), getStderrVariableNameDescription()).setContext("variableName"), OutputRedirectionMode.VARIABLE));
        addPropertyDescriptor(reparent(PROPERTY_STDERR_REDIRECTION_MODE, Install4JPropertyDescriptor.create(PROPERTY_UPDATE_STDERR_VARIABLE_LINES, getBeanClass(), ActionBeanMessages.message("run.executable.action.stderr.update.variable.lines.label", "Update variable after each line"), getStderrUpdateVariableLinesDescription()), OutputRedirectionMode.VARIABLE));
        addPropertyDescriptor(reparent(PROPERTY_STDERR_REDIRECTION_MODE, Install4JPropertyDescriptor.create(PROPERTY_STDERR_FILE, getBeanClass(), ActionBeanMessages.message("run.executable.action.stderr.file.label", "Redirection file"), getStderrFileDescription()), OutputRedirectionMode.FILE));
        addPropertyDescriptor(reparent(PROPERTY_STDERR_REDIRECTION_MODE, Install4JPropertyDescriptor.create(PROPERTY_FAIL_ON_STDERR_FILE_ERROR, getBeanClass(), ActionBeanMessages.message("run.executable.action.stderr.fail.on.file.error.label", "Fail on error"), ActionBeanMessages.html("run.executable.action.stderr.fail.on.file.error.description", "If selected, the action fails if the redirection file cannot be written. Otherwise, errors are silently ignored.")), OutputRedirectionMode.FILE));

        // The stdin descriptors are registered here, between the output streams and the
        // environment settings.
        addInputRedirectionProperties();

        // Both environment descriptors are put into the Environment Variables category. The second
        // one is passed CONTEXT_ENVIRONMENT_VARIABLES as its context.
        addPropertyDescriptor(categoryEnvironmentVariables(Install4JPropertyDescriptor.create(PROPERTY_INCLUDE_PARENT_ENVIRONMENT_VARIABLES, getBeanClass(), ActionBeanMessages.message("run.executable.action.include.parent.environment.variables.label", "Include parent environment variables"), ActionBeanMessages.html("run.executable.action.include.parent.environment.variables.description", "If selected, the environment variables of the parent process (the installer) will be set. Otherwise, only the environment variables in the \"Specific environment variables\" will be set. This option is ignored on macOS."))));
        addPropertyDescriptor(categoryEnvironmentVariables(Install4JPropertyDescriptor.create(PROPERTY_ENVIRONMENT_VARIABLES, getBeanClass(), ActionBeanMessages.message("run.executable.action.environment.variables.label", "Specific environment variables"), ActionBeanMessages.html("run.executable.action.environment.variables.description", "Specify additional or modified environment variables that should be set for the executed process.<p>Use previous values with the syntax <tt>${PATH};additional</tt>.</p>"), CONTEXT_ENVIRONMENT_VARIABLES)));

        // Placed in the Windows category. Keep console window is a plain child of this flag, and
        // validation rejects any output redirection other than NONE while the flag is set.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_SHOW_WINDOWS_CONSOLE, getBeanClass(), ActionBeanMessages.message("run.executable.action.show.windows.console.label", "Show console window"), ActionBeanMessages.html("run.executable.action.show.windows.console.description", "Show a console window with the console output of the executable. This makes only sense if a command line executable is called."))));
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_SHOW_WINDOWS_CONSOLE, Install4JPropertyDescriptor.create(PROPERTY_KEEP_CONSOLE_WINDOW, getBeanClass(), ActionBeanMessages.message("run.executable.action.keep.console.window.label", "Keep console window"), ActionBeanMessages.html("run.executable.action.keep.console.window.description", "If selected, the console window will not be closed when the executable has finished. The user has to close the console window manually. This can be useful for debugging purposes. If the \"Wait for termination\" property is selected, the action will not terminate until the user has closed the console window."))));

        // Registers a map converter for the environment-variable property, with
        // EnvironmentVariablesCustomizer as its editor class.
        BeanInfoUtil.addPropertyConverters(new MapPropertyConverter(PROPERTY_ENVIRONMENT_VARIABLES, EnvironmentVariablesCustomizer.class), this);
        // Both redirection enums get mappers that translate each constant through
        // autoTranslateEnumMessageRef. checkRedirection uses the same function to name the mode in
        // its error messages.
        BeanInfoUtil.addEnumerationMapper(OutputRedirectionMode.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(InputRedirectionMode.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @NonLocalized
    private static String getStdoutVariableNameDescription() {
        return ActionBeanMessages.html("run.executable.action.stdout.variable.name.description", "An installer variable name to which the stdout output of the executed process is saved. The contents of the variable will not be displayed in the log file.");
    }

    @NonLocalized
    private static String getStderrVariableNameDescription() {
        return ActionBeanMessages.html("run.executable.action.stderr.variable.name.description", "An installer variable name to which the stderr output of the executed process is saved. The contents of the variable will not be displayed in the log file.");
    }

    /**
     * The description names the HTML display form component through its NAME constant, so it stays
     * in step with that component's display name.
     */
    @NonLocalized
    private static String getStdoutUpdateVariableLinesDescription() {
        String formComponentName = HtmlDisplayFormComponentBeanInfo.NAME;
        return ActionBeanMessages.buildHtml("run.executable.action.stdout.update.variable.lines.description", "If selected, the variable will be updated after each line, otherwise the variable will be updated once the stream is closed.<p>If you select this property, you can use a \"{0,comment:form component name}\" form component to display a live view of the output by setting its text to the configured installer variable and configuring the caret to follow the end of the document.</p>").format(formComponentName);
    }

    @NonLocalized
    private static String getStderrUpdateVariableLinesDescription() {
        String formComponentName = HtmlDisplayFormComponentBeanInfo.NAME;
        return ActionBeanMessages.buildHtml("run.executable.action.stderr.update.variable.lines.description", "If selected, the variable will be updated after each line, otherwise the variable will be updated once the stream is closed.<p>If you select this property, you can use a \"{0,comment:form component name}\" form component to display a live view of the output by setting its text to the configured installer variable and configuring the caret to follow the end of the document.</p>").format(formComponentName);
    }

    /**
     * The stdout and stderr file descriptions, and the stdin file description, all end with the
     * relative-path notice.
     */
    @NonLocalized
    private static String getStdoutFileDescription() {
        return ActionBeanMessages.html("run.executable.action.stdout.file.description", "A file to which the stdout output of the executed process is saved. If you specify <tt>/dev/stdout</tt>, the output will be printed to the default <tt>stdout</tt> stream of the installer application.") + RELATIVE_FILE_NOTICE;
    }

    @NonLocalized
    private static String getStderrFileDescription() {
        return ActionBeanMessages.html("run.executable.action.stderr.file.description", "A file to which the stderr output of the executed process is saved. If you specify <tt>/dev/stderr</tt>, the output will be printed to the default <tt>stderr</tt> stream of the installer application.") + RELATIVE_FILE_NOTICE;
    }

    /**
     * The timed-out return value is built here and again in getTimeoutDescription, so changing it
     * means editing both methods.
     */
    @NonLocalized
    private static String getReturnCodeVariableDescription() {
        String timedOutReturnValue = Integer.toString(-10000);
        return ActionBeanMessages.buildHtml("run.executable.action.return.code.variable.description", "If set, the return code will be saved to this installer variable. The type of the variable will be <tt>java.lang.Integer</tt>. Under Windows, this variable will always be equal to 0 if the \"Show console window\" option below is selected. If a timeout has been set and the process is killed after the timeout, the return value will be {0,comment:return value for a timed out process}.").format(timedOutReturnValue);
    }

    @NonLocalized
    private static String getTimeoutDescription() {
        String timedOutReturnValue = Integer.toString(-10000);
        // The return value is inserted at placeholder {0} of the message pattern in the same way
        // as in the return-code description.
        return ActionBeanMessages.buildHtml("run.executable.action.timeout.description", "If set to a value greater than 0, the executable will be killed after that number of seconds if it does not return earlier." + "In that case, the return value will be {0,comment:return value for a timed out process}.").format(timedOutReturnValue);
    }

    /**
     * Adds the stdin mode and its children. STRING shows the input string with a multiline
     * context, and FILE shows the input file and its fail-on-error flag.
     */
    private void addInputRedirectionProperties() {
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(PROPERTY_STDIN_REDIRECTION_MODE, getBeanClass(), ActionBeanMessages.message("run.executable.action.stdin.redirection.mode.label", "Redirect stdin"), ActionBeanMessages.html("run.executable.action.stdin.redirection.mode.description", "Redirection mode for stdin"))));
        addPropertyDescriptor(reparent(PROPERTY_STDIN_REDIRECTION_MODE, Install4JPropertyDescriptor.create(PROPERTY_STDIN_STRING, getBeanClass(), ActionBeanMessages.message("run.executable.action.stdin.string.label", "Input string"), ActionBeanMessages.html("run.executable.action.stdin.string.description", "A string that should be fed to the input stream of the executed process.")).setContext("multiline"), InputRedirectionMode.STRING));
        addPropertyDescriptor(reparent(PROPERTY_STDIN_REDIRECTION_MODE, Install4JPropertyDescriptor.create(PROPERTY_STDIN_FILE, getBeanClass(), ActionBeanMessages.message("run.executable.action.stdin.file.label", "Redirection file"), ActionBeanMessages.html("run.executable.action.stdin.file.description", "A file which should be fed to the input stream of the executed process. If you specify <tt>/dev/stdin</tt>, the input from the default <tt>stdin</tt> stream of the installer application will be used.") + RELATIVE_FILE_NOTICE), InputRedirectionMode.FILE));
        addPropertyDescriptor(reparent(PROPERTY_STDIN_REDIRECTION_MODE, Install4JPropertyDescriptor.create(PROPERTY_FAIL_ON_STDIN_FILE_ERROR, getBeanClass(), ActionBeanMessages.message("run.executable.action.fail.on.stdin.file.error.label", "Fail on error"), ActionBeanMessages.html("run.executable.action.fail.on.stdin.file.error.description", "If selected, the action fails if the redirection file cannot be written. Otherwise, errors are silently ignored.")), InputRedirectionMode.FILE));
    }

    // Makes the descriptor a child of the parent property, visible only while the parent has the given value.
    private Install4JPropertyDescriptor reparent(String parentProperty, Install4JPropertyDescriptor descriptor, Object mode) {
        // The parent link is what nests the child under the mode property in the property tree.
        descriptor.setParentProperty(parentProperty);
        // Uses identity comparison, which works because every mode is an enum constant. If the
        // parent value is null, the child stays hidden, since none of the modes passed in is null.
        descriptor.setVisibilityDiscriminator((bean, value) -> mode == value);
        // Returns the same descriptor so the call can be nested directly inside
        // addPropertyDescriptor.
        return descriptor;
    }

    /**
     * The checks run in a fixed order and any of them can throw BeanValidationException, so the
     * first failing check decides the message shown. Executable and working directory are always
     * required, and the rollback pair only when the rollback flag is set.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_EXECUTABLE, bean);
        checkNotEmpty(PROPERTY_WORKING_DIRECTORY, bean);

        // Unchecked cast: any bean other than a RunExecutableAction fails here with a
        // ClassCastException instead of a validation message.
        if (((RunExecutableAction) bean).isUseRollbackExecutable()) {
            checkNotEmpty(PROPERTY_ROLLBACK_EXECUTABLE, bean);
            checkNotEmpty(PROPERTY_ROLLBACK_WORKING_DIRECTORY, bean);
        }

        // stderr is checked before stdout and stdin. If several streams are misconfigured, the
        // stderr error is reported first.
        checkRedirection(bean, PROPERTY_STDERR_REDIRECTION_MODE, PROPERTY_STDERR_FILE, PROPERTY_STDERR_VARIABLE_NAME);
        checkRedirection(bean, PROPERTY_STDOUT_REDIRECTION_MODE, PROPERTY_STDOUT_FILE, PROPERTY_STDOUT_VARIABLE_NAME);
        // For stdin the third key is the input string, which is required when the mode is STRING.
        checkRedirection(bean, PROPERTY_STDIN_REDIRECTION_MODE, PROPERTY_STDIN_FILE, PROPERTY_STDIN_STRING);
    }

    /**
     * Checks one stream. The third parameter holds the variable name for output streams and the
     * input string for stdin; only the mode decides which key gets the empty check.
     */
    private void checkRedirection(Bean bean, String redirectionModePropertyName, String redirectionFilePropertyName, String redirectionVariableNameOrStringPropertyName) throws BeanValidationException {
        // The value is kept as an Object so the same comparisons handle both OutputRedirectionMode
        // and InputRedirectionMode. A null or other mode matches none of the branches and skips
        // all checks.
        Object redirectionMode = getPropertyValue(redirectionModePropertyName, bean);
        // Example: with stdout mode FILE, stdoutFile is checked; with mode VARIABLE,
        // stdoutVariableName is checked; with NONE, neither is checked.
        if (redirectionMode == OutputRedirectionMode.FILE || redirectionMode == InputRedirectionMode.FILE)
            checkNotEmpty(redirectionFilePropertyName, bean);
        else if (redirectionMode == OutputRedirectionMode.VARIABLE || redirectionMode == InputRedirectionMode.STRING)
            checkNotEmpty(redirectionVariableNameOrStringPropertyName, bean);

        // The cast happens only after the required-value checks, so a bean of another type passes
        // the empty checks before failing here.
        RunExecutableAction action = (RunExecutableAction) bean;
        // Only output modes are checked against the wait and console flags. An
        // InputRedirectionMode skips this block entirely.
        if (redirectionMode instanceof OutputRedirectionMode) {
            OutputRedirectionMode outputRedirectionMode = (OutputRedirectionMode) redirectionMode;
            // The translated mode name is built before either branch, so both error messages quote
            // the same text the property editor shows.
            String modeName = ActionBeanMessages.autoTranslateEnumMessageRef(OutputRedirectionMode.class, outputRedirectionMode);
            // A mode whose isWaitRequired() is true cannot be used unless wait is selected. The
            // exception names the mode property so the error is attached to it.
            if (!action.isWait() && outputRedirectionMode.isWaitRequired()) {
                String messageRef = ActionBeanMessages.messageRef("run.executable.action.wait.label");
                throw new BeanValidationException(ActionBeanMessages.buildText("run.executable.action.redirection.mode.requires.wait", "The redirection mode \"{0,comment:redirection mode}\" requires that the \"{1,comment:wait for termination property label}\" property is selected.").format(modeName, messageRef), redirectionModePropertyName);
            } else if (action.isShowWindowsConsole() && outputRedirectionMode != OutputRedirectionMode.NONE) {
                String messageRef = ActionBeanMessages.messageRef("run.executable.action.show.windows.console.label");
                throw new BeanValidationException(ActionBeanMessages.buildText("run.executable.action.redirection.mode.requires.no.show.console", "The redirection mode \"{0,comment:redirection mode}\" requires that the \"{1,comment:show console window property label}\" property is not selected.").format(modeName, messageRef), redirectionModePropertyName);
            }
        }
    }

    /**
     * Sets the Redirection category on the given descriptor and returns the same object so calls
     * can be nested.
     */
    public Install4JPropertyDescriptor categoryRedirection(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(ActionBeanMessages.message("run.executable.action.category.redirection", "Redirection"));
        return descriptor;
    }

    /**
     * Sets the Environment Variables category on the given descriptor and returns the same object
     * so calls can be nested.
     */
    public Install4JPropertyDescriptor categoryEnvironmentVariables(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(ActionBeanMessages.message("run.executable.action.category.environment.variables", "Environment Variables"));
        return descriptor;
    }

}
