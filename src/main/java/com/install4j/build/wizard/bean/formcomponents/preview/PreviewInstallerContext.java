/*
 * Installer context handed to form components in the preview. Anything that would need a real
 * installation gets an inert answer: null for directories, ids, collections and variables; false
 * for most flags, with isGui returning true; empty arrays for screen and action lists; and no
 * effect for navigation, install, reboot and elevation calls. The parts that do work are messages,
 * which read the frontend Messages bundle that PreviewDialog has set to the principal language,
 * the wizard context, the application name and external file resolution. File resolution expands
 * project variables, locates files through the project config and falls back to merged projects
 * that merge styles.
 */
package com.install4j.build.wizard.bean.formcomponents.preview;

import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.FileInfo;
import com.install4j.api.context.FileOptions;
import com.install4j.api.context.FileSetSetup;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.LauncherSetup;
import com.install4j.api.context.NotSupportedInElevationException;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.RemoteCallable;
import com.install4j.api.context.UninstallMode;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.context.WizardContext;
import com.install4j.api.events.InstallerEventListener;
import com.install4j.api.screens.Screen;
import com.install4j.config.Install4JConfig;
import com.install4j.config.jre.MergedProject;
import com.install4j.log.compile.BundleLocator;
import com.install4j.runtime.installer.frontend.Messages;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.Set;

public class PreviewInstallerContext implements InstallerContext {

    private PreviewDialog dialog;
    private PreviewWizardContext wizardContext;

    public PreviewInstallerContext(PreviewDialog dialog) {
        wizardContext = new PreviewWizardContext(this);
        this.dialog = dialog;
    }

    public PreviewDialog getDialog() {
        return dialog;
    }

    /**
     * Returns null rather than the principal language's id; messages still arrive in that language
     * through the bundle set by PreviewDialog.
     */
    @Override
    public String getLanguageId() {
        return null;
    }

    @Override
    public String getMessage(String key) throws MissingResourceException {
        return Messages.getString(key);
    }

    @Override
    public String getMessage(String key, Object... variableValues) throws MissingResourceException {
        // Both the pattern lookup and the value substitution go through the frontend Messages
        // class, so the result follows whichever bundle is set at call time.
        return Messages.format(Messages.getString(key), variableValues);
    }

    /**
     * Each directory getter returns null because no installation stands behind the preview, so
     * components calling these must handle a missing directory.
     */
    @Override
    public File getInstallationDirectory() {
        return null;
    }

    @Override
    public File getDefaultInstallationDirectory() {
        return null;
    }

    @Override
    public File getAllUsersDefaultInstallationDirectory() {
        return null;
    }

    @Override
    public File getUserWritableDefaultInstallationDirectory() {
        return null;
    }

    @Override
    public File getContentDirectory() {
        return null;
    }

    @Override
    public File getResourceDirectory() {
        return null;
    }

    /**
     * Only isGui reports true, so components that branch on the installer mode see a graphical,
     * interactive run.
     */
    @Override
    public boolean isUnattended() {
        return false;
    }

    @Override
    public boolean isConsole() {
        return false;
    }

    @Override
    public boolean isGui() {
        return true;
    }

    @Override
    public boolean isArchive() {
        return false;
    }

    @Override
    public String getApplicationId() {
        return null;
    }

    @Override
    public String getAddOnApplicationId() {
        return null;
    }

    /**
     * Listeners are not stored, so no installer events ever reach them.
     */
    @Override
    public void addInstallerEventListener(InstallerEventListener installerEventListener) {

    }

    @Override
    public void removeInstallerEventListener(InstallerEventListener installerEventListener) {

    }

    /**
     * Navigation requests are ignored, since the preview holds a single screen.
     */
    @Override
    public void gotoScreen(Screen screen) {

    }

    @Override
    public void gotoScreen(Screen screen, boolean skipHidden, boolean ignoreHistory) throws NotSupportedInElevationException {

    }

    @Override
    public Screen getScreenById(String screenId) {
        return null;
    }

    /**
     * Screen and action lists come back as empty arrays, while single lookups by id or class
     * return null.
     */
    @Override
    public Screen[] getScreens() {
        return new Screen[0];
    }

    @Override
    public Screen[] getScreens(Class<?> screenClass) {
        return new Screen[0];
    }

    @Override
    public Screen getFirstScreen(Class<?> screenClass) {
        return null;
    }

    @Override
    public Action getActionById(String actionId) {
        return null;
    }

    @Override
    public Action[] getActions(Screen screen) {
        return new Action[0];
    }

    @Override
    public Action[] getActions(Class<? extends Action> actionClass, Screen screen) {
        return new Action[0];
    }

    @Override
    public Action getFirstAction(Class<? extends Action> actionClass, Screen screen) {
        return null;
    }

    @Override
    public String getId(Action action) {
        return null;
    }

    @Override
    public String getId(Screen screen) {
        return null;
    }

    @Override
    public WizardContext getWizardContext() {
        return wizardContext;
    }

    /**
     * The file set, installation component and launcher collections are null rather than empty, so
     * code that iterates them has to check for null first.
     */
    @Override
    public Collection<FileSetSetup> getFileSets() {
        return null;
    }

    @Override
    public FileSetSetup getFileSetById(String fileSetId) {
        return null;
    }

    @Override
    public Collection<InstallationComponentSetup> getInstallationComponents() {
        return null;
    }

    @Override
    public InstallationComponentSetup getInstallationComponentById(String installationComponentId) {
        return null;
    }

    @Override
    public Collection<LauncherSetup> getLaunchers() {
        return null;
    }

    @Override
    public LauncherSetup getLauncherById(String launcherId) {
        return null;
    }

    @Override
    public boolean isCancelling() {
        return false;
    }

    @Override
    public void cancel() {

    }

    /**
     * Runs the task immediately on the calling thread, because there are no actions to suspend.
     */
    @Override
    public void runWithSuspendedActions(Runnable runnable) {
        runnable.run();
    }

    /**
     * Critical exceptions are discarded without being shown or logged.
     */
    @Override
    public void handleCriticalException(Throwable throwable) {

    }

    @Override
    public File getDestinationFile(File file) {
        return null;
    }

    @Override
    public File getDestinationFile(String fileSetId) {
        return null;
    }

    @Override
    public FileInfo getDestinationFileInfo(String fileSetId) {
        return null;
    }

    /**
     * Variables are neither stored nor read: setVariable discards the value, getVariable returns
     * null and getBooleanVariable returns false, so a value set by one component is never seen by
     * another.
     */
    @Override
    public Object getVariable(String s) {
        return null;
    }

    @Override
    public boolean getBooleanVariable(String name) {
        return false;
    }

    @Override
    public void setVariable(String s, Object o) {

    }

    @Override
    public Set<String> getVariableNames() {
        return null;
    }

    @Override
    public String getCompilerVariable(String name) {
        return null;
    }

    /**
     * The script is never run, and the result is always null.
     */
    @Override
    public Object runScript(ScriptProperty scriptProperty, Bean bean, Object... additionalProperties) throws Exception {
        return null;
    }

    @Override
    public ProgressInterface getProgressInterface() {
        return null;
    }

    @Override
    public void goForward(int steps, boolean skipOtherScreens, boolean wait) {

    }

    @Override
    public void goBack(int steps) {

    }

    @Override
    public void goBackInHistory(int steps) {

    }

    /**
     * Resolves an external file for the preview. A null file gives null. Other paths are resolved
     * against the project, with merged projects as a fallback.
     */
    @Override
    public File getExternalFile(ExternalFile externalFile, boolean tryResources) {
        if (externalFile == null) {
            return null;
        }
        String path = externalFile.getPath();
        // Icon paths are not looked up as files; the installer mode's directory name replaces the
        // application-mode variable. With a directory name D,
        // "icon:x/${installer:sys.installerApplicationMode}/y" becomes "icon:x/D/y".
        if (path.startsWith("icon:")) {
            String iconVariant = dialog.getHost().getInstallerMode().getDirectoryName();
            return new ExternalFile(path.replace("${installer:sys.installerApplicationMode}", iconVariant));
        }

        Install4JConfig projectConfig = getProjectConfig();

        final File file = resolveFile(path, projectConfig);
        // When the project file is missing, each enabled merged project that merges styles is
        // tried in list order and the first existing file is returned. An IOException is printed
        // and the next project is tried. If nothing is found, the missing project file itself is
        // returned.
        if (!file.exists()) {
            for (MergedProject project : projectConfig.getGeneralConfig().getMergedProjects().getEntries()) {
                if (project.isEnabled()) {
                    if (project.isMergeStyles()) {
                        try {
                            final File mergedFile = resolveFile(path, projectConfig.getMergedProject(project));
                            if (mergedFile.exists()) {
                                return mergedFile;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return file;
    }

    /**
     * Project variables in the path are expanded first, then BundleLocator resolves the path
     * against the given config, which may be a merged project's config.
     */
    public File resolveFile(String path, Install4JConfig projectConfig) {
        return BundleLocator.resolveFile(projectConfig.getVariables().expand(path), projectConfig);
    }

    @Override
    public File getExternalFile(LocalizedExternalFile externalFile, boolean tryResources) {
        // Picks the file for the principal language. If the map has no entry for that language,
        // null is passed to the other overload, which returns null.
        String languageId = getProjectConfig().getGeneralConfig().getConfigState().getPrincipalLanguage().getLanguageId();
        return getExternalFile(externalFile.getLanguageIdToExternalFile().get(languageId), tryResources);
    }

    @Override
    public boolean isErrorOccurred() {
        return false;
    }

    @Override
    public void setErrorOccurred(boolean errorOccurred) {

    }

    @Override
    public void registerResponseFileVariable(String variableName) {

    }

    @Override
    public void unregisterResponseFileVariable(String variableName) {

    }

    @Override
    public void registerResponseFileComment(String variableName, String comment) {

    }

    @Override
    public void registerHiddenVariable(String variableName) {

    }

    @Override
    public void setInstallationDirectory(File installationDirectory) {

    }

    @Override
    public boolean isUpdateInstallation() {
        return false;
    }

    @Override
    public File getInstallerFile() {
        return null;
    }

    @Override
    public String getMediaName() {
        return null;
    }

    /**
     * No files are installed; every installFile variant reports false.
     */
    @Override
    public boolean installFile(File fileSetFile, File targetFile) throws UserCanceledException {
        return false;
    }

    @Override
    public boolean installFile(File fileSetFile, File targetFile, FileOptions fileOptions) throws UserCanceledException {
        return false;
    }

    @Override
    public boolean installFile(File fileSetFile, File targetFile, FileOptions fileOptions, ProgressInterface progressInterface, int unit, int totalInstallationUnits) throws UserCanceledException {
        return false;
    }

    @Override
    public void installDirectory(File targetDirectory, UninstallMode uninstallMode) {

    }

    @Override
    public void registerUninstallFile(File targetFile) {

    }

    @Override
    public void triggerReboot(boolean immediate) {

    }

    @Override
    public boolean isRebootRequired() {
        return false;
    }

    @Override
    public void goBackInHistory(Screen targetScreen) {

    }

    @Override
    public FileSetSetup getFileSetByName(String t) {
        return null;
    }

    @Override
    public void finish(int exitCode) {

    }

    @Override
    public boolean hasBeenElevated() {
        return false;
    }

    /**
     * Elevated and unelevated calls are never executed and always return null.
     */
    @Override
    public Serializable runElevated(RemoteCallable remoteCallable, boolean useProgressInterface) {
        return null;
    }

    @Override
    public Serializable runUnelevated(RemoteCallable remoteCallable) {
        return null;
    }

    @Override
    public void initializeLazilyCreatedScreens() {

    }

    @Override
    public void addToClassPath(File classpathEntry) {
    }

    @Override
    public String[] getExtraCommandLineArguments() {
        return new String[0];
    }

    @Override
    public String getMediaFileId() {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

    /**
     * The name is taken from the project being edited, using its full name with the argument true.
     */
    @Override
    public String getApplicationName() {
        return dialog.getProjectFrame().getConfig().getGeneralConfig().getFullName(true);
    }

    /**
     * Reads the configuration of the project open in the dialog's frame at call time, so edits
     * made before the preview are visible.
     */
    private Install4JConfig getProjectConfig() {
        return dialog.getProjectFrame().getConfig();
    }

}
