package com.install4j.c.e.g.macos;

import com.install4j.media.editor.MediaFileWizard;
import com.install4j.msix.association.ArchiveMediaTypeEditor;

/**
 * Base for macOS archive handlers. It builds the DMG styling screen and the additional files
 * screen, which subclasses reach through the getters.
 */
public abstract class MacosArchiveHandlerBase extends ArchiveMediaTypeEditor {

  private DmgStylingScreen dmgStylingScreen;
  private AdditionalDmgFilesScreen additionalDmgFilesScreen;
  
  protected MacosArchiveHandlerBase(String name) {
    super(name);
  }

  @Override
  protected void initComponents() {
    super.initComponents();
    MediaFileWizard wizard = getContext();
    // Both screens are built here, so subclasses that call super.initComponents first can list them
    // in createFileHandlers.
    dmgStylingScreen = new DmgStylingScreen(wizard);
    additionalDmgFilesScreen = new AdditionalDmgFilesScreen(wizard);
    // shown as a sub-step in the wizard
    additionalDmgFilesScreen.setSubScreen(true);
  }

  @Override
  protected String getPlatformLabel() {
    return "macos";
  }

  protected DmgStylingScreen getDmgStylingScreen() {
    return dmgStylingScreen;
  }

  protected AdditionalDmgFilesScreen getAdditionalDmgFilesScreen() {
    return additionalDmgFilesScreen;
  }
}
