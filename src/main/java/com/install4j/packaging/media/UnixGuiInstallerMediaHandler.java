/*
 * Unix/Linux GUI installer media type. It builds a UnixInstallerMedia config, a Unix JRE bundle
 * screen, its own optional JRE search options screen and a UnixGuiInstallerApplicationHandler as
 * its installer options screen. createFileHandlers then places these among the inherited screens.
 */
package com.install4j.packaging.media;

import com.welneria.internal.gui.AppIcon;
import com.install4j.config.Install4JConfig;
import com.install4j.config.media.UnixInstallerMedia;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.media.editor.PlatformListRenderer;
import com.install4j.media.editor.InstallerMediaTypeEditor;
import com.install4j.c.e.g.media.GuiInstallerOptionsScreen;
import com.install4j.c.e.g.media.JreBundleScreen;

/**
 * The GUI installer handler builds on InstallerMediaTypeEditor rather than the archive base, so it sets
 * up its own JRE search options screen.
 */
public class UnixGuiInstallerMediaHandler extends InstallerMediaTypeEditor {
    public static final String displayName = Messages2.message("media.handler.unixInstaller.name", "Unix/Linux GUI installer", new Object[0]);
    /**
     * Assigned only in initComponents, so its slot in the screen list is null before then.
     */
    private UnixJreSearchOptionsScreen installerSettings;

    public UnixGuiInstallerMediaHandler() {
        super(displayName);
    }

    @Override
    protected JreBundleScreen createJreBundleScreen(MediaFileWizard context) {
        return new UnixJreBundleScreen(context, getPlatformLabel());
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Passes false here, where ArchiveMediaHandlerBase passes true to the same constructor.
        installerSettings = new UnixJreSearchOptionsScreen(getContext(), false);
        installerSettings.setOptional(true);
    }

    @Override
    protected MediaScreenBase[] createFileHandlers() {
        // Compared with the archive list, this adds the data files screen after the installer
        // options. It also uses the downloadable components screen in place of the archive
        // download screen.
        return new MediaScreenBase[]{
                getInstallerOptionsScreen(),
                getDataFilesScreen(),
                getJreBundleScreen(),
                installerSettings,
                getCustomizeDefaultsScreen(),
                getOverridePrincipalLanguageScreen(),
                getExcludeComponentsScreen(),
                getExcludeLaunchersScreen(),
                getExcludeFilesScreen(),
                getExcludeBeansScreen(),
                getOverrideLookAndFeelScreen(),
                getCompilerVariablesScreen(),
                getDownloadableComponentsScreen(),
                getAutoUpdateOptionsScreen(),
                getMediaFileNameScreen(),
                getFinishedScreen()
        };
    }

    @Override
    public void loadConfig(Install4JConfig config) {
        setMediaConfig(new UnixInstallerMedia(config));
    }

    @Override
    public AppIcon getIcon() {
        return PlatformListRenderer.PLATFORM_UNIX;
    }

    @Override
    protected String getPlatformLabel() {
        // This null is handed to UnixJreBundleScreen in createJreBundleScreen, as in the archive
        // handlers.
        return null;
    }

    @Override
    protected GuiInstallerOptionsScreen createInstallerOptionsScreen(MediaFileWizard context) {
        // The installer options screen is a Unix path screen, not the Linux installer options used by the
        // package handlers.
        return new UnixGuiInstallerApplicationHandler(context);
    }
}
