/*
 * Plain Unix/Linux archive media type. It builds its media config as a UnixArchiveMedia, shows the
 * PLATFORM_UNIX icon and lists its wizard screens, including the optional archive settings screen
 * from ArchiveMediaHandlerBase.
 */
package com.install4j.packaging.media;

import com.welneria.internal.gui.AppIcon;
import com.install4j.config.Install4JConfig;
import com.install4j.config.media.UnixArchiveMedia;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.media.editor.PlatformListRenderer;

public class UnixArchiveMediaHandler extends ArchiveMediaHandlerBase {
    private final static String displayName = Messages2.message("media.handler.unixArchive.name", "Unix/Linux archive", new Object[0]);

    public UnixArchiveMediaHandler() {
        super(displayName);
    }

    @Override
    protected String getPlatformLabel() {
        // This null is passed on as the label of the UnixJreBundleScreen created by the base
        // class.
        return null;
    }

    @Override
    protected MediaScreenBase[] createFileHandlers() {
        // This order is the wizard order. PackageMediaHandler repeats the same sequence with its
        // scripts and package options screens inserted after the first entry, so a change here
        // needs the same change there.
        return new MediaScreenBase[]{
                getInstallerOptionsScreen(),
                getJreBundleScreen(),
                getArchiveSettings(),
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
        setMediaConfig(new UnixArchiveMedia(config));
    }

    @Override
    public AppIcon getIcon() {
        return PlatformListRenderer.PLATFORM_UNIX;
    }


}
