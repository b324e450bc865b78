/*
 * Collects the options of a run-program step in one bean. These cover the program with its
 * arguments and working directory, a separate rollback program, waiting and timeout, redirection
 * of stdout, stderr and stdin, and the environment map. Each stream has its own parallel group of
 * fields: a mode, a variable name or string, a file and a fail flag. The fields are independent:
 * nothing here clears a stream's file when its mode changes, or checks that a variable name suits
 * the chosen mode.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.installer.helper.launching.InputRedirectionMode;
import com.install4j.runtime.installer.helper.launching.OutputRedirectionMode;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bean for the run executable action, with the properties that RunExecutableActionBeanInfo describes.
 */
public class RunExecutableAction extends AbstractInstallOrUninstallAction {

    /**
     * Starts null, as does every File field in this bean; the string, mode and map fields start
     * non-null.
     */
    private File executable;
    private File workingDirectory;
    /**
     * Held as a single string rather than a list; the bean does no splitting of its own.
     */
    private String arguments = "";
    /**
     * The rollback executable, working directory and arguments are kept whatever this flag says,
     * so turning it off does not discard them.
     */
    private boolean useRollbackExecutable;
    private File rollbackExecutable;
    private File rollbackWorkingDirectory;
    private String rollbackArguments = "";
    /**
     * The only boolean here that starts true; every other boolean starts false.
     */
    private boolean wait = true;
    private String returnCodeVariable = "";
    /**
     * An int that starts at 0 and takes any value, negative ones included, without checks.
     */
    private int timeout;
    private boolean waitForStreams;
    private boolean logArguments;
    /**
     * Defaults to NONE, as stderrRedirectionMode does. The variable name, line flag, file and fail
     * flag for this stream are stored whatever the mode holds.
     */
    private OutputRedirectionMode stdoutRedirectionMode = OutputRedirectionMode.NONE;
    private String stdoutVariableName = "";
    private boolean updateStdoutVariableLines;
    private File stdoutFile;
    private boolean failOnStdoutFileError;
    /**
     * Mirrors the stdout group field for field: mode, variable name, line flag, file and fail
     * flag.
     */
    private OutputRedirectionMode stderrRedirectionMode = OutputRedirectionMode.NONE;
    private String stderrVariableName = "";
    private boolean updateStderrVariableLines;
    private File stderrFile;
    private boolean failOnStderrFileError;
    /**
     * Stored apart from environmentVariables, and the map keeps its entries whether this flag is
     * true or false.
     */
    private boolean includeParentEnvironmentVariables;
    /**
     * A LinkedHashMap by default, which keeps entries in insertion order. setEnvironmentVariables
     * replaces it with the caller's map, and that map's iteration order then applies.
     * getEnvironmentVariables returns the live map rather than a copy.
     */
    private Map<String, String> environmentVariables = new LinkedHashMap<>();
    /**
     * showWindowsConsole and keepConsoleWindow are separate flags with no link here, so
     * keepConsoleWindow may be true while showWindowsConsole is false.
     */
    private boolean showWindowsConsole;
    private boolean keepConsoleWindow;
    private InputRedirectionMode stdinRedirectionMode = InputRedirectionMode.NONE;
    /**
     * Starts as an empty string, so getStdinString returns null only after setStdinString(null);
     * stdinFile starts null.
     */
    private String stdinString = "";
    private File stdinFile;
    private boolean failOnStdinFileError;

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }

    public File getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public boolean isUseRollbackExecutable() {
        return useRollbackExecutable;
    }

    public void setUseRollbackExecutable(boolean useRollbackExecutable) {
        this.useRollbackExecutable = useRollbackExecutable;
    }

    public File getRollbackExecutable() {
        return rollbackExecutable;
    }

    public void setRollbackExecutable(File rollbackExecutable) {
        this.rollbackExecutable = rollbackExecutable;
    }

    public File getRollbackWorkingDirectory() {
        return rollbackWorkingDirectory;
    }

    public void setRollbackWorkingDirectory(File rollbackWorkingDirectory) {
        this.rollbackWorkingDirectory = rollbackWorkingDirectory;
    }

    public String getRollbackArguments() {
        return rollbackArguments;
    }

    public void setRollbackArguments(String rollbackArguments) {
        this.rollbackArguments = rollbackArguments;
    }

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public String getReturnCodeVariable() {
        return returnCodeVariable;
    }

    public void setReturnCodeVariable(String returnCodeVariable) {
        this.returnCodeVariable = returnCodeVariable;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isWaitForStreams() {
        return waitForStreams;
    }

    public void setWaitForStreams(boolean waitForStreams) {
        this.waitForStreams = waitForStreams;
    }

    public boolean isLogArguments() {
        return logArguments;
    }

    public void setLogArguments(boolean logArguments) {
        this.logArguments = logArguments;
    }

    public OutputRedirectionMode getStdoutRedirectionMode() {
        return stdoutRedirectionMode;
    }

    public void setStdoutRedirectionMode(OutputRedirectionMode stdoutRedirectionMode) {
        this.stdoutRedirectionMode = stdoutRedirectionMode;
    }

    public String getStdoutVariableName() {
        return stdoutVariableName;
    }

    public void setStdoutVariableName(String stdoutVariableName) {
        this.stdoutVariableName = stdoutVariableName;
    }

    public boolean isUpdateStdoutVariableLines() {
        return updateStdoutVariableLines;
    }

    public void setUpdateStdoutVariableLines(boolean updateStdoutVariableLines) {
        this.updateStdoutVariableLines = updateStdoutVariableLines;
    }

    public File getStdoutFile() {
        return stdoutFile;
    }

    public void setStdoutFile(File stdoutFile) {
        this.stdoutFile = stdoutFile;
    }

    public boolean isFailOnStdoutFileError() {
        return failOnStdoutFileError;
    }

    public void setFailOnStdoutFileError(boolean failOnStdoutFileError) {
        this.failOnStdoutFileError = failOnStdoutFileError;
    }

    public OutputRedirectionMode getStderrRedirectionMode() {
        return stderrRedirectionMode;
    }

    public void setStderrRedirectionMode(OutputRedirectionMode stderrRedirectionMode) {
        this.stderrRedirectionMode = stderrRedirectionMode;
    }

    public String getStderrVariableName() {
        return stderrVariableName;
    }

    public void setStderrVariableName(String stderrVariableName) {
        this.stderrVariableName = stderrVariableName;
    }

    public boolean isUpdateStderrVariableLines() {
        return updateStderrVariableLines;
    }

    public void setUpdateStderrVariableLines(boolean updateStderrVariableLines) {
        this.updateStderrVariableLines = updateStderrVariableLines;
    }

    public File getStderrFile() {
        return stderrFile;
    }

    public void setStderrFile(File stderrFile) {
        this.stderrFile = stderrFile;
    }

    public boolean isFailOnStderrFileError() {
        return failOnStderrFileError;
    }

    public void setFailOnStderrFileError(boolean failOnStderrFileError) {
        this.failOnStderrFileError = failOnStderrFileError;
    }

    public boolean isIncludeParentEnvironmentVariables() {
        return includeParentEnvironmentVariables;
    }

    public void setIncludeParentEnvironmentVariables(boolean includeParentEnvironmentVariables) {
        this.includeParentEnvironmentVariables = includeParentEnvironmentVariables;
    }

    public Map<String, String> getEnvironmentVariables() {
        return environmentVariables;
    }

    /**
     * Accepts null, after which getEnvironmentVariables returns null rather than an empty map.
     */
    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        this.environmentVariables = environmentVariables;
    }

    public boolean isShowWindowsConsole() {
        return showWindowsConsole;
    }

    public void setShowWindowsConsole(boolean showWindowsConsole) {
        this.showWindowsConsole = showWindowsConsole;
    }

    public boolean isKeepConsoleWindow() {
        return keepConsoleWindow;
    }

    public void setKeepConsoleWindow(boolean keepConsoleWindow) {
        this.keepConsoleWindow = keepConsoleWindow;
    }

    public InputRedirectionMode getStdinRedirectionMode() {
        return stdinRedirectionMode;
    }

    public void setStdinRedirectionMode(InputRedirectionMode stdinRedirectionMode) {
        this.stdinRedirectionMode = stdinRedirectionMode;
    }

    public String getStdinString() {
        return stdinString;
    }

    public void setStdinString(String stdinString) {
        this.stdinString = stdinString;
    }

    public File getStdinFile() {
        return stdinFile;
    }

    public void setStdinFile(File stdinFile) {
        this.stdinFile = stdinFile;
    }

    public boolean isFailOnStdinFileError() {
        return failOnStdinFileError;
    }

    public void setFailOnStdinFileError(boolean failOnStdinFileError) {
        this.failOnStdinFileError = failOnStdinFileError;
    }
}
