/*
 * Keeps an ordered list of version-specific parameter entries and writes each one as its own child
 * element, reading them back in document order. Callers get a read-only view and replace the whole
 * list through the setter, which fires one change event. copy makes a deep copy.
 */
package com.install4j.ide.config.beans;

import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The ordered list of version-specific VM parameters of a launcher. At runtime the first entry
 * whose version expression matches is used.
 */
public class VersionSpecificSettings extends ProjectNode {
    public static final String VERSION_SPECIFICS = "versionSpecifics";
    private static final String ENTRY_ELEMENT = "versionSpecific";

    private List<VersionSpecificParameters> versionSpecifics = new ArrayList<>();

    public VersionSpecificSettings(ProjectFile root) {
        super(root);
    }

    /**
     * The project file that new entries belong to.
     */
    public ProjectFile getProjectFile() {
        return getRoot();
    }

    @NotNull
    public List<VersionSpecificParameters> getVersionSpecifics() {
        // The view wraps the current list object, so it stops tracking once setVersionSpecifics
        // installs a new list.
        return Collections.unmodifiableList(versionSpecifics);
    }

    public void setVersionSpecifics(@NotNull List<VersionSpecificParameters> versionSpecifics) {
        // The argument is copied, so later changes to the caller's list do not reach this object;
        // the event's old value is the previous list.
        List<VersionSpecificParameters> newList = new ArrayList<>(versionSpecifics);
        firePropertyChange(VERSION_SPECIFICS, this.versionSpecifics, newList);
        this.versionSpecifics = newList;
    }

    @NotNull
    public VersionSpecificSettings copy() {
        VersionSpecificSettings copy = new VersionSpecificSettings(getRoot());
        // Each entry is copied as well, so the copy and this object share no entry objects.
        for (VersionSpecificParameters versionSpecific : versionSpecifics) {
            copy.versionSpecifics.add(versionSpecific.copy());
        }
        return copy;
    }

    @Override
    public void writeTo(Element element) {
        for (VersionSpecificParameters versionSpecific : versionSpecifics) {
            Element child = new Element(ENTRY_ELEMENT);
            versionSpecific.writeTo(child);
            element.addContent(child);
        }
    }

    @Override
    public void readFrom(Element element) {
        // Cleared in place without an event. An element without versionSpecific children yields an
        // empty list, and children with other names are ignored.
        versionSpecifics.clear();
        for (Element child : element.getChildren(ENTRY_ELEMENT)) {
            VersionSpecificParameters versionSpecific = new VersionSpecificParameters(getRoot());
            versionSpecific.readFrom(child);
            versionSpecifics.add(versionSpecific);
        }
    }
}
