/*
 * Describes one project to merge at compile time. It holds its entry name, the path of the project
 * file and flags for which parts to merge, all stored as attributes of a <project> element.
 * loadFromElement and saveToElement extend the NamedNode serialization, and each setter fires a
 * property change carrying the old and new value. relocateProjectFile and resolveProjectFilePath
 * turn the stored path into a moved or an absolute path. loadMergedProject asks the root
 * configuration to load the project this entry points to.
 */
package com.install4j.config.jre;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.welneria.xsdgen.api.XsdRequired;
import com.install4j.config.Install4JConfig;
import com.install4j.core.project.nodes.NamedNode;
import com.install4j.launcher2.ProjectFile;
import com.install4j.log.compile.BundleLocator;

import java.io.File;
import java.io.IOException;

import org.jdom2.Element;

/**
 * A project merged into this one at compile time. → doc/concepts/mergedProjects.md
 */
@XsdComplexType
public class MergedProject extends NamedNode {
    @XsdElementName
    @XsdDoc("A project to merge into this one at compile time. → doc/concepts/mergedProjects.md")
    private final static String ELEMENT_NAME = "project";

    @XsdDoc("When false, this merged project is ignored at build time without removing it from the configuration.")
    private final static String ENABLED_ATTRIBUTE = "enabled";
    @XsdDoc("Path to the .install4j project file to merge in, relative to this project's location.")
    @XsdRequired
    private final static String PROJECT_FILE_ATTRIBUTE = "projectFile";
    @XsdDoc("When true, the file tree of the merged project is included.")
    private final static String MERGE_FILES_ATTRIBUTE = "mergeFiles";
    @XsdDoc("When true, launchers defined in the merged project are added to this project.")
    private final static String MERGE_LAUNCHERS_ATTRIBUTE = "mergeLaunchers";
    @XsdDoc("When true, installer applications (screens, actions, form components) of the merged project are included.")
    private final static String MERGE_INSTALLER_APPLICATIONS_ATTRIBUTE = "mergeInstallerApplications";
    @XsdDoc("When true, GUI styles of the merged project are included. Off by default to avoid style id collisions.")
    private final static String MERGE_STYLES_ATTRIBUTE = "mergeStyles";

    /**
     * The defaults are also passed to each write call in saveToElement. A change to one of them
     * changes how existing project files with the attribute left out are read.
     */
    private final static boolean DEFAULT_ENABLED = true;
    private final static String DEFAULT_PROJECT_FILE = "";
    private final static boolean DEFAULT_MERGE_FILES = true;
    private final static boolean DEFAULT_MERGE_LAUNCHERS = true;
    private final static boolean DEFAULT_MERGE_INSTALLER_APPLICATIONS = true;
    private final static boolean DEFAULT_MERGE_STYLES = false;

    /**
     * Initial values come from the DEFAULT_ constants, so a new entry is enabled and merges files,
     * launchers and installer applications but not styles.
     */
    private boolean enabled = DEFAULT_ENABLED;
    /**
     * Kept exactly as stored; relocateProjectFile rewrites it and resolveProjectFilePath turns it
     * into a canonical path.
     */
    private String projectFile = DEFAULT_PROJECT_FILE;
    private boolean mergeFiles = DEFAULT_MERGE_FILES;
    private boolean mergeLaunchers = DEFAULT_MERGE_LAUNCHERS;
    private boolean mergeInstallerApplications = DEFAULT_MERGE_INSTALLER_APPLICATIONS;
    private boolean mergeStyles = DEFAULT_MERGE_STYLES;

    public MergedProject(ProjectFile projectFile) {
        super(projectFile, ELEMENT_NAME);
    }

    /**
     * The name of the entry, which qualifies ids of the merged project as "name:id".
     */
    public String getId() {
        return getName(false);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Like the other setters, it passes the field's old value to the change event before
        // overwriting it.
        firePropertyChange(ENABLED_ATTRIBUTE, this.enabled, enabled);
        this.enabled = enabled;
    }

    public String getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(String projectFile) {
        firePropertyChange(PROJECT_FILE_ATTRIBUTE, this.projectFile, projectFile);
        this.projectFile = projectFile;
    }

    public boolean isMergeFiles() {
        return mergeFiles;
    }

    public void setMergeFiles(boolean mergeFiles) {
        firePropertyChange(MERGE_FILES_ATTRIBUTE, this.mergeFiles, mergeFiles);
        this.mergeFiles = mergeFiles;
    }

    public boolean isMergeLaunchers() {
        return mergeLaunchers;
    }

    public void setMergeLaunchers(boolean mergeLaunchers) {
        firePropertyChange(MERGE_LAUNCHERS_ATTRIBUTE, this.mergeLaunchers, mergeLaunchers);
        this.mergeLaunchers = mergeLaunchers;
    }

    public boolean isMergeInstallerApplications() {
        return mergeInstallerApplications;
    }

    public void setMergeInstallerApplications(boolean mergeInstallerApplications) {
        firePropertyChange(MERGE_INSTALLER_APPLICATIONS_ATTRIBUTE, this.mergeInstallerApplications, mergeInstallerApplications);
        this.mergeInstallerApplications = mergeInstallerApplications;
    }

    public boolean isMergeStyles() {
        return mergeStyles;
    }

    public void setMergeStyles(boolean mergeStyles) {
        firePropertyChange(MERGE_STYLES_ATTRIBUTE, this.mergeStyles, mergeStyles);
        this.mergeStyles = mergeStyles;
    }

    @Override
    protected void loadFromElement(Element rootElement) {
        // NamedNode reads its own attributes first.
        super.loadFromElement(rootElement);

        // Each read falls back to the field's current value, so an absent attribute keeps the
        // value the object already has; on a new instance that is the DEFAULT_ constant. For
        // example, an element without mergeStyles leaves the entry at false.
        enabled = readAttribute(rootElement, ENABLED_ATTRIBUTE, enabled);
        projectFile = readAttribute(rootElement, PROJECT_FILE_ATTRIBUTE, projectFile);
        mergeFiles = readAttribute(rootElement, MERGE_FILES_ATTRIBUTE, mergeFiles);
        mergeLaunchers = readAttribute(rootElement, MERGE_LAUNCHERS_ATTRIBUTE, mergeLaunchers);
        mergeInstallerApplications = readAttribute(rootElement, MERGE_INSTALLER_APPLICATIONS_ATTRIBUTE, mergeInstallerApplications);
        mergeStyles = readAttribute(rootElement, MERGE_STYLES_ATTRIBUTE, mergeStyles);
    }

    @Override
    protected void saveToElement(Element rootElement) {
        // NamedNode writes its own attributes before the merge settings.
        super.saveToElement(rootElement);

        writeAttribute(rootElement, ENABLED_ATTRIBUTE, enabled, DEFAULT_ENABLED);
        writeAttribute(rootElement, PROJECT_FILE_ATTRIBUTE, projectFile, DEFAULT_PROJECT_FILE);
        writeAttribute(rootElement, MERGE_FILES_ATTRIBUTE, mergeFiles, DEFAULT_MERGE_FILES);
        writeAttribute(rootElement, MERGE_LAUNCHERS_ATTRIBUTE, mergeLaunchers, DEFAULT_MERGE_LAUNCHERS);
        writeAttribute(rootElement, MERGE_INSTALLER_APPLICATIONS_ATTRIBUTE, mergeInstallerApplications, DEFAULT_MERGE_INSTALLER_APPLICATIONS);
        writeAttribute(rootElement, MERGE_STYLES_ATTRIBUTE, mergeStyles, DEFAULT_MERGE_STYLES);
    }

    public void relocateProjectFile(File oldInstallerDir, File newInstallerDir) {
        // Rewrites the stored path through resolvePath with the old and new installer directories.
        // No property change is fired.
        projectFile = Install4JConfig.resolvePath(projectFile, oldInstallerDir, newInstallerDir);
    }

    public String resolveProjectFilePath() throws IOException {
        // Resolves the stored path through BundleLocator against the root project file and returns
        // its canonical form. Finding the canonical path can throw IOException.
        return BundleLocator.resolveFile(projectFile, getRoot()).getCanonicalPath();
    }

    public Install4JConfig loadMergedProject() throws IOException {
        // The root node must be an Install4JConfig, otherwise the cast throws ClassCastException.
        // The loading itself is left to getMergedProject, called with this entry.
        return ((Install4JConfig) getRoot()).getMergedProject(this);
    }
}
