package com.install4j.config.files;

import com.install4j.launcher2.ProjectFile;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A selection of files and directories from the distribution tree, one entry per selected path.
 * A selected directory stands for its whole subtree. The entries are written as "entry" child
 * elements of the element that holds the selection.
 */
public class FileSelection implements Cloneable {
    private List<FileSelectionEntry> entries = new ArrayList<>();

    /**
     * The live list of entries; callers change the selection by changing this list.
     */
    public List<FileSelectionEntry> getEntries() {
        return entries;
    }

    public void writeTo(Element element) {
        for (FileSelectionEntry entry : entries) {
            entry.writeTo(element);
        }
    }

    /**
     * Replaces the entries with the "entry" children of the element.
     */
    public void readFrom(Element element, ProjectFile root) {
        entries.clear();
        for (Element child : element.getChildren(FileSelectionEntry.ELEMENT_NAME)) {
            FileSelectionEntry entry = new FileSelectionEntry(root);
            entry.readFrom(child);
            entries.add(entry);
        }
    }

    /**
     * A copy with its own list, so that changing the copy leaves this selection alone.
     */
    @Override
    public FileSelection clone() {
        try {
            FileSelection clone = (FileSelection)super.clone();
            clone.entries = new ArrayList<>(entries);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
