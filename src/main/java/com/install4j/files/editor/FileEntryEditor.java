/*
 * Runs a wizard dialog that creates or edits one distribution-tree entry and then writes the
 * result into the file set tree. setEntry starts a session, with null meaning a new entry, and
 * shows the type step; for an existing entry it builds the pages for its type right away. Passing
 * the 'defineRest' step builds the entry and pages for the chosen type and rebuilds the index. The
 * pages edit the shared entry field, and change events from the original entry set the modified
 * flag. finish asks before discarding changes, and applyToTree turns the entry into tree nodes
 * placed at or beside the selection, each recorded as an undoable edit.
 */
package com.install4j.files.editor;

import com.welneria.internal.gui.ThemeUtil;
import com.welneria.internal.wizard.WizardDialog;
import com.welneria.internal.wizard.WizardListener;
import com.install4j.AppUi;
import com.install4j.api.Util;
import com.install4j.config.files.BaseFileEntry;
import com.install4j.config.files.DirectoryEntry;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.VariableEntry;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.filenodes.config.BaseFileNode;
import com.install4j.filenodes.config.CompilerVariableEdit;
import com.install4j.filenodes.config.ConfigDirectoryNode;
import com.install4j.filenodes.config.ConfigNodeEdit;
import com.install4j.filenodes.config.DirectoryEdit;
import com.install4j.filenodes.config.FileEdit;
import com.install4j.filenodes.config.PermissionNode;
import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.frontend.views.common.definition.edits.AddNodeEdit;
import com.install4j.ide.editors.common.tree.edits.InsertEntriesEdit;
import com.install4j.ide.editors.common.tree.edits.ModifyNodeEdit;
import com.install4j.editor.variables.TextVariableChooserButton;
import com.install4j.files.pages.EntryTypeScreen;
import com.install4j.files.pages.EntryFinishedScreen;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class FileEntryEditor extends WizardDialog implements WizardListener, PropertyChangeListener {
  public static final String TYPE_KEY = "type";
  private static final String CONCEPT_NAME = "install4j.concepts.files";
  /**
   * Set true only in finish and cleared by setEntry.
   */
  protected boolean completed = false;
  /**
   * Set by property changes and by reset, cleared by setEntry; it decides both the discard prompt
   * in finish and whether applyToTree changes the tree for an existing entry.
   */
  protected boolean modified = false;
  /**
   * The object the pages edit; updateEntry may replace it with a fresh one when the type changes.
   */
  private BaseFileEntry entry;
  /**
   * Keeps the object passed to setEntry, so finish and applyToTree remove the listener from that
   * object even after entry has been replaced.
   */
  private BaseFileEntry originalEntry;
  private boolean newEntry;
  /**
   * Null until a type has been applied; while it is null the index is partial and lists only the
   * type step.
   */
  private AbstractEntryPage[] pageEditors;
  /**
   * False until initComponents has run, so buildIndex adds no page components before
   * entryTypeScreen exists.
   */
  private boolean initialized = false;
  /**
   * Name of the last step recorded by onStepChanged; it is empty right after setEntry.
   */
  private String lastChangedName = "";
  protected EntryTypeScreen entryTypeScreen;

  private ProjectFrame project;
  private FileSetTree treePanel;
  private List<File> files;
  /**
   * Mount point of the entry being modified, captured before editing and null for a new entry.
   */
  private String destinationPath;

  public FileEntryEditor(ProjectFrame project, FileSetTree treePanel) {
    super(null, "");
    this.project = project;
    this.treePanel = treePanel;
    initComponents();
    ThemeUtil.applyDefaultTheme(getRootPane());
  }

  public ProjectFrame getProject() {
    return project;
  }

  /**
   * Any property change on the edited entry marks the wizard modified; finish then asks about
   * discarding before it finishes.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    modified = true;
  }

  public boolean isCompleted() {
    return completed;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public BaseFileEntry getEntry() {
    return entry;
  }

  public boolean isNewEntry() {
    return newEntry;
  }

  /**
   * True while there is no entry to lose: a new entry before its type was applied, or after
   * reset.
   */
  public boolean isEntryEmpty() {
    return entry == null;
  }

  public JComponent createComponent(JTextField component) {
    return TextVariableChooserButton.createButton(component, getProject());
  }

  public void updateEntry() {
    ContentType contentType = entryTypeScreen.getSelectedType();
    pageEditors = contentType.createPages(this);
    // A new entry always gets a fresh object, and so does an edited entry whose type was switched;
    // for example, editing a DirectoryEntry and choosing FILES creates a new FileEntry, while
    // keeping the type keeps the entry and its settings.
    if (newEntry || entry == null || entry.getClass() != contentType.getEntryClass()) {
      entry = contentType.createEntry(getProject().getConfig());
    }
    updateIndex();
  }

  public void reset() {
    entry = null;
    pageEditors = null;
    // Marked modified because the edited content is dropped, so finish asks before discarding.
    modified = true;
    setPartialIndex(true);
    updateIndex();
    updateNavigation();
  }

  /**
   * A null entry means a new one is being added. The destination path is captured first so finish
   * can write it back onto the original entry.
   */
  public void setEntry(BaseFileEntry entry) {
    this.entry = entry;
    originalEntry = entry;
    newEntry = entry == null;
    completed = false;
    modified = false;
    // Cleared here so a new entry never carries the previous session's mount point.
    destinationPath = null;

    resetWizard();

    if (!newEntry) {
      assert entry != null;
      destinationPath = entry.getMountPoint();
    }

    entryTypeScreen.onDetach();
    showScreen(TYPE_KEY);

    if (newEntry) {
      pageEditors = null;
      setPartialIndex(true);
      setWizardTitle(Messages2.message("files.wizard.add.title", "Add Files and Directories"));
    } else {
      assert entry != null;
      // Only an existing entry gets the listener; a new entry starts as null.
      entry.addChangeListener(this);
      // Builds the pages right away, so when modifying, the index lists every step from the start.
      updateEntry();
      setWizardTitle(Messages2.message("files.wizard.modify.title", "Modify Entry in the Distribution Tree"));
    }

    updateIndex();
    prepareEditors();
    // Reset so that the next arrival at the type step counts as the first one.
    lastChangedName = "";
  }

  public void prepareEditors() {
    // A partial index means pageEditors is null, so nothing is detached.
    if (!isPartialIndex()) {
      for (AbstractEntryPage pageEditor : pageEditors) {
        pageEditor.onDetach();
      }
    }
  }

  @Override
  public void onStepChanged(String propertyName) {
    if (propertyName.equals(TYPE_KEY)) {
      // On the first arrival at the type step when pages already exist (modifying an entry), the
      // wizard jumps to the first page and leaves lastChangedName empty; in other cases it
      // activates the type screen.
      if (lastChangedName.isEmpty() && pageEditors != null) {
        showScreen(pageEditors[0].getName());
        return;
      } else {
        entryTypeScreen.activate();
      }
    } else if (propertyName.equals("defineRest")) {
      updateEntry();
      prepareEditors();
      goNext();
      return;
    } else {
      if (pageEditors != null) {
        for (AbstractEntryPage pageEditor : pageEditors) {
          if (pageEditor.getName().equals(propertyName)) {
            pageEditor.activate();
          }
        }
      }
    }

    lastChangedName = propertyName;
  }

  @Override
  public synchronized void finish() {
    // When modified, finishing goes on only if AppUi.confirmDiscard returns true.
    if (modified && !AppUi.confirmDiscard()) {
      return;
    }

    // Waits 300 ms on macOS after the prompt; an interrupt only ends the wait early.
    if (modified && Util.isMacOS()) {
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
      }
    }

    // The listener is removed from the object it was added to, and that object's mount point is
    // set back to the value captured in setEntry.
    if (originalEntry != null) {
      originalEntry.removeChangeListener(this);
      if (destinationPath != null) {
        originalEntry.setMountPoint(destinationPath);
      }
    }

    completed = true;
    super.finish();
  }

  /**
   * Stops at the first screen that fails validation and returns false; the finished screen is
   * shown only when all pass.
   */
  public boolean validateEntries() {
    // The type screen is checked first and then each page in step order; the first failure stops
    // the check.
    if (!entryTypeScreen.validateInput()) {
      return false;
    }
    if (pageEditors != null) {
      for (AbstractEntryPage pageEditor : pageEditors) {
        if (!pageEditor.validateInput()) {
          return false;
        }
      }
    }

    showScreen(EntryFinishedScreen.className);
    return true;
  }

  public void applyToTree() {
    if (originalEntry != null) {
      originalEntry.removeChangeListener(this);
    }

    // An existing entry that was not modified leaves the tree untouched, and only the listener is
    // removed.
    if (modified || newEntry) {
      JTree tree = treePanel.getTree();
      ConfigTreeModel treeModel = (ConfigTreeModel) tree.getModel();
      TreePath selectionPath = tree.getSelectionPath();
      DefinitionNode parent;
      DefinitionNode selected;
      int idx = -1;
      // With no selection, entries are appended to the default node.
      if (selectionPath == null) {
        parent = treePanel.getDefaultNode();
        selected = null;
      } else {
        selected = (DefinitionNode) selectionPath.getLastPathComponent();
        // Permission and directory nodes receive entries as appended children, and another file
        // node uses its first child as parent. Any other node puts entries into its parent at its
        // own index, so they land before it, or in its place once it is removed.
        if (selected instanceof PermissionNode || selected instanceof ConfigDirectoryNode) {
          parent = selected;
        } else if (selected instanceof BaseFileNode) {
          parent = (DefinitionNode) selected.getChildAt(0);
        } else {
          parent = (DefinitionNode) selected.getParent();
          idx = parent.getIndex(selected);
        }
      }

      DefinitionNode oldNode = null;
      int oldIdx = -1;
      if (!newEntry) {
        oldNode = selected;
        oldIdx = parent.getIndex(selected);
        // When the last child is edited, idx becomes -1 and replacements are appended; for
        // example, editing child 2 of three appends the new nodes and selects the last child.
        if (oldIdx == parent.getChildCount() - 1) {
          idx = -1;
        }
        if (selected != null) {
          parent.remove(selected);
        }
        treeModel.nodesWereRemoved(parent, new int[]{oldIdx}, new Object[]{selected});
      }

      List<ConfigNodeEdit> entries = new ArrayList<>();
      // The insertion calls don't change idx here, so afterwards it points at the first inserted
      // node.
      addEntriesByType(parent, idx, entries);
      addEntriesToTree(oldNode, oldIdx, entries, parent);

      DefinitionNode newSelectedNode;
      // With -1 the entries were appended, so the last child is the last node inserted.
      if (idx == -1) {
        newSelectedNode = (DefinitionNode) parent.getChildAt(parent.getChildCount() - 1);
      } else {
        newSelectedNode = (DefinitionNode) parent.getChildAt(idx);
      }

      tree.setSelectionPath(new TreePath(newSelectedNode.getPath()));
      treePanel.modified();
    }
  }

  private void addEntriesToTree(DefinitionNode oldNode, int oldIdx, List<ConfigNodeEdit> entries, DefinitionNode parent) {
    if (newEntry) {
      for (ConfigNodeEdit entry : entries) {
        // Each new node gets its own undo edit.
        project.getUndoManager().addEdit(new AddNodeEdit(
                entry, treePanel, entry.getAddedText(), treePanel.createViewActivator(), project));
      }
    } else {
      // A single replacement of the same node class is recorded as a modification; a type change
      // or several file nodes is recorded as one InsertEntriesEdit holding the old node, its index
      // and the new nodes.
      if (entries.size() == 1 && entries.getFirst().getClass() == oldNode.getClass()) {
        ConfigNodeEdit configNodeEdit = entries.getFirst();
        project.getUndoManager().addEdit(new ModifyNodeEdit(
                configNodeEdit, treePanel, configNodeEdit.getConfig(), destinationPath, configNodeEdit.getEditedText(), treePanel.createViewActivator(), project));
      } else {
        project.getUndoManager().addEdit(new InsertEntriesEdit(
                oldNode, entries, parent, oldIdx, destinationPath, treePanel, ((ConfigNodeEdit) oldNode).getEditedText(), treePanel.createViewActivator(), project));
      }
    }
  }

  private void addEntriesByType(DefinitionNode parent, int idx, List<ConfigNodeEdit> entries) {
    switch (entryTypeScreen.getSelectedType()) {
      case DIRECTORY:
        // Directory and variable entries are inserted once with no duplicate check; only single
        // files are checked.
        insertEntryNode(new DirectoryEdit((DirectoryEntry) entry), parent, idx, false, entries);
        break;
      case FILES:
        addFiles(parent, idx, entries);
        break;
      case VARIABLE:
        insertEntryNode(new CompilerVariableEdit((VariableEntry) entry), parent, idx, false, entries);
        break;
    }
  }

  @Override
  protected void setupDialog() {
    super.setupDialog();
    setMinimumSize(new Dimension(600, 400));
  }

  @Override
  protected void buildIndex() {
    // The index is partial exactly when no pages exist; otherwise each page is listed and
    // registered under its name.
    setPartialIndex(pageEditors == null);

    addIndexEntry(TYPE_KEY, Messages2.message("files.wizard.type.index", "Select type"));
    if (!isPartialIndex()) {
      for (AbstractEntryPage pageEditor : pageEditors) {
        addIndexEntry(pageEditor.getName(), pageEditor.getPageName());
        registerPage(pageEditor, pageEditor.getName());
      }
    }
    // Before initComponents has run, the components are added by createRootNode instead.
    if (initialized) {
      addChildComponents();
    }
  }

  @Override
  public String getHelpId() {
    return CONCEPT_NAME;
  }

  @Override
  protected boolean isStepEnabled(String screenName) {
    return super.isStepEnabled(screenName);
  }

  protected void initComponents() {
    createRootNode();
    initialized = true;
  }

  @Override
  protected boolean isIndexVisible() {
    return true;
  }

  protected void createRootNode() {
    entryTypeScreen = new EntryTypeScreen(this);
    addChildComponents();
  }

  private void addChildComponents() {
    addPage(entryTypeScreen);
    if (!isPartialIndex()) {
      for (AbstractEntryPage pageEditor : pageEditors) {
        addPage(pageEditor);
      }
    }
  }

  /**
   * Requires setFiles to have been called, since each file in that list becomes one node.
   */
  private void addFiles(DefinitionNode parent, int pos, List<ConfigNodeEdit> entries) {
    JTree tree = treePanel.getTree();
    for (File file : files) {
      // Each file gets its own clone of the edited entry, so the settings chosen on the pages are
      // shared while the file path differs.
      FileEntry entryClone = (FileEntry) entry.clone();
      entryClone.setFile(file.getPath());
      // pos carries forward so the files keep their list order; a skipped duplicate leaves pos
      // unchanged.
      pos = insertEntryNode(new FileEdit(entryClone), parent, pos, true, entries);
    }
    tree.expandPath(new TreePath(parent.getPath()));
  }

  /**
   * Returns the index for the next insertion: idx + 1 after inserting at idx, or idx unchanged
   * when the node is skipped or appended at -1.
   */
  private int insertEntryNode(ConfigNodeEdit entryNode, DefinitionNode parent, int idx, boolean checkExisting, List<ConfigNodeEdit> entries) {
    ConfigTreeModel treeModel = (ConfigTreeModel) treePanel.getTree().getModel();

    if (checkExisting) {
      if (containsEquivalentNode(parent, entryNode)) {
        return idx;
      }
    }

    if (idx >= 0) {
      parent.insert(entryNode, idx);
      // The post-increment reports the old index and returns the next one; for example, inserting
      // at 2 reports index 2 and returns 3.
      treeModel.nodesWereInserted(parent, new int[]{idx++});
    } else {
      parent.add(entryNode);
      treeModel.nodesWereInserted(parent, new int[]{parent.getChildCount() - 1});
    }
    entries.add(entryNode);

    return idx;
  }

  /**
   * Equivalent means the same node class and a config whose getFile(false) equals the new node's,
   * so adding a file that is already under parent is skipped.
   */
  private boolean containsEquivalentNode(DefinitionNode parent, DefinitionNode entryNode) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      DefinitionNode existingChild = (DefinitionNode) parent.getChildAt(i);
      if (existingChild.getClass() != entryNode.getClass()) {
        continue;
      }

      if (!(existingChild instanceof ConfigNodeEdit)) {
        continue;
      }

      if (((ConfigNodeEdit) existingChild).getConfig().getFile(false).equals(((ConfigNodeEdit) entryNode).getConfig().getFile(false))) {
        return true;
      }
    }

    return false;
  }

  public void clearEntry() {
    entry = null;
  }

  /**
   * Must be set before applyToTree runs for a FILES entry, because addFiles iterates this list.
   */
  public void setFiles(List<File> files) {
    this.files = files;
  }
}
