package com.install4j.c.e.g.macos;

import com.welneria.internal.gui.AppIcon;
import com.install4j.config.Install4JConfig;
import com.install4j.config.macos.MacosFolderArchive;
import com.install4j.c.e.g.media.JreBundleScreen;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.media.editor.PlatformListRenderer;

import static com.install4j.build.Messages2.message;

/**
 * Handler for the macOS folder archive: the application bundles of all launchers in a DMG or TGZ
 * archive, without an installer.
 */
public class MacFolderArchiveHandler extends MacosArchiveHandlerBase {
  private static final String NAME = message("media.handler.macosFolderArchive.name", "macOS folder archive");

  private MacInstallerOptionsScreen optionsScreen;

  public MacFolderArchiveHandler() {
    super(NAME);
  }

  @Override
  protected void initComponents() {
    // super runs first so that the DMG styling and additional files screens exist.
    super.initComponents();
    optionsScreen = new MacInstallerOptionsScreen(getContext());
  }

  @Override
  protected MediaScreenBase[] createFileHandlers() {
    return new MediaScreenBase[] {
        optionsScreen,
        getDmgStylingScreen(),
        getAdditionalDmgFilesScreen(),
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
    setMediaConfig(new MacosFolderArchive(config));
  }

  @Override
  public AppIcon getIcon() {
    return PlatformListRenderer.PLATFORM_MACOS_FOLDER;
  }

  @Override
  protected JreBundleScreen createJreBundleScreen(MediaFileWizard wizard) {
    // The archive ships the JRE unpacked, like the single bundle archive.
    return new MacUnpackedJreLaunchersScreen(wizard);
  }
}
