/*
 * Abstract base for configuration items built from a project file and an id, which it passes on to
 * CustomizableConfigItem. Subclasses must manage property change listeners, adjust file paths
 * against two given files, and write a report given a ProjectFrame.
 */
package com.install4j.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.build.ProjectFrame;
import com.install4j.launcher2.ProjectFile;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;

@XsdComplexType
public abstract class AbstractConfigComponent extends CustomizableConfigItem {

    /**
     * Keeps no state of its own; both arguments go to the superclass unchanged.
     */
    public AbstractConfigComponent(ProjectFile projectFile, String id) {
        super(projectFile, id);
    }

    public abstract void addChangeListener(PropertyChangeListener l);

    public abstract void removeChangeListener(PropertyChangeListener l);

    public abstract void makeAllPathsRelative(File fromFile, File installerDir);

    public abstract void writeReport(PrintWriter htmlWriter, ProjectFrame projectFrame);
}
