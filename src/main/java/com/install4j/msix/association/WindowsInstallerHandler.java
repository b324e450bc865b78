package com.install4j.msix.association;

import com.welneria.internal.gui.AppIcon;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.media.editor.PlatformListRenderer;
import com.install4j.media.editor.InstallerMediaTypeEditor;
import com.install4j.c.e.g.media.GuiInstallerOptionsScreen;
import com.install4j.config.Install4JConfig;
import com.install4j.config.media.WindowsInstallerMedia;

/**
 * Platform page for Windows installer media, with IntegrityOptionsScreen as its installer options screen.
 * It is hidden like the archive page.
 */
public class WindowsInstallerHandler extends InstallerMediaTypeEditor {
    public static final String TITLE = Messages2.messageRef("icon.windows.title");

    private ExecutableProcessingScreen executableProcessingScreen;
    private MsiWrapperScreen msiWrapperScreen;

    public WindowsInstallerHandler() {
        super(TITLE);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        MediaFileWizard wizard = getContext();
        executableProcessingScreen = new ExecutableProcessingScreen(wizard, false);
        msiWrapperScreen = new MsiWrapperScreen(wizard);
        // Optional mode is set immediately after creation, before the screen is listed in
        // createFileHandlers.
        msiWrapperScreen.setOptional(true);
    }

    @Override
    protected GuiInstallerOptionsScreen createInstallerOptionsScreen(MediaFileWizard wizard) {
        return new IntegrityOptionsScreen(wizard);
    }

    @Override
    protected MediaScreenBase[] createFileHandlers() {
        // executableProcessingScreen and msiWrapperScreen come from initComponents. If they are not set before this array
        // is built, the array holds null entries.
        return new MediaScreenBase[]{
                getInstallerOptionsScreen(),
                msiWrapperScreen,
                getDataFilesScreen(),
                executableProcessingScreen,
                getJreBundleScreen(), getCustomizeDefaultsScreen(), getOverridePrincipalLanguageScreen(),
                getExcludeComponentsScreen(), getExcludeLaunchersScreen(), getExcludeFilesScreen(),
                getExcludeBeansScreen(), getOverrideLookAndFeelScreen(), getCompilerVariablesScreen(),
                getDownloadableComponentsScreen(), getAutoUpdateOptionsScreen(), getMediaFileNameScreen(),
                getFinishedScreen(),
        };
    }

    @Override
    public void loadConfig(Install4JConfig project) {
        // Backed by WindowsInstallerMedia, which is the type IntegrityOptionsScreen casts the
        // context config to.
        setMediaConfig(new WindowsInstallerMedia(project));
    }

    @Override
    public AppIcon getIcon() {
        return PlatformListRenderer.PLATFORM_WINDOWS;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    protected String getPlatformLabel() {
        return "windows";
    }
}
