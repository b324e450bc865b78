/*
 * Runs one project editor window: it holds the current project configuration in a ConfigObserver,
 * builds the actions, toolbar, menus and panels around it, and handles opening, saving,
 * auto-saving and building. A path given to the constructor is opened on the window's first
 * activation. That path runs through openProjectHere, ProgressRunner and loadProject, and ends in
 * migrateProject, which handles version warnings and the open callback. Saving goes through
 * saveProject, an optional consistency check, saveProjectAs or saveProjectFile, and then
 * doSaveProject. startBuild disables most actions, starts a BuildThread and a one-second
 * elapsed-time timer, and onBuildFinished undoes each step. The auto-save flag is guarded by a
 * static lock shared by all frames, and the pending path is guarded by a per-frame lock.
 */
package com.install4j.build;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.ProgressRunner;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.DialogResult;
import com.welneria.internal.gui.SaveChoice;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.WindowOpenChoice;
import com.welneria.internal.gui.laf.LafSynchronizer;
import com.welneria.internal.gui.laf.LookAndFeelSupport;
import com.welneria.internal.gui.recent.RecentProjectsHost;
import com.welneria.internal.gui.recent.ReopenMenu;
import com.welneria.internal.gui.view.ViewListener;
import com.welneria.internal.license.LicenseEvent;
import com.welneria.internal.license.LicenseListener;
import com.welneria.internal.j.UpdateManager;
import com.welneria.internal.j.UpdatePhase;
import com.welneria.internal.util.TextUtils;
import com.install4j.AppUi;
import com.install4j.launcher.Dialogs;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.launcher.ConfigObserver;
import com.install4j.launcher2.ConfigChangeEvent;
import com.install4j.launcher2.ConfigChangeListener;
import com.install4j.launcher2.ConfigListener;
import com.install4j.launcher2.ProjectFile;
import com.install4j.config.editor.StepHandler;
import com.install4j.entry.TableContext;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.UndoBinder;
import com.install4j.compiler.BuildMode;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.Install4JConfig;
import com.install4j.config.LicenseNagDialog;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.jrebundle.JreArchiveRegistry;
import com.install4j.config.jre.MergedProject;
import com.install4j.config.i.VariableKind;
import com.install4j.c.actions.AboutAction;
import com.install4j.c.actions.BuildAction;
import com.install4j.c.actions.BuildToggleAction;
import com.install4j.c.actions.CheckUpdateAction;
import com.install4j.c.actions.CommandLineToolsMenu;
import com.install4j.gui.actions.ContactAction;
import com.install4j.c.actions.CreateJreBundleAction;
import com.install4j.c.actions.DryRunAction;
import com.install4j.c.actions.EnterLicenseAction;
import com.install4j.c.actions.GenerateReportAction;
import com.install4j.c.actions.HelpContentsAction;
import com.install4j.c.actions.InstallAiSkillAction;
import com.install4j.c.actions.NewProjectAction;
import com.install4j.c.actions.OpenProjectAction;
import com.install4j.c.actions.OpenSampleAction;
import com.install4j.c.actions.PreferencesAction;
import com.install4j.c.actions.PurchaseOnlineAction;
import com.install4j.c.actions.SalesStatisticsRequest;
import com.install4j.c.actions.SaveProjectAction;
import com.install4j.c.actions.SaveProjectAsAction;
import com.install4j.c.actions.ShowApiDocAction;
import com.install4j.gui.actions.ShowDirectoryAction;
import com.install4j.c.actions.ShowIdsAction;
import com.install4j.c.actions.SupportAction;
import com.install4j.c.actions.TestInstallerAction;
import com.install4j.c.actions.WebsiteAction;
import com.install4j.c.jrebundle.JreBundleWizard;
import com.install4j.preferences.PreferencesDialog;
import com.install4j.ui.sections.BuildScreen;
import com.install4j.ui.sections.CodeSigningScreen;
import com.install4j.ui.sections.ConfigScreen;
import com.install4j.ui.sections.FilesScreen;
import com.install4j.ui.sections.GeneralScreen;
import com.install4j.ui.sections.InstallerSection;
import com.install4j.ui.sections.MediaSection;
import com.install4j.ui.sections.WizardStep;
import com.install4j.c.e.jresearch.CompilerVariablesView;
import com.install4j.editor.variables.TextVariableChooserButton;
import com.install4j.editor.variables.VariableChooserContext;
import com.install4j.editor.variables.VariableSelectionDialog;
import com.install4j.installervariables.InstallerRuntimeDialog;
import com.install4j.ui.files.DistributionTreeStep;
import com.install4j.distributionchooser.DistributionDirectoryChooser;
import com.install4j.distributionchooser.DistributionFileChooser;
import com.install4j.files.editor.FileSetTree;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.installer.platform.win32.WinTaskBar;
import com.install4j.runtime.util.VersionCheck;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class ProjectFrame extends AppWindows implements RecentProjectsHost, LicenseListener, ConfigChangeListener, ConfigListener, ChangeTarget, TableContext, StepHandler, VariableChooserContext {
    public static final String UNDO_BUTTON_NAME = "undoToolbarButton";
    public static final String REDO_BUTTON_NAME = "redoToolbarButton";
    /**
     * System property name, read with Boolean.getBoolean in migrateProject; when it is set to
     * true, the newer-version and migration dialogs are not shown.
     */
    public static final String NO_MIGRATION_WARNINGS_PROPERTY = "install4j.noMigrationWarnings";
    private final static Icon EXIT_ICON = AppUi.loadIcon("exit.svg");
    /**
     * 300000 ms is five minutes; the auto-save timer uses it both as the first delay and as the
     * period.
     */
    private static final int AUTO_SAVE_INTERVAL_MS = 300000;
    /**
     * Default frame size of 1200 x 900 when not in screencast mode, returned by getDefaultWidth
     * and getDefaultHeight.
     */
    private static final int MIN_FRAME_WIDTH = 1200;
    private static final int MIN_FRAME_HEIGHT = 900;
    /**
     * Static, so one lock is shared by every project frame; it guards the autoSaving accessors and
     * is held by the auto-save timer task while autoSave checks its conditions.
     */
    private static final Object SETTINGS_LOCK = new Object();
    private NewProjectAction newProjectAction;
    private OpenProjectAction openProjectAction;
    private OpenSampleAction openSampleAction;
    private SaveProjectAction saveProjectAction;
    private SaveProjectAsAction saveProjectAsAction;
    private GenerateReportAction generateReportAction;
    private InstallAiSkillAction installAiSkillAction;
    private CreateJreBundleAction createJreBundleAction;
    private PreferencesAction preferencesAction;
    private ProjectAction closeProjectAction;
    private ProjectAction exitAction;
    private CommandLineToolsMenu commandLineToolsMenu;
    private ShowIdsAction showIdsAction;
    private BuildToggleAction buildToggleAction;
    private BuildAction buildAction;
    private DryRunAction dryRunAction;
    private TestInstallerAction testInstallerAction;
    private EnterLicenseAction enterLicenseAction;
    private HelpContentsAction helpAction;
    private ShowApiDocAction showApiDocAction;
    private PurchaseOnlineAction purchaseOnlineAction;
    private WebsiteAction websiteAction;
    private ContactAction supportAction;
    private ContactAction contactSalesAction;
    private AboutAction aboutAction;
    private CheckUpdateAction checkUpdateAction;
    private JToolBar toolBar;
    private MainViewPanel contentView;
    private ProgressDialog statusBar;
    /**
     * Created anew by startProgressTimer for each build and cancelled in onBuildFinished.
     */
    private Timer buildTimer;
    /**
     * Non-null only between startBuild and onBuildFinished; autoSave reads it to decide whether to
     * touch the status text, and cancelBuild reads it into a local copy.
     */
    private BuildThread buildRunner;
    private JreBundleWizard jreBundleWizard;
    private ReopenMenu reopenMenu;
    /**
     * Daemon timer created in startAutoSave and cancelled when the window closes through
     * closeWindow.
     */
    private Timer autoSaveTimer;
    /**
     * Edition at construction time; onLicenseEvent compares it with the current edition to decide
     * whether to ask for a restart.
     */
    private boolean multiPlatformEdition;
    /**
     * Weak keys let a window that is no longer referenced drop out, and closed windows are also
     * removed explicitly by the listener that createDialog adds.
     */
    private WeakHashMap<Window, Map<VariableKind, VariableSelectionDialog>> editorsByWindow = new WeakHashMap<>();
    private HtmlReportExporter reportExporter;
    private ConfigObserver configHolder;
    /**
     * Path to open when the window is first activated; it is set in the constructor and cleared
     * under stateLock by onWindowActivated or openProjectHere.
     */
    private String pendingProjectPath;
    /**
     * Run once by migrateProject after a titled project has loaded, then set to null.
     */
    private ProjectOpenCallback openCallback;
    private PreferencesDialog preferencesDialog;
    private boolean autoSaving;
    /**
     * While true, setModified does nothing; configChanged sets it around the navigation reset that
     * follows a config replacement.
     */
    private boolean updatingConfig;
    private WindowMenu windowMenu;
    private final Object stateLock = new Object();

    /**
     * True only while checkConsistency validates the project and shows its dialog; reset in a
     * finally block.
     */
    private boolean checkingConsistency;
    private LafSynchronizer lafHandler;

    /**
     * Undo/redo binder; it supplies the Edit menu and toolbar actions, records the saved point
     * after a save, and is disabled for the length of a build.
     */
    private UndoBinder editActions;

    /**
     * The order of calls matters: the config must exist before ensureProjectFile and
     * createActions, the actions before the toolbar and menus, and the toolbar and panels before
     * layoutWindow and registerListeners place and hook them.
     */
    public ProjectFrame(String path, ProjectOpenCallback callback, boolean positionAtStartup) {
        pendingProjectPath = path;
        openCallback = callback;
        configHolder = new ConfigObserver();

        // Starts with a fresh untitled config from the application; a real project is loaded
        // later, from pendingProjectPath or an open action.
        setConfig((Install4JConfig) Install4JApplication.getInstance().createConfig(null));
        multiPlatformEdition = ConfigDefaults.getInstance().isMultiPlatform();

        // For an untitled project without launchers this generates an application ID and marks the
        // config modified, so saveProjectAction, created afterwards, starts out enabled.
        ensureProjectFile();
        initFrame();
        // Handlers are not installed when running in the test environment.
        if (!Install4JApplication.isTestEnvironment()) {
            installHandlers();
        }
        createActions();
        createToolBar();
        createPanels();
        createMenuBar();
        layoutWindow(positionAtStartup);
        registerListeners();
        startAutoSave();
    }

    @Override
    public void saveRecentFiles() {
        ConfigDefaults.getInstance().save();
    }

    @Override
    public List<String> getRecentFiles() {
        return ConfigDefaults.getInstance().getRecentProjects();
    }

    @Override
    public void openRecentFile(String file, @NotNull Map<String, String> parameters) {
        openProject(file);
    }

    @NotNull
    @Override
    public Map<String, String> getRecentFileParameters(String file) {
        // No per-file parameters are recorded for recent projects, so this is always an empty
        // immutable map.
        return Collections.emptyMap();
    }

    public Install4JConfig getConfig() {
        return (Install4JConfig) configHolder.getConfig();
    }

    public void setConfig(Install4JConfig config) {
        configHolder.setConfig(config);
    }

    @Override
    public void stopEditing() {
        // The selected view's resolved delegate is cast to ConfigScreen; when it resolves to null,
        // nothing is stopped.
        ConfigScreen configScreen = (ConfigScreen) getContentView().getContainer().getSelectedView().resolveDelegate();
        if (configScreen != null) {
            configScreen.stopEditing();
        }
    }

    @Override
    public boolean isModified() {
        return configHolder.isModified();
    }

    @Override
    public void setModified(boolean modified) {
        // Calls made while updatingConfig is true are dropped, so the navigation reset inside
        // configChanged cannot change the modified flag.
        if (!updatingConfig) {
            configHolder.setModified(modified);
        }
    }

    public void addListener(ConfigChangeListener listener) {
        configHolder.addListener(listener);
    }

    public File getProjectFile() {
        // The project file location is resolved and stored by the application, keyed on the
        // current config.
        return Install4JApplication.getInstance().resolveFile(getConfig());
    }

    public void setProjectFile(File file) {
        Install4JApplication.getInstance().setFileLocation(file, getConfig());
    }

    @Override
    public ProjectFile getBaseConfig() {
        return getConfig();
    }

    @Override
    public JComponent decorate(JTextField textField) {
        return TextVariableChooserButton.createButton(textField, this);
    }

    @Override
    public JComponent decorate(JTextField textField, boolean showVariableCheckbox) {
        return TextVariableChooserButton.createButton(textField, this, showVariableCheckbox);
    }

    public void showPreferencesDialog() {
        // Created on first use and reused afterwards, so settings in the dialog persist between
        // openings.
        if (preferencesDialog == null) {
            preferencesDialog = new PreferencesDialog(this);
        }
        preferencesDialog.setVisible(true);
        // isCanceled is read as soon as setVisible returns; the sections are refreshed only when
        // the dialog was not cancelled.
        if (!preferencesDialog.isCanceled()) {
            contentView.getContainer().refresh();
        }
    }

    /**
     * The directory that file choosers start in, shared by all project windows.
     */
    public File getLastDirectory() {
        String lastDirectory = ConfigDefaults.getInstance().getGeneralSettings().getLastDirectory();
        // Returns null when no directory has been recorded yet, and file choosers then start in
        // their default directory.
        return lastDirectory != null ? new File(lastDirectory) : null;
    }

    public void setLastDirectory(File directory) {
        // A null directory is ignored, so the previously stored directory stays in place.
        if (directory != null) {
            ConfigDefaults.getInstance().getGeneralSettings().setLastDirectory(directory.getPath());
        }
    }

    public ProgressDialog getStatusBar() {
        return statusBar;
    }

    public MainViewPanel getContentView() {
        return contentView;
    }

    public boolean isAutoSaving() {
        // Guarded by the static SETTINGS_LOCK, the same lock the auto-save timer task holds.
        synchronized (SETTINGS_LOCK) {
            return autoSaving;
        }
    }

    public void setAutoSaving(boolean autoSaving) {
        synchronized (SETTINGS_LOCK) {
            this.autoSaving = autoSaving;
        }
    }

    @Override
    public void onLicenseEvent(LicenseEvent ev) {
        // Any status text is cleared on each license event.
        clearStatus();

        boolean newEdition = ConfigDefaults.getInstance().isMultiPlatform();
        // multiPlatformEdition is not updated here, so every later license event shows the restart
        // notice again while the edition differs from the one at startup.
        if (multiPlatformEdition != newEdition) {
            Dialogs.showInfo(this, Messages2.message("edition.changed.title", "Edition has changed"), Messages2.buildText("edition.changed.message", "The edition of {0,comment:product name} has changed. Please restart {0} now.").format("install4j"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void clearStatus() {
        statusBar.setStatusText((String) null);
    }

    @Override
    public VariableSelectionDialog createDialog(Window w, VariableKind kind) {
        // Each window gets at most one dialog per kind, created on first request. An entry is
        // removed once its window is closed.
        Map<VariableKind, VariableSelectionDialog> map = editorsByWindow.computeIfAbsent(w, k -> {
            // The listener removes itself and the window's map on windowClosed, so the cached
            // dialogs are not reused for a closed window.
            w.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    w.removeWindowListener(this);
                    editorsByWindow.remove(w);
                }
            });
            return new HashMap<>();
        });
        // One dialog per window and kind; a second request with the same window and kind returns
        // the cached instance.
        VariableSelectionDialog editor = map.computeIfAbsent(kind, k -> VariableSelectionDialog.create(w, this, k));
        // An installer-runtime dialog is given the application currently selected in
        // ScreensAndActionsStep on every request, not just on creation, and is cast to
        // InstallerRuntimeDialog for that.
        if (kind == VariableKind.INSTALLER_RUNTIME) {
            ApplicationConfig appConfig = getStep(ScreensAndActionsStep.class).getSelectedApplication();
            ((InstallerRuntimeDialog) editor).setApplicationConfig(appConfig);
        }
        return editor;
    }

    @Override
    public ProjectFrame getFrame() {
        return this;
    }

    @Override
    public ProjectFrame getProject() {
        return this;
    }

    @Override
    public void configChanged(ConfigChangeEvent ev) {
        // Only a full config replacement matters here; other change events are ignored.
        if (ev.isConfigReplaced()) {
            // resetNavigation may mark the project modified through setModified, and the flag
            // suppresses that; the finally block clears the flag even if the reset throws.
            updatingConfig = true;
            try {
                contentView.resetNavigation();
            } finally {
                updatingConfig = false;
            }
            // Each cached variable dialog in every window is refreshed so it shows the new
            // config's variables.
            for (Map<VariableKind, VariableSelectionDialog> editorMap : editorsByWindow.values()) {
                for (VariableSelectionDialog editor : editorMap.values()) {
                    editor.refresh();
                }
            }
        }
    }

    /**
     * Maps an action class to the frame's own instance of it. For example
     * getAction(BuildAction.class) returns buildAction, and SalesStatisticsRequest.class returns
     * contactSalesAction. Classes not listed, such as NewProjectAction, throw a RuntimeException
     * naming the class, and c.cast gives the caller the typed result.
     */
    public <T extends Action> T getAction(Class<T> c) {
        LocalizedAction action;
        if (c == WebsiteAction.class) {
            action = websiteAction;
        } else if (c == EnterLicenseAction.class) {
            action = enterLicenseAction;
        } else if (c == AboutAction.class) {
            action = aboutAction;
        } else if (c == CheckUpdateAction.class) {
            action = checkUpdateAction;
        } else if (c == GenerateReportAction.class) {
            action = generateReportAction;
        } else if (c == BuildAction.class) {
            action = buildAction;
        } else if (c == BuildToggleAction.class) {
            action = buildToggleAction;
        } else if (c == DryRunAction.class) {
            action = dryRunAction;
        } else if (c == TestInstallerAction.class) {
            action = testInstallerAction;
        } else if (c == CreateJreBundleAction.class) {
            action = createJreBundleAction;
        } else if (c == HelpContentsAction.class) {
            action = helpAction;
        } else if (c == PurchaseOnlineAction.class) {
            action = purchaseOnlineAction;
        } else if (c == SalesStatisticsRequest.class) {
            action = contactSalesAction;
        } else if (c == PreferencesAction.class) {
            action = preferencesAction;
        } else if (c == ShowIdsAction.class) {
            action = showIdsAction;
        } else {
            throw new RuntimeException("No action of type " + c.getName() + " available");
        }
        return c.cast(action);
    }

    public DistributionFileChooser getFileChooser(boolean allowExtensionProcessing, String varPrefix) {
        // Both chooser variants are served by the file set tree of DistributionTreeStep, and
        // varPrefix is passed through unchanged.
        return getFileSetTree().getFileChooser(allowExtensionProcessing, varPrefix);
    }

    public DistributionDirectoryChooser getDirectoryChooser(boolean allowExtensionProcessing, String varPrefix) {
        return getFileSetTree().getDirectoryChooser(allowExtensionProcessing, varPrefix);
    }

    @Override
    public FileChooser createFileChooser(boolean allowExtensionProcessing) {
        // The interface variants pass a null variable prefix.
        return getFileChooser(allowExtensionProcessing, null);
    }

    @Override
    public DirectoryChooser createDirectoryChooser(boolean allowExtensionProcessing) {
        return getDirectoryChooser(allowExtensionProcessing, null);
    }

    public void markModified() {
        // Marking the project modified goes through the distribution file tree instead of
        // setModified.
        getFileSetTree().modified();
    }

    private FileSetTree getFileSetTree() {
        DistributionTreeStep distributionTreeStep = getStep(DistributionTreeStep.class);
        return distributionTreeStep.getFileTree();
    }

    public void showJreBundleWizard(Window parent) {
        // The wizard is created once per frame and reused.
        if (jreBundleWizard == null) {
            jreBundleWizard = new JreBundleWizard(this);
        }
        jreBundleWizard.show(parent);
        // Runs after show returns, so the JRE archive registry is reread once the wizard is done.
        JreArchiveRegistry.getInstance().refresh();
    }

    public void showStartupDialog() {
        // The nag dialog appears only when the license says one is required; startBuild calls this
        // before each build.
        if (ConfigDefaults.getInstance().getLicense().isNagRequired()) {
            new LicenseNagDialog(this).setVisible(true);
        }
    }

    public boolean confirmClose() {
        // Pending UI edits are pushed to the config before isModified is read.
        contentView.refreshAll();

        if (isModified()) {
            SaveChoice choice = Dialogs.showChoice(this, Messages2.message("project.close.confirm.title", "Confirm close"), Messages2.text("project.close.confirm.message", """
                            Your configuration has been modified.
                            Do you want to save the configuration now?"""),
                    SaveChoice.SAVE, SaveChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
            // CANCEL vetoes the close. SAVE makes the close depend on whether the save succeeds,
            // including the consistency check. Any other choice, or an unmodified project, lets
            // the close go ahead with true.
            if (choice == SaveChoice.CANCEL) {
                return false;
            }
            if (choice == SaveChoice.SAVE) {
                return saveProject(true, true);
            }
        }
        return true;
    }

    public void reloadProject() {
        contentView.refreshAll();
        getStep(ScreensAndActionsStep.class).reload();
        contentView.getContainer().refresh();
    }

    public boolean isCheckingConsistency() {
        return checkingConsistency;
    }

    /**
     * Returns true only when the project was actually written. With check set, an invalid project
     * asks the user first: Save Anyway continues, Check Errors runs the validation again and
     * returns false, and Cancel returns false.
     */
    public boolean saveProject(boolean showProgress, boolean check) {
        contentView.refreshAll();
        // The consistency check is skipped in the test environment even when check is true.
        if (check && !Install4JApplication.isTestEnvironment()) {
            InconsistencyChoice choice = checkConsistency();
            switch (choice) {
                case SAVE:
                    break;
                case CHECK: {
                    isProjectValid();
                    return false;
                }
                case CANCEL: {
                    return false;
                }
            }
        }

        Install4JConfig config = getConfig();
        // An untitled project has no file yet, so the save turns into Save As with its file
        // chooser.
        if (config.isUntitled()) {
            return saveProjectAs(showProgress);
        } else {
            return saveProjectFile(config.getFile(), showProgress);
        }
    }

    private InconsistencyChoice checkConsistency() {
        // Validation and the question dialog both run with the flag set, which callers can read
        // through isCheckingConsistency.
        checkingConsistency = true;
        try {
            boolean ok = isProjectValid();
            if (!ok) {
                return Dialogs.showChoice(this, Messages2.message("project.inconsistent.title", "Project is inconsistent"), Messages2.text("project.inconsistent.message", """
                                There are errors in the project configuration that could lead to build failures.
                                                    
                                Do you want to check the errors or save anyway?"""),
                        InconsistencyChoice.CHECK, InconsistencyChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
            }
        } finally {
            checkingConsistency = false;
        }
        // Reached only when validation passed, because the invalid branch always returns the
        // user's choice.
        return InconsistencyChoice.SAVE;
    }

    public boolean saveProjectFile(File file, boolean showProgress) {
        if (showProgress) {
            try {
                // With showProgress, the save runs under ProgressRunner.runWithProgress with the
                // main window as parent; any exception from it is printed and reported as false.
                return ProgressRunner.runWithProgress(() -> doSaveProject(file), Messages2.message("project.save.progress", "Saving project ..."), AppWindows.getMainWindow());
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        } else {
            return doSaveProject(file);
        }
    }

    private boolean doSaveProject(File file) {
        Install4JConfig config = getConfig();
        // parseReplacements rebases the paths from the old project file to the new one, so it
        // runs before the file is set.
        if (config.getGeneralConfig().isAllPathsRelative()) {
            config.parseReplacements(file);
            // The page re-enable is posted with BorderUtil.runLater rather than done inline.
            BorderUtil.runLater(() -> {
                contentView.enableAllPages();
            });
        }
        config.setFile(file);
        try {
            // keep the previous project file as a backup
            if (file.exists() && config.getGeneralConfig().isBackupOnSave()) {
                // The backup name is the project path with a tilde appended, for example
                // app.install4j becomes app.install4j~. No backup is made for a file that does not
                // exist yet.
                PathUtil.copyFile(file, new File(file.getPath() + "~"));
            }
            config.saveFile(file);
            // The post-save UI updates are posted later. They clear the modified flag, record the
            // saved point for undo so later edits count as changes, refresh the title and add the
            // path to the recent projects.
            BorderUtil.runLater(() -> {
                String path = file.getPath();
                setModified(false);
                editActions.markSaved();
                updateTitle();
                ConfigDefaults.getInstance().addRecentProject(path);
            });
            return true;
        } catch (Exception ex) {
            // On failure an error dialog with the exception message is posted and false is
            // returned; the modified flag is left as it was.
            BorderUtil.runLater(() ->
                    Dialogs.showInfo(this, Messages2.message("project.save.error.title", "Project file could not be saved"),
                            Messages2.message("project.save.error.message", "Error saving configuration: {0,comment:error message}", ex.getMessage()), JOptionPane.ERROR_MESSAGE));
            ex.printStackTrace();
            return false;
        }
    }

    public boolean saveProjectAs(boolean showProgress) {
        File currentDir = getLastDirectory();
        // The chooser starts in the shared last directory and is in save mode with the project
        // file filter.
        FileChooser ch = FileChooser.create()
                .parent(this)
                .currentDirectory(currentDir)
                .addFileFilter(new Install4jFileFilter())
                .title(Messages2.message("project.saveAs.fileChooser.title", "Save {0,comment:product name} project", "install4j"))
                .fileAccessMode(FileAccessMode.SAVE);

        boolean result = false;
        if (ch.select()) {
            File f = ch.getSelectedFile();
            final String nam = f.getName();
            int ind = nam.lastIndexOf(".");
            // The extension check ignores case. For example "setup" becomes "setup.install4j" and
            // "setup.xml" becomes "setup.xml.install4j", while "App.INSTALL4J" is kept as it is.
            if (ind == -1 || !nam.substring(ind).equalsIgnoreCase(".install4j")) {
                f = new File(f.getParentFile(), nam + ".install4j");
            }
            // For an untitled project the ID question is skipped and treated as NO. Otherwise YES
            // regenerates the application ID before saving, and CANCEL aborts and returns false.
            DialogResult choice = getConfig().isUntitled() ? DialogResult.NO :
                    Dialogs.showChoice(this, Messages2.messageRef("application.id.regenerate.title"),
                            Messages2.text("project.saveAs.regenerateId.message", """
                                    Do you want to regenerate the application ID?
                                    
                                    This is recommended if you're starting a different project
                                    with a separate update cycle."""),
                            DialogResult.YES, DialogResult.CANCEL, JOptionPane.QUESTION_MESSAGE);
            if (choice == DialogResult.YES) {
                getConfig().getGeneralConfig().generateApplicationId();
                contentView.enableAllPages();
            }
            if (choice != DialogResult.CANCEL) {
                // The chosen file's directory becomes the shared starting directory for later
                // choosers.
                ConfigDefaults.getInstance().getGeneralSettings().setLastDirectory(f.getParent());
                // A wait cursor is shown for the length of the save and reset to the default
                // cursor afterwards.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                result = saveProjectFile(f, showProgress);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
        // False when the chooser was dismissed, the dialog was cancelled or the save failed.
        return result;
    }

    public void openProject(String file) {
        boolean newWindow;
        // When some frame already has the file open, no question is asked and the flow goes
        // through confirmClose and openProjectHere. That method fronts the other frame, or offers
        // a revert when it is this frame.
        if (Install4JApplication.getInstance().findFrame(file) != null) {
            newWindow = false;
        } else {
            WindowOpenChoice choice = Dialogs.showChoice(this, Messages2.message("project.open.newWindow.question", "Open project in new window?"), null,
                    WindowOpenChoice.THIS_WINDOW, WindowOpenChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
            if (choice == WindowOpenChoice.CANCEL) {
                return;
            }
            // Any choice other than CANCEL and NEW_WINDOW opens the file in this window, after the
            // user confirms closing the current project.
            newWindow = choice == WindowOpenChoice.NEW_WINDOW;
        }

        if (newWindow) {
            Install4JApplication.getInstance().openProject(file);
        } else {
            if (confirmClose()) {
                openProjectHere(file);
            }
        }
    }

    public void openProjectHere(String file) {
        // Held together with onWindowActivated, so a pending path cannot be opened twice; clearing
        // it here stops a later first activation from opening it again.
        synchronized (stateLock) {
            pendingProjectPath = null;
            ProjectFrame otherFrame = Install4JApplication.getInstance().findFrame(file);
            if (otherFrame != null && otherFrame != this) {
                otherFrame.toFront();
            } else {
                // A file that is not open anywhere loads right away. When this frame already has
                // it, the user is asked to revert to the saved version, with NO as the default,
                // and only YES reloads.
                if (otherFrame == null || Dialogs.showChoice(this, Messages2.message("project.open.confirmRevert.title", "Confirm revert"), Messages2.message("project.open.confirmRevert.message", "Do you want to revert this project to the last saved version?"),
                        ConfirmChoice.NO, ConfirmChoice.NO, JOptionPane.QUESTION_MESSAGE) == ConfirmChoice.YES) {
                    // The current config is reset before the load is queued.
                    unloadConfig();
                    SwingUtilities.invokeLater(() -> {
                        // prepareRunnable runs loadProject under an "Opening project" progress
                        // message and yields the follow-up runnable, or null when loading failed;
                        // only a non-null result is run.
                        Runnable action = ProgressRunner.prepareRunnable(() -> loadProject(file), Messages2.message("project.open.progress", "Opening project ..."), this);
                        if (action != null) {
                            action.run();
                        }
                    });
                }
            }
        }
    }

    private void unloadConfig() {
        Install4JConfig config = getConfig();
        // A null config is skipped; otherwise its defaults are reset.
        if (config != null) {
            config.resetDefaults();
        }
    }

    /**
     * Returns the follow-up work to run once loading is done, or null when the project could not
     * be read.
     */
    private Runnable loadProject(String file) {
        try {
            Install4JConfig con = Install4JConfig.loadProject(file);
            // Each merged project referenced by the installer GUI is loaded eagerly. IDs with no
            // matching merged project are skipped, and a merged project that fails to load is
            // printed without stopping the main load.
            for (String mergedProjectId : con.getInstallerGui().getReferencedIds()) {
                MergedProject mergedProject = con.getGeneralConfig().getMergedProjects().getById(mergedProjectId);
                if (mergedProject != null) {
                    try {
                        con.getMergedProject(mergedProject);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // The config swap and UI updates run through BorderUtil.callLater, and the runnable it
            // returns is migrateProject for the new config.
            return BorderUtil.callLater(() -> {
                setConfig(con);
                updateTitle();
                // A freshly loaded project starts as unmodified, so Save stays disabled until an
                // edit.
                saveProjectAction.setEnabled(false);
                // When ensureProjectFile had to initialize an empty untitled project, every page
                // is enabled.
                if (!ensureProjectFile()) {
                    contentView.enableAllPages();
                }
                return () -> migrateProject(con);
            });
        } catch (Exception ex) {
            // Load errors are printed and shown in a posted error dialog with the exception
            // message; null is then returned so no follow-up runs.
            ex.printStackTrace();
            BorderUtil.runLater(() ->
                    Dialogs.showInfo(this, Messages2.message("project.open.error.title", "Project file could not be read"),
                            Messages2.message("project.open.error.message", "Error loading configuration: {0,comment:error message}", ex.getMessage()), JOptionPane.ERROR_MESSAGE));
        }
        return null;
    }

    public void updateTitle() {
        String editionName;
        if (ConfigDefaults.getInstance().isMultiPlatform()) {
            editionName = com.install4j.Messages2.messageRef("edition.multiPlatform");
        } else {
            editionName = com.install4j.Messages2.messageRef("edition.windows");
        }

        // For example, with a project at /work/myapp.install4j the title reads "install4j
        // <edition> [myapp]"; untitled projects leave out the bracketed part.
        if (getConfig().isUntitled()) {
            setTitle(Messages2.message("frame.title.withoutProject", "{0,comment:product name} {1,comment:edition}", "install4j", editionName));
        } else {
            setTitle(Messages2.message("frame.title.withProject", "{0,comment:product name} {1,comment:edition} [{2,comment:project file}]", "install4j", editionName, getProjectName()));
        }
    }

    public void startBuild(BuildMode buildMode) {
        // Pending edits are pushed to the config first, and an invalid project stops the build
        // before any UI state changes.
        getContentView().refreshAll();

        if (!isProjectValid()) {
            return;
        }

        showStartupDialog();

        // The build screen is shown and navigation is locked. This list of disabled actions must
        // match what onBuildFinished re-enables; buildToggleAction stays enabled and turns into
        // the stop button.
        contentView.getContainer().showScreen(BuildScreen.class);
        contentView.getContainer().getNavigationButton().setEnabled(false);
        contentView.setNavigationEnabled(false);
        buildToggleAction.switchToStop();
        showIdsAction.setEnabled(false);
        preferencesAction.setEnabled(false);
        closeProjectAction.setEnabled(false);
        saveProjectAction.setEnabled(false);
        buildAction.setEnabled(false);
        dryRunAction.setEnabled(false);
        testInstallerAction.setEnabled(false);
        newProjectAction.setEnabled(false);
        openProjectAction.setEnabled(false);
        openSampleAction.setEnabled(false);
        createJreBundleAction.setEnabled(false);
        saveProjectAsAction.setEnabled(false);
        generateReportAction.setEnabled(false);
        reopenMenu.setEnabled(false);
        commandLineToolsMenu.setEnabled(false);
        editActions.disableEditing();
        // The status shows the build mode's label and the progress indicator, and the elapsed-time
        // timer starts at zero.
        statusBar.setStatusText(Messages2.message("build.status.inProgress", "{0,comment:build mode} in progress", buildMode.getLabel()));
        statusBar.setProgressVisible(true);
        startProgressTimer();
        BuildScreen buildScreen = contentView.getDelegate(BuildScreen.class);
        buildScreen.disableOptions();
        // buildRunner is assigned before the thread starts, so cancelBuild and autoSave can see it
        // from the moment the build begins.
        buildRunner = new BuildThread(this, buildScreen, buildMode);
        buildRunner.start();
    }

    public BuildThread getBuildRunner() {
        return buildRunner;
    }

    public void onBuildFinished() {
        // Returns at once when no build is registered, so a second call does nothing.
        if (buildRunner == null) return;

        buildTimer.cancel();
        // Passing -1 as the elapsed seconds resets the elapsed-time display once the timer is
        // cancelled.
        statusBar.setElapsedSeconds(-1);
        contentView.getContainer().getNavigationButton().setEnabled(true);
        contentView.setNavigationEnabled(true);
        buildToggleAction.switchToStart();
        buildToggleAction.setEnabled(true);
        showIdsAction.setEnabled(true);
        preferencesAction.setEnabled(true);
        closeProjectAction.setEnabled(true);
        // Unlike the other actions, saveProjectAction is re-enabled only when there are unsaved
        // changes.
        saveProjectAction.setEnabled(configHolder.isModified());
        newProjectAction.setEnabled(true);
        openProjectAction.setEnabled(true);
        openSampleAction.setEnabled(true);
        buildAction.setEnabled(true);
        dryRunAction.setEnabled(true);
        testInstallerAction.setEnabled(true);
        createJreBundleAction.setEnabled(true);
        saveProjectAsAction.setEnabled(true);
        generateReportAction.setEnabled(true);
        reopenMenu.setEnabled(true);
        commandLineToolsMenu.setEnabled(true);
        editActions.enableEditing();
        statusBar.setProgressVisible(false);
        // The task bar entry flashes to signal the end of the build, and the build screen options
        // are enabled again.
        WinTaskBar.getTaskBar(this).flash();
        contentView.getDelegate(BuildScreen.class).enableOptions();
        // Cleared last, after all UI state has been restored.
        buildRunner = null;
    }

    public void cancelBuild() {
        // The toggle is disabled at once and stays that way until onBuildFinished enables it
        // again, so stop cannot be pressed twice.
        buildToggleAction.setEnabled(false);

        // A local copy is used because onBuildFinished can set the field to null in the meantime.
        BuildThread runner = buildRunner;
        if (runner != null) {
            synchronized (runner) {
                // Synchronizing on the runner makes the cancelled or finished check and cancel()
                // one step; a build that is already cancelled or finished is left alone.
                if (runner.isCancelled() || runner.isFinished()) {
                    return;
                }
                runner.cancel();
                statusBar.setStatusText(Messages2.message("build.status.cancelling", "Cancelling build ..."));
            }
        }
    }

    private void createActions() {
        // The undo binder comes first because the toolbar and Edit menu ask it for the undo and
        // redo actions.
        editActions = new UndoBinder(this);
        newProjectAction = new NewProjectAction(this);
        openProjectAction = new OpenProjectAction(this);
        openSampleAction = new OpenSampleAction(this);
        saveProjectAction = new SaveProjectAction(this);
        // Save starts enabled only when the config is already modified, for example after
        // ensureProjectFile initialized a new project.
        saveProjectAction.setEnabled(isModified());
        saveProjectAsAction = new SaveProjectAsAction(this);
        generateReportAction = new GenerateReportAction(this);
        installAiSkillAction = new InstallAiSkillAction(this);
        createJreBundleAction = new CreateJreBundleAction(this);
        preferencesAction = new PreferencesAction(this);
        // Close and Exit share the ProjectAction class, which tells them apart by comparing itself
        // with these two fields.
        closeProjectAction = new ProjectAction(Messages2.message("project.close.action", "Close Project"), BorderUtil.folderIcon);
        closeProjectAction.putValue(Action.SHORT_DESCRIPTION, Messages2.message("project.close.description", "Close current project"));
        exitAction = new ProjectAction(Messages2.message("application.exit.action", "Exit {0,comment:product name}", "install4j"), EXIT_ICON);
        exitAction.putValue(Action.SHORT_DESCRIPTION, Messages2.message("application.exit.description", "Close all open projects and exit {0,comment:product name}", "install4j"));
        commandLineToolsMenu = new CommandLineToolsMenu(this);
        showIdsAction = new ShowIdsAction();
        buildToggleAction = new BuildToggleAction(this);
        buildAction = new BuildAction(this);
        dryRunAction = new DryRunAction(this);
        testInstallerAction = new TestInstallerAction(this);
        showApiDocAction = new ShowApiDocAction();
        enterLicenseAction = new EnterLicenseAction(this);

        websiteAction = new WebsiteAction(Install4JApplication.HOME_URL);
        supportAction = new SupportAction(Messages2.message("support.contact.action", "Contact Support"));
        contactSalesAction = new SalesStatisticsRequest(Messages2.message("sales.contact.action", "Contact Sales"));
        helpAction = new HelpContentsAction(this);
        purchaseOnlineAction = new PurchaseOnlineAction();
        aboutAction = new AboutAction(this);

        checkUpdateAction = new CheckUpdateAction(this);
    }

    private void createMenuBar() {
        // The Reopen submenu is attached inside the Project menu, after the open actions.
        reopenMenu = new ReopenMenu(Messages2.message("project.reopen.menu", "Reopen"), this);

        JMenuBar menu = new JMenuBar();
        KeyMasks projectMenu = new KeyMasks(Messages2.message("project.menu", "Project"));
        projectMenu.setMnemonic('P');
        projectMenu.add(newProjectAction);
        projectMenu.addSeparator();
        projectMenu.add(openProjectAction);
        projectMenu.add(openSampleAction);
        reopenMenu.attach(projectMenu);
        projectMenu.add(saveProjectAction);
        projectMenu.add(saveProjectAsAction);
        projectMenu.addSeparator();
        projectMenu.add(generateReportAction);
        projectMenu.addSeparator();
        projectMenu.add(createJreBundleAction);
        projectMenu.addSeparator();
        projectMenu.add(preferencesAction);
        projectMenu.add(showIdsAction.createCheckBoxMenuItem());
        // The command line tools entry appears only on macOS, both here and in the toolbar.
        if (Util.isMacOS()) {
            projectMenu.add(commandLineToolsMenu.createMenuItem());
        }
        projectMenu.addSeparator();
        projectMenu.add(closeProjectAction);
        // Exit uses the platform menu mask plus Shift plus X as its accelerator.
        projectMenu.add(exitAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyMasks.menuMask | KeyEvent.SHIFT_DOWN_MASK));

        KeyMasks editMenu = new KeyMasks(Messages2.message("edit.menu", "Edit"));
        editMenu.setMnemonic('E');
        editMenu.add(editActions.getUndoAction());
        editMenu.add(editActions.getRedoAction());

        KeyMasks buildMenu = new KeyMasks(Messages2.message("build.menu", "Build"));
        buildMenu.setMnemonic('B');
        buildMenu.add(buildToggleAction);
        buildMenu.add(dryRunAction);
        buildMenu.add(testInstallerAction);

        KeyMasks helpMenu = new KeyMasks(Messages2.message("help.menu", "Help"));
        helpMenu.setMnemonic('H');
        helpMenu.add(helpAction);
        helpMenu.add(showApiDocAction);
        // The submenu holds three entries, each opening the directory of one location: the global
        // config file, the pre-created JRE bundles and the generated JRE bundles.
        KeyMasks showDownloadDirectoryMenu = new KeyMasks(Messages2.message("show.directories.menu", "Show Directories"));
        showDownloadDirectoryMenu.setIcon(BorderUtil.folderIcon);
        showDownloadDirectoryMenu.add(new ShowDirectoryAction(Messages2.message("show.global.config.directory.action", "Show Directory Containing the Global Config File"), ConfigDefaults.getInstance().getConfigFile()));
        showDownloadDirectoryMenu.add(new ShowDirectoryAction(Messages2.message("show.precreated.jre.bundle.directory.action", "Show Directory Containing Pre-Created JRE Bundles"), Install4JApplication.getInstance().getJresDir()));
        showDownloadDirectoryMenu.add(new ShowDirectoryAction(Messages2.message("show.generated.jre.bundle.directory.action", "Show Directory Containing Generated JRE Bundles"), Install4JApplication.getInstance().getCachedJresDir()));
        helpMenu.add(showDownloadDirectoryMenu);
        helpMenu.addSeparator();
        helpMenu.add(checkUpdateAction);
        helpMenu.addSeparator();
        helpMenu.add(purchaseOnlineAction);
        helpMenu.add(contactSalesAction);
        helpMenu.add(supportAction);
        helpMenu.add(websiteAction);
        helpMenu.addSeparator();
        helpMenu.add(enterLicenseAction);
        helpMenu.add(aboutAction);

        menu.add(projectMenu);
        menu.add(editMenu);
        menu.add(buildMenu);
        menu.add(getWindowMenu());
        menu.add(helpMenu);

        // The look-and-feel synchronizer exists only when LookAndFeelSupport is enabled, which is
        // why the activation handlers check it for null.
        if (LookAndFeelSupport.enabled) {
            lafHandler = new LafSynchronizer(ConfigDefaults.getInstance(), menu);
        }

        setJMenuBar(menu);
    }

    @Override
    protected void frameActivated(WindowEvent e) {
        super.frameActivated(e);
        if (lafHandler != null) {
            lafHandler.activate();
        }
    }

    @Override
    protected void frameDeactivated(WindowEvent e) {
        super.frameDeactivated(e);
        if (lafHandler != null) {
            lafHandler.deactivate();
        }
    }

    private void createPanels() {
        // The status bar is a ProgressDialog; it shows status text, progress, elapsed build
        // seconds and update state.
        statusBar = new ProgressDialog(this);
        contentView = new MainViewPanel(this);
        reportExporter = new HtmlReportExporter(this);
    }

    private void createToolBar() {
        toolBar = new JToolBar();
        toolBar.setOpaque(false);
        toolBar.setName("mainToolBar");
        toolBar.add(newProjectAction.createToolBarButton(true));
        toolBar.add(openProjectAction.createToolBarButton(true));
        toolBar.add(openSampleAction.createToolBarButton(true));
        toolBar.add(saveProjectAction.createToolBarButton(true));
        toolBar.add(generateReportAction.createToolBarButton(true));
        toolBar.add(installAiSkillAction.createToolBarButton(true));
        toolBar.addSeparator();
        // The undo and redo buttons get the public names UNDO_BUTTON_NAME and REDO_BUTTON_NAME, so
        // other code can look them up by component name.
        toolBar.add(nameComp(editActions.getUndoAction().createButton(true), UNDO_BUTTON_NAME));
        toolBar.add(nameComp(editActions.getRedoAction().createButton(true), REDO_BUTTON_NAME));
        toolBar.addSeparator();
        toolBar.add(buildToggleAction.createToolBarButton(true));
        toolBar.add(dryRunAction.createToolBarButton(true));
        toolBar.add(testInstallerAction.createToolBarButton(true));
        toolBar.addSeparator();
        if (Util.isMacOS()) {
            toolBar.add(commandLineToolsMenu.createToolBarToggleButton(true));
        }
        toolBar.add(showIdsAction.createToolBarToggleButton(true));
        toolBar.add(helpAction.createToolBarButton(true));
        toolBar.addSeparator();
        toolBar.setFloatable(false);
        BorderUtil.styleToolBar(toolBar);
    }

    /**
     * Sets the component's name and returns the same component, so it can be used inline in
     * toolBar.add.
     */
    private JComponent nameComp(JComponent component, String n) {
        component.setName(n);
        return component;
    }

    private void layoutWindow(boolean defaultLocation) {
        updateTitle();

        // The initial bounds come from the base window class and are adjusted before use; the
        // minimum size of 500 x 400 is separate from the default size.
        setBounds(adjustBounds(getInitialBounds(defaultLocation), defaultLocation));

        setMinimumSize(new Dimension(500, 400));
        BorderUtil.applyIcons(AppUi.windowIcons, this);

        // The toolbar is docked at the top, the section view in the center and the status bar at
        // the bottom.
        JPanel p = new JPanel(new MigLayout("insets 0 8 0 8"));
        p.add(toolBar, "dock north, gapleft 8, gapbottom 8, wmin 0");

        p.add(contentView, "dock center");
        p.add(statusBar, "dock south");

        p.setOpaque(false);
        setContentPane(p);

        // When the application already has an update state, the status bar shows it from the
        // start.
        UpdatePhase state = Install4JApplication.getInstance().getState();
        if (state != null) {
            statusBar.setUpdatePhase(state, true);
        }
    }

    private void registerListeners() {
        // Closing is handled by the listener below, which calls closeWindow; confirmClose can then
        // veto it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        ConfigDefaults.getInstance().getLicense().addLicenseListener(this);
        // The frame listens to its own config so that replacements reach configChanged.
        addListener(this);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                onWindowActivated();
            }

            // windowOpened and windowActivated both call onWindowActivated, so the pending project
            // opens on whichever event comes first.
            @Override
            public void windowOpened(WindowEvent e) {
                onWindowActivated();
            }

            @Override
            public void windowClosing(WindowEvent e) {
                closeWindow();
            }
        });

        new ToolBarDecorator().attach(toolBar);
    }

    @Override
    protected void lookAndFeelChanged() {
        // The toolbar is invalidated at once, and each toolbar child is invalidated later on the
        // event queue before the frame is validated again.
        toolBar.invalidate();
        EventQueue.invokeLater(() -> {
            int componentCount = toolBar.getComponentCount();
            for (int i = 0; i < componentCount; i++) {
                toolBar.getComponent(i).invalidate();
            }
            validate();
        });
        super.lookAndFeelChanged();
    }

    public void onWindowActivated() {
        synchronized (stateLock) {
            // A pending path is consumed only once. The content pane is painted immediately before
            // the open starts, and later activations take the other branch and start the update
            // manager.
            if (pendingProjectPath != null) {
                String projectPath = pendingProjectPath;
                pendingProjectPath = null;
                JComponent component = (JComponent) getContentPane();
                component.paintImmediately(component.getBounds());
                openProjectHere(projectPath);
            } else {
                notifyProjectListeners();
            }
        }
    }

    private void startAutoSave() {
        // Daemon timer: the first run is five minutes after construction and then every five
        // minutes.
        autoSaveTimer = new Timer(true);
        autoSaveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (SETTINGS_LOCK) {
                    autoSave();
                }
            }
        }, AUTO_SAVE_INTERVAL_MS, AUTO_SAVE_INTERVAL_MS);
    }

    private void autoSave() {
        Install4JConfig config = getConfig();
        // Skips untitled, unmodified or auto-save-disabled projects, as well as a save already in
        // progress.
        if (config.isUntitled() || !isModified() || !config.getGeneralConfig().isAutoSave() || autoSaving) {
            return;
        }
        // The save itself runs later on the Swing thread, without a consistency check or progress
        // dialog. For example, a modified titled project shows "Saving project ..." and then
        // "Project saved."; during a build the status text is left untouched.
        SwingUtilities.invokeLater(() -> {
            autoSaving = true;
            try {
                // status messages are only shown while no build is running
                if (buildRunner == null) {
                    statusBar.setStatusText(Messages2.messageRef("project.save.progress"));
                }
                saveProject(false, false);
                if (buildRunner == null) {
                    statusBar.setStatusText(Messages2.message("project.save.saved.status", "Project saved."));
                }
            } finally {
                autoSaving = false;
            }
        });
    }

    public void closeWindow() {
        // Only when closing is confirmed: the config is reset, auto-save stops and the application
        // removes the frame.
        if (confirmClose()) {
            unloadConfig();
            autoSaveTimer.cancel();
            Install4JApplication.getInstance().closeFrame(this);
        }
    }

    @Override
    protected int getDefaultWidth() {
        // Screencast mode uses 1000 x 780, while normal mode uses the 1200 x 900 minimum
        // constants.
        return Install4JApplication.isScreencast() ? 1000 : MIN_FRAME_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return Install4JApplication.isScreencast() ? 780 : MIN_FRAME_HEIGHT;
    }

    @Override
    protected String getFrameName() {
        return "Install4JFrame";
    }

    private void startProgressTimer() {
        buildTimer = new Timer(true);
        long start = System.currentTimeMillis();
        // Runs at a fixed rate every second from zero. The count is based on the scheduled time,
        // so a late run still reports the scheduled second, for example the third run reports 2.
        // Each value is posted to the event queue for the status bar.
        buildTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                int elapsedSeconds = (int) ((scheduledExecutionTime() - start) / 1000L);
                EventQueue.invokeLater(() -> statusBar.setElapsedSeconds(elapsedSeconds));
            }
        }, 0, 1000L);
    }

    private boolean isProjectValid() {
        // Short-circuits: sections are checked in order (general, files, installer, media, code
        // signing), and checking stops at the first one that fails.
        return
                contentView.getDelegate(GeneralScreen.class).validateInput() &&
                        contentView.getDelegate(FilesScreen.class).validateInput() &&
                        contentView.getDelegate(InstallerSection.class).validateInput() &&
                        contentView.getDelegate(MediaSection.class).validateInput() &&
                        contentView.getDelegate(CodeSigningScreen.class).validateInput();
    }

    private void migrateProject(Install4JConfig config) {
        // Untitled configs return here, so none of the steps below, including the open callback,
        // runs for them.
        if (getConfig().isUntitled()) {
            return;
        }
        ConfigDefaults.getInstance().addRecentProject(config.getFilePath());

        if (!Boolean.getBoolean(NO_MIGRATION_WARNINGS_PROPERTY)) {
            // When VERSION equals the literal "@VERSION@", the compatibility check is skipped. A
            // file from a newer version gets a warning naming its version, and a migrated file
            // gets the migration notice and is marked modified so saving is offered.
            if (!Install4JApplication.VERSION.equals("@VERSION@") && !VersionCheck.checkCompatible(config.getFileVersion(), Install4JApplication.VERSION)) {
                Dialogs.showInfo(this, Messages2.message("project.open.newerVersion.title", "Newer project file version"),
                        Messages2.buildText("project.open.newerVersion.message", """
                                        This project file was saved by a newer version of install4j.
                                        
                                        If you save the project with this installation, all settings that are unknown to this version will be lost.
                                        It is recommended to open the project with install4j {0,comment:required install4j version} or later.""")
                                .format(config.getFileVersion()),
                        JOptionPane.WARNING_MESSAGE);
            } else if (config.isMigrated()) {
                showMigrationNotice(Messages2.message("project.migration.title", "Migration warning"), Messages2.text("project.migration.message",
                        """
                                This is a project file from an older version of install4j.
                                The project file had to be transformed for the current version.
                                                
                                Note: After you save this project, it cannot be opened again with earlier versions."""));
                setModified(true);
            }
        }
        // The callback is run at most once, then cleared.
        if (openCallback != null) {
            openCallback.run(this);
            openCallback = null;
        }
        // The frame is brought to front later, the update manager is started and the application
        // opens any files it still holds.
        SwingUtilities.invokeLater(this::toFront);
        notifyProjectListeners();
        Install4JApplication.getInstance().openPendingFiles();
    }

    private void showMigrationNotice(String title, String message) {
        // OK is the default choice; only SHOW_BLOG opens the blog URL.
        MigrationChoice choice = Dialogs.showChoice(this, title, message, MigrationChoice.OK, MigrationChoice.OK, JOptionPane.WARNING_MESSAGE);
        if (choice == MigrationChoice.SHOW_BLOG) {
            Util.showUrl(Install4JApplication.BLOG_URL);
        }
    }

    private void notifyProjectListeners() {
        // Starts the update manager for the application; it runs on each activation that has no
        // pending project.
        UpdateManager.start(Install4JApplication.getInstance());
    }

    private boolean ensureProjectFile() {
        Install4JConfig config = getConfig();
        // Returns false only after it has prepared a new untitled project with no launchers by
        // giving it an application ID and marking it modified; otherwise it changes nothing and
        // returns true.
        if (config.isUntitled() && config.getLaunchers().getItems().isEmpty()) {
            config.getGeneralConfig().generateApplicationId();
            setModified(true);
            return false;
        }
        return true;
    }

    public String getWindowListTitle() {
        // The parent directory is shortened to WindowMenu.maxFileLength characters for the window
        // list entry.
        String dirName = TextUtils.shortenPath(new File(getConfig().getFilePath()).getParentFile(), WindowMenu.maxFileLength.intValue());
        return Messages2.message("window.list.title", "{0,comment:project file} [in {1,comment:directory}]", getProjectName(), dirName);
    }

    private String getProjectName() {
        String projectName = new File(getConfig().getFilePath()).getName();
        // Only the last extension is removed, for example my.app.install4j becomes my.app; a name
        // without a dot is kept whole.
        int lastDot = projectName.lastIndexOf('.');
        if (lastDot > -1) {
            projectName = projectName.substring(0, lastDot);
        }
        return projectName;
    }

    public WindowMenu getWindowMenu() {
        // Created lazily, so the menu bar and any other caller share one instance.
        if (windowMenu == null) {
            windowMenu = new WindowMenu(this);
        }
        return windowMenu;
    }

    @Override
    public void setVisible(boolean visible) {
        // Showing registers the frame with WindowManager, and hiding removes it.
        super.setVisible(visible);
        if (visible) {
            WindowManager.addWindow(this);
        } else {
            WindowManager.removeWindow(this);
        }
    }

    @Override
    public void mouseBackward(MouseEvent e) {
        // Mouse back and forward buttons move through the section container's navigation history.
        contentView.getContainer().navigateBack(e);
    }

    @Override
    public void mouseForward(MouseEvent e) {
        contentView.getContainer().navigateForward(e);
    }

    public void markVariablesModified() {
        // The project is marked modified and the compiler variables view reloads so the changed
        // variables appear.
        setModified(true);
        getStep(CompilerVariablesView.class).reload();
    }

    public <T extends WizardStep> T getStep(Class<T> stepClass) {
        // Steps live in the sections, so every section is asked.
        return contentView.getStep(stepClass);
    }

    @Override
    public UndoBinder getUndoManager() {
        return editActions;
    }

    @Override
    public void addViewListener(ViewListener viewListener) {
        contentView.getContainer().addViewListener(viewListener);
    }

    /**
     * Serves both the Close Project and Exit actions, choosing its behavior by identity against
     * the frame's two fields.
     */
    private class ProjectAction extends AbstractAction {
        final ProjectFrame frame;

        public ProjectAction(String name, Icon icon) {
            super(name, icon);
            this.frame = ProjectFrame.this;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (this == frame.closeProjectAction) {
                frame.closeWindow();
            } else if (this == frame.exitAction) {
                // Exit asks the application to close every open frame.
                Install4JApplication.getInstance().closeAllFrames();
            }
        }
    }

    /**
     * Invoked at most once per frame, after a titled project has loaded and migration warnings are
     * done.
     */
    public interface ProjectOpenCallback {
        void run(ProjectFrame frame);
    }

    /**
     * The three answers to the inconsistent-project question; toString returns the localized
     * label.
     */
    enum InconsistencyChoice {
        CHECK(Messages2.message("project.inconsistent.checkErrors", "Check Errors")),
        SAVE(Messages2.message("project.inconsistent.saveAnyway", "Save Anyway")),
        CANCEL(SwingMessages.getMessageRef("cancel.action"));

        private final String label;

        InconsistencyChoice(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * The two answers to the migration notice; toString returns the localized label.
     */
    private enum MigrationChoice {
        SHOW_BLOG(Messages2.message("project.migration.showBlog", "Show migration blog posts")),
        OK(SwingMessages.getMessageRef("ok.action"));

        private final String label;

        MigrationChoice(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

}
