/*
 * Base for the Deb and RPM package media types. On top of the archive base, initComponents builds
 * an optional package scripts screen and a package options screen chosen by the subclass. The
 * installer options screen becomes a LinuxInstallerOptionsScreen. createFileHandlers then arranges
 * all the screens in wizard order.
 */
package com.install4j.packaging.media;

import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.c.e.g.media.ArchiveInstallerOptionsScreen;
import com.install4j.c.e.g.media.PackageScriptsScreen;

public abstract class PackageMediaHandler extends ArchiveMediaHandlerBase {
    private MediaScreenBase optionsScreen;
    private PackageScriptsScreen scriptsScreen;

    protected PackageMediaHandler(String displayName) {
        super(displayName);
    }

    /**
     * Called once from initComponents with the wizard context; the result becomes the third screen
     * in the list.
     */
    protected abstract MediaScreenBase createPackageOptionsScreen(MediaFileWizard context);

    /**
     * Overriding this changes the installer options screen, because createInstallerOptionsScreen
     * delegates here.
     */
    protected LinuxInstallerOptionsScreen createLinuxInstallerOptionsScreen(MediaFileWizard context) {
        return new LinuxInstallerOptionsScreen(context);
    }

    @Override
    protected String getPlatformLabel() {
        return null;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        final MediaFileWizard context = getContext();
        scriptsScreen = new PackageScriptsScreen(context);
        scriptsScreen.setOptional(true);
        // scriptsScreen and optionsScreen are assigned only here, so createFileHandlers holds
        // nulls in their slots if it is called before initComponents.
        optionsScreen = createPackageOptionsScreen(context);
    }

    @Override
    public MediaScreenBase[] createFileHandlers() {
        // The scripts screen and the package options screen follow the installer options screen. The rest
        // matches the plain archive handler's list.
        return new MediaScreenBase[]{getInstallerOptionsScreen(), scriptsScreen, optionsScreen, getJreBundleScreen(), getArchiveSettings(),
                getCustomizeDefaultsScreen(), getOverridePrincipalLanguageScreen(), getExcludeComponentsScreen(), getExcludeLaunchersScreen(),
                getExcludeFilesScreen(), getExcludeBeansScreen(), getOverrideLookAndFeelScreen(), getCompilerVariablesScreen(),
                getArchiveDownloadScreen(), getAutoUpdateOptionsScreen(), getMediaFileNameScreen(), getFinishedScreen()};
    }

    @Override
    protected ArchiveInstallerOptionsScreen createInstallerOptionsScreen(MediaFileWizard context) {
        return createLinuxInstallerOptionsScreen(context);
    }
}
