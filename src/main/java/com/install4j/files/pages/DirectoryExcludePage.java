/*
 * Shows the chosen directory as a check tree so that single files and subdirectories can be marked
 * as excluded. The tree model is built once in createComponents. activate refills it each time the
 * page is shown, using the entry's current exclude collection, and places the directory node under
 * an unnamed top node that the tree hides. save writes the checked state back into that same
 * exclude collection. The page hands itself to the model as a Modifiable, so tree edits can reach
 * modified(), which flags the whole editor as changed.
 */
package com.install4j.files.pages;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.Messages2;
import com.install4j.filenodes.config.DirectoryEdit;
import com.install4j.filenodes.config.PermissionNode;
import com.install4j.filetree.swing.FileTreeModel;
import com.install4j.files.editor.AbstractEntryPage;
import com.install4j.files.editor.FileEntryEditor;
import com.install4j.config.files.DirectoryEntry;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DirectoryExcludePage extends AbstractEntryPage implements Modifiable {

  private static final String pageId = DirectoryExcludePage.class.getName();

  private FileTreeModel excludeTree;
  private CheckTree treeComponent;
  private ScrollPane scrollPane;

  public DirectoryExcludePage(FileEntryEditor editor) {
    super(editor, pageId);
    onRefresh();
  }

  @Override protected String getTitle() {
    return Messages2.message("files.dirExclude.title", "Select excluded files and subdirectories");
  }

  @Override protected void createComponents() {
    super.createComponents();
    // The page is passed to the model as its second argument; as a Modifiable it gives the model a
    // way to report edits through modified().
    excludeTree = new FileTreeModel(getProject(), this, false, false);
    treeComponent = new CheckTree(excludeTree);
    // The model and tree are linked in both directions: the tree renders the model, and the model
    // keeps a reference to the tree it drives.
    excludeTree.setTree(treeComponent);
    // The root is the synthetic top node built in activate, so it is hidden, and root handles keep
    // the directory row below it expandable.
    treeComponent.setRootVisible(false);
    treeComponent.setShowsRootHandles(true);
    scrollPane = new ScrollPane(treeComponent);
  }

  @Override protected JPanel createContentPanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][][grow]"));

    panel.add(new DescriptionLabel(Messages2.buildText("files.dirExclude.description", "Select files or entire directories that should be excluded. To exclude files based on the ending of file names, see the \"{0,comment:file wizard step}\" step.\n").format(Messages2.messageRef("files.dirSuffixes.index"))), "growx");
    panel.add(new JLabel(Messages2.message("files.dirExclude.files.label", "Excluded files and subdirectories:")));
    panel.add(scrollPane, "grow");
    return panel;
  }

  /**
   * The tree is loaded each time the page is shown, since the directory may have been chosen on an
   * earlier page.
   */
  @Override public void activate() {
    super.activate();

    DirectoryEntry entry = (DirectoryEntry) getEditor().getEntry();
    // With no entry there is nothing to load, so the tree keeps whatever it showed before.
    if (entry == null)
      return;

    DirectoryEdit origRoot = new DirectoryEdit(entry);
    // The top node has an empty name and only wraps the directory, so the directory itself becomes
    // the first visible row.
    PermissionNode top = new PermissionNode("");
    top.add(origRoot);
    // The entry's exclude collection is passed in so that already excluded paths come up checked.
    excludeTree.reload(entry.getExcludes(), top, false, null, false);
  }

  @Override public void save() {
    super.save();

    DirectoryEntry entry = (DirectoryEntry) getEditor().getEntry();
    if (entry == null)
      return;

    // Copies the tree's current checks into the entry's exclude collection; with no entry nothing
    // is written.
    excludeTree.refreshSelection(entry.getExcludes());
  }

  @Override public boolean validateInput() {
    // Any selection is accepted, including none at all.
    return true;
  }

  @Override public String getPageName() {
    return Messages2.message("files.dirExclude.index", "Excluded files and directories");
  }

  @Override public void modified() {
    getEditor().setModified(true);
  }
}
