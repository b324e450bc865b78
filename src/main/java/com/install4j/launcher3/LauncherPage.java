/*
 * An abstract Swing wizard dialog that edits one launcher configuration across eleven setting
 * pages. The configuration sits in a ConfigObserver, which also holds the change listeners and a
 * modified flag, and file locations are resolved through the current ApplicationLauncher2.
 * Subclasses supply the pages through the create methods. initSteps calls those methods once and
 * stores the results in fields, which the getters and onStepChanged then read. onStepChanged maps
 * the wizard's step ids to the page to activate, and on the completion id it closes the dialog
 * when isDialogAllowed says no.
 */
package com.install4j.launcher3;

import com.welneria.internal.wizard.WizardDialog;
import com.welneria.internal.wizard.WizardOwner;
import com.install4j.launcher.ApplicationLauncher2;
import com.install4j.launcher.ConfigObserver;
import com.install4j.launcher.Messages2;
import com.install4j.launcher2.ConfigChangeListener;
import com.install4j.launcher2.ConfigListener;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.ProjectFile;
import com.install4j.config.editor.AotCachePanel;
import com.install4j.config.editor.ExecutablePanel;
import com.install4j.config.editor.MainClassPanel;
import com.install4j.config.editor.ManifestPage;
import com.install4j.config.editor.NativeLibraryPage;
import com.install4j.config.editor.RedirectionPage;
import com.install4j.config.editor.SingleInstancePage;
import com.install4j.config.editor.SplashScreenPage;
import com.install4j.config.editor.SplashTextLinesPage;
import com.welneria.internal.wizard.WizardListener;
import com.install4j.config.editor.VersionInfoPage;
import com.install4j.config.editor.VmTypePage;
import com.install4j.entry.TableContext;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Wizard dialog for launcher settings. Subclasses create the pages, and initSteps must run before
 * the step getters or onStepChanged are used, since the fields stay null until then.
 */
public abstract class LauncherPage extends WizardDialog implements WizardOwner, ConfigListener, TableContext, WizardListener {
    /**
     * Width and height in pixels, handed to the wizard through getDialogWidth and getDialogHeight,
     * which gives an 850 by 650 dialog.
     */
    private static final int PREFERRED_WIDTH = 850;
    private static final int PREFERRED_HEIGHT = 650;

    /**
     * These IDs are matched as string literals in onStepChanged. Renaming one requires changing
     * its case label too.
     */
    public static final String EXECUTABLE_ID = "executable";
    /**
     * Each description is looked up once, when the class is initialized, through Messages2 with
     * the English text passed next to the key, so later lookups never change these constants.
     */
    public static final String EXECUTABLE_DESCRIPTION = Messages2.message("launcher.wizard.index.description.executable", "Executable info");
    public static final String REDIRECTION_ID = "redirection";
    public static final String REDIRECTION_DESCRIPTION = Messages2.message("launcher.wizard.index.description.redirection", "Redirection");
    public static final String SINGLE_INSTANCE_DESCRIPTION = Messages2.message("launcher.wizard.index.description.single.instance", "Single instance mode");
    public static final String SINGLE_INSTANCE_ID = "singleInstance";
    public static final String VERSION_INFO_ID = "versionInfo";
    public static final String VERSION_INFO_DESCRIPTION = Messages2.message("launcher.wizard.index.description.version.info", "Version info");
    public static final String MANIFEST_ID = "manifest";
    public static final String MANIFEST_DESCRIPTION = Messages2.message("launcher.wizard.index.description.manifest.options", "Manifest options");
    public static final String JAVA_ID = "java";
    public static final String JAVA_DESCRIPTION = Messages2.message("launcher.wizard.index.description.java", "Java invocation");
    public static final String NATIVE_LIB_ID = "nativeLib";
    public static final String NATIVE_LIB_DESCRIPTION = Messages2.message("launcher.wizard.index.description.native.libraries", "Native libraries");
    public static final String VM_TYPE_ID = "vmType";
    public static final String VM_TYPE_DESCRIPTION = Messages2.message("launcher.wizard.index.description.vm.type", "Preferred VM");
    public static final String AOT_CACHE_ID = "aotCache";
    public static final String AOT_CACHE_DESCRIPTION = Messages2.message("launcher.wizard.index.description.aot.cache", "AOT cache");
    public static final String SPLASH_SCREEN_ID = "splashScreen";
    public static final String SPLASH_SCREEN_DESCRIPTION = Messages2.message("launcher.wizard.index.description.splash.screen", "Splash screen");
    public static final String TEXT_LINES_ID = "textLines";
    public static final String TEXT_LINES_DESCRIPTION = Messages2.message("launcher.wizard.index.description.text.lines", "Text lines");
    /**
     * FINISHED_ID has no case in onStepChanged, so switching to it activates no page.
     */
    public static final String FINISHED_ID = "finished";
    public static final String FINISHED_DESCRIPTION = Messages2.message("launcher.wizard.index.description.finished", "Finished");

    /**
     * Page instances, null until initSteps runs; each is set by exactly one create method and
     * returned as is by its getter.
     */
    private ExecutablePanel executableStep;
    private RedirectionPage redirectionStep;
    private SingleInstancePage singleInstanceStep;
    private VersionInfoPage versionInfoStep;
    private ManifestPage manifestStep;
    private MainClassPanel javaStep;
    private NativeLibraryPage nativeLibStep;
    private VmTypePage vmTypeStep;
    private AotCachePanel aotCacheStep;
    private SplashScreenPage splashScreenStep;
    private SplashTextLinesPage textLinesStep;

    /**
     * Reported by isModified; nothing in this class assigns it, so subclasses own its value.
     */
    protected boolean modified = false;

    /**
     * Created with the dialog and never replaced, so every config accessor below goes to the same
     * observer.
     */
    private final ConfigObserver configHolder = new ConfigObserver();

    protected LauncherPage(WizardOwner parent, String message) {
        super(parent, message);
    }

    /**
     * The cast throws ClassCastException for a value that is not a ConfigurableBase; setConfig
     * only accepts ConfigurableBase, so values stored through this class pass it.
     */
    public ConfigurableBase getConfig() {
        return (ConfigurableBase) configHolder.getConfig();
    }

    @Override
    public ProjectFile getBaseConfig() {
        return getConfig();
    }

    public void setConfig(ConfigurableBase config) {
        configHolder.setConfig(config);
    }

    /**
     * Maps onto the observer's modified flag, not onto isModified below, which reads the separate
     * modified field.
     */
    public boolean isConfigDefault() {
        return configHolder.isModified();
    }

    public void setConfigDefault(boolean defaultConfig) {
        configHolder.setModified(defaultConfig);
    }

    /**
     * Only registers cl with the config observer; no option value is set here.
     */
    public void setOption(ConfigChangeListener cl) {
        configHolder.addListener(cl);
    }

    /**
     * Both directions go through the launcher returned by ApplicationLauncher2.getCurrent() and
     * use getConfig(), so they act on whichever configuration setConfig stored last.
     */
    public File getExecutableFile() {
        return ApplicationLauncher2.getCurrent().resolveFile(getConfig());
    }

    public void setExecutableFile(File f) {
        ApplicationLauncher2.getCurrent().setFileLocation(f, getConfig());
    }

    @Override
    public FileChooser createFileChooser(boolean create) {
        return null;
    }

    @Override
    public DirectoryChooser createDirectoryChooser(boolean create) {
        return null;
    }

    /**
     * The call order fixes the creation order: a create method that reads another page through its
     * getter sees it only if that page was made earlier, e.g. createTextLinesStep can use
     * getSplashScreenStep(), while createExecutableStep sees null for every other page. Calling
     * initSteps again replaces every stored page with what the create methods return at that time.
     */
    protected void initSteps() {
        executableStep = createExecutableStep();
        redirectionStep = createRedirectionStep();
        singleInstanceStep = createSingleInstanceStep();
        versionInfoStep = createVersionInfoStep();
        manifestStep = createManifestStep();
        javaStep = createJavaStep();
        nativeLibStep = createNativeLibStep();
        vmTypeStep = createVmTypeStep();
        aotCacheStep = createAotCacheStep();
        splashScreenStep = createSplashScreenStep();
        textLinesStep = createTextLinesStep();
    }

    protected abstract ExecutablePanel createExecutableStep();

    protected abstract RedirectionPage createRedirectionStep();

    protected abstract SingleInstancePage createSingleInstanceStep();

    protected abstract VersionInfoPage createVersionInfoStep();

    protected abstract ManifestPage createManifestStep();

    protected abstract MainClassPanel createJavaStep();

    protected abstract NativeLibraryPage createNativeLibStep();

    protected abstract VmTypePage createVmTypeStep();

    protected abstract SplashScreenPage createSplashScreenStep();

    protected abstract SplashTextLinesPage createTextLinesStep();

    /**
     * The only page with a default implementation; subclasses may override it, and this dialog is
     * passed to the panel's constructor.
     */
    protected AotCachePanel createAotCacheStep() {
        return new AotCachePanel(this);
    }

    public ExecutablePanel getExecutableStep() {
        return executableStep;
    }

    public RedirectionPage getRedirectionStep() {
        return redirectionStep;
    }

    public SingleInstancePage getSingleInstanceStep() {
        return singleInstanceStep;
    }

    public VersionInfoPage getVersionInfoStep() {
        return versionInfoStep;
    }

    public ManifestPage getManifestStep() {
        return manifestStep;
    }

    public MainClassPanel getJavaStep() {
        return javaStep;
    }

    public NativeLibraryPage getNativeLibStep() {
        return nativeLibStep;
    }

    public VmTypePage getVmTypeStep() {
        return vmTypeStep;
    }

    public AotCachePanel getAotCacheStep() {
        return aotCacheStep;
    }

    public SplashScreenPage getSplashScreenStep() {
        return splashScreenStep;
    }

    public SplashTextLinesPage getTextLinesStep() {
        return textLinesStep;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Both decorate overloads and getFieldComponent return the field itself, so callers get no
     * wrapper and the browsable flag has no effect.
     */
    @Override
    public JComponent decorate(JTextField comp) {
        return comp;
    }

    public JComponent getFieldComponent(JTextField comp) {
        return comp;
    }

    @Override
    public JComponent decorate(JTextField comp, boolean browsable) {
        return comp;
    }

    /**
     * Both the step index and the navigation controls are requested as visible.
     */
    @Override
    protected boolean isIndexVisible() {
        return true;
    }

    @Override
    protected boolean isNavigationVisible() {
        return true;
    }

    /**
     * Public entry that forwards to the subclass hook with nothing else around it.
     */
    public void bindValue(WizardInput newValue) {
        applyValue(newValue);
    }

    protected abstract void applyValue(WizardInput newValue);

    /**
     * Consulted only for the dialogCompleted step id in onStepChanged.
     */
    public abstract boolean isDialogAllowed();

    @Override
    public void onStepChanged(String stepId) {
        // A null stepId throws NullPointerException, since a switch on a String dereferences it;
        // ids with no case, FINISHED_ID among them, do nothing.
        switch (stepId) {
            case "executable":
                getExecutableStep().activate();
                break;
            case "redirection":
                getRedirectionStep().activate();
                break;
            case "singleInstance":
                getSingleInstanceStep().activate();
                break;
            case "versionInfo":
                getVersionInfoStep().activate();
                break;
            case "manifest":
                getManifestStep().activate();
                break;
            case "java":
                getJavaStep().activate();
                break;
            case "nativeLib":
                getNativeLibStep().activate();
                break;
            case "vmType":
                getVmTypeStep().activate();
                break;
            case "aotCache":
                getAotCacheStep().activate();
                break;
            case "splashScreen":
                getSplashScreenStep().activate();
                break;
            case "textLines":
                getTextLinesStep().activate();
                break;
            // The only case with no ID constant: when completion is reported and isDialogAllowed
            // returns false the dialog is closed, and when it returns true nothing happens here.
            case "dialogCompleted":
                if (!isDialogAllowed()) {
                    closeDialog();
                }
                break;
        }
    }

    @Override
    protected int getDialogWidth() {
        return PREFERRED_WIDTH;
    }

    @Override
    protected int getDialogHeight() {
        return PREFERRED_HEIGHT;
    }
}
