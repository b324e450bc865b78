/*
 * Builds a checkable tree of installable files from the distribution definition tree and maps its
 * check marks to and from a FileSelection. reload shows a placeholder and starts a thread that,
 * holding treeLock, runs loadTree. In loadTree, populate mirrors the definition tree and reads
 * directory contents from disk, addEntries adds generated executables, and displayTree swaps the
 * new root in on the event thread. A reload counter lets only the newest load reach the screen.
 * While building, shouldSelect checks nodes whose paths match selection entries; once the tree is
 * ready, refreshSelection writes the checked nodes back.
 */
package com.install4j.filetree.swing;

import com.welneria.internal.gui.swing.ExtendedTree;
import com.welneria.internal.gui.tree.CheckTreeModel;
import com.welneria.internal.util.Modifiable;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.files.DirEntryMode;
import com.install4j.config.files.DirectoryEntry;
import com.install4j.config.files.FileSelection;
import com.install4j.config.files.FileSelectionEntry;
import com.install4j.config.files.FileType;
import com.install4j.config.files.Root;
import com.install4j.config.files.VariableEntry;
import com.install4j.config.i.PlatformVariable;
import com.install4j.config.launcher.Launcher;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.FolderNode;
import com.install4j.filenodes.config.BaseFileNode;
import com.install4j.filenodes.config.CompilerVariableEdit;
import com.install4j.filenodes.config.ConfigDirectoryNode;
import com.install4j.filenodes.config.DirectoryEdit;
import com.install4j.filenodes.config.FileEdit;
import com.install4j.filenodes.config.InstallDirNode;
import com.install4j.filenodes.config.PermissionNode;
import com.install4j.filenodes.config.RootDirectoryNode;
import com.install4j.log.compile.BundleLocator;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class FileTreeModel extends CheckTreeModel {
  /**
   * When set, directory entries in subdirectory mode get their own folder node, and their excludes
   * and excluded suffixes are applied; it does not stop the descent into subdirectories.
   */
  private boolean includeSubdirs;
  /**
   * When false, only directories are added: file entries, compiler-variable paths and plain files
   * from disk are all skipped.
   */
  private boolean showFiles = true;
  /**
   * Optional filter for non-directory nodes; it receives a File made from the bare name only, not
   * the full path.
   */
  private FileFilter fileFilter;

  /**
   * Parents of nodes checked while building; expandSelectedPaths expands them so the check marks
   * are visible. loadTree clears the list at the start of every load.
   */
  private List<FileTreeNode> selectedNodes;
  /**
   * False from the start of reload until displayTree finishes without a failed load; while it is
   * false, refreshSelection leaves the selection's entries untouched.
   */
  private boolean ready = false;
  private boolean loadFailed = false;
  /**
   * Serializes the background loads, so a newer thread waits for an older load to finish before it
   * checks its generation.
   */
  private final Object treeLock = new Object();
  /**
   * Counts reload calls; a load or display started for an older count is dropped.
   */
  private volatile int reloadCount;
  /**
   * The reload count of the load currently being built.
   */
  private volatile int loadingGeneration;
  /**
   * Selection the new tree is checked against and that refreshSelection writes back to; while it
   * is null, no node starts checked.
   */
  private FileSelection selection;
  private ProjectFrame frame;
  /**
   * Passed as the last constructor argument to every DirectoryNode and ExternalFileNode created
   * here.
   */
  private boolean relativePaths;
  /**
   * Regex that matches either a forward slash or a backslash.
   */
  private static final String PATH_SEPARATOR_PATTERN = "[/\\\\]";

  /**
   * One executable to insert: the name of the file set it belongs to, its path split into
   * directory names plus a final file name, and the file type its node gets.
   */
  private static class PathEntry {
    private String name;
    private String[] pathParts;
    private FileType type;

    private PathEntry(String name, String[] pathParts, FileType type) {
      this.name = name;
      this.pathParts = pathParts;
      this.type = type;
    }

    public String getName() {
      return name;
    }

    public FileType getType() {
      return type;
    }

    public String[] getPathParts() {
      return pathParts;
    }
  }

  /**
   * The model passes itself to createRoot, so the initial root refers back to this model.
   */
  public FileTreeModel(ProjectFrame frame, Modifiable modificationListener, boolean includeSubdirs, boolean relativePaths) {
    super(null, modificationListener);
    this.frame = frame;
    this.relativePaths = relativePaths;
    setRoot(FileTreeNode.createRoot(this));
    this.includeSubdirs = includeSubdirs;
    selectedNodes = new ArrayList<FileTreeNode>();
  }

  /**
   * Replaces the list object itself; later loads clear and fill whichever list is set here.
   */
  public void setSelectedNodes(List<FileTreeNode> selectedNodes) {
    this.selectedNodes = selectedNodes;
  }

  @Override
  public boolean isReady() {
    return ready;
  }

  public void setShowFiles(boolean showFiles) {
    this.showFiles = showFiles;
  }

  public void setFileFilter(FileFilter fileFilter) {
    this.fileFilter = fileFilter;
  }

  public void reload(final FileSelection selection, final FolderNode configTree, final boolean readDirs, final String filesetNode, final boolean ignoreConfigDirs) {
    // Stored before the thread starts, so populate and shouldSelect see the new selection.
    this.selection = selection;
    // ready drops to false at once, so refreshSelection cannot write back from the old tree or
    // from the placeholder.
    ready = false;
    loadFailed = false;
    ExtendedTree tree = getTree();
    if (tree != null) {
      tree.stopEditing();
    }

    FileTreeNode root = (FileTreeNode) getRoot();
    root.removeAllChildren();
    // The placeholder is a plain DefaultMutableTreeNode that stays until displayTree replaces the
    // whole root.
    root.add(new DefaultMutableTreeNode(" " + Messages2.message("fileSelection.pleaseWait", "Please wait ...", new Object[0])));
    nodeStructureChanged(root);

    if (tree != null) {
      // Handles and editing are switched off while the placeholder is shown; displayTree turns the
      // handles back on.
      tree.setShowsRootHandles(false);
      tree.setEditable(false);
    }

    // Each call takes a new number. For example, three quick reloads get 1, 2 and 3; threads 1 and
    // 2 that get the lock after the third call see reloadCount 3 and return, and any load already
    // running is later discarded by displayTree.
    final int generation = ++reloadCount;
    new Thread(() -> {
      synchronized (FileTreeModel.this.treeLock) {
        // A newer reload supersedes this one.
        if (generation != reloadCount) {
          return;
        }
        // Recorded so that displayTree can tell which reload this tree belongs to.
        loadingGeneration = generation;
        loadTree(configTree, readDirs, filesetNode, ignoreConfigDirs);
      }
    }).start();
  }

  /**
   * Rebuilds the selection's entries from the checked nodes. Before the tree is ready, or after a
   * failed load, it only stores the selection and keeps its entries as they are, so a partial tree
   * never overwrites them.
   */
  public void refreshSelection(FileSelection selection) {
    this.selection = selection;
    if (!ready) {
      return;
    }

    selection.getEntries().clear();
    collectSelections((FileTreeNode) getRoot());
  }

  /**
   * Builds a complete new root apart from the displayed one and then hands it over. Called by
   * reload's thread, or directly, in which case a model with no tree gets its root set at once.
   */
  public void loadTree(FolderNode configTree, boolean readDirs, String filesetNode, boolean ignoreConfigDirs) {
    selectedNodes.clear();
    loadFailed = false;

    FileTreeNode newRoot = FileTreeNode.createRoot(FileTreeModel.this);
    newRoot.removeAllChildren();
    try {
      populate(newRoot, configTree, filesetNode, ignoreConfigDirs);
      // Executables are added after populate so that they can land in directories that already
      // exist; with readDirs false they are left out.
      addEntries(newRoot, readDirs ?collectEntries(filesetNode) : null);
    } catch (Exception e) {
      loadFailed = true;
      e.printStackTrace();
      AppUi.runOnEdt(() -> AppUi.showInfo(frame,
          Messages2.message("fileSelection.read.error.title", "Error reading file tree", new Object[0]),
          Messages2.message("fileSelection.read.error.message", "The file tree could not be read completely. Changes to the file selection will not be saved.\n{0,comment:exception}", new Object[]{e}), 0));
    } finally {
      // With no tree attached, the root is set directly on the calling thread; otherwise
      // displayTree sets it on the event thread.
      ExtendedTree innerTree = getTree();
      if (innerTree != null) {
        displayTree(newRoot);
      } else {
        setRoot(newRoot);
      }
    }
  }

  /**
   * Reads loadingGeneration now, on the loading thread, and compares it with reloadCount later on
   * the event thread; if another reload arrived in between, the new root is dropped.
   */
  public void displayTree(FileTreeNode newRoot) {
    final int generation = loadingGeneration;
    AppUi.runOnEdt(() -> {
      // A newer reload has been requested, so this tree is outdated.
      if (generation != reloadCount) {
        return;
      }
      ExtendedTree tree = getTree();
      // A disabled tree is enabled only while the root is swapped and paths are expanded, then
      // disabled again, so its enabled state is unchanged afterwards.
      boolean wasDisabled = !tree.isEnabled();
      if (wasDisabled) {
        tree.setEnabled(true);
      }
      tree.setShowsRootHandles(true);
      if (newRoot != null) {
        setRoot(newRoot);
      }
      tree.scrollRectToVisible(new Rectangle(0, 0, 10, 10));
      expandSelectedPaths();
      if (wasDisabled) {
        tree.setEnabled(false);
      }
      // Set last, after the root and the expansion are in place.
      ready = !loadFailed;
    });
  }

  /**
   * Lists executables of enabled launchers and of custom installer applications, keyed by file set
   * id. Entries whose file set differs from filesetNode are skipped; null skips none.
   */
  private List<PathEntry> collectEntries(String filesetNode) {
    Install4JConfig config = frame.getConfig();
    ArrayList<PathEntry> result = new ArrayList<PathEntry>();
    for (Launcher launcher : config.getLaunchers().getItems()) {
      // External launchers point to an existing file, so only generated launchers are listed.
      if (launcher.isExternal() || (filesetNode != null && !filesetNode.equals(launcher.getFileset()))) {
        continue;
      }
      // The path is split on either slash, e.g. "bin/myapp" becomes ["bin", "myapp"]; addEntries
      // walks every part but the last as a directory.
      result.add(new PathEntry(launcher.getFileset(), launcher.resolvePath(false, null, false, false).split("[/\\\\]"), FileType.LAUNCHER));
    }
    for (ApplicationConfig applicationConfig : config.getInstallerGui().getApplications()) {
      if (filesetNode != null && !filesetNode.equals(applicationConfig.getFilesetId())) {
        continue;
      }
      Application application = applicationConfig.getOrInstantiateBean();
      if (application instanceof CustomApplication) {
        CustomApplication customApplication = (CustomApplication) application;
        final File executableDir = customApplication.getExecutableDirectory();
        // A missing or empty executable directory produces no entry.
        if (executableDir == null || executableDir.getPath().isEmpty()) {
          continue;
        }
        String path = executableDir.getPath();
        final String fileName;
        // For "." the executable sits at the top of the file set; otherwise, e.g., directory
        // "lib/tools" and name "run" give "lib/tools/run".
        if (path.equals(".")) {
          fileName = customApplication.getExecutableName();
        } else {
          fileName = path + "/" + customApplication.getExecutableName();
        }
        result.add(new PathEntry(applicationConfig.getFilesetId(), fileName.split("[/\\\\]"), FileType.INSTALLER_APPLICATION));
      }
    }
    return result;
  }

  /**
   * Inserts each executable from collectEntries under its file set, but only where every directory
   * on its path already exists from populate. Entries whose file set or directories are missing
   * are dropped, and a name already present in the target directory is left as it is.
   */
  private void addEntries(FileTreeNode root, List<PathEntry> entries) {
    if (entries == null) {
      return;
    }
    for (PathEntry entry : entries) {
      String filesetName = entry.getName();
      String[] pathParts = entry.getPathParts();
      FileSetNode filesetNode = null;
      for (int i = 0; i < root.getChildCount(); i++) {
        // Every top-level child of the root is cast to FileSetNode.
        FileSetNode fileTreeNode = (FileSetNode)root.getChildAt(i);
        if (fileTreeNode.getFilesetName().equals(filesetName)) {
          filesetNode = fileTreeNode;
          break;
        }
      }
      if (filesetNode == null) {
        continue;
      }

      // The walk starts at the file set's first child; e.g., parts ["bin", "myapp"] look up "bin"
      // below it and then add "myapp" there.
      FileTreeNode parent = (FileTreeNode) filesetNode.getChildAt(0);
      boolean found = true;
      for (int i = 0; i < pathParts.length - 1; i++) {
        parent = findChild(parent, pathParts[i]);
        if (parent == null) {
          found = false;
          break;
        }
      }
      if (!found) {
        continue;
      }
      String fileName = pathParts[pathParts.length - 1];
      if (findChild(parent, fileName) == null) {
        // The new node starts checked only if the selection names it and no ancestor is already
        // checked.
        boolean shouldSelect = shouldSelect(parent, fileName);
        parent.add(new FileTreeNode(this, fileName, null, false, shouldSelect, entry.getType()));
        if (shouldSelect && !parent.isSelected()) {
          selectedNodes.add(parent);
        }
      }
    }
  }

  /**
   * Mirrors the definition tree below fsNode under parent, depth first. Each container node is
   * attached before its recursion, so its children compute their node paths from a complete chain
   * of ancestors.
   */
  private void populate(FileTreeNode parent, FolderNode fsNode, String filesetNode, boolean ignoreConfigDirs) {
    for (int i = 0; i < fsNode.getChildCount(); i++) {
      DefinitionNode child = (DefinitionNode) fsNode.getChildAt(i);
      if (child instanceof BaseFileNode) {
        BaseFileNode fileNode = (BaseFileNode) child;
        String key = fileNode.getKey();
        // With a fileset filter, only the file set whose key matches is mirrored; null keeps every
        // file set, and "" matches the default file set.
        if (filesetNode != null && !filesetNode.equals(key)) {
          continue;
        }
        FileSetNode fileSetNode = new FileSetNode(this, isInFileset(key), fileNode.getName(), key);
        parent.add(fileSetNode);
        populate(fileSetNode, (FolderNode) child, filesetNode, ignoreConfigDirs);
      } else if (child instanceof InstallDirNode) {
        InstallDirNode installDirNode = (InstallDirNode) child;
        String externalKey, path;
        // A RootDirectoryNode is matched under ".i4j_external_" plus its root id and keeps that id
        // as its relative path; the plain installation directory uses "." and an empty relative
        // path, which keeps it out of node paths.
        if (installDirNode instanceof RootDirectoryNode) {
          Root root = ((RootDirectoryNode) installDirNode).getConfig();
          externalKey = root.getId();
          path = ".i4j_external_" + root.getId();
        } else {
          externalKey = "";
          path = ".";
        }
        DirectoryNode directoryNode = new DirectoryNode(this, shouldSelect(parent, path), externalKey, relativePaths);
        parent.add(directoryNode);
        populate(directoryNode, (FolderNode) child, filesetNode, ignoreConfigDirs);
      } else if (!ignoreConfigDirs && child instanceof ConfigDirectoryNode) {
        ConfigDirectoryNode configDir = (ConfigDirectoryNode) child;
        Root root = configDir.getConfig();
        String location = root.getLocation(false);
        String nodeName = ".i4j_external_" + root.getId();
        ExternalFileNode externalFileNode = new ExternalFileNode(this, shouldSelect(parent, nodeName), location, root.getId(), relativePaths);
        parent.add(externalFileNode);
        populate(externalFileNode, configDir, filesetNode, false);
      } else if (child instanceof PermissionNode) {
        PermissionNode permissionNode = (PermissionNode) child;
        // A plain permission folder becomes a directory node of the same name; an existing node
        // with that name is reused.
        populate(addNode(parent, permissionNode.getName(), null, true), permissionNode, filesetNode, ignoreConfigDirs);
      } else if (child instanceof FileEdit && showFiles) {
        FileEdit launcherEdit = (FileEdit) child;
        // Only the last name component of the entry's file path is shown.
        File f = new File(launcherEdit.getConfig().getFile(false));
        addNode(parent, f.getName(), f, false);
      } else if (child instanceof CompilerVariableEdit && showFiles) {
        CompilerVariableEdit compilerVariableEdit = (CompilerVariableEdit) child;
        VariableEntry v = compilerVariableEdit.getCompilerVariable();
        // The current value comes from the project's compiler variables; an undefined or blank
        // variable adds nothing.
        PlatformVariable var = frame.getConfig().getGeneralConfig().getCompilerVariables().getVariable(v.getVariableName(true));
        if (var != null) {
          String value = var.getValue();
          if (!value.isBlank()) {
            // The entry's separator is used as a regex. For example, "a/x.jar;;b/y.jar" with ";"
            // gives nodes "x.jar" and "y.jar"; the empty middle part has an empty name and is
            // skipped, which is needed because FileTreeNode rejects empty names.
            String[] split = value.split(v.getPathListSeparator(true));
            for (String s : split) {
              File f = new File(s);
              if (!f.getName().isEmpty()) {
                addNode(parent, f.getName(), f, false);
              }
            }
          }
        }
      } else if (child instanceof DirectoryEdit) {
        DirectoryEdit directoryEdit = (DirectoryEdit) child;
        DirectoryEntry d = (DirectoryEntry) directoryEdit.getConfig();
        String dirName;
        dirName = d.getFile(true);
        // A blank directory name adds nothing; any other name is resolved against the project by
        // BundleLocator.
        if (!dirName.trim().isEmpty()) {
          File dir = BundleLocator.resolveFile(dirName, frame.getConfig());
          FileTreeNode insertionNode;
          // Only in subdirectory mode with includeSubdirs set do the contents go into a folder
          // named by the subdirectory setting instead of straight into parent.
          if (d.getDirEntryMode() == DirEntryMode.SUBDIR && includeSubdirs) {
            insertionNode = addNode(parent, d.getSubdirectory(false), null, true);
          } else {
            insertionNode = parent;
          }
          if (includeSubdirs) {
            // Exclusions are matched on paths relative to the insertion node, whose path is passed
            // as the prefix.
            addFiles(insertionNode, dir, d.getExcludes(), d.getExcludedSuffixes(true, true), insertionNode.getNodePath().getPath());
          } else {
            addFiles(insertionNode, dir, null, null, null);
          }
        }
      }
    }
  }

  /**
   * Tells whether a whole file set is selected: its key is turned into a fileset path, which must
   * equal an entry's path exactly; with no selection the answer is false.
   */
  private boolean isInFileset(String filesetNode) {
    if (selection == null) {
      return false;
    }
    String filesetPath = FileSetNode.toFilesetPath(filesetNode);
    for (FileSelectionEntry entry : selection.getEntries()) {
      if (filesetPath.equals(entry.getPath(false))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Adds the contents of dir below parent recursively, applying the exclude selection and the
   * suffixes when they are given. A directory that is excluded or filtered out yields null, and
   * its contents are not visited.
   */
  private void addFiles(FileTreeNode parent, File dir, final FileSelection selection, final Set<String> excludedSuffixes, final String pathPrefix) {
    File[] files = dir.listFiles();
    // listFiles returns null when dir is not a readable directory, so a missing directory adds
    // nothing.
    if (files == null) return;
    for (File f : files) {
      boolean directory = f.isDirectory();
      // With showFiles off, only directories are added, but they are still descended into.
      if (showFiles || directory) {
        FileTreeNode node = addNodeFiltered(parent, f.getName(), f, directory, selection, excludedSuffixes, pathPrefix);
        if (directory && node != null) {
          addFiles(node, f, selection, excludedSuffixes, pathPrefix);
        }
      }
    }
  }

  /**
   * With nothing recorded, descends from the root through unchecked nodes that have exactly one
   * child and expands where that chain ends. For example, root, one file set and one installation
   * directory with many entries expands that directory; a lone unchecked leaf at the end is
   * swapped for its parent. Otherwise every recorded parent of a checked node is expanded.
   */
  private void expandSelectedPaths() {
    if (selectedNodes.isEmpty()) {
      FileTreeNode root = (FileTreeNode) getRoot();
      while (!root.isSelected() && root.getChildCount() == 1) {
        root = (FileTreeNode) root.getChildAt(0);
      }
      if (!root.isSelected() && root.isLeaf() && root != getRoot()) {
        root = (FileTreeNode) root.getParent();
      }
      getTree().expandPath(new TreePath(root.getPath()));
    } else {
      for (FileTreeNode selectedNode : selectedNodes) {
        if (selectedNode != null) {
          getTree().expandPath(new TreePath(selectedNode.getPath()));
        }
      }
    }
  }

  /**
   * Adds or reuses a child without exclusion checks; the file filter still applies to
   * non-directories.
   */
  private FileTreeNode addNode(FileTreeNode parent, String name, File file, boolean directory) {
    return addNodeFiltered(parent, name, file, directory, null, null, null);
  }

  /**
   * Returns the child of parent named name, creating it with its check state from shouldSelect if
   * none exists. It returns null when the exclude selection, a suffix or the file filter rejects
   * the name. Reusing by name merges a folder reached twice, for example two directory entries
   * copying into the same place.
   */
  private FileTreeNode addNodeFiltered(
      FileTreeNode parent, String name, File file,
      boolean directory, final FileSelection selection,
      final Set<String> excludedSuffixes, final String pathPrefix) {
    if (selection != null && isExcluded(parent, name, selection, excludedSuffixes, pathPrefix)) {
      return null;
    }

    if (!directory && fileFilter != null && !fileFilter.accept(new File(name))) {
      return null;
    }

    // Computed even when an existing node is reused; a match still records parent for expansion.
    boolean selected = shouldSelect(parent, name);
    FileTreeNode child = findChild(parent, name);
    if (child == null) {
      child = new FileTreeNode(this, name, file, directory, selected, FileType.REGULAR);
    }
    // Attaching the node runs FileTreeNode.setParent, which computes its node path from its
    // ancestors.
    parent.add(child);
    return child;
  }

  /**
   * Linear search by exact, case-sensitive name; every child is cast to FileTreeNode.
   */
  private FileTreeNode findChild(FileTreeNode parent, String name) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      FileTreeNode node = (FileTreeNode) parent.getChildAt(i);
      if (node.getName().equals(name)) {
        return node;
      }
    }
    return null;
  }

  /**
   * Decides whether a new node named name below parent starts checked. It builds the node's path
   * and tests it against every selection entry for equality or containment. A match also records
   * parent for expansion.
   */
  private boolean shouldSelect(FileTreeNode parent, String name) {
    // a selected parent or ancestor already covers this node
    if (parent.hasSelectedAncestor() || parent.isSelected()) {
      return false;
    }
    if (selection == null) return false;
    String parentPath = parent.getNodePath().getPath();
    // Below the root (path "") or a "." node, and for names starting with ".i4j_", the name alone
    // is the path; otherwise, e.g., parent "lib" and name "a.jar" give "lib/a.jar" where the
    // separator is '/'.
    String targetPath = parentPath.isEmpty() || parentPath.equals(".") || name.startsWith(".i4j_") ? name : new File(parent.getNodePath(), name).getPath();

    for (FileSelectionEntry entry : selection.getEntries()) {
      String path = entry.getPath(false);
      // An entry of "." is compared only in this rewritten form, so a target of "." does not match
      // it.
      if (path.equals(".")) {
        path = ".i4j_fileset_" + File.separator + ".";
      }
      String prefix = path + File.separator;
      // The separator in the prefix keeps sibling names apart: entry "lib" matches targets "lib"
      // and "lib/a.jar" but not "library".
      if (targetPath.equals(path) || targetPath.startsWith(prefix)) {
        if (!parent.isSelected()) {
          selectedNodes.add(parent);
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Builds the path of name relative to pathPrefix and tests it against the exclude entries,
   * matching the same path or anything below it, and then against the excluded suffixes. It is
   * only called with a non-null exclude selection, and in that case populate also passes the
   * suffix set and the prefix.
   */
  private boolean isExcluded(FileTreeNode parent, String name, final FileSelection selection, final Set<String> excludedSuffixes, final String pathPrefix) {
    String parentPath = parent.getNodePath().getPath();
    int ofs;
    // For example, prefix "lib" with parent "lib/sub" gives ofs 4 and path "sub/x"; a parent equal
    // to "lib" gives "x"; prefix "." with parent "sub" keeps the whole parent path, giving
    // "sub/x"; prefix and parent both "." give "x".
    if (pathPrefix.equals(".") && !parentPath.equals(".")) {
      ofs = 0;
    } else {
      ofs = pathPrefix.length();
      if (ofs > 0 && ofs < parentPath.length()) {
        ofs += 1;
      }
    }
    String s = parentPath.substring(ofs);
    String path = s + (s.isEmpty() ? "" : File.separator) + name;
    for (FileSelectionEntry entry : selection.getEntries()) {
      String test = entry.getPath(false);
      String prefix = test + File.separator;
      if (path.equals(test) || path.startsWith(prefix)) {
        return true;
      }
    }
    // Suffixes are tested on the bare name, so ".bak" excludes "notes.bak" in any directory.
    for (String suffix : excludedSuffixes) {
      if (name.endsWith(suffix)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Depth first: a checked node becomes one entry holding its node path and file type, and its
   * subtree is skipped because the entry already covers it. Unchecked directories are searched
   * further, and unchecked files are ignored.
   */
  private void collectSelections(FileTreeNode parent) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      FileTreeNode node = (FileTreeNode) parent.getChildAt(i);
      if (node.isSelected()) {
        FileSelectionEntry fileEntry = new FileSelectionEntry(frame.getConfig());
        fileEntry.setPath(node.getNodePath().getPath());
        fileEntry.setFileType(node.getType());
        selection.getEntries().add(fileEntry);
      } else if (node.isDirectory()) {
        collectSelections(node);
      }
    }
  }

  /**
   * Empties the tree and forgets the selection and the expansion list; until the next reload or
   * refresh, no node is checked against a selection.
   */
  public void reset() {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
    root.removeAllChildren();
    nodeStructureChanged(root);
    selectedNodes.clear();
    selection = null;
  }
}
