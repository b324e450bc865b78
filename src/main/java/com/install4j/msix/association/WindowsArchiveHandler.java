/*
 * Hidden platform page for Windows archive media. initComponents creates an
 * ExecutableProcessingScreen, and createInstallerOptionsScreen supplies a MediaOptionsScreen.
 * createFileHandlers lists the wizard screens in order: the options screen and the executable
 * processing screen come first and the finished screen comes last. loadConfig sets a new
 * WindowsArchiveMedia built from the project as the media config.
 */
package com.install4j.msix.association;

import com.welneria.internal.gui.AppIcon;
import com.install4j.build.Messages2;
import com.install4j.media.editor.AbstractPlatformPage;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.media.editor.PlatformListRenderer;
import com.install4j.c.e.g.media.ArchiveInstallerOptionsScreen;
import com.install4j.config.Install4JConfig;
import com.install4j.config.media.WindowsArchiveMedia;

public class WindowsArchiveHandler extends AbstractPlatformPage {
    private static final String DISPLAY_NAME = Messages2.message("media.handler.windowsArchive.name", "Windows archive");

    private ExecutableProcessingScreen executableProcessingScreen;

    public WindowsArchiveHandler() {
        super(DISPLAY_NAME);
    }

    @Override
    protected String getPlatformLabel() {
        return "windows";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // executableProcessingScreen must be set before createFileHandlers builds its array, or that array
        // holds null.
        executableProcessingScreen = new ExecutableProcessingScreen(getContext(), true);
    }

    @Override
    protected ArchiveInstallerOptionsScreen createInstallerOptionsScreen(MediaFileWizard wizard) {
        return new MediaOptionsScreen(wizard);
    }

    @Override
    protected MediaScreenBase[] createFileHandlers() {
        // Unlike WindowsInstallerHandler, this list has no MSI wrapper screen and no data
        // files screen.
        return new MediaScreenBase[]{
                getInstallerOptionsScreen(),
                executableProcessingScreen,
                getJreBundleScreen(), getCustomizeDefaultsScreen(), getOverridePrincipalLanguageScreen(),
                getExcludeComponentsScreen(), getExcludeLaunchersScreen(), getExcludeFilesScreen(),
                getExcludeBeansScreen(), getOverrideLookAndFeelScreen(), getCompilerVariablesScreen(),
                getArchiveDownloadScreen(), getAutoUpdateOptionsScreen(), getMediaFileNameScreen(),
                getFinishedScreen(),
        };
    }

    @Override
    public void loadConfig(Install4JConfig project) {
        // Each call sets a newly built WindowsArchiveMedia for the given project.
        setMediaConfig(new WindowsArchiveMedia(project));
    }

    @Override
    public AppIcon getIcon() {
        return PlatformListRenderer.PLATFORM_WINDOWS_ARCHIVE;
    }

    @Override
    public boolean isVisible() {
        // The page is never shown in the platform list, the same as WindowsInstallerHandler.
        return false;
    }
}
