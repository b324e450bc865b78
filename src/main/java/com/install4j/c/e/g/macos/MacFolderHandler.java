package com.install4j.c.e.g.macos;

import com.welneria.internal.gui.AppIcon;
import com.install4j.config.Install4JConfig;
import com.install4j.config.macos.MacosFolderMedia;
import com.install4j.c.e.g.media.GuiInstallerOptionsScreen;
import com.install4j.c.e.g.media.JreBundleScreen;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.media.editor.PlatformListRenderer;
import com.install4j.media.editor.InstallerMediaTypeEditor;

import static com.install4j.build.Messages2.message;

/**
 * Handler for the macOS folder installer: an installer in a DMG that installs the application
 * bundles of all launchers into a folder. Besides the screens of every installer it has the macOS
 * options and the DMG styling with its additional files.
 */
public class MacFolderHandler extends InstallerMediaTypeEditor {
  private static final String NAME = message("media.handler.macosFolder.name", "macOS folder installer");

  private MacInstallerOptionsScreen optionsScreen;
  private DmgStylingScreen dmgStylingScreen;
  private AdditionalDmgFilesScreen additionalDmgFilesScreen;

  public MacFolderHandler() {
    super(NAME);
  }

  @Override
  protected void initComponents() {
    super.initComponents();
    MediaFileWizard wizard = getContext();
    optionsScreen = new MacInstallerOptionsScreen(wizard);
    dmgStylingScreen = new DmgStylingScreen(wizard);
    additionalDmgFilesScreen = new AdditionalDmgFilesScreen(wizard);
    // shown as a sub-step of the DMG styling screen
    additionalDmgFilesScreen.setSubScreen(true);
  }

  @Override
  protected GuiInstallerOptionsScreen createInstallerOptionsScreen(MediaFileWizard wizard) {
    return new MacInstallDirScreen(wizard);
  }

  @Override
  protected MediaScreenBase[] createFileHandlers() {
    return new MediaScreenBase[] {
        getInstallerOptionsScreen(),
        optionsScreen,
        dmgStylingScreen,
        additionalDmgFilesScreen,
        getDataFilesScreen(),
        getJreBundleScreen(),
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
    setMediaConfig(new MacosFolderMedia(config));
  }

  @Override
  public AppIcon getIcon() {
    return PlatformListRenderer.PLATFORM_MACOS_FOLDER;
  }

  @Override
  protected String getPlatformLabel() {
    return "macos";
  }

  @Override
  protected JreBundleScreen createJreBundleScreen(MediaFileWizard wizard) {
    return new MacFolderLaunchersScreen(wizard);
  }

  /**
   * Installation directory of the macOS folder installer, below the applications folder.
   */
  private static class MacInstallDirScreen extends GuiInstallerOptionsScreen {
    MacInstallDirScreen(MediaFileWizard wizard) {
      super(wizard);
    }

    @Override
    protected String getDefaultBaseDir() {
      return "/Applications";
    }

    @Override
    protected String getFileSeparator() {
      return "/";
    }
  }
}
