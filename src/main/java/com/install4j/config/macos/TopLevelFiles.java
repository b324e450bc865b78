/*
 * Holds the ordered list of entries placed beside the application at the top level of the macOS
 * output, and moves that list to and from a single wrapper element. readFrom rebuilds the list
 * from the wrapper's children, choosing each entry class by tag name. writeTo writes the entries
 * back in list order, so their order survives a save and load.
 */
package com.install4j.config.macos;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.config.macos.dmg.IconLocationEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

@XsdComplexType
public class TopLevelFiles extends ProjectNode {
    @XsdElementName
    @XsdDoc("Files, symlinks, extracted archives, and icon-location markers placed at the top level of the DMG/folder alongside the .app bundle. → doc/concepts/mediaFiles.md (macOS)")
    private static final String ELEMENT_NAME = "topLevelFiles";

    /**
     * getEntries returns this list itself, so callers add and remove entries on it directly.
     */
    private List<FileSourceBase> entries = new ArrayList<>();

    public TopLevelFiles(ProjectFile root) {
        super(root);
    }

    public void relocatePaths(File oldFile, File newFile) {
        // Only entries that are SourceFileMedia, such as TopLevelFile and ExtractedArchiveEntry,
        // have a source path to rebase; all other entries are left unchanged.
        for (FileSourceBase entry : entries) {
            if (entry instanceof SourceFileMedia sourceFileMedia) {
                sourceFileMedia.setSourcePath(Install4JConfig.resolvePath(sourceFileMedia.getSourcePath(false), oldFile, newFile));
            }
        }
    }

    public List<FileSourceBase> getEntries() {
        return entries;
    }

    @Override
    public void writeTo(Element element) {
        Element topLevelFiles = new Element(ELEMENT_NAME);
        for (FileSourceBase entry : entries) {
            entry.writeTo(topLevelFiles);
        }
        addChild(topLevelFiles, element);
    }

    @Override
    public void readFrom(Element element) {
        // Clearing first makes a reload replace the list instead of appending to it; if the
        // wrapper is missing, the list stays empty.
        entries.clear();
        // Unlike LaunchdService.readFrom, this method receives the parent element and looks up its
        // own wrapper child.
        Element child = element.getChild(ELEMENT_NAME);
        if (child != null) {
            for (Element entryElement : child.getChildren()) {
                FileSourceBase createEntry = createEntry(entryElement);
                // Children with unknown tag names get no entry, so writeTo will not write them
                // back.
                if (createEntry != null) {
                    createEntry.readFrom(entryElement);
                    entries.add(createEntry);
                }
            }
        }
    }

    @Nullable
    private FileSourceBase createEntry(Element element) {
        FileSourceBase entry;
        switch (element.getName()) {
            case TopLevelFile.ELEMENT_NAME:
                entry = new TopLevelFile(getRoot());
                break;
            case SymlinkEntry.ELEMENT_NAME:
                entry = new SymlinkEntry(getRoot());
                break;
            case ExtractedArchiveEntry.ELEMENT_NAME:
                entry = new ExtractedArchiveEntry(getRoot());
                break;
            case IconLocationEntry.ELEMENT_NAME:
                entry = new IconLocationEntry(getRoot());
                break;
            default:
                entry = null;
                break;
        }
        return entry;
    }
}
