/*
 * Holds a project's file configuration: scalar defaults for overwrite, uninstall, Unix modes,
 * timestamps and symlinks, plus owned lists of filesets, roots, mount points, distribution-tree
 * entries and a component tree. writeTo emits a JDOM files element with the scalar attributes
 * followed by the filesets, roots, mountPoints, entries and components sections. readFrom calls
 * clearAll and then rebuilds those sections in the same order. Setters fire property-change events
 * under the public key constants, which also serve as the XML attribute names. Lookup helpers
 * search the lists by id or name and walk component groups recursively, getEntries(true) expands
 * variable entries into file entries, and writeReport renders the settings and the GUI's trees as
 * HTML.
 */
package com.install4j.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.build.BuildOptions;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.FilesScreen;
import com.install4j.gui.views.common.nodes.ComponentFolderNode;
import com.install4j.gui.views.common.nodes.ComponentNode;
import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.ui.files.ComponentsStep;
import com.install4j.ui.files.DistributionTreeStep;
import com.install4j.component.tree.ComponentTreeRenderer;
import com.install4j.files.editor.FileSetTreeRenderer;
import com.install4j.config.components.ComponentGroup;
import com.install4j.config.components.ComponentEntry;
import com.install4j.config.components.FileComponent;
import com.install4j.config.files.BaseFileEntry;
import com.install4j.config.files.DirectoryEntry;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.FileSelectionEntry;
import com.install4j.config.files.FileOverwriteMode;
import com.install4j.config.files.FileSet;
import com.install4j.config.files.FileUninstallMode;
import com.install4j.config.files.Includes;
import com.install4j.config.files.MountPoint;
import com.install4j.config.files.Root;
import com.install4j.config.files.VariableEntry;
import com.install4j.config.jre.MissingFilesStrategy;
import com.install4j.core.project.ConfigNode;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom2.Element;

@ConfigNode
@XsdComplexType
public class FileSettings extends ProjectNode {

    /**
     * Unix permission defaults as octal digit strings: 644 gives the owner read-write and everyone
     * else read-only, and 755 adds execute for all. They initialize defaultFileMode and
     * defaultDirMode and are passed as those settings' defaults in writeTo.
     */
    public static final String DEFAULT_FILE_MODE_OCTAL = "644";
    public static final String DEFAULT_DIR_MODE_OCTAL = "755";
    public static final String DEFAULT_DIR_MODE_ALT_OCTAL = "755";

    /**
     * Name of the element that wraps all file settings. writeTo appends it to the given parent,
     * and readFrom looks it up as a direct child of the given source, so both methods take the
     * same enclosing element.
     */
    @XsdElementName
    @XsdDoc("File tree shipped with the installer. → doc/concepts/files.md")
    private static final String FILES_ELEMENT = "files";
    /**
     * Section element names under the files element. writeTo always creates all five sections,
     * even when a list is empty, and readFrom skips any section that is absent.
     */
    private static final String FILESETS_ELEMENT = "filesets";
    private static final String ROOTS_ELEMENT = "roots";
    private static final String MOUNT_POINTS_ELEMENT = "mountPoints";
    private static final String ENTRIES_ELEMENT = "entries";
    private static final String COMPONENTS_ELEMENT = "components";

    @XsdDoc("When true, modification timestamps from the source files are preserved on installation.")
    public static final String KEEP_MODIFICATION_TIMES_KEY = "keepModificationTimes";

    @XsdDoc("How the build reacts to source files declared in the project that aren't present on disk. → doc/concepts/files.md")
    public static final String MISSING_FILES_STRATEGY_KEY = "missingFilesStrategy";

    @XsdDoc("Comma-separated suffixes (e.g. \".bak,.tmp\") excluded from every directory and scan-directory entry. → doc/concepts/files.md")
    public static final String GLOBAL_EXCLUDE_SUFFIXES_KEY = "globalExcludeSuffixes";

    @XsdDoc("Default overwrite policy when an installed file already exists. Per-entry settings can override.")
    public static final String DEFAULT_OVERWRITE_MODE_KEY = "defaultOverwriteMode";

    @XsdDoc("Default uninstall policy. Per-entry settings can override.")
    public static final String DEFAULT_UNINSTALL_MODE_KEY = "defaultUninstallMode";

    @XsdDoc("Overwrite policy for launcher executables specifically; allows a different default than defaultOverwriteMode.")
    public static final String LAUNCHER_OVERWRITE_MODE_KEY = "launcherOverwriteMode";

    @XsdDoc("Default Unix file-mode bits in octal (e.g. \"644\"). Per-entry settings can override.")
    public static final String DEFAULT_FILE_MODE_KEY = "defaultFileMode";

    @XsdDoc("Default Unix directory-mode bits in octal (e.g. \"755\").")
    public static final String DEFAULT_DIR_MODE_KEY = "defaultDirMode";

    @XsdDoc("When true, symbolic links from the source tree are preserved as symlinks in the installer payload. Unix/macOS only.")
    public static final String PRESERVE_SYMLINKS_KEY = "preserveSymlinks";

    @XsdDoc("When true, the source file's executable bit is preserved on installation. Unix/macOS only.")
    public static final String PRESERVE_MODE_KEY = "preserveMode";

    /**
     * Filter behind getDefaultFileComponents and getFileComponentIds; a component passes when
     * FileComponent.isIncludedByDefault returns true for it.
     */
    private static final IncludeFilter DEFAULT_FILTER = FileComponent::isIncludedByDefault;
    /**
     * Write-time default for keepModificationTimes; it equals that field's false initializer, so a
     * fresh instance and the written default agree.
     */
    private static final boolean DEFAULT_DISABLED = false;
    private static final MissingFilesStrategy DEFAULT_MISSING_FILES_STRATEGY = MissingFilesStrategy.WARN;
    private static final String DEFAULT_EXCLUDE_SUFFIXES = "";
    private static final FileOverwriteMode DEFAULT_OVERWRITE_MODE = FileOverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private static final FileUninstallMode DEFAULT_UNINSTALL_MODE = FileUninstallMode.IF_CREATED;
    private static final FileOverwriteMode DEFAULT_LAUNCHER_OVERWRITE_MODE = FileOverwriteMode.IF_NEWER_OTHERWISE_ASK;
    private static final boolean DEFAULT_PRESERVE_SYMLINKS = true;
    private static final boolean DEFAULT_PRESERVE_MODE = false;

    /**
     * Scalar settings start at the same constants that writeTo pairs them with as defaults, and
     * readFrom passes their current values as the fallbacks when reading.
     */
    private boolean keepModificationTimes = false;
    private MissingFilesStrategy missingFilesStrategy = DEFAULT_MISSING_FILES_STRATEGY;
    private String globalExcludeSuffixes = DEFAULT_EXCLUDE_SUFFIXES;
    private FileOverwriteMode defaultOverwriteMode = DEFAULT_OVERWRITE_MODE;
    private FileUninstallMode defaultUninstallMode = DEFAULT_UNINSTALL_MODE;
    private FileOverwriteMode launcherOverwriteMode = DEFAULT_LAUNCHER_OVERWRITE_MODE;
    private String defaultFileMode = DEFAULT_FILE_MODE_OCTAL;
    private String defaultDirMode = DEFAULT_DIR_MODE_OCTAL;
    private boolean preserveSymlinks = DEFAULT_PRESERVE_SYMLINKS;
    private boolean preserveMode = DEFAULT_PRESERVE_MODE;

    /**
     * Lists owned by this node. The getters hand out these live lists, so a caller's additions or
     * removals change what writeTo serializes. Items keep the order in which they were added, and
     * no list rejects duplicates.
     */
    private java.util.List<FileSet> filesets = new ArrayList<>();
    private java.util.List<Root> roots = new ArrayList<>();
    private java.util.List<MountPoint> mountPoints = new ArrayList<>();
    private java.util.List<BaseFileEntry> entries = new ArrayList<>();
    private java.util.List<ComponentEntry> components = new ArrayList<>();

    public FileSettings(ProjectFile project) {
        super(project);
    }

    /**
     * Rewrites every entry's file in place with Install4JConfig.resolvePath, passing it the
     * unexpanded path from getFile(false) plus the installation and distribution directories.
     * Variable entries are resolved here as single entries; within this class they are expanded
     * only by getEntries(true).
     */
    public void resolveEntryPaths(File installation, File dist) {
        for (BaseFileEntry entry : entries) {
            entry.setFile(Install4JConfig.resolvePath(entry.getFile(false), installation, dist));
        }
    }

    /**
     * Thin wrappers over the inherited property-change support; listeners receive events named by
     * the *_KEY constants used in the setters below.
     */
    public void addChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
    }

    public boolean isKeepModificationTimes() {
        return keepModificationTimes;
    }

    public void setKeepModificationTimes(boolean keepModificationTimes) {
        // Each setter fires the event with the old and new values before storing the new one,
        // using the key that also names the XML attribute.
        firePropertyChange(KEEP_MODIFICATION_TIMES_KEY, this.keepModificationTimes, keepModificationTimes);
        this.keepModificationTimes = keepModificationTimes;
    }

    public MissingFilesStrategy getMissingFilesStrategy() {
        return missingFilesStrategy;
    }

    public void setMissingFilesStrategy(MissingFilesStrategy missingFilesStrategy) {
        firePropertyChange(MISSING_FILES_STRATEGY_KEY, this.missingFilesStrategy, missingFilesStrategy);
        this.missingFilesStrategy = missingFilesStrategy;
    }

    /**
     * replaceVariables selects, through expandVariable, whether variables in the stored string are
     * replaced. writeTo and writeReport bypass this getter and use the field as stored.
     */
    public String getGlobalExcludeSuffixes(boolean replaceVariables) {
        return expandVariable(globalExcludeSuffixes, replaceVariables);
    }

    public void setGlobalExcludeSuffixes(String globalExcludeSuffixes) {
        firePropertyChange(GLOBAL_EXCLUDE_SUFFIXES_KEY, this.globalExcludeSuffixes, globalExcludeSuffixes);
        this.globalExcludeSuffixes = globalExcludeSuffixes;
    }

    public FileOverwriteMode getDefaultOverwriteMode() {
        return defaultOverwriteMode;
    }

    public void setDefaultOverwriteMode(FileOverwriteMode defaultOverwriteMode) {
        firePropertyChange(DEFAULT_OVERWRITE_MODE_KEY, this.defaultOverwriteMode, defaultOverwriteMode);
        this.defaultOverwriteMode = defaultOverwriteMode;
    }

    public FileUninstallMode getDefaultUninstallMode() {
        return defaultUninstallMode;
    }

    public void setDefaultUninstallMode(FileUninstallMode defaultUninstallMode) {
        firePropertyChange(DEFAULT_UNINSTALL_MODE_KEY, this.defaultUninstallMode, defaultUninstallMode);
        this.defaultUninstallMode = defaultUninstallMode;
    }

    public FileOverwriteMode getLauncherOverwriteMode() {
        return launcherOverwriteMode;
    }

    public void setLauncherOverwriteMode(FileOverwriteMode launcherOverwriteMode) {
        firePropertyChange(LAUNCHER_OVERWRITE_MODE_KEY, this.launcherOverwriteMode, launcherOverwriteMode);
        this.launcherOverwriteMode = launcherOverwriteMode;
    }

    public String getDefaultFileMode() {
        return defaultFileMode;
    }

    public void setDefaultFileMode(String defaultFileMode) {
        firePropertyChange(DEFAULT_FILE_MODE_KEY, this.defaultFileMode, defaultFileMode);
        this.defaultFileMode = defaultFileMode;
    }

    public String getDefaultDirMode() {
        return defaultDirMode;
    }

    public void setDefaultDirMode(String defaultDirMode) {
        firePropertyChange(DEFAULT_DIR_MODE_KEY, this.defaultDirMode, defaultDirMode);
        this.defaultDirMode = defaultDirMode;
    }

    public boolean isPreserveSymlinks() {
        return preserveSymlinks;
    }

    public void setPreserveSymlinks(boolean preserveSymlinks) {
        firePropertyChange(PRESERVE_SYMLINKS_KEY, this.preserveSymlinks, preserveSymlinks);
        this.preserveSymlinks = preserveSymlinks;
    }

    public boolean isPreserveMode() {
        return preserveMode;
    }

    public void setPreserveMode(boolean preserveMode) {
        firePropertyChange(PRESERVE_MODE_KEY, this.preserveMode, preserveMode);
        this.preserveMode = preserveMode;
    }

    /**
     * Maps a root id to the fileset id of that root. An empty root id returns "" with no
     * lookup, and an id matching no root returns null. The root id must not be null, because
     * isEmpty is called on it.
     */
    public String getRootFilesetId(String rootId) {
        if (rootId.isEmpty()) return "";
        Root r = findRoot(rootId);
        return r == null ? null : r.getFileset();
    }

    /**
     * The three finders share findById, so each returns the first item in list order whose id
     * equals the argument, or null when none matches.
     */
    public FileSet findFileset(String id) {
        return findById(id, filesets);
    }

    public Root findRoot(String id) {
        return findById(id, roots);
    }

    public MountPoint findMountPoint(String id) {
        return findById(id, mountPoints);
    }

    /**
     * Linear scan that compares item.getId() to id with equals, so every item must have a non-null
     * id, while a null argument simply matches nothing. The unchecked cast holds because the
     * list's element type is T.
     */
    protected <T extends ConfigItem> T findById(String id, java.util.List<T> l) {
        for (ConfigItem item : l) {
            if (item.getId().equals(id)) {
                return (T) item;
            }
        }
        return null;
    }

    /**
     * Bulk adders append in the argument's order through the single-item adders and keep
     * duplicates; they never clear existing content first.
     */
    public void addFilesets(java.util.List<FileSet> filesets) {
        for (FileSet f : filesets) {
            addFileset(f);
        }
    }

    public void addRoots(java.util.List<Root> roots) {
        for (Root root : roots) {
            addRoot(root);
        }
    }

    public void addFileset(FileSet fs) {
        filesets.add(fs);
    }

    public void addRoot(Root root) {
        roots.add(root);
    }

    /**
     * Empties filesets, roots, mount points and entries, while the scalar settings keep their
     * values; readFrom calls this before rebuilding.
     */
    public void clearAll() {
        filesets.clear();
        roots.clear();
        mountPoints.clear();
        entries.clear();
    }

    public void addMountPoints(java.util.List<MountPoint> mountPoints) {
        for (MountPoint mountPoint : mountPoints) {
            addMountPoint(mountPoint);
        }
    }

    public void addMountPoint(MountPoint mountPoint) {
        mountPoints.add(mountPoint);
    }

    public void addEntries(java.util.List<BaseFileEntry> entries) {
        for (BaseFileEntry entry : entries) {
            addEntry(entry);
        }
    }

    public void addEntry(BaseFileEntry entry) {
        entries.add(entry);
    }

    public java.util.List<FileSet> getFilesets() {
        return filesets;
    }

    public java.util.List<Root> getRoots() {
        return roots;
    }

    public java.util.List<MountPoint> getMountPoints() {
        return mountPoints;
    }

    /**
     * With expand false, the live entries list is returned. With expand true, a new list is built
     * in the same order: ordinary entries are copied by reference, and each variable entry is
     * replaced by one FileEntry per path in its resolved value, each linked back to it through
     * setVariableEntry. For example, [fileA, varV], where varV resolves to "x.jar:y.jar" with
     * separator ":", yields [fileA, x.jar, y.jar].
     */
    public java.util.List<BaseFileEntry> getEntries(boolean expand) {
        if (expand) {
            java.util.List<BaseFileEntry> expandedEntries = new ArrayList<>(entries.size());
            for (BaseFileEntry entry : entries) {
                if (entry instanceof VariableEntry) {
                    VariableEntry varEntry = (VariableEntry) entry;
                    String fileListExp = varEntry.getVariableExpression(true);
                    // The expression is fetched with variables replaced and is then resolved
                    // through the root project's resolver, together with a localized subject
                    // string; a null result drops this variable entry from the expansion.
                    String expandedValue = getRoot().getResolver().resolve(ConfigMessages.formatMessage("files.variable.entry.subject", "a compiler variable entry in the distribution tree"), fileListExp);
                    if (expandedValue != null) {
                        String delimiter = varEntry.getPathListSeparator(true);
                        // The delimiter is taken literally; split drops trailing empty strings.
                        // For example, "a.jar;b.jar;" with delimiter ";" yields two entries,
                        // a.jar and b.jar.
                        String[] files = expandedValue.split(java.util.regex.Pattern.quote(delimiter));
                        for (String fileString : files) {
                            // New entries are bound to the same root project as this node. Each
                            // one's path is the raw split piece without trimming, so "a.jar;
                            // b.jar" with ";" gives a second path that starts with a space.
                            FileEntry fileEntry = new FileEntry(getRoot());
                            fileEntry.setFile(fileString);
                            fileEntry.setVariableEntry(varEntry);
                            expandedEntries.add(fileEntry);
                        }
                    }
                } else {
                    expandedEntries.add(entry);
                }
            }
            return expandedEntries;
        }
        return entries;
    }

    public java.util.List<ComponentEntry> getComponents() {
        return components;
    }

    /**
     * Flattens the component tree in preorder, with each group placed before its children. For
     * [G(c1, c2), c3] the result is [G, c1, c2, c3]; unlike getFileComponents, groups are
     * included.
     */
    public java.util.List<ComponentEntry> getFlatComponents() {
        java.util.List<ComponentEntry> result = new ArrayList<>();
        collectComponents(components, result);
        return result;
    }

    private void collectComponents(java.util.List<ComponentEntry> componentsLocal, java.util.List<ComponentEntry> result) {
        for (ComponentEntry component : componentsLocal) {
            result.add(component);
            if (component instanceof ComponentGroup) {
                collectComponents(((ComponentGroup) component).getChildren(), result);
            }
        }
    }

    /**
     * Stores the given list itself rather than a copy, so later changes made through the caller's
     * reference are seen here and by writeTo.
     */
    public void setComponents(java.util.List<ComponentEntry> components) {
        this.components = components;
    }

    public ComponentEntry findComponent(String componentId) {
        return findComponentIn(componentId, components);
    }

    /**
     * Depth-first search in preorder: a group's own id is tested before its children, and the
     * first match found anywhere wins, so duplicate ids resolve to the earliest one in that order.
     */
    private ComponentEntry findComponentIn(String componentId, java.util.List<ComponentEntry> componentsLocal) {
        for (ComponentEntry component : componentsLocal) {
            if (component.getId().equals(componentId)) {
                return component;
            }
            if (component instanceof ComponentGroup) {
                ComponentEntry found = findComponentIn(componentId, ((ComponentGroup)component).getChildren());
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Tells whether the component is reachable, by reference identity, from the top-level list
     * without entering groups whose ids are in ignoreIds. If the component's own id is ignored,
     * the answer is false at once. For example, if X sits only inside group G and ignoreIds is
     * [G], the walk skips G and returns false; if X is also listed at top level, it returns true.
     */
    public boolean isUsedOutside(ComponentEntry component, java.util.List<String> ignoreIds) {
        if (ignoreIds.contains(component.getId())) {
            return false;
        }
        return isUsedIn(component, ignoreIds, components);
    }

    private boolean isUsedIn(ComponentEntry component, java.util.List<String> ignoreIds, java.util.List<ComponentEntry> componentsLocal) {
        for (ComponentEntry c : componentsLocal) {
            // Matching is by identity, so a different object with the same id does not count as a
            // use.
            if (c == component) {
                return true;
            }
            if (c instanceof ComponentGroup) {
                if (ignoreIds.contains(c.getId())) {
                    continue;
                }
                if (isUsedIn(component, ignoreIds, ((ComponentGroup)c).getChildren())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes a null filter, which the overload below treats as accept-all, so every FileComponent
     * in the tree is returned.
     */
    public java.util.List<FileComponent> getFileComponents() {
        return getFileComponents(null);
    }

    public java.util.List<FileComponent> getDefaultFileComponents() {
        return getFileComponents(DEFAULT_FILTER);
    }

    /**
     * Returns, in tree preorder, only the ids of components that pass DEFAULT_FILTER; components
     * not included by default are left out.
     */
    public java.util.List<String> getFileComponentIds() {
        java.util.List<FileComponent> fc = getDefaultFileComponents();
        java.util.List<String> result = new ArrayList<>(fc.size());
        for (FileComponent fileComponent : fc) {
            result.add(fileComponent.getId());
        }
        return result;
    }

    public java.util.List<FileComponent> getFileComponents(IncludeFilter filter) {
        java.util.List<FileComponent> result = new ArrayList<>();
        collectFileComponents(components, result, filter);
        return result;
    }

    /**
     * Only FileComponent instances are collected. Groups are descended into but never added, and
     * the filter is applied only to leaves, so a group cannot be filtered out as a whole. Entries
     * of any other kind are skipped.
     */
    private void collectFileComponents(java.util.List<ComponentEntry> componentsLocal, java.util.List<FileComponent> result, IncludeFilter filter) {
        for (ComponentEntry component : componentsLocal) {
            if (component instanceof FileComponent) {
                FileComponent fc = (FileComponent) component;
                if (filter == null || filter.isIncluded(fc)) {
                    result.add(fc);
                }
            } else if (component instanceof ComponentGroup) {
                collectFileComponents(((ComponentGroup) component).getChildren(), result, filter);
            }
        }
    }

    @Override
    public void writeTo(Element parent) {
        // The files element is built in full and attached to parent only at the end.
        Element fnElement = new Element(FILES_ELEMENT);

        // Each setting is written under its key together with its default constant. readFrom reads
        // the same keys, so renaming a key constant changes the saved format.
        writeAttribute(fnElement, KEEP_MODIFICATION_TIMES_KEY, keepModificationTimes, DEFAULT_DISABLED);
        writeAttribute(fnElement, MISSING_FILES_STRATEGY_KEY, missingFilesStrategy, DEFAULT_MISSING_FILES_STRATEGY);
        writeAttribute(fnElement, GLOBAL_EXCLUDE_SUFFIXES_KEY, globalExcludeSuffixes, DEFAULT_EXCLUDE_SUFFIXES);
        writeAttribute(fnElement, DEFAULT_OVERWRITE_MODE_KEY, defaultOverwriteMode, DEFAULT_OVERWRITE_MODE);
        writeAttribute(fnElement, DEFAULT_UNINSTALL_MODE_KEY, defaultUninstallMode, DEFAULT_UNINSTALL_MODE);
        writeAttribute(fnElement, LAUNCHER_OVERWRITE_MODE_KEY, launcherOverwriteMode, DEFAULT_LAUNCHER_OVERWRITE_MODE);
        writeAttribute(fnElement, DEFAULT_FILE_MODE_KEY, defaultFileMode, DEFAULT_FILE_MODE_OCTAL);
        writeAttribute(fnElement, DEFAULT_DIR_MODE_KEY, defaultDirMode, DEFAULT_DIR_MODE_OCTAL);
        writeAttribute(fnElement, PRESERVE_SYMLINKS_KEY, preserveSymlinks, DEFAULT_PRESERVE_SYMLINKS);
        writeAttribute(fnElement, PRESERVE_MODE_KEY, preserveMode, DEFAULT_PRESERVE_MODE);

        // Sections are written in the order filesets, roots, mountPoints, entries, components,
        // which matches the read order in readFrom, and each item writes itself into its section
        // element. Note that addChild takes the child first and the parent second.
        Element filesetsElement = new Element(FILESETS_ELEMENT);
        for (FileSet fs : filesets) {
            fs.writeTo(filesetsElement);
        }
        addChild(filesetsElement, fnElement);
        Element rootsElement = new Element(ROOTS_ELEMENT);
        for (Root r : roots) {
            r.writeTo(rootsElement);
        }
        addChild(rootsElement, fnElement);

        Element mountPointsElement = new Element(MOUNT_POINTS_ELEMENT);
        for (MountPoint mountPoint : mountPoints) {
            mountPoint.writeTo(mountPointsElement);
        }
        addChild(mountPointsElement, fnElement);

        Element entriesElement = new Element(ENTRIES_ELEMENT);
        for (BaseFileEntry e : entries) {
            e.writeTo(entriesElement);
        }
        addChild(entriesElement, fnElement);

        Element componentsElement = new Element(COMPONENTS_ELEMENT);
        // Components are written through ComponentEntry.writeComponents rather than item by item,
        // so nested groups are handled there.
        ComponentEntry.writeComponents(componentsElement, components);
        addChild(componentsElement, fnElement);

        addChild(fnElement, parent);
    }

    @Override
    public void readFrom(Element source) {
        // The lists are cleared first, so a source without a files element leaves them empty while
        // the scalar settings keep their current values.
        clearAll();
        Element ifElement = source.getChild(FILES_ELEMENT);
        if (ifElement == null) {
            return;
        }

        // Each read passes the field's current value as the fallback for its attribute.
        keepModificationTimes = readAttribute(ifElement, KEEP_MODIFICATION_TIMES_KEY, keepModificationTimes);
        missingFilesStrategy = readAttribute(ifElement, MISSING_FILES_STRATEGY_KEY, missingFilesStrategy);
        globalExcludeSuffixes = readAttribute(ifElement, GLOBAL_EXCLUDE_SUFFIXES_KEY, globalExcludeSuffixes);
        defaultOverwriteMode = readAttribute(ifElement, DEFAULT_OVERWRITE_MODE_KEY, defaultOverwriteMode);
        defaultUninstallMode = readAttribute(ifElement, DEFAULT_UNINSTALL_MODE_KEY, defaultUninstallMode);
        launcherOverwriteMode = readAttribute(ifElement, LAUNCHER_OVERWRITE_MODE_KEY, launcherOverwriteMode);
        defaultFileMode = readAttribute(ifElement, DEFAULT_FILE_MODE_KEY, defaultFileMode);
        defaultDirMode = readAttribute(ifElement, DEFAULT_DIR_MODE_KEY, defaultDirMode);
        preserveMode = readAttribute(ifElement, PRESERVE_MODE_KEY, preserveMode);
        preserveSymlinks = readAttribute(ifElement, PRESERVE_SYMLINKS_KEY, preserveSymlinks);

        // Filesets are read before roots, mount points, entries and components, the same order
        // that writeTo uses.
        readFilesets(ifElement);
        readRoots(ifElement);
        readMountPoints(ifElement);
        readEntries(ifElement);
        readComponents(ifElement);
    }

    /**
     * Each child element of the section becomes a new FileSet bound to the root project, is filled
     * by its own readFrom and is then appended; element names are not checked. readRoots and
     * readMountPoints below follow the same pattern.
     */
    private void readFilesets(Element ifElement) {
        Element filesetsElement = ifElement.getChild(FILESETS_ELEMENT);
        if (filesetsElement != null) {
            java.util.List children = filesetsElement.getChildren();
            for (Object child : children) {
                Element e = (Element) child;
                FileSet fs = new FileSet(getRoot());
                fs.readFrom(e);
                addFileset(fs);
            }
        }
    }

    private void readRoots(Element ifElement) {
        Element rootsElement = ifElement.getChild(ROOTS_ELEMENT);
        if (rootsElement != null) {
            java.util.List children = rootsElement.getChildren();
            for (Object child : children) {
                Element e = (Element) child;
                Root root = new Root(getRoot());
                root.readFrom(e);
                addRoot(root);
            }
        }
    }

    private void readMountPoints(Element ifElement) {
        Element mountPointsElement = ifElement.getChild(MOUNT_POINTS_ELEMENT);
        if (mountPointsElement != null) {
            java.util.List children = mountPointsElement.getChildren();
            for (Object child : children) {
                Element e = (Element) child;
                MountPoint mountPoint = new MountPoint(getRoot());
                mountPoint.readFrom(e);
                addMountPoint(mountPoint);
            }
        }
    }

    /**
     * Unlike the other sections, here the element name selects the entry type through createEntry,
     * and children with unknown names are skipped silently.
     */
    private void readEntries(Element ifElement) {
        Element entriesElement = ifElement.getChild(ENTRIES_ELEMENT);
        if (entriesElement != null) {
            java.util.List children = entriesElement.getChildren();
            for (Object child : children) {
                Element e = (Element) child;
                BaseFileEntry entry = createEntry(e.getName());
                if (entry != null) {
                    entry.readFrom(e);
                    addEntry(entry);
                }
            }
        }
    }

    /**
     * Maps fileEntry, dirEntry and variableEntry to new entries bound to the root project; any
     * other name yields null.
     */
    private BaseFileEntry createEntry(String name) {
        BaseFileEntry fe;
        switch (name) {
            case "fileEntry":
                fe = new FileEntry(getRoot());
                break;
            case "dirEntry":
                fe = new DirectoryEntry(getRoot());
                break;
            case "variableEntry":
                fe = new VariableEntry(getRoot());
                break;
            default:
                fe = null;
                break;
        }
        return fe;
    }

    /**
     * Reads into the existing components list through ComponentEntry.readComponents, which
     * receives that list and the root project.
     */
    private void readComponents(Element ifElement) {
        Element componentsElement = ifElement.getChild(COMPONENTS_ELEMENT);
        if (componentsElement != null) {
            ComponentEntry.readComponents(componentsElement, components, getRoot());
        }
    }

    /**
     * Writes the files part of the HTML report as one table with three sections: the distribution
     * tree with any excluded-entry lists, a key-value table of the file options, and the component
     * tree with its properties. The trees come from projectFrame's live DistributionTreeStep and
     * ComponentsStep, so those steps must exist there. options::isEnabled is handed to the
     * renderers as a predicate.
     */
    public void writeReport(PrintWriter writer, ProjectFrame projectFrame, BuildOptions options) {
        HtmlReportExporter.writeComponentHeading(writer, projectFrame.getContentView().getDelegate(FilesScreen.class));
        HtmlReportExporter.writeTableStart(writer);

        HtmlReportExporter.writeSectionHeader(writer, ConfigMessages.formatMessage("files.report.distribution.tree", "Distribution Tree"), null);
        ConfigTreeModel fileTreeModel = projectFrame.getStep(DistributionTreeStep.class).getFileTree().getTreeModel();
        // The renderer is kept in a variable because its excluded-entry list is read only after
        // writeTree has rendered the tree with it.
        FileSetTreeRenderer fileTreeRenderer = new FileSetTreeRenderer(null, options::isEnabled, projectFrame);
        HtmlReportExporter.writeTree(writer, fileTreeModel, fileTreeRenderer, false);
        java.util.List<DirectoryEntry> excludedIndices = fileTreeRenderer.getExcludedEntries();
        if (!excludedIndices.isEmpty()) {
            writeExcludedEntries(writer, excludedIndices);
        }
        HtmlReportExporter.writeSectionEnd(writer); // Distribution Tree

        HtmlReportExporter.writeSectionHeader(writer, ConfigMessages.formatMessage("files.report.file.options", "File Options"), null);

        // Only the global exclude suffixes and the missing-files strategy go through
        // plainTextToHtml; the mode strings and enum texts are output as they are. noIncludes
        // holds the exclude-suffix label, and noLauncherIncludes holds the converted strategy
        // text.
        String missingFileStrategyStr = missingFilesStrategy.toString();
        String noIncludes = ConfigMessages.formatMessage("files.report.global.exclude.suffixes", "Global exclude suffixes");
        String noIncludesValue = com.welneria.internal.html.HtmlUtil.plainTextToHtml(globalExcludeSuffixes);
        // The modification-time row shows a text choice instead of the boolean: true reads as
        // keeping the original times, and false as using the build timestamp.
        String timeSetting = keepModificationTimes ? ConfigMessages.formatMessage("files.report.modification.times.keep", "Keep original file modification times")
            : ConfigMessages.formatMessage("files.report.modification.times.build", "Use build timestamp");
        String defaultOverwriteModeString = defaultOverwriteMode.toString();
        String defaultUninstallModeString = defaultUninstallMode.toString();
        String launcherOverwriteModeString = launcherOverwriteMode.toString();
        String defaultFileModeString = defaultFileMode;
        String defaultDirModeString = defaultDirMode;
        String preserveSymlinksString = String.valueOf(preserveSymlinks);
        String preserveModeString = String.valueOf(preserveMode);
        String noLauncherIncludes = com.welneria.internal.html.HtmlUtil.plainTextToHtml(missingFileStrategyStr);

        HtmlReportExporter.writeKeyValueTable(writer, new String[][]{
            {noIncludes, noIncludesValue},
            {ConfigMessages.formatMessage("files.report.modification.times", "Modification times"), timeSetting},
            {ConfigMessages.formatMessage("files.report.default.overwrite.mode", "Default overwrite mode"), defaultOverwriteModeString},
            {ConfigMessages.formatMessage("files.report.default.uninstall.mode", "Default uninstall mode"), defaultUninstallModeString},
            {ConfigMessages.formatMessage("files.report.launcher.overwrite.mode", "Launcher overwrite mode"), launcherOverwriteModeString},
            {ConfigMessages.formatMessage("files.report.default.unix.file.mode", "Default Unix file mode"), defaultFileModeString},
            {ConfigMessages.formatMessage("files.report.default.unix.directory.mode", "Default Unix directory mode"), defaultDirModeString},
            {ConfigMessages.formatMessage("files.report.preserve.unix.mode", "Preserve Unix mode"), preserveModeString},
            {ConfigMessages.formatMessage("files.report.preserve.symlinks", "Preserve symlinks"), preserveSymlinksString},
            {ConfigMessages.formatMessage("files.report.missing.files", "Missing files at build time"), noLauncherIncludes}});
        HtmlReportExporter.writeSectionEnd(writer); // File Options

        HtmlReportExporter.writeSectionHeader(writer, Messages2.messageRef("components.view.title"), null);
        // An empty top-level component list prints a placeholder instead of the component tree.
        if (components.isEmpty()) {
            writer.print(ConfigMessages.formatMessage("files.report.no.components", "(no components defined)"));
        } else {
            writeComponentTree(writer, projectFrame, options);
        }
        HtmlReportExporter.writeSectionEnd(writer); // Components
        HtmlReportExporter.writeTableEnd(writer);
        HtmlReportExporter.writeSeparator(writer);
    }

    /**
     * Lists each excluded directory entry's exclude paths in one simple table. Labels are numbered
     * from 1 in iteration order, so the second entry gets index 2.
     */
    private void writeExcludedEntries(PrintWriter writer, java.util.List<DirectoryEntry> excludedIndices) {
        Iterator<DirectoryEntry> iter = excludedIndices.iterator();
        writer.print("<p>&nbsp;</p><table class=\"simple\">");
        for (int i = 0; iter.hasNext(); i++) {
            DirectoryEntry entry = iter.next();
            writer.print("<tr><th class=\"simple\"><b>");
            writer.print(ConfigMessages.formatMessage("files.report.excluded.entries", "Excluded files and directories for <sup>({0,comment:entry index}):</sup>", i+1));
            writer.print("</b></th></tr>");
            writer.print("<tr><td class=\"simple\">");
            writeExcludeList(writer, entry.getExcludes().getEntries());
            writer.print("</td></tr>");
        }
        writer.print("</table>");
    }

    /**
     * Prints each selection entry's unexpanded path, from getPath(false), as a list item without
     * HTML conversion; describeIncludes reuses this method for include lists.
     */
    private void writeExcludeList(PrintWriter writer, java.util.List<FileSelectionEntry> excludes) {
        writer.print("<ul>");
        for (FileSelectionEntry selectionEntry : excludes) {
            writer.print("<li>");
            writer.print(selectionEntry.getPath(false));
            writer.print("</li>");
        }
        writer.print("</ul>");
    }

    /**
     * Renders the component tree, then walks the same tree model in preorder to print each node's
     * properties. Folder nodes print their group's properties, and component nodes print their
     * file properties with this settings object passed in. The root must be a
     * DefaultMutableTreeNode and every node a DefinitionNode, or the casts fail.
     */
    private void writeComponentTree(PrintWriter writer, ProjectFrame projectFrame, BuildOptions options) {
        writer.println("<b>" + ConfigMessages.formatMessage("files.report.component.tree", "Component tree:") + "</b><br/><br/>");
        ConfigTreeModel treeModel = projectFrame.getStep(ComponentsStep.class).getTree().getTreeModel();
        HtmlReportExporter.writeTree(writer, treeModel, new ComponentTreeRenderer(null, options::isEnabled), false);
        writer.println("<br/><br/><b>" + ConfigMessages.formatMessage("files.report.component.properties", "Component properties:") + "</b><br/><br/>");

        writer.print("\n<table border=\"0\" cellspacing=\"3\">\n");
        Enumeration preorderEnum = ( (DefaultMutableTreeNode)treeModel.getRoot()).preorderEnumeration();
        while (preorderEnum.hasMoreElements()) {
            DefinitionNode definitionNode = (DefinitionNode)preorderEnum.nextElement();
            if (definitionNode instanceof ComponentFolderNode) {
                ((ComponentFolderNode)definitionNode).getGroup().writeProperties(writer);
            } else if (definitionNode instanceof ComponentNode) {
                ((ComponentNode) definitionNode).getComponent().writeFileProperties(writer, this);
            }
            // A blank spacer row follows every node except the last, including nodes that printed
            // nothing.
            if (preorderEnum.hasMoreElements()) {
                writer.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");
            }
        }
        writer.print("\n</table>\n");
    }

    /**
     * Returns an HTML fragment for an Includes value: an all-files note when isAll is set, a
     * no-files note when the entry list is empty, and otherwise the bullet list from
     * writeExcludeList. isAll takes precedence over any listed entries.
     */
    public String describeIncludes(Includes includes) {
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);

        if (includes.isAll()) {
            writer.print(ConfigMessages.formatMessage("files.report.includes.all", "(all files in the distribution tree)"));
        } else {
            if (includes.getEntries().isEmpty()) {
                writer.print(ConfigMessages.formatMessage("files.report.includes.none", "(no files included)"));
            } else {
                writeExcludeList(writer, includes.getEntries());
            }
        }
        return sw.toString();
    }

    /**
     * Returns the first fileset whose unexpanded name exactly equals name, or null.
     */
    public FileSet findFilesetByName(String name) {
        for (FileSet fileSet : filesets) {
            if (fileSet.getName(false).equals(name)) {
                return fileSet;
            }
        }
        return null;
    }

    /**
     * A root matches only when both its fileset id and its unexpanded location equal the
     * arguments; the first such root is returned, or null if there is none.
     */
    public Root findRootByPath(String path, String fileset) {
        for (Root root : roots) {
            if (root.getFileset().equals(fileset) && root.getLocation(false).equals(path)) {
                return root;
            }
        }
        return null;
    }

    /**
     * Translates a fileset id of this project into the id of the same-named fileset in
     * targetProject. When the target is this project, compared by reference, the id is returned
     * unchanged. An id that names no fileset here maps to "", while a known fileset with no
     * same-named counterpart in the target gives null, so callers must tell "" from null. For
     * example, id f7 named docs here, where docs in the target has id f3, yields f3.
     */
    public String resolveFilesetId(String filesetId, Install4JConfig targetProject) {
        if (targetProject == getRoot()) {
            return filesetId;
        } else {
            FileSet fileSet = findFileset(filesetId);
            String targetFilesetId = "";
            if (fileSet != null) {
                FileSet targetFileSet = targetProject.getFileSettings().findFilesetByName(fileSet.getName(false));
                if (targetFileSet == null) {
                    return null;
                }
                targetFilesetId = targetFileSet.getId();
            }
            return targetFilesetId;
        }
    }

    /**
     * An id that matches no fileset yields the localized label for the default fileset; otherwise
     * the fileset's unexpanded name is returned.
     */
    public String getFilesetName(String filesetId) {
        FileSet fileSet = findFileset(filesetId);
        if (fileSet == null) {
            return Messages2.messageRef("filenodes.defaultFileset");
        } else {
            return fileSet.getName(false);
        }
    }

    /**
     * Predicate that getFileComponents applies to leaf FileComponents; DEFAULT_FILTER is one
     * instance of it.
     */
    public interface IncludeFilter {
        boolean isIncluded(FileComponent fileComponent);
    }
}
