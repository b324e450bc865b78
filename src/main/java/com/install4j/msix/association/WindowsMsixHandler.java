/*
 * Defines the Windows MSIX media platform page: it builds the MSIX-specific wizard screens and
 * orders them among the screens supplied by the base page. It also loads the project configuration
 * as an MsixConfig. initComponents has to run before createFileHandlers, because the array that
 * createFileHandlers returns holds the screens created there. isVisible always returns false.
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
import com.install4j.config.media.msix.MsixConfig;

public class WindowsMsixHandler extends AbstractPlatformPage {

    private static final String handlerName = Messages2.message("media.handler.windowsMsix.name", "Windows MSIX");
    private MsixOptionsScreen msixOptionsScreen;
    private PackageIconScreen packageIconScreen;
    private ServicesScreen servicesScreen;
    private MsixFileAssociationsScreen fileAssociationsScreen;
    private PathAliasesScreen pathAliasesScreen;
    private MsixAutoUpdateScreen msixAutoUpdateScreen;
    private ExecutableProcessingScreen executableProcessingScreen;

    public WindowsMsixHandler() {
        super(handlerName);
    }

    @Override
    protected String getPlatformLabel() {
        return "windows";
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // The options screen and the executable processing screen are left without
        // setSubScreen(true), unlike the five screens created between them.
        msixOptionsScreen = new MsixOptionsScreen(getContext());

        packageIconScreen = new PackageIconScreen(getContext());
        packageIconScreen.setSubScreen(true);

        servicesScreen = new ServicesScreen(getContext());
        servicesScreen.setSubScreen(true);

        fileAssociationsScreen = new MsixFileAssociationsScreen(getContext());
        fileAssociationsScreen.setSubScreen(true);

        pathAliasesScreen = new PathAliasesScreen(getContext());
        pathAliasesScreen.setSubScreen(true);

        msixAutoUpdateScreen = new MsixAutoUpdateScreen(getContext());
        msixAutoUpdateScreen.setSubScreen(true);

        executableProcessingScreen = new ExecutableProcessingScreen(getContext(), true);
    }

    @Override
    protected ArchiveInstallerOptionsScreen createInstallerOptionsScreen(MediaFileWizard mediaFileWizard) {
        // Overrides the base page's factory so the installer options screen is a
        // MediaOptionsScreen.
        return new MediaOptionsScreen(mediaFileWizard);
    }

    @Override
    protected MediaScreenBase[] createFileHandlers() {
        // The array lists the screens in order: installer options first, then the seven MSIX
        // screens, then those supplied by the base page. The MSIX entries are null if
        // initComponents has not run yet.
        return new MediaScreenBase[]{
                getInstallerOptionsScreen(),
                msixOptionsScreen,
                packageIconScreen,
                servicesScreen,
                fileAssociationsScreen,
                pathAliasesScreen,
                msixAutoUpdateScreen,
                executableProcessingScreen,
                getJreBundleScreen(),
                getCustomizeDefaultsScreen(),
                getOverridePrincipalLanguageScreen(),
                getExcludeComponentsScreen(),
                getExcludeLaunchersScreen(),
                getExcludeFilesScreen(),
                getExcludeBeansScreen(),
                getOverrideLookAndFeelScreen(),
                getCompilerVariablesScreen(),
                getArchiveDownloadScreen(),
                getAutoUpdateOptionsScreen(),
                getMediaFileNameScreen(),
                getFinishedScreen()
        };
    }

    @Override
    public void loadConfig(Install4JConfig config) {
        // Each call wraps the given project config in a new MsixConfig and passes it to
        // setMediaConfig.
        setMediaConfig(new MsixConfig(config));
    }

    @Override
    public AppIcon getIcon() {
        return PlatformListRenderer.PLATFORM_WINDOWS;
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
