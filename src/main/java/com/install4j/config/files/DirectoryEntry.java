package com.install4j.config.files;

import com.install4j.compiler.bundle.FileEntry;
import com.install4j.launcher2.ProjectFile;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

/**
 * Entry of the distribution tree that adds the contents of a directory (the entry's file)
 * recursively, either directly at its mount point or in a subdirectory of it. Files can be left
 * out by suffix or by selecting them in the excludes, and the Unix mode of the created directories
 * can be overridden.
 */
public class DirectoryEntry extends BaseFileEntry {
    public static final String ELEMENT_NAME = "dirEntry";
    public static final String ENTRY_MODE_ATTR = "entryMode";
    public static final String SUBDIRECTORY_ATTR = "subdirName";
    public static final String EXCLUDE_SUFFIXES_ATTR = "excludeSuffixes";
    public static final String DIR_MODE_ATTR = "dirMode";
    public static final String OVERRIDE_DIR_MODE_ATTR = "overrideDirMode";
    private static final String EXCLUDE_ELEMENT = "exclude";

    private static final DirEntryMode DEFAULT_ENTRY_MODE = DirEntryMode.DIRECT;
    private static final String DEFAULT_DIR_MODE = "755";

    private DirEntryMode dirEntryMode = DEFAULT_ENTRY_MODE;
    private String subdirectory = "";
    private String excludeSuffixes = "";
    private String dirMode = DEFAULT_DIR_MODE;
    private boolean overrideDirMode;
    private FileSelection excludes = new FileSelection();

    public DirectoryEntry(ProjectFile parent) {
        super(parent, ELEMENT_NAME);
    }

    public DirEntryMode getDirEntryMode() {
        return dirEntryMode;
    }

    public void setDirEntryMode(DirEntryMode dirEntryMode) {
        firePropertyChange(ENTRY_MODE_ATTR, this.dirEntryMode, dirEntryMode);
        this.dirEntryMode = dirEntryMode;
    }

    /**
     * Name of the subdirectory that receives the contents in {@link DirEntryMode#SUBDIR} mode.
     */
    public String getSubdirectory(boolean expand) {
        return expandVariable(subdirectory, expand);
    }

    public void setSubdirectory(String subdirectory) {
        firePropertyChange(SUBDIRECTORY_ATTR, this.subdirectory, subdirectory);
        this.subdirectory = subdirectory;
    }

    /**
     * Suffixes or wildcard patterns of files that are left out, separated by commas.
     */
    public String getExcludeSuffixes(boolean expand) {
        return expandVariable(excludeSuffixes, expand);
    }

    public void setExcludeSuffixes(String excludeSuffixes) {
        firePropertyChange(EXCLUDE_SUFFIXES_ATTR, this.excludeSuffixes, excludeSuffixes);
        this.excludeSuffixes = excludeSuffixes;
    }

    /**
     * The excluded suffixes as a set, read from the comma or semicolon separated list. With
     * stripWildcard a leading "*" is dropped, so that "*.txt" gives ".txt" and names can be tested
     * with endsWith.
     */
    public Set<String> getExcludedSuffixes(boolean expand, boolean stripWildcard) {
        Set<String> result = new LinkedHashSet<>();
        for (String suffix : getExcludeSuffixes(expand).split("[,;]")) {
            suffix = suffix.trim();
            if (stripWildcard && suffix.startsWith("*")) {
                suffix = suffix.substring(1);
            }
            if (!suffix.isEmpty()) {
                result.add(suffix);
            }
        }
        return result;
    }

    /**
     * Files and directories below the directory that are left out, relative to it.
     */
    public FileSelection getExcludes() {
        return excludes;
    }

    public String getDirMode() {
        return dirMode;
    }

    public void setDirMode(String dirMode) {
        firePropertyChange(DIR_MODE_ATTR, this.dirMode, dirMode);
        this.dirMode = dirMode;
    }

    /**
     * The mode of a directory that this entry adds: the directory mode of this entry if it is
     * overridden, otherwise the original mode of the directory and finally the default directory
     * mode of the project.
     */
    public String resolveMountPoint(@Nullable FileEntry directory) {
        if (overrideDirMode) {
            return dirMode;
        } else {
            String originalMode = directory != null ? directory.getFileMode() : null;
            return originalMode != null ? originalMode : getFilesConfig().getDefaultDirMode();
        }
    }

    public boolean isOverrideDirMode() {
        return overrideDirMode;
    }

    public void setOverrideDirMode(boolean overrideDirMode) {
        firePropertyChange(OVERRIDE_DIR_MODE_ATTR, this.overrideDirMode, overrideDirMode);
        this.overrideDirMode = overrideDirMode;
    }

    @Override
    protected void writeAdditionalXml(Element thisElement) {
        super.writeAdditionalXml(thisElement);
        writeAttribute(thisElement, ENTRY_MODE_ATTR, dirEntryMode, DEFAULT_ENTRY_MODE);
        writeAttribute(thisElement, SUBDIRECTORY_ATTR, subdirectory, "");
        writeAttribute(thisElement, EXCLUDE_SUFFIXES_ATTR, excludeSuffixes, "");
        writeAttribute(thisElement, DIR_MODE_ATTR, dirMode, DEFAULT_DIR_MODE);
        writeAttribute(thisElement, OVERRIDE_DIR_MODE_ATTR, overrideDirMode, false);
        if (!excludes.getEntries().isEmpty()) {
            Element excludeElement = new Element(EXCLUDE_ELEMENT);
            excludes.writeTo(excludeElement);
            thisElement.addContent(excludeElement);
        }
    }

    @Override
    protected void readAdditionalXml(Element thisElement) {
        super.readAdditionalXml(thisElement);
        dirEntryMode = readAttribute(thisElement, ENTRY_MODE_ATTR, dirEntryMode);
        subdirectory = readAttribute(thisElement, SUBDIRECTORY_ATTR, subdirectory);
        excludeSuffixes = readAttribute(thisElement, EXCLUDE_SUFFIXES_ATTR, excludeSuffixes);
        dirMode = readAttribute(thisElement, DIR_MODE_ATTR, dirMode);
        overrideDirMode = readAttribute(thisElement, OVERRIDE_DIR_MODE_ATTR, overrideDirMode);
        Element excludeElement = thisElement.getChild(EXCLUDE_ELEMENT);
        if (excludeElement != null) {
            excludes.readFrom(excludeElement, getRoot());
        }
    }

    /**
     * A copy with its own excludes.
     */
    @Override
    public Object clone() {
        DirectoryEntry clone = (DirectoryEntry)super.clone();
        clone.excludes = excludes.clone();
        return clone;
    }
}
