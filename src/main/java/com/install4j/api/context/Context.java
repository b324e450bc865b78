/*
 * Declares the runtime services that scripts and beans call through one object. Callers read and
 * write variables by name, move between screens, and look up screens and actions by ID or class.
 * They also read directories, components, launchers and progress. Because it is an interface,
 * callers depend only on these signatures, and InstallerContext adds the installer-only
 * operations.
 */
package com.install4j.api.context;

import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.events.InstallerEventListener;
import com.install4j.api.screens.Screen;

import java.io.File;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * The environment of scripts and beans of an installer application at runtime: messages, installer
 * variables, screens and actions, directories and the state of the application.
 */
public interface Context {

    String getLanguageId();

    String getMessage(String key) throws MissingResourceException;

    /**
     * The varargs overload takes values for the message's placeholders. Both overloads declare
     * MissingResourceException, which is unchecked, so the compiler does not force callers to
     * handle it.
     */
    String getMessage(String key, Object... variableValues) throws MissingResourceException;

    File getInstallationDirectory();

    File getContentDirectory();

    File getResourceDirectory();

    boolean isUnattended();

    boolean isConsole();

    boolean isGui();

    boolean isArchive();

    String getApplicationId();

    String getAddOnApplicationId();

    void addInstallerEventListener(InstallerEventListener installerEventListener);

    void removeInstallerEventListener(InstallerEventListener installerEventListener);

    void gotoScreen(Screen screen);

    /**
     * Unlike the one-argument overload, this one declares NotSupportedInElevationException, the
     * RuntimeException for calls made in an elevated helper process.
     */
    void gotoScreen(Screen screen, boolean skipHidden, boolean ignoreHistory) throws NotSupportedInElevationException;

    Screen getScreenById(String screenId);

    Screen[] getScreens();

    Screen[] getScreens(Class<?> screenClass);

    Screen getFirstScreen(Class<?> screenClass);

    Action getActionById(String actionId);

    Action[] getActions(Screen screen);

    Action[] getActions(Class<? extends Action> actionClass, Screen screen);

    Action getFirstAction(Class<? extends Action> actionClass, Screen screen);

    String getId(Action action);

    String getId(Screen screen);

    WizardContext getWizardContext();

    Collection<InstallationComponentSetup> getInstallationComponents();

    InstallationComponentSetup getInstallationComponentById(String installationComponentId);

    Collection<LauncherSetup> getLaunchers();

    LauncherSetup getLauncherById(String launcherId);

    boolean isCancelling();

    void cancel();

    void runWithSuspendedActions(Runnable runnable);

    void handleCriticalException(Throwable throwable);

    Object getVariable(String name);

    boolean getBooleanVariable(String name);

    void setVariable(String name, Object value);

    Set<String> getVariableNames();

    String getCompilerVariable(String name);

    /**
     * Declares plain Exception, so every caller must catch it or rethrow it. The
     * additionalProperties varargs may be left empty.
     */
    Object runScript(ScriptProperty scriptProperty, Bean bean, Object... additionalProperties) throws Exception;

    /**
     * The returned ProgressInterface offers checkCancelled, which throws UserCanceledException
     * once isCancelled reports true.
     */
    ProgressInterface getProgressInterface();

    void goForward(int steps, boolean skipOtherScreens, boolean wait);

    void goBack(int steps);

    /**
     * Overloaded by a step count here and by a target screen further down.
     */
    void goBackInHistory(int steps);

    /**
     * Overloaded for a single ExternalFile and for a LocalizedExternalFile with one file per
     * language, and both overloads take tryResources.
     */
    File getExternalFile(ExternalFile externalFile, boolean tryResources);

    File getExternalFile(LocalizedExternalFile externalFile, boolean tryResources);

    boolean isErrorOccurred();

    void setErrorOccurred(boolean errorOccurred);

    void goBackInHistory(Screen targetScreen);

    void finish(int exitCode);

    void addToClassPath(File classpathEntry);

    String[] getExtraCommandLineArguments();

    String getVersion();

    String getApplicationName();
}
