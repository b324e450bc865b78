/*
 * Media type editor for a macOS single bundle archive. It builds three macOS-specific screens on
 * top of the DMG screens created by its base class. It then lists them in a fixed order together
 * with the shared screens from inherited getters. loadConfig wraps the project config in a
 * MacosSingleBundleArchive that becomes the media config, and the JRE bundle screen is a
 * MacUnpackedJreLaunchersScreen.
 */
package com.install4j.c.e.g.macos;

import com.welneria.internal.gui.AppIcon;
import com.install4j.config.Install4JConfig;
import com.install4j.config.macos.MacosSingleBundleArchive;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.media.editor.PlatformListRenderer;
import com.install4j.c.e.g.media.JreBundleScreen;

import static com.install4j.build.Messages2.message;

public class MacosBundleArchiveHandler extends MacosArchiveHandlerBase {
  private static final String NAME = message("media.handler.macosBundleArchive.name", "macOS single bundle archive");

  private MacSetupAppScreen macSetupAppScreen;
  private MacInstallerOptionsScreen macInstallerOptionsScreen;
  private MacServicesScreen macServicesScreen;

  public MacosBundleArchiveHandler() {
    super(NAME);
  }

  @Override
  protected void initComponents() {
    // super runs first so that the DMG styling and additional files screens exist before
    // createFileHandlers reads them.
    super.initComponents();
    MediaFileWizard wizard = getContext();
    // These three screens exist only in this handler; the DMG styling and additional files screens
    // come from the base class.
    macSetupAppScreen = new MacSetupAppScreen(wizard);
    macInstallerOptionsScreen = new MacInstallerOptionsScreen(wizard);
    macServicesScreen = new MacServicesScreen(wizard);
  }

  /**
   * Protected and not final, so a subclass can supply a different MacFolderLaunchersScreen. The
   * screen is built from getContext().
   */
  protected MacFolderLaunchersScreen createBundleScreen(MediaFileWizard wizard) {
    return new MacUnpackedJreLaunchersScreen(getContext());
  }

  @Override
  protected MediaScreenBase[] createFileHandlers() {
    // The DMG styling and additional files screens sit between the installer options and the
    // services screen. Every entry after macServicesScreen comes from an inherited getter.
    return new MediaScreenBase[] {
        macSetupAppScreen,
        macInstallerOptionsScreen,
        getDmgStylingScreen(),
        getAdditionalDmgFilesScreen(),
        macServicesScreen,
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
    // A new MacosSingleBundleArchive is created from the project config on each load.
    setMediaConfig(new MacosSingleBundleArchive(config));
  }

  @Override
  public AppIcon getIcon() {
    return PlatformListRenderer.PLATFORM_MACOS_BUNDLE;
  }

  @Override
  protected JreBundleScreen createJreBundleScreen(MediaFileWizard wizard) {
    // Routes the base class's JRE bundle screen factory through createBundleScreen.
    return createBundleScreen(wizard);
  }
}
