/*
 * Drives a multi-page dialog that edits one Launcher. loadLauncher binds the launcher and listens
 * for its property changes to set the changed flag. It also chooses create mode (empty name, type
 * page only) or modify mode (full index, with the original name, executable name and fileset
 * recorded). buildIndex and registerHandlers lay out index entries and bind screens under label
 * strings, picking the external or executable page set, and showPage activates the screen for a
 * label. On close, finish confirms when there are changes, isDialogAllowed fills a blank name and
 * marks the project modified, and hiding detaches the listener.
 */
package com.install4j.launcher4;

import com.welneria.internal.gui.FileChooserDialogs;
import com.install4j.AppUi;
import com.install4j.api.Util;
import com.install4j.config.LauncherEntry;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher3.WizardInput;
import com.install4j.launcher3.LauncherPage;
import com.install4j.config.editor.AotCachePanel;
import com.install4j.config.editor.ExecutablePanel;
import com.install4j.config.editor.MainClassPanel;
import com.install4j.config.editor.ManifestPage;
import com.install4j.config.editor.NativeLibraryPage;
import com.install4j.config.editor.RedirectionPage;
import com.install4j.config.editor.SingleInstancePage;
import com.install4j.config.editor.SplashScreenPage;
import com.install4j.config.editor.SplashTextLinesPage;
import com.install4j.config.editor.VersionInfoPage;
import com.install4j.config.editor.VmTypePage;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.associations.ui.AotCacheScreen;
import com.install4j.associations.ui.AutoUpdateScreen;
import com.install4j.associations.ui.BaseLauncherScreen;
import com.install4j.associations.ui.ExecutableScreen;
import com.install4j.associations.ui.ExternalLauncherExecutableScreen;
import com.install4j.associations.ui.ImageFileScreen;
import com.install4j.associations.ui.InstallDirVariableEditor;
import com.install4j.associations.ui.JavaVersionOverrideScreen;
import com.install4j.associations.ui.JreSearchHelpScreen;
import com.install4j.associations.ui.LauncherIconScreen;
import com.install4j.associations.ui.LauncherTypeScreen;
import com.install4j.associations.ui.MacOsOptionsScreen;
import com.install4j.associations.ui.MenuNameScreen;
import com.install4j.associations.ui.NativeLibDirectoryStep;
import com.install4j.associations.ui.PlainScreen;
import com.install4j.associations.ui.SaveLauncherScreen;
import com.install4j.associations.ui.SingleInstanceScreen;
import com.install4j.associations.ui.SplashStatusScreen;
import com.install4j.associations.ui.UnixOptionsScreen;
import com.install4j.associations.ui.ExternalLauncherUnixOptionsScreen;
import com.install4j.associations.ui.VersionInfoScreen;
import com.install4j.associations.ui.VmOptionsFileScreen;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Wizard for creating or modifying one launcher. Its page list depends on initial mode and on
 * whether the loaded launcher is external. Page labels must be the same strings in buildIndex,
 * registerHandlers and showPage.
 */
public class LauncherWizard extends LauncherPage implements PropertyChangeListener {
    /**
     * normalizeKey returns labels unchanged, so lookups match these strings exactly, case
     * included; each *_TITLE is the localized text shown in the index.
     */
    public static final String LAUNCHER_TYPE = "launcherType";
    public static final String LAUNCHER_TYPE_TITLE = Messages2.messageRef("files.wizard.type.index");

    public static final String MENU_NAME = "menuName";
    public static final String MENU_NAME_TITLE = Messages2.message("launcher.wizard.index.description.menu.name", "Menu integration");
    public static final String VM_OPTIONS_FILE = "vmOptionsFile";
    public static final String VM_OPTIONS_FILE_TITLE = Messages2.message("launcher.wizard.index.description.vm.options.file", "VM options file");
    public static final String JAVA_VERSION_OVERRIDE = "javaVersionOverride";
    public static final String JAVA_VERSION_OVERRIDE_TITLE = Messages2.message("launcher.wizard.index.description.java.version.override", "Override Java version");
    public static final String ICON = "icon";
    public static final String ICON_TITLE = Messages2.message("launcher.wizard.index.description.icon", "Icon");
    public static final String UNIX_OPTIONS = "unixOptions";
    public static final String UNIX_OPTIONS_TITLE = Messages2.message("launcher.wizard.index.description.unix.options", "Unix options");
    public static final String MACOS_OPTIONS = "macosOptions";
    public static final String MACOS_OPTIONS_TITLE = Messages2.message("launcher.wizard.index.description.macos.options", "macOS options");
    public static final String AUTO_UPDATE_INTEGRATION = "autoUpdateIntegration";
    public static final String AUTO_UPDATE_INTEGRATION_TITLE = Messages2.message("launcher.wizard.index.description.auto.update.integration", "Auto-update integration");

    /**
     * Indexed only for external launchers.
     */
    public static final String EXTERNAL_SELECTOR = "externalSelector";
    public static final String EXTERNAL_SELECTOR_TITLE = Messages2.message("launcher.wizard.index.description.external.selector", "Select executable");
    public static final String WINDOWS_VERSION_INFO_TITLE = Messages2.message("launcher.wizard.index.description.windows.version.info", "Windows version info");
    public static final String WINDOWS_MANIFEST_OPTIONS_TITLE = Messages2.message("launcher.wizard.index.description.windows.manifest.options", "Windows manifest options");
    /**
     * Returned by getHelpId.
     */
    private static final String CONCEPT_ID = "install4j.concepts.launchers";

    private ProjectFrame project;
    /**
     * Null before the first loadLauncher and after resetLauncher; while null, buildIndex adds only
     * the type entry and registerHandlers binds only the fixed screens.
     */
    private Launcher launcher;
    /**
     * Recorded by loadLauncher in modify mode and set to null in create mode; isDialogAllowed
     * counts a null value as changed.
     */
    private String originalName;
    private String originalPath;
    private String originalId;

    /**
     * Created in initSteps; the remaining screens come from the inherited get...Step methods.
     */
    private LauncherTypeScreen typePage;
    private UnixOptionsScreen unixExecutablePage;
    private ExternalLauncherUnixOptionsScreen unixServicePage;
    private MacOsOptionsScreen macosOptionsPage;
    private MenuNameScreen menuNamePage;
    private LauncherIconScreen iconPage;
    private VmOptionsFileScreen vmOptionsFilePage;
    private JavaVersionOverrideScreen javaVersionPage;
    private SaveLauncherScreen finishedPage;
    private AutoUpdateScreen autoUpdatePage;
    private ExternalLauncherExecutableScreen externalSelectorPage;
    /**
     * Read only in buildIndex; set at the end of the constructor.
     */
    private boolean built;
    /**
     * Set when an existing launcher is loaded and cleared the first time the type page is shown,
     * so only that first visit skips it.
     */
    private boolean modifying;
    /**
     * Set by any launcher property change or by markChanged, cleared by loadLauncher, and read
     * through hasChanges.
     */
    private boolean changed;

    public LauncherWizard(ProjectFrame project) {
        super(null, Messages2.message("launcher.wizard.title", "Launcher"));
        this.project = project;
        // The config is set before initSteps builds and binds the screens; built turns true only
        // after initSteps has returned.
        setConfig(new LauncherEntry(project.getBaseConfig().getResolver()));
        initSteps();
        built = true;
    }

    public ProjectFrame getProject() {
        return project;
    }

    @Override
    public String getHelpId() {
        return CONCEPT_ID;
    }

    @Override
    protected AotCachePanel createAotCacheStep() {
        return new AotCacheScreen(this);
    }

    /**
     * File choosers, directory choosers and field decoration are delegated to the project frame.
     */
    @Override
    public FileChooser createFileChooser(boolean directory) {
        return project.getFileChooser(directory, null);
    }

    @Override
    public DirectoryChooser createDirectoryChooser(boolean directory) {
        return project.getDirectoryChooser(directory, null);
    }

    @Override
    public JComponent decorate(JTextField textField) {
        return project.decorate(textField);
    }

    @Override
    public JComponent getFieldComponent(JTextField textField) {
        // The VM parameters field receives the project through a method reference, so getProject
        // is evaluated each time the field calls it.
        return FileChooserDialogs.combine(decorate(textField), new VmParametersField(textField, this::getProject));
    }

    @Override
    public JComponent decorate(JTextField textField, boolean autoSelectAll) {
        return project.decorate(textField, autoSelectAll);
    }

    /**
     * Any property of the loaded launcher counts; the event's contents are not examined.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        changed = true;
    }

    public void markChanged() {
        changed = true;
    }

    public boolean hasChanges() {
        // True after a recorded change or whenever isConfigDefault holds, so canEdit can accept a
        // launcher that has no recorded edit.
        return changed || isConfigDefault();
    }

    public void resetLauncher() {
        launcher = null;
    }

    public void loadLauncher(Launcher launcher) {
        // The listener is attached before resetWizard and the mode choice; setVisible(false)
        // removes it again.
        this.launcher = launcher;
        changed = false;
        launcher.addPropertyChangeListener(this);
        resetWizard();

        // An empty name marks a new launcher: the create title, a partial index with only the type
        // page, and no original values to compare against.
        if(launcher.getName(false).isEmpty()) {
            setWizardTitle(Messages2.message("launcher.wizard.create.title", "Create Launcher"));
            setPartialIndex(true);
            setStartPage(LAUNCHER_TYPE);
            modifying = false;
            originalName = null;
            originalPath = null;
            originalId = null;
        } else {
            setWizardTitle(Messages2.message("launcher.wizard.modify.title", "Modify Launcher"));
            setPartialIndex(false);
            setStartPage(LAUNCHER_TYPE);
            modifying = true;
            // Modify mode records the name, executable name and fileset so that isDialogAllowed
            // can tell whether any of them changed.
            ExecutableSettings executableSettings = launcher.getExecutableConfig().getExecutableSettings();
            originalName = launcher.getName(false);
            originalPath = executableSettings.getExecutableName(false);
            originalId = launcher.getFileset();
        }
        // Rebuilds the index through buildIndex for the mode chosen above.
        updateIndex();
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public void applyLauncherType() {
        // Copies the type screen's external choice onto the launcher, then returns to a partial
        // index at the type page; the pages for the new type appear once showPage handles
        // "defineRest".
        launcher.setExternal(typePage.isExternal());

        setStartPage(LAUNCHER_TYPE);
        setPartialIndex(true);
        updateIndex();
        updateNavigation();
    }

    @Override
    public void finish() {
        // Without changes the dialog closes directly; with changes, a false result from
        // confirmDiscard returns and keeps it open.
        if(hasChanges()) {
            if(!AppUi.confirmDiscard()) {
                return;
            } else if(Util.isMacOS()) {
                try {
                    // short pause on macOS before the dialog is hidden
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
        // The inherited flag that showPage clears; LauncherListModel reads isModified after the
        // wizard returns.
        modified = true;
        setVisible(false);
    }

    @Override
    public void setVisible(boolean b) {
        // Hiding detaches the property listener, and loadLauncher attaches it again for the next
        // launcher.
        super.setVisible(b);
        if(!b) {
            launcher.removePropertyChangeListener(this);
        }
    }

    @Override
    public boolean isDialogAllowed() {
        // When hasChanges is false nothing happens; in every case the method returns true.
        if (hasChanges()) {
            ExecutableSettings executableSettings = launcher.getExecutableConfig().getExecutableSettings();
            // A blank name is filled in from the file name of getExternalFile for an external
            // launcher, e.g. "/opt/tools/run.sh" gives "run.sh", and from the executable name
            // otherwise.
            if(launcher.getName(false).trim().isEmpty()) {
                if(launcher.isExternal()) {
                    launcher.setName(new File(launcher.getExternalFile(false)).getName());
                } else {
                    launcher.setName(executableSettings.getExecutableName(false));
                }
            }
            project.setModified(true);

            if (!launcher.isExternal()) {
                // Each flag is true when the original is null or differs. In create mode
                // originalName is null, so nameChanged is true and markModified runs. In modify
                // mode with all three unchanged, only setModified(true) above applies. External
                // launchers skip this check.
                boolean nameChanged = originalName != null && originalName.equals(launcher.getName(false)) ? false : true;
                boolean pathChanged = originalPath != null && originalPath.equals(executableSettings.getExecutableName(false)) ? false : true;
                boolean idChanged = originalId != null && originalId.equals(launcher.getFileset()) ? false : true;
                if (nameChanged || pathChanged || idChanged) {
                    project.markModified();
                }
            }
        }
        return true;
    }

    @Override
    protected void showPage(String label) {
        // The inherited modified flag is cleared on every page change and set again only by
        // finish.
        modified = false;
        switch (label) {
            case LAUNCHER_TYPE:
                // an existing launcher skips the type page once
                if (modifying) {
                    modifying = false;
                    goNext();
                } else {
                    typePage.activate();
                }
                break;
            case MENU_NAME:
                menuNamePage.activate();
                break;
            case UNIX_OPTIONS:
                // Chooses by the type screen's current selection, not by launcher.isExternal();
                // applyLauncherType is what copies that selection to the launcher.
                if (typePage.isExternal()) {
                    unixServicePage.activate();
                } else {
                    unixExecutablePage.activate();
                }
                break;
            case MACOS_OPTIONS:
                macosOptionsPage.activate();
                break;
            case ICON:
                iconPage.activate();
                break;
            case VM_OPTIONS_FILE:
                vmOptionsFilePage.activate();
                break;
            case JAVA_VERSION_OVERRIDE:
                javaVersionPage.activate();
                break;
            case AUTO_UPDATE_INTEGRATION:
                autoUpdatePage.activate();
                break;
            // A literal label shared with buildIndex; finishedPage is added without a binding, so
            // it is activated here.
            case "finished":
                finishedPage.activate();
                break;
            case EXTERNAL_SELECTOR:
                externalSelectorPage.activate();
                break;
            case "defineRest":
                // Switches from the partial to the full index and rebuilds it before advancing, so
                // goNext can move into the pages just added for the chosen type.
                setPartialIndex(false);
                updateIndex();

                goNext();
                break;
            default:
                // Labels such as "executable", "java" or "splashScreen" are left to the base
                // class.
                super.showPage(label);
                break;
        }
    }

    @Override
    protected void applyValue(WizardInput page) {
        // Whichever page applies a value, the start page becomes "finished".
        setStartPage("finished");
    }
    
    /**
     * Each of these factories is called by one create...Step override further down, and the
     * pairing goes by call rather than by name. For example, createExecutableStep uses
     * createLauncherPage for an ExecutableScreen, and createNativeLibStep uses
     * createExecutablePage for a NativeLibraryStep.
     */
    protected ExecutableScreen createLauncherPage() {
        return new ExecutableScreen(this, project);
    }

    protected PlainScreen createNativeLibPage() {
        return new PlainScreen(this);
    }

    protected SingleInstanceScreen createVmTypePage() {
        return new SingleInstanceScreen(this);
    }

    protected VersionInfoScreen createSplashScreenPage() {
        return new VersionInfoScreen(this);
    }

    protected BaseLauncherScreen createManifestPage() {
        return new BaseLauncherScreen(this);
    }

    protected InstallDirVariableEditor createJavaPage() {
        return new InstallDirVariableEditor(this, project);
    }

    protected NativeLibDirectoryStep createExecutablePage() {
        return new NativeLibDirectoryStep(this);
    }

    protected JreSearchHelpScreen createAutoUpdatePage() {
        return new JreSearchHelpScreen(this);
    }

    protected ImageFileScreen createAotCachePage() {
        return new ImageFileScreen(this);
    }

    protected SplashStatusScreen createTextLinesPage() {
        return new SplashStatusScreen(this);
    }

    @Override
    protected void initSteps() {
        // Base steps come first, then this class's screens, then registerHandlers; during
        // construction launcher is still null, so only the fixed screens get bound.
        super.initSteps();
        typePage = new LauncherTypeScreen(this);
        unixExecutablePage = new UnixOptionsScreen(this);
        unixServicePage = new ExternalLauncherUnixOptionsScreen(this);
        macosOptionsPage = new MacOsOptionsScreen(this);
        iconPage = new LauncherIconScreen(this);
        vmOptionsFilePage = new VmOptionsFileScreen(this);
        javaVersionPage = new JavaVersionOverrideScreen(this);
        menuNamePage = new MenuNameScreen(this);
        finishedPage = new SaveLauncherScreen(this);
        autoUpdatePage = new AutoUpdateScreen(this);
        externalSelectorPage = new ExternalLauncherExecutableScreen(this);
        registerHandlers();
    }

    @Override
    protected void buildIndex() {
        // The type entry is always first; every other entry needs a full index and a loaded
        // launcher.
        addIndexEntry(LAUNCHER_TYPE, LAUNCHER_TYPE_TITLE);
        if(!isPartialIndex() && launcher != null) {
            if (launcher.isExternal()) {
                // An external launcher gets four entries: executable selection, menu integration,
                // Unix options and finished.
                addIndexEntry(EXTERNAL_SELECTOR, EXTERNAL_SELECTOR_TITLE);
                addIndexEntry(MENU_NAME, MENU_NAME_TITLE);
                addIndexEntry(UNIX_OPTIONS, UNIX_OPTIONS_TITLE);
                addIndexEntry("finished", FINISHED_DESCRIPTION);
            } else {
                // The top-level entries are executable, icon, java, VM options file, splash screen
                // and finished; the others are sub-pages of "executable", "java" or
                // "splashScreen".
                addIndexEntry("executable", EXECUTABLE_DESCRIPTION);
                addSubPage("executable", "redirection", REDIRECTION_DESCRIPTION);
                addSubPage("executable", "singleInstance", SINGLE_INSTANCE_DESCRIPTION);
                addSubPage("executable", "versionInfo", WINDOWS_VERSION_INFO_TITLE);
                addSubPage("executable", "manifest", WINDOWS_MANIFEST_OPTIONS_TITLE);
                addSubPage("executable", UNIX_OPTIONS, UNIX_OPTIONS_TITLE);
                addSubPage("executable", MACOS_OPTIONS, MACOS_OPTIONS_TITLE);
                addSubPage("executable", MENU_NAME, MENU_NAME_TITLE);
                addSubPage("executable", AUTO_UPDATE_INTEGRATION, AUTO_UPDATE_INTEGRATION_TITLE);
                addIndexEntry(ICON, ICON_TITLE);
                addIndexEntry("java", JAVA_DESCRIPTION);
                addIndexEntry(VM_OPTIONS_FILE, VM_OPTIONS_FILE_TITLE);
                addSubPage("java", "nativeLib", NATIVE_LIB_DESCRIPTION);
                addSubPage("java", "vmType", VM_TYPE_DESCRIPTION);
                addSubPage("java", "aotCache", AOT_CACHE_DESCRIPTION);
                addSubPage("java", JAVA_VERSION_OVERRIDE, JAVA_VERSION_OVERRIDE_TITLE);
                addIndexEntry("splashScreen", SPLASH_SCREEN_DESCRIPTION);
                addSubPage("splashScreen", "textLines", TEXT_LINES_DESCRIPTION);
                addIndexEntry("finished", FINISHED_DESCRIPTION);
            }
        }
        // During construction initSteps registers the handlers itself; built stays false until
        // then, so buildIndex does not add screens that are still null.
        if (built) {
            registerHandlers();
        }
    }

    /**
     * Called by loadLauncher after the property listener is attached.
     */
    @Override
    protected void resetWizard() {
        super.resetWizard();
    }

    @Override
    protected String normalizeKey(String label) {
        return label;
    }

    /**
     * Adds each screen and binds it to its page label, mirroring the branches of buildIndex.
     * typePage and externalSelectorPage are always added. finishedPage is added without a binding
     * and is activated from showPage under "finished".
     */
    private void registerHandlers() {
        // Runs from initSteps and from every buildIndex after construction, so the bound screens
        // follow the current index mode and launcher type.
        addPage(typePage);
        registerPage(typePage, LAUNCHER_TYPE);

        addPage(externalSelectorPage);
        registerPage(externalSelectorPage, EXTERNAL_SELECTOR);

        // Uses the same condition as buildIndex. UNIX_OPTIONS is bound to unixServicePage for
        // external launchers and to unixExecutablePage otherwise, while menuNamePage is bound
        // under MENU_NAME in both branches.
        if(!isPartialIndex() && launcher != null) {
            if (launcher.isExternal()) {
                addPage(menuNamePage);
                registerPage(menuNamePage, MENU_NAME);

                addPage(unixServicePage);
                registerPage(unixServicePage, UNIX_OPTIONS);

                addPage(finishedPage);
            } else {
                addPage(getExecutableStep());
                registerPage(getExecutableStep(), "executable");
                addPage(menuNamePage);
                registerPage(menuNamePage, MENU_NAME);
                addPage(getRedirectionStep());
                registerPage(getRedirectionStep(), "redirection");
                addPage(getSingleInstanceStep());
                registerPage(getSingleInstanceStep(), "singleInstance");
                addPage(unixExecutablePage);
                registerPage(unixExecutablePage, UNIX_OPTIONS);
                addPage(macosOptionsPage);
                registerPage(macosOptionsPage, MACOS_OPTIONS);

                addPage(getVersionInfoStep());
                registerPage(getVersionInfoStep(), "versionInfo");

                addPage(getManifestStep());
                registerPage(getManifestStep(), "manifest");

                addPage(autoUpdatePage);
                registerPage(autoUpdatePage, AUTO_UPDATE_INTEGRATION);

                addPage(iconPage);
                registerPage(iconPage, ICON);

                addPage(getJavaStep());
                registerPage(getJavaStep(), "java");
                addPage(vmOptionsFilePage);
                registerPage(vmOptionsFilePage, VM_OPTIONS_FILE);
                addPage(javaVersionPage);
                registerPage(javaVersionPage, JAVA_VERSION_OVERRIDE);

                addPage(getNativeLibStep());
                registerPage(getNativeLibStep(), "nativeLib");

                addPage(getVmTypeStep());
                registerPage(getVmTypeStep(), "vmType");

                addPage(getAotCacheStep());
                registerPage(getAotCacheStep(), "aotCache");

                addPage(getSplashScreenStep());
                registerPage(getSplashScreenStep(), "splashScreen");
                addPage(getTextLinesStep());
                registerPage(getTextLinesStep(), "textLines");

                addPage(finishedPage);
            }
        }
    }

    /**
     * Each create...Step override hands the base class a screen from the factories above, so the
     * base class's steps are these screen types.
     */
    @Override
    protected SplashTextLinesPage createTextLinesStep() {
        return createTextLinesPage();
    }

    /**
     * Returns the ImageFileScreen from createAotCachePage as the splash screen step.
     */
    @Override
    protected SplashScreenPage createSplashScreenStep() {
        return createAotCachePage();
    }

    /**
     * Returns the JreSearchHelpScreen from createAutoUpdatePage as the VM type step.
     */
    @Override
    protected VmTypePage createVmTypeStep() {
        return createAutoUpdatePage();
    }

    @Override
    protected NativeLibraryPage createNativeLibStep() {
        return createExecutablePage();
    }

    @Override
    protected MainClassPanel createJavaStep() {
        return createJavaPage();
    }

    @Override
    protected ManifestPage createManifestStep() {
        return createManifestPage();
    }

    /**
     * Returns the VersionInfoScreen built by createSplashScreenPage.
     */
    @Override
    protected VersionInfoPage createVersionInfoStep() {
        return createSplashScreenPage();
    }

    @Override
    protected SingleInstancePage createSingleInstanceStep() {
        return createVmTypePage();
    }

    @Override
    protected RedirectionPage createRedirectionStep() {
        return createNativeLibPage();
    }

    @Override
    protected ExecutablePanel createExecutableStep() {
        return createLauncherPage();
    }


}
