/*
 * Base of the per-platform media editors: createForPlatform maps a platform code to a concrete
 * editor and records the code on it. initialize must be called before the screen getters or the
 * file handlers are used. It stores the wizard, builds the shared screens in initComponents and
 * then asks the subclass for its ordered screen list. That list drives writeHtml, which renders
 * the screens as an HTML list with sub-screens nested, and reset clears the edited configuration
 * and the exclusion screens' state.
 */
package com.install4j.media.editor;

import com.welneria.internal.gui.AppIcon;
import com.install4j.config.Install4JConfig;
import com.install4j.config.media.Config;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.c.e.g.macos.MacFolderArchiveHandler;
import com.install4j.c.e.g.macos.MacFolderHandler;
import com.install4j.c.e.g.macos.MacosBundleArchiveHandler;
import com.install4j.c.e.g.media.CustomizeDefaultsScreen;
import com.install4j.c.e.g.media.MediaFinishedScreen;
import com.install4j.c.e.g.media.JreBundleScreen;
import com.install4j.c.e.g.a.variables.AutoUpdateOptionsScreen;
import com.install4j.c.e.g.a.variables.CompilerVariablesScreen;
import com.install4j.c.e.g.a.variables.ExcludeBeansScreen;
import com.install4j.c.e.g.a.variables.ExcludeComponentsScreen;
import com.install4j.c.e.g.a.variables.ExcludeFilesScreen;
import com.install4j.c.e.g.a.variables.ExcludeLaunchersScreen;
import com.install4j.c.e.g.a.variables.MediaFileNameScreen;
import com.install4j.c.e.g.a.variables.OverrideLookAndFeelScreen;
import com.install4j.c.e.g.a.variables.OverridePrincipalLanguageScreen;
import com.install4j.packaging.media.LinuxDebMediaHandler;
import com.install4j.packaging.media.LinuxRpmMediaHandler;
import com.install4j.packaging.media.UnixArchiveMediaHandler;
import com.install4j.packaging.media.UnixGuiInstallerMediaHandler;
import com.install4j.msix.association.WindowsArchiveHandler;
import com.install4j.msix.association.WindowsInstallerHandler;
import com.install4j.msix.association.WindowsMsixHandler;

import java.awt.Window;
import java.io.PrintWriter;

/**
 * Allows to edit a media set.
 */
public abstract class MediaTypeEditor {
    /**
     * Platform codes accepted by createForPlatform; the values are not contiguous, and 3 has no
     * editor.
     */
    public static final int PLATFORM_TYPE_WINDOWS = 1;
    public static final int PLATFORM_TYPE_UNIX = 2;
    public static final int PLATFORM_TYPE_MACOS_FOLDER = 4;
    public static final int PLATFORM_TYPE_WINDOWS_ARCHIVE = 5;
    public static final int PLATFORM_TYPE_UNIX_ARCHIVE = 6;
    public static final int PLATFORM_TYPE_RPM = 7;
    public static final int PLATFORM_TYPE_DEB = 8;
    public static final int PLATFORM_TYPE_MACOS_BUNDLE = 9;
    public static final int PLATFORM_TYPE_MACOS_FOLDER_ARCHIVE = 10;
    public static final int PLATFORM_TYPE_MSIX = 11;

    /**
     * Stays 0 for an editor made through its constructor rather than createForPlatform.
     */
    private int platformType;

    private String name;
    /**
     * Null until initialize has run; entries may be null and are then skipped by writeHtml.
     */
    private MediaScreenBase[] fileHandlers;
    private MediaFileWizard context;
    private JreBundleScreen jreBundleScreen;
    private CustomizeDefaultsScreen customizeDefaultsScreen;
    private OverridePrincipalLanguageScreen overridePrincipalLanguageScreen;
    private ExcludeComponentsScreen excludeComponentsScreen;
    private ExcludeLaunchersScreen excludeLaunchersScreen;
    private ExcludeFilesScreen excludeFilesScreen;
    private ExcludeBeansScreen excludeBeansScreen;
    private OverrideLookAndFeelScreen overrideLookAndFeelScreen;
    private CompilerVariablesScreen compilerVariablesScreen;
    private MediaFileNameScreen mediaFileNameScreen;
    private AutoUpdateOptionsScreen autoUpdateOptionsScreen;
    private MediaFinishedScreen finishedScreen;
    private Config mediaConfig;
    private Window parentWindow;

    /**
     * Any code not listed, such as 3, throws IllegalArgumentException before an editor is made.
     */
    public static MediaTypeEditor createForPlatform(int platformType) {
        MediaTypeEditor instance =
                switch (platformType) {
                    case PLATFORM_TYPE_WINDOWS -> new WindowsInstallerHandler();
                    case PLATFORM_TYPE_UNIX -> new UnixGuiInstallerMediaHandler();
                    case PLATFORM_TYPE_UNIX_ARCHIVE -> new UnixArchiveMediaHandler();
                    case PLATFORM_TYPE_WINDOWS_ARCHIVE -> new WindowsArchiveHandler();
                    case PLATFORM_TYPE_MACOS_FOLDER -> new MacFolderHandler();
                    case PLATFORM_TYPE_RPM -> new LinuxRpmMediaHandler();
                    case PLATFORM_TYPE_DEB -> new LinuxDebMediaHandler();
                    case PLATFORM_TYPE_MACOS_BUNDLE -> new MacosBundleArchiveHandler();
                    case PLATFORM_TYPE_MACOS_FOLDER_ARCHIVE -> new MacFolderArchiveHandler();
                    case PLATFORM_TYPE_MSIX -> new WindowsMsixHandler();
                    default -> throw new IllegalArgumentException("Unknown platform type: " + platformType);
                };
        // Assigned after construction because the subclass constructors used here take no platform
        // code.
        instance.platformType = platformType;
        return instance;
    }

    /**
     * Order matters: the context must be set before initComponents builds screens from it.
     * createFileHandlers runs last so subclasses can put the screens from the getters into their
     * list.
     */
    public void initialize(MediaFileWizard context) {
        this.context = context;
        initComponents();
        fileHandlers = createFileHandlers();
    }

    protected abstract MediaScreenBase[] createFileHandlers();

    protected JreBundleScreen getJreBundleScreen() {
        return jreBundleScreen;
    }

    public boolean isEnabled() {
        return true;
    }

    protected MediaTypeEditor(String name) {
        this.name = name;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public MediaScreenBase[] getFileHandlers() {
        return fileHandlers;
    }

    protected MediaFileWizard getContext() {
        return context;
    }

    protected CustomizeDefaultsScreen getCustomizeDefaultsScreen() {
        return customizeDefaultsScreen;
    }

    protected OverridePrincipalLanguageScreen getOverridePrincipalLanguageScreen() {
        return overridePrincipalLanguageScreen;
    }

    protected ExcludeComponentsScreen getExcludeComponentsScreen() {
        return excludeComponentsScreen;
    }

    protected ExcludeLaunchersScreen getExcludeLaunchersScreen() {
        return excludeLaunchersScreen;
    }

    protected ExcludeFilesScreen getExcludeFilesScreen() {
        return excludeFilesScreen;
    }

    protected ExcludeBeansScreen getExcludeBeansScreen() {
        return excludeBeansScreen;
    }

    public OverrideLookAndFeelScreen getOverrideLookAndFeelScreen() {
        return overrideLookAndFeelScreen;
    }

    protected CompilerVariablesScreen getCompilerVariablesScreen() {
        return compilerVariablesScreen;
    }

    protected MediaFileNameScreen getMediaFileNameScreen() {
        return mediaFileNameScreen;
    }

    public AutoUpdateOptionsScreen getAutoUpdateOptionsScreen() {
        return autoUpdateOptionsScreen;
    }

    protected MediaFinishedScreen getFinishedScreen() {
        return finishedScreen;
    }

    /**
     * Overrides must call super first, because their own screens and the getters here rely on
     * these fields. createJreBundleScreen is overridable and runs with the context already set.
     */
    protected void initComponents() {
        // Goes through the overridable factory, which by default labels the JRE bundle screen with
        // getPlatformLabel.
        this.jreBundleScreen = createJreBundleScreen(context);
        this.customizeDefaultsScreen = new CustomizeDefaultsScreen(context);
        this.overridePrincipalLanguageScreen = new OverridePrincipalLanguageScreen(context);
        // Each override, exclusion, auto-update and file name screen is enabled right after
        // construction. The JRE bundle, customize defaults and finished screens are left as their
        // constructors set them.
        overridePrincipalLanguageScreen.setEnabled(true);
        this.excludeComponentsScreen = new ExcludeComponentsScreen(context);
        excludeComponentsScreen.setEnabled(true);
        this.excludeLaunchersScreen = new ExcludeLaunchersScreen(context);
        excludeLaunchersScreen.setEnabled(true);
        this.excludeFilesScreen = new ExcludeFilesScreen(context);
        excludeFilesScreen.setEnabled(true);
        this.excludeBeansScreen = new ExcludeBeansScreen(context);
        excludeBeansScreen.setEnabled(true);
        this.overrideLookAndFeelScreen = new OverrideLookAndFeelScreen(context);
        overrideLookAndFeelScreen.setEnabled(true);
        this.compilerVariablesScreen = new CompilerVariablesScreen(context);
        compilerVariablesScreen.setEnabled(true);
        this.autoUpdateOptionsScreen = new AutoUpdateOptionsScreen(context);
        this.autoUpdateOptionsScreen.setEnabled(true);
        this.mediaFileNameScreen = new MediaFileNameScreen(context);
        mediaFileNameScreen.setEnabled(true);
        this.finishedScreen = new MediaFinishedScreen(context);
    }

    public void showFinishedScreen() {
        // Needs initialize() to have run, since finishedScreen is created in initComponents.
        context.showScreen(finishedScreen.getName());
    }

    public void setParentWindow(Window parentWindow) {
        this.parentWindow = parentWindow;
    }

    public Window getParentWindow() {
        return parentWindow;
    }

    public Config getMediaConfig() {
        return mediaConfig;
    }

    public void setMediaConfig(Config mediaConfig) {
        this.mediaConfig = mediaConfig;
    }

    public abstract void loadConfig(Install4JConfig config);

    public abstract AppIcon getIcon();

    protected abstract String getPlatformLabel();

    protected JreBundleScreen createJreBundleScreen(MediaFileWizard context) {
        return new JreBundleScreen(context, getPlatformLabel());
    }

    /**
     * Tracks whether a nested list is open, so a run of sub-screens becomes one nested list. For
     * screens A, B, C, D where B and C are sub-screens, this prints A's item, then <br /><ul>, B's
     * and C's items, </ul>, then D's item.
     */
    public void writeHtml(PrintWriter out) {
        boolean listStarted = false;
        for (MediaScreenBase currentPanel : fileHandlers) {
            if (currentPanel != null) {
                if (currentPanel.isSubScreen() && !listStarted) {
                    listStarted = true;
                    out.print("<br />");
                    out.print("<ul>\n");
                } else if (!currentPanel.isSubScreen() && listStarted) {
                    listStarted = false;
                    out.print("</ul>\n");
                }
                // Separators still take part in opening and closing the nested list above but get
                // no list item.
                if (currentPanel.isSeparator())
                    continue;

                out.print(HtmlUtil.openListItem(currentPanel.getDisplayName()));
                currentPanel.writeHtml(out, mediaConfig);
                out.print("</li>");
            }
        }
        // Closes a nested list left open when the last screens are sub-screens.
        if (listStarted) {
            out.print("</ul>\n");
        }
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * The null checks allow reset before initialize. The component and launcher exclusion screens
     * are reset, while the file and bean exclusion screens only refresh their UI.
     */
    public void reset() {
        mediaConfig = null;
        if (excludeComponentsScreen != null)
            excludeComponentsScreen.reset();
        if (excludeLaunchersScreen != null)
            excludeLaunchersScreen.reset();
        if (excludeFilesScreen != null)
            excludeFilesScreen.refreshUI();
        if (excludeBeansScreen != null)
            excludeBeansScreen.refreshUI();
    }
}
