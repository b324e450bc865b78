/*
 * Backs the launcher list editor with the project's launcher list, which is looked up through the
 * frame on every call rather than held here, so size, elements and uniqueness checks see the
 * current configuration. Delete, duplicate and rename change that list directly. Edit and add open
 * one LauncherWizard that is built on first use and then reused. The get...ActionName methods and
 * deriveName supply the localized undo labels.
 */
package com.install4j.launcher4;

import com.install4j.config.AbstractConfigComponent;
import com.install4j.config.ConfigList;
import com.install4j.config.LauncherEntry;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.build.Messages2;
import com.install4j.ui.sections.LauncherSection;
import com.install4j.c.e.dialogs.NameAndIdDialog;
import com.install4j.listeditor.ItemListModel;

import java.awt.Window;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LauncherListModel extends ItemListModel {
  private LauncherSection owner;
  /**
   * Null until the first openWizard; afterwards the same wizard is reloaded for each add or edit.
   */
  private LauncherWizard wizard;

  public LauncherListModel(LauncherSection owner) {
    super(owner);
    this.owner = owner;
  }

  /**
   * Skips the candidate by reference, so a launcher keeping its own id counts as unique, and an
   * empty list yields true; isNameUnique applies the same rule to getName(false).
   */
  @Override
  public boolean isIdUnique(String anId, Object object) {
    for (Launcher storedLauncher : getLaunchers()) {
      if(storedLauncher != object && storedLauncher.getId().equals(anId)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isNameUnique(String aName, Object object) {
    for (Launcher storedLauncher : getLaunchers()) {
      if(storedLauncher != object && storedLauncher.getName(false).equals(aName)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Indexes the list directly, so an index at or past getSize() throws IndexOutOfBoundsException
   * from List.get.
   */
  public Launcher getLauncherAt(int index) {
    return getLaunchers().get(index);
  }

  @Override
  public int getSize() {
    return getLaunchers().size();
  }

  private List<Launcher> getLaunchers() {
    return getFrame().getConfig().getLaunchers().getItems();
  }

  @Override
  protected boolean canDelete(int i) {
    // The entry is removed here, before the base class is told the delete may proceed.
    getLaunchers().remove(i);
    return true;
  }

  @Override
  protected boolean canDuplicate(int i) {
    List<Launcher> storedLaunchers = getLaunchers();
    Launcher launcher = storedLaunchers.get(i);
    Launcher newLauncher = launcher.copy(true);
    // The copy is named by uniqueCopyName and appended at the end of the list.
    newLauncher.setName(uniqueCopyName(launcher.getName(false)));
    storedLaunchers.add(newLauncher);
    return true;
  }

  @Override
  protected boolean canRename(int i) {
    Launcher launcher = getLaunchers().get(i);
    // The frame is marked modified and the rename reported as done only when the dialog returns
    // true.
    if (NameAndIdDialog.show(getPanel().getFrame(), Messages2.message("launcher.list.rename.message", "Please enter a name for the launcher configuration:"), launcher, this, false, getFrame(), false)) {
      getFrame().setModified(true);
      return true;
    }
    return false;
  }

  protected Launcher copyLauncher(Launcher launcher) {
    return launcher.copy(true);
  }

  @Override
  protected String getItemNameAt(int index) {
    return getLaunchers().get(index).getName(false);
  }

  @Override
  protected boolean canEdit(int i) {
    // The wizard edits a reset copy, so the stored launcher stays untouched unless it is replaced
    // below.
    Launcher pristineLauncher = getLaunchers().get(i).copy(false);
    pristineLauncher.reset();
    openWizard(pristineLauncher);

    // The copy replaces entry i only when the wizard is not modified and reports changes; only row
    // i is then refreshed.
    if (!wizard.isModified() && wizard.hasChanges()) {
      getFrame().getConfig().getLaunchers().replace(i, wizard.getLauncher());
      fireContentsChanged(this, i, i);
      return true;
    }
    return false;
  }

  @Override
  protected boolean canAdd() {
    // The new launcher is appended with a unique name when the wizard ends unmodified; false is
    // returned in both cases.
    Launcher tempLauncher = new Launcher(owner.getFrame().getConfig());
    openWizard(tempLauncher);

    if (!wizard.isModified()) {
      tempLauncher.setName(uniqueName(tempLauncher.getName(false)));
      appendItem(tempLauncher);
    }

    return false;
  }

  @Override
  protected ConfigList<Launcher> getItemStore() {
    return getFrame().getConfig().getLaunchers();
  }

  @NotNull
  @Override
  protected String getAddActionName() {
    return Messages2.message("launcher.list.undo.added", "Added new launcher");
  }

  @NotNull
  @Override
  protected String getDeleteActionName() {
    return Messages2.message("launcher.list.undo.removed", "Removed launcher");
  }

  @NotNull
  @Override
  protected String getDuplicateActionName() {
    return Messages2.message("launcher.list.undo.copied", "Created copy of launcher");
  }

  @NotNull
  @Override
  protected String getMoveActionName() {
    return Messages2.message("launcher.list.undo.dragged", "Dragged launcher");
  }

  @NotNull
  @Override
  protected String getRenameActionName() {
    return Messages2.message("launcher.list.undo.renamed", "Renamed launcher");
  }

  @NotNull
  @Override
  protected String deriveName(String elementName) {
    return Messages2.message("launcher.list.undo.edited", "Edited launcher \"{0,comment:launcher name}\"", elementName);
  }

  private void openWizard(final Launcher tempLauncher) {
    // Read before the wizard loads the launcher and passed to setConfig afterwards, so the
    // wizard's config becomes this executable config instead of the LauncherEntry set in its
    // constructor or in resetWizard.
    ConfigurableBase originalConfig = tempLauncher.getExecutableConfig();
    if (wizard == null) {
      // On first use the wizard is built under runWithProgress. The field is still null inside the
      // lambda, so the resetWizard call there does nothing. Failures are printed and rethrown
      // wrapped in RuntimeException.
      wizard = (LauncherWizard) runWithProgress(() -> {
        try {
          LauncherWizard launcherWizard = new LauncherWizard(owner.getFrame());
          resetWizard();
          launcherWizard.loadLauncher(tempLauncher);
          return launcherWizard;
        } catch (Exception ex) {
          ex.printStackTrace();
          throw new RuntimeException(ex);
        }
      }, Messages2.message("launcher.list.wizard.progress", "Initializing launcher wizard ..."));
    } else {
      wizard.loadLauncher(tempLauncher);
    }
    wizard.setConfig(originalConfig);
    wizard.open((Window) getPanel().getFrame());
  }

  public void resetWizard() {
    // Does nothing until the wizard exists; otherwise it gives the wizard a fresh LauncherEntry
    // and clears its launcher.
    if(wizard != null) {
      wizard.setConfig(new LauncherEntry(owner.getFrame().getBaseConfig().getResolver()));
      wizard.resetLauncher();
    }
  }

  @Override
  protected AbstractConfigComponent copyItem(AbstractConfigComponent config) {
    // The cast assumes every item is a Launcher; any other type raises ClassCastException.
    return copyLauncher((Launcher) config);
  }

  @Override
  public Object getElementAt(int i) {
    return getLauncherAt(i);
  }
}
